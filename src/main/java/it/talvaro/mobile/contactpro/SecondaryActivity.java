/*
 * Lists the records of a secondary table as a scrollable grid with a header row, a row of
 * per-column filter fields and one row per record, and lets the user select, open, add or delete a
 * record. buildTable reads the form description and the record list from DatabaseHelper, then
 * hands each record to fill_List_Add_Row. That method builds the header and filter rows once and
 * appends the data row. Selecting a row stores its primary key in id_Anag, which dettaglio,
 * deleteRecord and addSecToAddPrimary read. Navigation flags and remembered ids live in the shared
 * Data state and are cleared by removeKey before leaving.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondaryActivity extends Activity {

	//widget
	private TableLayout List_Data ;
	/**
	 * Holds the header row only; it is filled once, because the header is built only while
	 * TextListCounterTag is still 0.
	 */
	private TableLayout List_Data_text;
	/**
	 * Holds the single row of filter EditTexts, whose position i matches
	 * tagFormTextFieldFilter[i].
	 */
	private TableLayout List_Data_filter;
	/**
	 * Reassigned for every data row, so after a build it refers to the last row added.
	 */
	private TableRow row_singola;
	
	//dichiarazione classi
	Data data = new Data();
	DialogClass dialogClass = new DialogClass();
	
	/**
	 * Counts header columns built so far; filter and removeFilter also use it as the number of
	 * filter fields, and it is never reset, so the header is not rebuilt when the list is
	 * refreshed.
	 */
	private int TextListCounterTag=0;
	/**
	 * buildTable counts rows with its own local variable of the same name, so this field is only
	 * reset, not read, by this class.
	 */
	private int TextListCounter=-1;
	private int rowHeight = 40;
	private int textViewWidth = 250; //larghezza delle colonne
	/**
	 * Filled at the same index as EditFilter and tagFormTextFieldFilter; tagFormTextFieldFilter
	 * has only 100 slots, so a header wider than that throws inside buildTable's try block.
	 */
	private TextView textIntest[] = new TextView[1000];
	private EditText EditFilter[] = new EditText[1000];
	private String tagFormTextFieldFilter[] = new String[100];
	/**
	 * The lists stay null when no filter is active; buildTable passes them to getTabPrimaryList as
	 * they are.
	 */
	private ArrayList<String> tableDataFilterkey = null;
	private ArrayList<String> tableDataFiltervalue = null;
	/**
	 * Form description of the secondary table: one map per field with keys such as frm_field,
	 * frm_type, frm_list, frm_conten and frm_text.
	 */
	private ArrayList<HashMap<String,Object>> tableDataForm;
	private ArrayList<HashMap<String,Object>> tableDataSecondaryList;

	/**
	 * Column name of the field whose frm_conten is "03"; cells of this column and of ricerca2Name
	 * are drawn as clickable links.
	 */
	private String ricerca1Name="";
	private String ricerca1="";

	private String ricerca2Name="";
	private String ricerca2="";
	
	
	/**
	 * Primary key value of the selected row, null when nothing is selected; addRecord sets it to
	 * "-".
	 */
	private String id_Anag = null; //id primaria della riga selezionata
	private String primaryKeySecondaryTable;
	DatabaseHelper databaseHelper;
	private String id_anag_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elenco_record);
		// Pushes this screen onto the shared history; removeKey pops the same "SEC" marker when
		// leaving.
		data.addMyHistory("SEC");
		
		databaseHelper = new DatabaseHelper(this);
		inizialize();
	}
	
	//Inizializza le view e costruisce la tabella
	private void inizialize() {
		List_Data = (TableLayout) findViewById(R.id.List_Data);
		List_Data_text = (TableLayout) findViewById(R.id.List_Data_text);
		List_Data_filter = (TableLayout) findViewById(R.id.List_Data_filter);
		((EditText)findViewById(R.id.textUtente)).setText(Html.fromHtml(
						"<font color=#CDD522><b>"
						+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())
						+":&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));
		((EditText)findViewById(R.id.textNodo)).setText(Html.fromHtml(Credenziali.getDb()));
		((TextView)findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource(
				Universe.getSecondary_table_name(),Credenziali.getLanguage_id() ));
		// The table is built before the extras are read, so a missing "id_anag" extra only fails
		// after the grid is already on screen.
		buildTable();		
		 if(data.isBoFromPrimaryTable())
				  id_anag_back = getIntent().getExtras().getString("id_anag");
	}
	
	@Override 
	public void onBackPressed() { //metodo che gestisce la pressione del tasto back nativo di Android.
		
	    // Routes the hardware back key through the same cleanup and navigation as the on-screen
	    // back button.
	    back((ImageButton) findViewById(R.id.backButton));
	     
	}
	
    
    
    // SETZIONE FILTRI
  	public void filter(View v) {
  		// Ripopolo l'arraylist con i soli parametri cercati in fase di filtro
  		tableDataFilterkey = new ArrayList<String>();
  		tableDataFiltervalue = new ArrayList<String>();
  		HashMap<String, Object> elementMapFilter = new HashMap<String, Object>();
  		
  		
  		// Only non-empty fields become filter entries, and values are upper-cased; for example
  		// typing "rome" in the second column adds that column's key with the value "ROME".
  		for ( int i = 0; i < TextListCounterTag; i++) {
  			if (!EditFilter[i].getText().toString().isEmpty()) {
  				elementMapFilter.put(tagFormTextFieldFilter[i]
  					.toString(), EditFilter[i].getText());			
  				tableDataFilterkey.add(tagFormTextFieldFilter[i].toString());
  				tableDataFiltervalue.add(EditFilter[i].getText().toString().toUpperCase());
  			}
  		}
  		databaseHelper.getTabPrimaryList(Universe.getSecondary_table_name(), primaryKeySecondaryTable, tableDataForm, tableDataFilterkey , tableDataFiltervalue);
  		// The grid is cleared and rebuilt, and buildTable queries again with the key and value
  		// lists stored above.
  		List_Data.removeAllViews();
		TextListCounter = -1;
  		buildTable();
  	}
  	
  	public void removeFilter(View v) {
  		for ( int i = 0; i < TextListCounterTag; i++)
  			EditFilter[i].setText("");
  		// Nulling both lists makes the next getTabPrimaryList call return the unfiltered list.
  		tableDataFilterkey = null;
  		tableDataFiltervalue = null;
  		databaseHelper.getTabPrimaryList(Universe.getSecondary_table_name(), primaryKeySecondaryTable, tableDataForm, tableDataFilterkey , tableDataFiltervalue);
  		List_Data.removeAllViews();
  		TextListCounter = -1;
  		buildTable();
  	}
	
	public void back(View v) {
		// History and remembered ids are cleared before either navigation branch runs.
		removeKey();
		// When this screen was opened from the primary table, back returns to the primary detail
		// screen instead of the main menu.
		if(data.isBoFromPrimaryTable()) {
			addSecToAddPrimary();
		}else{
		//disabilito i parametri di provenienza dalla tabella secondaria prima di tornare al menu principale
		data.setBoFromSecondaryTable(false);
		data.setBoFromSecondaryTableInsert(false);
		data.setDett_toPrimary_back(false);
		
	Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
	try {
		startActivityForResult(mainIntent, 0);
	} catch (Exception e) {
		e.printStackTrace();
	    Toast.makeText(getApplicationContext(), "'Back()' "+e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();	
	}}
	}
	
	private void buildTable() {
		List_Data.removeAllViews();
		try {
			// The key column name is looked up on every build; it is used to find each row's key
			// value and by deleteRecord.
			primaryKeySecondaryTable = databaseHelper.getPrimaryKeyTable(Universe.getSecondary_table_name());
			
			String frm_field="";
			String primaryKeySecValue="";
			
			tableDataForm = databaseHelper.getTabFrmxDataT(Universe.getSecondary_table_name(), "T");
			 tableDataSecondaryList = databaseHelper.getTabPrimaryList(Universe.getSecondary_table_name(),
					 primaryKeySecondaryTable, tableDataForm, tableDataFilterkey, tableDataFiltervalue);
			// This local shadows the field, so row numbering restarts at 0 on each build
			// regardless of the field's value.
			int TextListCounter = -1;
			for (int i = 0; i < tableDataSecondaryList.size(); i++) {
				HashMap<String, Object> elementMap = new HashMap<String, Object>();
				HashMap<String, Object> elementMapSecondary = tableDataSecondaryList
						.get(i);
				ArrayList<String> tableDataRowFieldKey = new ArrayList<String>(
						1000);
				ArrayList<String> tableDataRowText = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowFieldValue = new ArrayList<String>(
						1000);

				TextListCounter++;

				 // Walks the form fields in order for each record; their order fixes the column
				 // order of the row.
				 for (int k = 0; k < tableDataForm.size(); k++) {
					 		elementMap = new HashMap<String, Object>();
							elementMap = tableDataForm.get(k);
						//SEZIONE PER SAPERE QUALI SONO I CAMPI CLICCABILI EVIDENZIATI	 
			if (elementMap.get("frm_conten").toString().equals("03") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
									ricerca1 = elementMapSecondary.get(elementMap.get("frm_field").toString()).toString();
									ricerca1Name = elementMap.get("frm_field").toString();
								}else if(elementMap.get("frm_conten").toString().equals("02") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
									ricerca2 = elementMapSecondary.get(elementMap.get("frm_field").toString()).toString();
									ricerca2Name = elementMap.get("frm_field").toString();
								}
					//FINE SEZIONE PER SAPERE QUALI SONO I CAMPI EVIDENZIATI
				 
						if (elementMap.get("frm_field").toString().equals(primaryKeySecondaryTable) && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
									// The row's key value is read only from a text-type field
									// whose name matches the primary key column; if no field
									// matches, the value of the previous row is kept.
									primaryKeySecValue = elementMapSecondary.get(elementMap.get("frm_field").toString()).toString();
							}			
							if (elementMap.get("frm_list").toString().equals("1")) {
								//Se è un testo leggo il valore del campo, altrimenti riuso l'ultimo valore letto
								if (elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
									// frm_field is declared outside the record loop, so a listed
									// field of a non-text type shows the last text value read,
									// possibly from the previous record.
									frm_field = LibreriaBase.getNull(elementMapSecondary.get(elementMap.get("frm_field").toString()));
								}
								tableDataRowFieldValue.add(frm_field);
								tableDataRowFieldKey.add(elementMap.get("frm_field").toString());
								tableDataRowText.add(elementMap.get("frm_text").toString());
							}
						}
						// Passes the row index, which fill_List_Add_Row uses for the row id, the
						// one-time header and the even-row shading.
						fill_List_Add_Row(TextListCounter, tableDataRowFieldValue, tableDataRowFieldKey,tableDataRowText, primaryKeySecValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one data row; the first call for row 0 also builds the header and filter rows.
	 */
	private void fill_List_Add_Row(int TextListCounter, ArrayList<String> tableDataRowField,
			ArrayList<String> tableDataRowKey, ArrayList<String> tableDataRowText, String primaryKeySecValue) {
		// Creo la riga principale di intestazione dinamica (accodando le
		// differenti colonne)
		if (TextListCounter == 0 && TextListCounterTag == 0) {
			// Header labels are translated through the language resources, using each field's
			// frm_text as the key.
			TableRow row_intest = new TableRow(this);
			TableRow row_filter = new TableRow(this);
			for (int i = 0; i < tableDataRowText.size(); i++) {
				
				textIntest[TextListCounterTag] = new TextView(this);
				textIntest[TextListCounterTag].setText(databaseHelper.getLanguageResource(
								tableDataRowText.get(i).toString(),Credenziali.getLanguage_id()));
				textIntest[TextListCounterTag].setWidth(textViewWidth);
				textIntest[TextListCounterTag].setHeight(rowHeight);
				textIntest[TextListCounterTag].setTextColor(getResources().getColor(R.color.blueCp));
				textIntest[TextListCounterTag].setPadding(20, 0, 0, 0);
				textIntest[TextListCounterTag].setTextSize(12);
				textIntest[TextListCounterTag].setGravity(Gravity.CENTER);
				row_intest.addView(textIntest[TextListCounterTag]);
				
				// A white spacer 20 pixels wide precedes each filter field, and the field itself
				// is 20 pixels narrower, so filter columns keep the header width of 250.
				TextView spazioBianco = new TextView(this);
				spazioBianco.setBackgroundColor(getResources().getColor(android.R.color.white));
				spazioBianco.setWidth(20);
				
				EditFilter[TextListCounterTag] = new EditText(this);
				EditFilter[TextListCounterTag].setTextSize(12);
				EditFilter[TextListCounterTag].setWidth(textViewWidth-20); //posso modificare la grandezza
				row_filter.addView(spazioBianco);
				row_filter.addView(EditFilter[TextListCounterTag]);
				
				tagFormTextFieldFilter[TextListCounterTag] = tableDataRowKey.get(i).toString();
				TextListCounterTag++;
			}
			List_Data_text.addView(row_intest);
			List_Data_filter.addView(row_filter);
		}
		// setto il listener per ogni riga, al click prearrento i dati della tabella

		// Ora creo la riga di dettaglio dinamica
		row_singola = new TableRow(this);// crea la riga
		// The row id is the record index and the tag holds the primary key value; the click
		// handlers read the key back from the tag.
		row_singola.setId(TextListCounter);// setta il sup_List_TextCounter
		row_singola.setTag(primaryKeySecValue);
		for (int i = 0; i < tableDataRowField.size(); i++) { // Inserisco ognuna delle colonne in ogni riga

			final TextView TextListView = new TextView(this);

			TextListView.setTextSize(10);
			TextListView.setWidth(textViewWidth);
			TextListView.setHeight(rowHeight);
			TextListView.setPadding(10, 0, 10, 0);
			TextListView.setPressed(true);
			TextListView.setGravity(Gravity.CENTER);
			TextListView.setTextColor(Color.BLACK);
			TextListView.setText(tableDataRowField.get(i).toString().toUpperCase());

			// A cell is plain text unless its column is one of the two link columns found by
			// buildTable.
			if( !tableDataRowKey.get(i).toString().equalsIgnoreCase(ricerca2Name) && !(tableDataRowKey.get(i).toString().equalsIgnoreCase(ricerca1Name)))
			{
				TextListView.setTextColor(Color.BLACK);
				TextListView.setText(tableDataRowField.get(i).toString().toUpperCase());
			} else {
				TextListView
						.setText(Html.fromHtml("<i><u>"+ tableDataRowField.get(i).toString().toUpperCase()+ "</u></i>"));
				TextListView.setTextColor(getResources().getColor(R.color.hiperCp));
				// Clicking a link cell selects its row and opens the detail screen at once,
				// without going through clickRow.
				TextListView.setOnClickListener(new OnClickListener() {
					public void onClick(View TextList_cliccata) {
						TableRow riga_contenitore = (TableRow) TextList_cliccata.getParent();
						riga_contenitore.setBackgroundColor(getResources()
								.getColor(R.color.greenCp));
						id_Anag = riga_contenitore.getTag().toString();
						dettaglio((ImageButton) findViewById(R.id.dettaglioButton));
					}
				});
			}
			row_singola.addView(TextListView); // aggiungo il TextView alla riga
			// The same row listener is set again for every cell; clicking a non-link cell selects
			// the row through clickRow.
			row_singola.setOnClickListener(new OnClickListener() {
				public void onClick(View view_cliccata) {
					clickRow(view_cliccata);
				}
			});

		}
		// setto sfondo grigio alle righe pari

		if (TextListCounter%2 == 0) {
			row_singola.setBackgroundColor(getResources().getColor(R.color.greyListCp));
		
		}

		List_Data.addView(row_singola); // aggiungo la riga alla tabella
		
	}

	private void clickRow(View view_cliccata) {
		// formatta di grigio le righe in modo alternato
		int num_righe = List_Data.getChildCount();
		// Restores the alternating shading by child position so that only one row stays green,
		// matching the pattern set in fill_List_Add_Row.
		for (int i = 0; i < num_righe; i++) {
			if (i % 2 == 0) {
				List_Data.getChildAt(i).setBackgroundColor(
						getResources().getColor(R.color.greyListCp));
			} else
				List_Data.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		// formatta la riga cliccata di verde
		if (view_cliccata instanceof TableRow) {
			view_cliccata.setBackgroundColor(getResources().getColor(
					R.color.greenCp)); // colora di verde la ROW
			id_Anag = ((TableRow) view_cliccata).getTag().toString();
		}
		//SEZIONE PER CAPIRE SE HO  GIA' SCELTO UN'ANAGRAFICA PRIMARIA PER L'ASSOCIAZIONE.
		if(Data.myHashMapVar.containsKey("MemoryIdPriTmp")) {	//Se contiene MemoryIdPriTmp significa che ho già selezionato un'anagrafica.
			addSecToAddPrimary();
			Data.myHistory.removeLast();	
		}
		//FINE sezione per connettere la tabella secondaria con la primaria già selezionata

	}


	private void addSecToAddPrimary() {
		Intent dettaglioPrimarytableIntent = new Intent(
				getApplicationContext(), DettaglioPrimaryActivity.class);
		// ID_SEC is stored only when a row is selected; the primary detail screen always receives
		// the remembered primary id in cod_anagrafica.
		if(id_Anag!=null)
			Data.myHashMapVar.put("ID_SEC", id_Anag);
		dettaglioPrimarytableIntent.putExtra("cod_anagrafica", Data.myHashMapVar.get("MemoryIdPriTmp").toString());
		dettaglioPrimarytableIntent.putExtra("id_anagSecondary", id_Anag);
		try {
			startActivityForResult(dettaglioPrimarytableIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteRecord(View v) {
		// Without a selection only a translated toast is shown and no dialog opens.
		if (id_Anag == null) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		} else {
			final Dialog ModelDialog = new Dialog(this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);
			TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE",Credenziali.getLanguage_id()));
			txtScale.setPadding(0, 0, 0, 30);
			Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (id_Anag == null) {
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					} else {
						// Keys starting with "-" are removed with deleteAnagrafica; any other key
						// is kept and marked with CP_FLAG_MOBILE='D', the id escaped through
						// DatabaseUtils.sqlEscapeString. For example "-3" is removed and "42" is
						// marked.
						if (id_Anag.substring(0, 1).equals("-")){
							databaseHelper.deleteAnagrafica(Universe.getSecondary_table_name(), id_Anag, primaryKeySecondaryTable);
						}else{
						String query = "UPDATE "+Universe.getSecondary_table_name()+" SET CP_FLAG_MOBILE='D' " +
								"WHERE " + primaryKeySecondaryTable +"="+ DatabaseUtils.sqlEscapeString(id_Anag) + ";";
						
							databaseHelper.executeQuery(query);
						}
						ModelDialog.cancel();
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_DELETE_ANAG_OK",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
						// The selection is cleared before the rebuild, because the deleted row's
						// key must not be reused by later actions.
						id_Anag = null;
						buildTable();
					}
				}
			});
			Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ModelDialog.cancel();
				}
			});
			ModelDialog.show();
		}
	}

	/**
	 * Requires a selected row and passes its key to the detail screen as "id_anag".
	 */
	public void dettaglio(View v) {

		if (id_Anag == null) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		} else {
			Intent dettaglioIntent = new Intent(getApplicationContext(),DettaglioSecondaryActivity.class);
			try {
				dettaglioIntent.putExtra("id_anag", id_Anag);
				startActivityForResult(dettaglioIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addRecord(View v) {
		// The insert flag is set before dettaglio runs, and "-" stands in as the id, so the
		// non-null check passes.
		Data.setBoFromSecondaryTableInsert(true);
		id_Anag = "-";
		dettaglio((ImageButton) findViewById(R.id.dettaglioButton));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Only the title of the email item is localized; the other menu titles come from the menu
		// resource.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",Credenziali.getLanguage_id()));
		
		
		return true;
		
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not handled by the switch.
		switch (item.getItemId()) {
		case R.id.info:
			dialogClass.aboutDialog(this);
			break;
		case R.id.help:
			dialogClass.help(this, "ABOUT_SECONDARY");
			break;
		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;
		}
		return true;

	}

	private void inviaEmailTalvaro() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// RECIPIENTS, SUBJECT, BODY
			String[] recipients = { Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"), "" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));						
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent,"Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Rimuove la cronologia e gli id memorizzati prima di uscire
	private void removeKey() {
		// Pops this screen's "SEC" history entry and removes any stored secondary and primary ids,
		// so the next screen does not see a stale selection.
		data.removeLastMyHistory("SEC");
		if (Data.myHashMapVar.containsKey("ID_SEC")) { //rimuovo l'ID_SEC memorizzato in precedenza
			Data.myHashMapVar.remove("ID_SEC");
		}
		if (Data.myHashMapVar.containsKey("ID_PRI")) { //rimuovo l'ID_PRI memorizzato in precedenza
			Data.myHashMapVar.remove("ID_PRI");
		}
	}
	
	}
