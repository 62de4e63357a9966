package it.talvaro.mobile.contactpro;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DatiAgenda;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ListActivity, so its own list adapter backs the rows and onListItemClick receives taps by
 * position.
 */
public class PrimaryActivityBetaConLista extends ListActivity {

	// Variabili, oggetti...
	DatabaseHelper databaseHelper = null;
	/**
	 * List view holding the flattened rows; clickRow recolours its child views.
	 */
	private ListView List_Data;
	/**
	 * Receives the header row of column labels, which is added only on the first build.
	 */
	private TableLayout List_Data_text;
	/**
	 * Receives the row of filter inputs, which is added together with the header row.
	 */
	private TableLayout List_Data_filter;
	/**
	 * Header labels indexed by TextListCounterTag, with a fixed capacity of 100 columns.
	 */
	private TextView[] textIntest = new TextView[100];
	/**
	 * Filter inputs at the same index as textIntest and tagFormTextFieldFilter; filter and
	 * removeFilter read only the first TextListCounterTag of them.
	 */
	private EditText[] EditFilter = new EditText[100];
	/**
	 * Starts at -1 and is incremented before each row, so the first row gets 0. Row 0 builds the
	 * header and filter row in fill_List_Add_Row while there is none yet.
	 */
	private int TextListCounter = -1;
	/**
	 * Number of header columns built so far. It stays above zero after the first build, so
	 * rebuilds do not add the header and filter rows again.
	 */
	private int TextListCounterTag = 0;
	/**
	 * Both rows are replaced on every fill_List_Add_Row call.
	 */
	private TableRow row_singola;
	private TableRow row_filter;
	/**
	 * Header cells are rowWidth wide, and each filter cell is a 20-wide spacer plus an input of
	 * rowWidth - 20, so both rows advance 250 per column and stay aligned.
	 */
	private int rowHeight = 40;
	private int rowWidth = 250;
	/**
	 * Key of the selected record. null means nothing is selected, which dettaglio and deleteRecord
	 * reject with a toast; addRecord sets "-" to open an empty detail.
	 */
	private String id_Anag = null;
	/**
	 * Set in inizialize from the intent extra, from the saved secondary id or from MemoryIdSec.
	 */
	private String id_anag_back = null;
	/**
	 * Field name of each filter column. filter uses it as the key for the value typed in
	 * EditFilter at the same index.
	 */
	public String[] tagFormTextFieldFilter = new String[100];
	/**
	 * Parallel lists of filter field names and upper-cased values. buildPrimaryTable passes them
	 * to getTabPrimaryList, and null means an unfiltered list.
	 */
	private ArrayList<String> tableDataFilterkey = null;
	private ArrayList<String> tableDataFiltervalue = null;
	DatiAgenda datiAgenda = new DatiAgenda();
	Credenziali credenziali = new Credenziali();
	DialogClass dialogClass = new DialogClass();
	/**
	 * Data holds static shared state (myHistory, myHashMapVar) that this screen reads and changes
	 * alongside other activities.
	 */
	Data data = new Data();
	/**
	 * One display string per row, used as the adapter's item array.
	 */
	String[] rigaArray;
	// Primary key value of each list item, at the same index as rigaArray.
	String[] chiaviArray;
	Universe universe = new Universe();
	/**
	 * Name of the primary key column; buildPrimaryTable reads it again on every build.
	 */
	private String primaryKeyPrimary;
	private String nameRicerca1Primary;
	/**
	 * Overwritten for each row, so after a build these hold the last row's values of the fields
	 * marked frm_conten "03" and "02".
	 */
	private String ricerca1Name = "";
	private String ricerca1 = "";
	private String ricerca2Name = "";
	private String ricerca2 = "";
	/**
	 * Form structure rows of type "T"; each map carries frm_field, frm_type, frm_conten, frm_list
	 * and frm_text.
	 */
	private ArrayList<HashMap<String, Object>> tableDataForm;
	/**
	 * Rows of the primary table, each a map from field name to value.
	 */
	private ArrayList<HashMap<String, Object>> tableDataPrimaryList;

	// ====== //
	// create //
	// ====== //
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is only printed, leaving the screen with whatever was built
		// up to that point.
		try {
			// File Layout
			setContentView(R.layout.elenco_record_beta_list);
			// Aggiunge alla HashMap Myhistory lo spostamento avvenuto...
			data.addMyHistory("PRI");
			// Must exist before inizialize, which uses it for the localized labels.
			databaseHelper = new DatabaseHelper(this);
			inizialize();
			// costruisce la tabella all'apertura dell'activity...
			buildPrimaryTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =========== //
	// inizialize //
	// ========= //
	private void inizialize() {
		// These views must be looked up after setContentView, since they come from that layout.
		List_Data = (ListView) findViewById(R.id.List_Data);
		List_Data_text = (TableLayout) findViewById(R.id.List_Data_text);
		List_Data_filter = (TableLayout) findViewById(R.id.List_Data_filter);
		EditText textUtente = (EditText) findViewById(R.id.textUtente);

		// *** Utente ***//
		textUtente.setText(Html.fromHtml("<font color=#CDD522><b>"
				+ databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;"
				+ "</b></font>" + Credenziali.getUtenteLogin()));
		// *** Database ***//
		EditText textNodo = (EditText) findViewById(R.id.textNodo);
		// The database name is shown through Html.fromHtml, so any markup in it is rendered.
		textNodo.setText(Html.fromHtml(Credenziali.getDb()));
		
		// **** History **** //
		TextView textHistory = (TextView) findViewById(R.id.textHistory);
		// The title is "Contact Pro Mobile - " followed by the localized name of the primary
		// table.
		String headerHistory = "Contact Pro Mobile - "
				+ databaseHelper.getLanguageResource(Universe.getPrimary_table_name(), Credenziali.getLanguage_id());
		textHistory.setText(headerHistory);
		
		// recupera l'id se arriva dal dettaglio secondary con il tasto back...
		if (data.isDett_toPrimary_back()) {
			// Se non arriva da una ricerca da dettaglio sec o questa è stata annullata allora!
			if (!data.isBoFromSecondaryTable()) {
				// riprendo l'id della secondary dal dettaglio sec
				// An id from the intent takes precedence over the saved one.
				id_anag_back = getIntent().getExtras().getString("id_anag");
				// se l'intent non lo contiene, riprendo l'id della secondary salvato
				if (id_anag_back == null) {
					id_anag_back = Data.getId_backProfSecondary();
				}
			}
		}
		// Coming from the secondary table, MemoryIdSec replaces any id restored above.
		if (data.isBoFromSecondaryTable()) {
			id_anag_back = Data.myHashMapVar.get("MemoryIdSec").toString();
		}

		loadButton();
	}

	// ========== //
	// Back_Home //
	// ======== //
	@Override
	public void onBackPressed() {
		// The system back key takes the same route as the on-screen back button, so removeKey runs
		// in both cases.
		back((ImageButton) findViewById(R.id.backButton));
	}

	// ============ //
	// loadButton //
	// ========== //
	private void loadButton() {
	}

	// ======== //
	// filter //
	// ====== //
	public void filter(View v) {
		// costruisce la tabella per il filtro
		tableDataFilterkey = new ArrayList<String>();
		// Rebuilt on each call, so a filter never keeps values from an earlier one.
		tableDataFiltervalue = new ArrayList<String>();
		HashMap<String, Object> elementMapFilter = new HashMap<String, Object>();
		// get_value_from_Filter
		for (int i = 0; i < this.TextListCounterTag; i++) {
			// Empty inputs are skipped and add no condition. For example, "ros" typed under the
			// column with field NAME adds key NAME and value ROS.
			if (!EditFilter[i].getText().toString().equals("")) {

				elementMapFilter.put(tagFormTextFieldFilter[i].toString(), EditFilter[i].getText());
				tableDataFilterkey.add(tagFormTextFieldFilter[i].toString());
				tableDataFiltervalue.add(EditFilter[i].getText().toString().toUpperCase());
			}
		}
		// richiama lo stesso metodo passand la nuova tabella per il filtro...
		databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(), primaryKeyPrimary, tableDataForm,
				tableDataFilterkey, tableDataFiltervalue);
		// The counter goes back to -1 so the rebuild writes rows from index 0. buildPrimaryTable
		// reads the filter lists set above, which is how the filter reaches the query.
		setListAdapter(null);
		TextListCounter = -1;
		buildPrimaryTable();
	}

	// ============= //
	// removeFilter //
	// =========== //
	public void removeFilter(View v) {
		// svuota i campi del filtro
		for (int i = 0; i < this.TextListCounterTag; i++) {
			// Clears only the first TextListCounterTag inputs, which are the ones built with the
			// header.
			EditFilter[i].setText("");
		}
		// null lists make the next build load every row.
		tableDataFilterkey = null;
		tableDataFiltervalue = null;
		databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(), primaryKeyPrimary, tableDataForm,
				tableDataFilterkey, tableDataFiltervalue);
		setListAdapter(null);
		TextListCounter = -1;
		buildPrimaryTable();
	}

	// ============================= //
	// function - buildPrimaryTable //
	// =========================== //
	private void buildPrimaryTable() {
		// An exception returns before setListAdapter, so the list keeps its previous adapter,
		// which is null after filter or removeFilter.
		try {
			// Vars...
			int k;
			String frm_field = "";
			String primaryKeyPrimaryValue = "";
			// The key column and search field name are reloaded so that every rebuild uses the
			// current table.
			primaryKeyPrimary = databaseHelper.getPrimaryKeyTable(Universe.getPrimary_table_name());
			nameRicerca1Primary = databaseHelper.getRicerca1Primary();
			// recupero tabella struttura...
			tableDataForm = databaseHelper.getTabFrmxDataT(Universe.getPrimary_table_name(), "T");
			// Uses the current filter lists, which are null unless filter set them.
			tableDataPrimaryList = databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(), primaryKeyPrimary,
					tableDataForm, tableDataFilterkey, tableDataFiltervalue);
			// Build Table...
			rigaArray = new String[tableDataPrimaryList.size()];
			// Both arrays are sized to the row count. fill_List_Add_Row indexes them by
			// TextListCounter, which matches i only when the counter was -1 on entry; every caller
			// resets it before building.
			chiaviArray = new String[tableDataPrimaryList.size()];
			// Init Row
			for (int j = 0; j < tableDataPrimaryList.size(); j++) {
				// Starts each row as an empty string before its cells are joined.
				rigaArray[j] = "";
			}
			HashMap<String, Object> elementMapPrimary = null;

			// Each row is flattened separately, using the same form structure for every row.
			for (int i = 0; i < tableDataPrimaryList.size(); i++) {
				ArrayList<String> tableDataRowFieldValue;
				ArrayList<String> tableDataRowFieldKey;
				ArrayList<String> tableDataRowText;

				HashMap<String, Object> elementMap = new HashMap<String, Object>();
				elementMapPrimary = tableDataPrimaryList.get(i);
				// tabella valori input..
				tableDataRowFieldValue = new ArrayList<String>(1000);
				// tabella key input...
				tableDataRowFieldKey = new ArrayList<String>(1000);
				// tabella label input
				tableDataRowText = new ArrayList<String>(1000);

				// Elenco Primary (una riga alla volta...)
				TextListCounter = TextListCounter + 1;
				// identifico le key di ricerca...
				for (k = 0; k < tableDataForm.size(); k++) {
					// Each form entry describes one field; only entries of type "T" read a value
					// from the row map.
					elementMap = new HashMap<String, Object>();
					elementMap = tableDataForm.get(k);

					// Form entries marked "03" and "02" are the search fields; their values for
					// the current row are kept in ricerca1 and ricerca2.
					if (elementMap.get("frm_conten").toString().equals("03")
							&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
						this.ricerca1 = elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
						this.ricerca1Name = elementMap.get("frm_field").toString();
					} else if (elementMap.get("frm_conten").toString().equals("02")
							&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
						this.ricerca2 = elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
						this.ricerca2Name = elementMap.get("frm_field").toString();

					}
					// trovo la primaryKey e la salvo in memoria...
					if (elementMap.get("frm_field").toString().equals(primaryKeyPrimary)
							&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
						// This value becomes the row's tag and its chiaviArray entry, which is how
						// a tapped item maps back to its record.
						primaryKeyPrimaryValue = elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
					}
					// compone la variabile per popolare la tabella...
					if (!elementMap.get("frm_list").toString().equals("0")) {
						// recupera dalla tabella richiamata in seleziona il valore del campo....
						if (elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
							// Only fields whose frm_list is not "0" become list columns. The value
							// comes from the row map keyed by the field name.
							frm_field = elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
						}
						// input per il metodo di stampa riga
						// ----------------------------------
						tableDataRowFieldValue.add(frm_field);
						// The key and label lists grow together with the value list, so index i in
						// all three describes the same column.
						tableDataRowFieldKey.add(elementMap.get("frm_field").toString());
						tableDataRowText.add(elementMap.get("frm_text").toString());
					}
				}
				// stampa riga singola...
				fill_List_Add_Row(TextListCounter, tableDataRowFieldValue, tableDataRowFieldKey, tableDataRowText,
						primaryKeyPrimaryValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Popola la tabella...
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, rigaArray);
		setListAdapter(adapter);
	}

	// ==================== //
	// Add Row to TextView //
	// ================== //
	private void fill_List_Add_Row(int TextListCounter, ArrayList<String> tableDataRowField,
			ArrayList<String> tableDataRowKey, ArrayList<String> tableDataRowText, String primaryKeyPrimaryValue) {

		// The header row is built on every call but added to the layout only for the first row.
		TableRow row_intest = new TableRow(this);
		// gestisce i campi di ricerca...
		row_filter = new TableRow(this);
		// istanza la riga...
		row_singola = new TableRow(this);
		// setta l'id della riga...
		row_singola.setId(TextListCounter);
		// Tagging the row with its key lets clickRow read the id back when it gets a TableRow.
		row_singola.setTag(primaryKeyPrimaryValue);
		/** Inserisce Intestazione **/
		if (TextListCounter == 0 && TextListCounterTag == 0) {
			// There is one header label and one filter input per listed column, in the order of
			// tableDataForm.
			for (int i = 0; i < tableDataRowText.size(); i++) {
				// The index is shared by textIntest, EditFilter and tagFormTextFieldFilter, so the
				// same column sits at the same position in all three arrays.
				textIntest[TextListCounterTag] = new TextView(this);
				textIntest[TextListCounterTag].setText(databaseHelper.getLanguageResource(
						tableDataRowText.get(i).toString(), Credenziali.getLanguage_id()));
				// 250 wide by 40 high, matching the 20 + 230 of the filter cell below it.
				textIntest[TextListCounterTag].setWidth(rowWidth);
				textIntest[TextListCounterTag].setHeight(rowHeight);
				textIntest[TextListCounterTag].setTextColor(getResources().getColor(R.color.blueCp));
				textIntest[TextListCounterTag].setPadding(20, 0, 0, 0);
				textIntest[TextListCounterTag].setTextSize(12);
				textIntest[TextListCounterTag].setGravity(Gravity.CENTER);
				row_intest.addView(textIntest[TextListCounterTag]);
				// A white 20-wide spacer in front of each filter input keeps it under its label.
				TextView spazioBianco = new TextView(this);
				spazioBianco.setBackgroundColor(getResources().getColor(android.R.color.white));
				spazioBianco.setWidth(20);
				EditFilter[TextListCounterTag] = new EditText(this);
				EditFilter[TextListCounterTag].setTextSize(12);
				EditFilter[TextListCounterTag].setWidth(rowWidth - 20);
				row_filter.addView(spazioBianco);
				row_filter.addView(EditFilter[TextListCounterTag]);

				// The field name stored here is the key filter uses for this input's value.
				tagFormTextFieldFilter[TextListCounterTag] = tableDataRowKey.get(i).toString();
				TextListCounterTag = TextListCounterTag + 1;
			}
			// Added once, so filter and removeFilter rebuilds keep the same header and inputs.
			List_Data_text.addView(row_intest);
			List_Data_filter.addView(row_filter);
		}

		// Cells are joined with no separator; for example "ROSSI" and "ROMA" become "ROSSIROMA".
		String riga = "";
		for (int i = 0; i < tableDataRowField.size(); i++) {
			riga = riga + tableDataRowField.get(i).toString();
		}
		// The text and the key go to the same index, so a tap at position n gets the key of row n.
		rigaArray[TextListCounter] = riga;
		chiaviArray[TextListCounter] = primaryKeyPrimaryValue;
	}

	// The list items are not table rows, so the tapped position gives the record's key.
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		id_Anag = chiaviArray[position];
		// clickRow gets the list item view, not a TableRow, so its tag branch is skipped and the
		// id set here is kept.
		clickRow(v);
	}

	// =========== //
	// clickRow() //
	// ========= //
	private void clickRow(View view_cliccata) {
		// colora tutte le righe del mio menu
		int num_righe = List_Data.getChildCount();
		// Child views are striped by index, grey on even and white on odd, before any screen
		// change.
		for (int i = 0; i < num_righe; i++) {
			if (i % 2 == 0) {
				List_Data.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.greyListCp));
			} else {
				List_Data.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
		}
		// colora la riga selezionata
		if (view_cliccata instanceof TableRow) {
			// Only a TableRow gets the green highlight and replaces id_Anag with its tag.
			view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));
			id_Anag = ((TableRow) view_cliccata).getTag().toString();
		}
		// se proviene dal dettaglio Todo
		if (data.getFindAnagforTodo().equalsIgnoreCase("searchAnag")) {
			// Each check below is independent, so every block whose flag is set sends the id on
			// and calls removeKey.
			addTodoAnag();
			removeKey();
		}
		// se proviene dal dettaglio Agenda
		if (datiAgenda.isAgendaToPrimary()) {
			addAnagToAgenda();
			removeKey();
		}
		// se aggiunta record primary da dett. sec.
		if (data.isBoFromSecondaryTable()) {
			addPrimarytoDettSecondaryTable();
			removeKey();
		}
		// se arrivo da Dettaglio Oppu
		if (Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("OPPU_DET")) {
			// size - 2 is the entry before "PRI", which onCreate added last; the check needs at
			// least two history entries.
			returnOppDet();
			removeKey();
		}

	}

	// ====== //
	// back //
	// ==== //
	public void back(View v) {
		// se proviene dal dettaglio Todo e arriva dal click su back
		if (data.getFindAnagforTodo().equalsIgnoreCase("searchAnag")) {
			data.setFindAnagforTodo("");
			data.setAnag_toTodo_back(true);
			Intent todoIntent = new Intent(getApplicationContext(), TodoListActivity.class);
			try {
				startActivityForResult(todoIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "'Back()' " + e.getMessage() + " - " + e.getStackTrace(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (datiAgenda.isAgendaToPrimary()) {
			// ****************************************************************************************************************** //
			// se proviene dal dettaglio Agenda
			// ****************************************************************************************************************** //
			Intent agendaIntent = new Intent(getApplicationContext(), DettaglioCpaAppActivity.class);
			data.setAnag_toTodo_back(true);
			try {
				startActivityForResult(agendaIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "'Back()' " + e.getMessage() + " - " + e.getStackTrace(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (!datiAgenda.isAgendaToPrimary() && data.getFindAnagforTodo() != "searchAnag"
				&& data.isBoFromSecondaryTable()) {
			// ****************************************************************************************************************** //
			// se proviene dal dettaglio secondary table
			// ****************************************************************************************************************** //
			addPrimarytoDettSecondaryTable();
		} else if (Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("OPPU_DET")) {
			// ****************************************************************************************************************** //
			// se proviene dalla opportunity
			// ****************************************************************************************************************** //
			Intent DettaglioOpportunityIntent = new Intent(getApplicationContext(), DettaglioOpportunityActivity.class);
			// The opportunity id is read from the shared map, where it is stored under ID_OPPU.
			DettaglioOpportunityIntent.putExtra("idOppu", Data.myHashMapVar.get("ID_OPPU").toString());
			try {
				startActivityForResult(DettaglioOpportunityIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!datiAgenda.isAgendaToPrimary() && data.getFindAnagforTodo() != "searchAnag"
				&& !data.isBoFromSecondaryTable()) {
			// ****************************************************************************************************************** //
			// altrimenti torna alla main
			// ****************************************************************************************************************** //
			Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			// The main screen is the fallback when no other caller flag is set.
			try {
				startActivityForResult(mainIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs after every branch and removes "PRI" from the history along with the shared ids.
		removeKey();
	}

	// ================ //
	// Dettaglio Primary //
	// ================ //
	public void dettaglio(View v) {
		// Any non-null id opens the detail, including "-" from addRecord.
		if (this.id_Anag == null) {
			Toast.makeText(getApplicationContext(),
					databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG", Credenziali.getLanguage_id()),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent dettaglioIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
			try {
				// The selected key goes to the detail screen as cod_anagrafica.
				dettaglioIntent.putExtra("cod_anagrafica", this.id_Anag);
				startActivityForResult(dettaglioIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ============ //
	// deleteRecord //
	// ============ //
	public void deleteRecord(View v) {
		// Asks for confirmation only when a record is selected.
		if (this.id_Anag == null) {
			Toast.makeText(getApplicationContext(),
					databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG", Credenziali.getLanguage_id()),
					Toast.LENGTH_SHORT).show();
		} else {
			final Dialog ModelDialog = new Dialog(this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);

			// set up text
			TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE", Credenziali.getLanguage_id()));
			txtScale.setPadding(0, 0, 0, 30);

			// set up button
			Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Checked again because id_Anag can change while the dialog is open.
					if (PrimaryActivityBetaConLista.this.id_Anag == null) {
						Toast.makeText(getApplicationContext(),
								databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG", Credenziali.getLanguage_id()),
								Toast.LENGTH_SHORT).show();
					} else {
						// Cancella definitivamente oppure marca la riga con il
						// flag 'D'
						if (id_Anag.substring(0, 1).equals("-")) {
							// Keys beginning with "-" are removed from the table; any other key
							// only gets CP_FLAG_MOBILE set to 'D'.
							databaseHelper.deleteAnagrafica(Universe.getPrimary_table_name(), id_Anag,
									primaryKeyPrimary);
						} else {
							String query = "UPDATE " + Universe.getPrimary_table_name() + " SET CP_FLAG_MOBILE='D' WHERE "
									+ primaryKeyPrimary + "=" + LibreriaBase.ap(id_Anag);
							// The statement joins the table name, key column and quoted id into
							// one string.
							databaseHelper.executeQuery(query);
						}
						ModelDialog.cancel();
						Toast.makeText(getApplicationContext(),
								databaseHelper.getLanguageResource("TOAST_DELETE_ANAG_OK", Credenziali.getLanguage_id()),
								Toast.LENGTH_SHORT).show();
						// Risetta ad null l'id_anag a seguito della
						// cancellazione...
						id_Anag = null;
						// AGGIORNA - aggiorna la lista dopo la cancellazione...
						TextListCounter = -1;
						// The counter is reset before the rebuild so the new arrays fill from
						// index 0.
						buildPrimaryTable();
					}
				}
			});

			Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ModelDialog.cancel();
				}
			});

			// launch dialog
			ModelDialog.show();
		}
	}

	// ======================= //
	// return to Dettaglio Oppo //
	// ======================= //
	private void returnOppDet() {
		Intent DettaglioOpportunityIntent = new Intent(getApplicationContext(), DettaglioOpportunityActivity.class);
		DettaglioOpportunityIntent.putExtra("idOppu", Data.myHashMapVar.get("ID_OPPU").toString());
		// The chosen key is stored in the shared map under ID_ANAG_OPPU before the opportunity
		// detail opens.
		Data.myHashMapVar.put("ID_ANAG_OPPU", id_Anag);
		try {
			startActivityForResult(DettaglioOpportunityIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =================================== //
	// add Primary to Dettaglio Secondary //
	// ================================= //
	private void addPrimarytoDettSecondaryTable() {
		Intent dettaglioSecondarytableIntent = new Intent(getApplicationContext(), DettaglioSecondaryActivity.class);
		// The secondary record's id comes from MemoryIdSecTmp, and the chosen primary key is sent
		// as id_anagPrimary.
		dettaglioSecondarytableIntent.putExtra("id_anag", Data.myHashMapVar.get("MemoryIdSecTmp").toString());
		dettaglioSecondarytableIntent.putExtra("id_anagPrimary", id_Anag);
		try {
			startActivityForResult(dettaglioSecondarytableIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ========================= //
	// add Primary to Agenda //
	// ======================= //
	private void addAnagToAgenda() {
		Intent agendaIntent = new Intent(getApplicationContext(), DettaglioCpaAppActivity.class);
		// A static flag in DatiAgenda marks that a primary record is being passed to the agenda
		// detail.
		DatiAgenda.setPrimaryAnagToAgendaDett(true);
		agendaIntent.putExtra("IdAnagAgenda", id_Anag);
		agendaIntent.putExtra("namePrimaryTable", Universe.getPrimary_table_name());
		agendaIntent.putExtra("primaryKeyPrimary", primaryKeyPrimary);
		try {
			startActivityForResult(agendaIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "'Back()' " + e.getMessage() + " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// ======================= //
	// add Primary to Todo //
	// ===================== //
	private void addTodoAnag() {
		data.setFindAnagforTodo("");
		Intent todoIntent = new Intent(getApplicationContext(), TodoListActivity.class);
		String frm_fieldTodo = databaseHelper.findFrm_fieldTodo(id_Anag, primaryKeyPrimary,
				Universe.getPrimary_table_name(), nameRicerca1Primary);
		data.setAnag_toTodo(true);
		todoIntent.putExtra("IdAnagTodo", id_Anag);
		todoIntent.putExtra("namePrimaryTableTodo", Universe.getPrimary_table_name());
		todoIntent.putExtra("primaryKeyPrimaryTodo", primaryKeyPrimary);
		todoIntent.putExtra("frm_fieldTodo", frm_fieldTodo);
		try {
			startActivityForResult(todoIntent, 0);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "addTodoAnag() " + e.getMessage() + " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// ===================== //
	// Aggiungi nuovo record //
	// ===================== //
	public void addRecord(View v) {
		// id_Anag = Uguale '-'...
		id_Anag = "-";
		// richiama direttamente l'intent di dettaglio
		dettaglio((ImageButton) findViewById(R.id.dettaglioButton));
	}

	// ========= //
	// Functions //
	// ========= //
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// The email item's title is replaced with the localized MENU_EMAIL_SYS text.
		MenuItem email_talvaro = menu.findItem(R.id.email_talvaro);
		// title...
		email_talvaro.setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", Credenziali.getLanguage_id()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.info:
			dialogClass.aboutDialog(this);
			break;
		case R.id.help:
			dialogClass.help(this, "ABOUT_PRIMARY");
			break;
		case R.id.email_talvaro:
			// call email talvaro...
			inviaEmailTalvaro();
			break;
		default:
			break; // gestisci qui eventuali altri item del menu
		}
		// Returns true for every item, including ones not handled by the switch.
		return true;
	}

	private void inviaEmailTalvaro() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Campo A
			String[] recipients = { Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"), "" };
			// The recipient, subject and body all come from the Universe email configuration.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			// soggetto
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			// A chooser lets the user pick the mail app; any failure is only printed.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================= //
	// function - remove //
	// =============== //
	private void removeKey() {
		// Undoes the onCreate history entry and clears dett_toPrimary_back, so a later inizialize
		// does not restore a returning id.
		data.removeLastMyHistory("PRI");
		data.setDett_toPrimary_back(false);
		// Shared ids of the current selection are removed so the next screen does not find stale
		// ones.
		if (Data.myHashMapVar.containsKey("ID_SEC")) {
			Data.myHashMapVar.remove("ID_SEC");
		}
		if (Data.myHashMapVar.containsKey("ID_PRI")) {
			Data.myHashMapVar.remove("ID_PRI");
		}
	}
}
