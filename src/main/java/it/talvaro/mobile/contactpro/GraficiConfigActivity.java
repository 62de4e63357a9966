/*
 * Shows the chart configurations kept in the cpm_analysis table as a striped table and lets the
 * user edit, add or delete them through a form of spinners, a description field and a checkbox.
 * buildGrafConfigTable reads every record through DatabaseHelper, draws a header row plus one row
 * per record, and selects the first row; onClickRow then loads that record into the form. Each
 * yes/no dialog from GeneralDialogClass reports back to onDismiss, which reads the shared flags
 * delRecord, addingRecord and rowSelected to choose between deleting, saving and clearing the form
 * for a new chart. confirm checks the one-enabled-chart-per-area rule and calls add, which writes
 * an INSERT or UPDATE and redraws the table. In add mode most spinners start with a placeholder
 * item that a one-shot touch listener removes before the dropdown opens.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.CpmAnalysisParams;
import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.GeneralDialogClass;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.objects.CustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements OnDismissListener so that the delete and add dialogs both report back to onDismiss,
 * which decides what to do from the flag fields below.
 */
public class GraficiConfigActivity extends Activity implements DialogInterface.OnDismissListener  {

	/**
	 * Created in onCreate before initialize; every read and write of cpm_analysis goes through it.
	 */
	DatabaseHelper databaseHelper;
	Credenziali credenziali = new Credenziali();
	GeneralDialogClass generalDialogClass;
	/**
	 * Null when getCpmAnalysis returns null; the spinner builders treat a null table the same as
	 * add mode and show placeholders.
	 */
	private ArrayList<HashMap<String, Object>> tableDataChart;
	/**
	 * Child 0 is the header row, so child i holds the record at index i - 1 of tableDataChart.
	 */
	private TableLayout List_GraficiConfig;
	/** Righe principali */
	private TableRow[] rowGrafConfig = new TableRow[10000];
	/** Le label per tabellare i dati */
	private TextView txtCodice, txtDescrizione,txtDataOra, txtCategoria, txtAreaDisplay;
	private ImageView imgAbilitato;

	/**
	 * Looked up again by id in most methods, so the field always ends up holding the layout's
	 * spinner rather than a separately created one.
	 */
	private CustomSpinner spinnerAscissa;
	private Spinner spinnerTabella, spinnerCategoria, spinnerAreaDisplay,spinnerAbilitato;
	private ArrayAdapter<String> spinnerAscissaArrayAdapter;
	private ArrayAdapter<String> spinnerTabellaArrayAdapter;
	private ArrayAdapter<String> spinnerCategoriaArrayAdapter, spinnerArrayAreaDisplayAdapter;
	private ArrayList<String> spinnerTabellaArray,spinnerCategoriaArray, spinnerAreaDisplayArray;
	private ArrayList<String> spinnerAscissaArray;
	private CheckBox checkAltri;
	private EditText eTxtDescrizione;
	/**
	 * Set by addRecord, cleared by onClickRow and onDismiss; together with delRecord and
	 * rowSelected it tells onDismiss which dialog was answered.
	 */
	private boolean addingRecord = false;
	/**
	 * Starts true and is set again by every row click, so a confirmed dialog with no add or delete
	 * pending saves the form as an update.
	 */
	private boolean rowSelected = true;
	private boolean delRecord = false;
	/**
	 * idGrafConfig holds the CODICE of the selected row as text; the DELETE and the UPDATE's WHERE
	 * clause are built from it.
	 */
	private String idGrafConfig, itemAscissa, itemTabella, itemCategoria, itemAreaDisplay, itemAbilitato, itemAltri;
	private String lastClass;
	/**
	 * Tells confirm to INSERT instead of UPDATE; set when the user agrees to add a chart or the
	 * table is empty, cleared by a row click and by add(true).
	 */
	private boolean finalAddingRecord= false;
	/**
	 * Marks the first table choice after entering add mode; the table spinner's listener clears it
	 * on that selection.
	 */
	private boolean primaOpAdding= false;
	LibreriaBase lb = new LibreriaBase();
	Data data = new Data();
	/**
	 * Counts onItemSelected calls on the table spinner since it was last rebuilt; the listener
	 * uses it to tell the events following a rebuild from later ones.
	 */
	private int clickSpinnerTabella;
	private String tabellaSelezionata;

	/**
	 * Set to 1 by onClickRow; buildSpinnerTabella preselects the saved table only while it is 1
	 * and then increments it, so each row click preselects once.
	 */
	private int firstClick;
	/**
	 * Upper-cased TABELLA of the selected record; the table spinner compares its items against it.
	 */
	private String tabellaMap;
	private String ascissaMap;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graficiconfig);

		// Pushed onto the navigation history here and popped again by removeKey when leaving
		// through back.
		lastClass ="GRAFICI_CONFIG";

		data.addMyHistory(lastClass);

		
		databaseHelper = new DatabaseHelper(this);
		try {
			initialize();
			// The ordinate spinner is never enabled on this screen; add writes an empty ORDINATA
			// for non-pie updates instead of reading it.
			Spinner spinnerOrdinata=(Spinner) findViewById(R.id.spinnerOrdinata); 
			spinnerOrdinata.setEnabled(false);
			// Created after initialize has already built the table; any exception here is only
			// printed, leaving the screen partly set up.
			generalDialogClass = new GeneralDialogClass(this);
		}	catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// When checkDialog returns false every flag is cleared and nothing is written; otherwise
		// the branches below act on whichever flag is set.
		boolean flag = generalDialogClass.checkDialog();
		if (!flag){
			delRecord  = false;
			addingRecord = false;
			rowSelected = false;
		}	else	{
			if  (delRecord){
				delRecord  = false;
				// Deletes by the code of the selected row; the rebuild then selects the new first
				// row, so the form shows that record.
				String query = "DELETE FROM cpm_analysis WHERE CODICE="+idGrafConfig;
				databaseHelper.executeQuery(query);
				buildGrafConfigTable(); 
			} else	{
				// Neither add nor delete is pending but a row is selected, so the form is saved as
				// an update of idGrafConfig.
				if (!addingRecord  && rowSelected){
					add(false);	 	
				} else	{
					// Add confirmed: finalAddingRecord makes the next confirm insert, and because
					// addingRecord is still true the spinners are rebuilt with their placeholder
					// items.
					if  (addingRecord == true) {
						finalAddingRecord= true;
						primaOpAdding = true;
						eTxtDescrizione = (EditText)findViewById(R.id.editTextDescrizione);
						eTxtDescrizione.setText ("");
						buildGrafConfigSpinner("",false);
					} 
				}
			}
		}
	}

	public void delRecord(View v){
		Dialog dialog = generalDialogClass.setDialog("","Confermi la cancellazione del record?");
		// The flag must be set before the dialog can be dismissed; the actual DELETE happens in
		// onDismiss.
		delRecord = true;
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	public void back(View v){
		// Pops this screen from the history and clears the shared variables before starting
		// GraficiActivity with request code 0; this activity is not finished here.
		removeKey();		
		Intent graficiIntent = new Intent(getApplicationContext(), GraficiActivity.class);
		try {
			startActivityForResult(graficiIntent, 0);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"'back()' " + e.getMessage() + " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
		}		
	}	

	public void confirm(View v){

		spinnerAreaDisplay = (Spinner)findViewById(R.id.spinnerAreaDisplay);
		spinnerAbilitato = (Spinner)findViewById(R.id.spinnerAbilitato);
		itemAbilitato = spinnerAbilitato.getSelectedItem().toString();
		itemAreaDisplay = spinnerAreaDisplay.getSelectedItem().toString();
		
		try {
			// countAbilitato decides whether this area-display/enabled combination is allowed,
			// also told whether a new record is being added.
			boolean countAbilitato = databaseHelper.countAbilitato(itemAreaDisplay, itemAbilitato,finalAddingRecord);
			if (countAbilitato){
				// finalAddingRecord picks the path: false updates the selected record, true
				// inserts a new one.
				if (!finalAddingRecord){ 
					add(false);
				}else{
					if (finalAddingRecord == true){
						add (true);
					}
				}
			}else {
				// Reached when countAbilitato returns false; nothing is saved and the form keeps
				// its values.
				Toast.makeText(getApplicationContext(), "Non puoi abilitare pi\u00f9 grafici nella stessa area display", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"'confirm()' " + e.getMessage() + " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
		}
		
		
	}

	private void add(boolean adding){
		spinnerAscissa = (CustomSpinner)findViewById(R.id.spinnerAscissa);
		spinnerTabella = (Spinner)findViewById(R.id.spinnerTabella);
		spinnerCategoria = (Spinner)findViewById(R.id.spinnerCategoria);
		spinnerAreaDisplay = (Spinner)findViewById(R.id.spinnerAreaDisplay);
		spinnerAbilitato = (Spinner)findViewById(R.id.spinnerAbilitato);
		// Re-enables the abscissa spinner, which the table spinner's listener disables while the
		// table placeholder is selected.
		spinnerAscissa.setClickable(true);
		checkAltri = (CheckBox)findViewById(R.id.checkBoxAltri);
		eTxtDescrizione = (EditText)findViewById(R.id.editTextDescrizione);
		// Apici raddoppiati perché la descrizione finisce in un letterale SQL
		String descrizione = eTxtDescrizione.getText().toString().replace("'", "''");
		// Timestamp as dd/MM/yy HH:mm, for example 05/03/24 09:07, stored in DATA_ORA.
		String data_ora = getDataTimeNow();
		String codice = idGrafConfig;
		String query="";
		
		// Saving goes ahead only when none of the four spinners still shows its placeholder text;
		// otherwise the mandatory-fields dialog is shown and no flag changes.
		if (descrizione != null && spinnerAscissa.getSelectedItem().toString() != "Seleziona un'ascissa" 
				&& spinnerTabella.getSelectedItem().toString() != "Seleziona una tabella" && spinnerCategoria.getSelectedItem().toString() != "Seleziona categoria"
				&& spinnerAreaDisplay.getSelectedItem().toString() != "Seleziona area display") {
			
			itemCategoria = spinnerCategoria.getSelectedItem().toString();
			itemTabella= spinnerTabella.getSelectedItem().toString();
			itemAreaDisplay = spinnerAreaDisplay.getSelectedItem().toString();
			itemAbilitato = spinnerAbilitato.getSelectedItem().toString();
			itemAscissa = spinnerAscissa.getSelectedItem().toString();

			// Stored in RAGGR_ALTRI as "s" when checked and "n" otherwise; onClickRow ticks the
			// box again when the record's ALTRI value is "s".
			if (checkAltri.isChecked()) {
				itemAltri= "s";
			}else	{
				itemAltri= "n";
			}

			itemTabella.toUpperCase();
			itemAscissa.toUpperCase();

			try {
				if (adding){
					// Cleared so that a second confirm does not insert the same chart again; a
					// form refused above keeps it set, so the next confirm still inserts.
					finalAddingRecord = false;
					// The new code is one above the highest existing one: with codes 3, 5 and 7
					// stored, the new record gets 8.
					int itemCodice = databaseHelper.getMaxCodiceCpmAnalysis() + 1; 
					if (itemCategoria == "Grafico a torta") {
						// Values are positional: code, description, date, category, table,
						// abscissa, empty ordinate, enabled, area, others, so this order must
						// match the column order of cpm_analysis.
						query = "INSERT INTO cpm_analysis VALUES(" + itemCodice + ", "
								+ "'" + descrizione + "', " + "'"	+ data_ora + "', "	
								+ "'" + itemCategoria + "', " + "'"	+ itemTabella + "', "	
								+ "'" + itemAscissa + "', " + "'"	+ "" + "', "	
								+ "'" + itemAbilitato + "', " 
								+ "'" + itemAreaDisplay + "', " 
								+ "'" + itemAltri + "')";
									
					}else{
						query = "INSERT INTO cpm_analysis VALUES(" + itemCodice + ", "
								+ "'" + descrizione + "', " + "'"	+ data_ora + "', "	
								+ "'" + itemCategoria + "', " + "'"	+ itemTabella + "', "	
								+ "'" + itemAscissa + "', " + "'"	+ "" + "', "	
								+ "'" + itemAbilitato + "', " 
								+ "'" + itemAreaDisplay + "', " 
								+ "'" + itemAltri + "')";
					}
				}else{
					// Parses the selected row's code; an empty or non-numeric idGrafConfig throws
					// NumberFormatException, which the catch below shows as a toast.
					int itemCodice = Integer.parseInt(codice); 
					if (itemCategoria == "Grafico a torta") {
						// For pie charts ORDINATA is left as stored, while the other categories
						// reset it to an empty string.
						query = "UPDATE cpm_analysis SET DESCRIZIONE='" + descrizione + "', "
								+ "DATA_ORA='"+ data_ora + "', "	
								+ "CATEGORIA='" + itemCategoria + "', " + "TABELLA='"	+ itemTabella + "', "	
								+ "ASCISSA='" + itemAscissa + "', " 
								+ "ABILITATO='" + itemAbilitato + "', " 
								+ "AREA_DISPLAY='" + itemAreaDisplay + "', " 
								+ "RAGGR_ALTRI='" + itemAltri + "'"	
								+ " WHERE CODICE=" + itemCodice;
					} else{

						query = "UPDATE cpm_analysis SET DESCRIZIONE='" + descrizione + "', "
								+ "DATA_ORA='"+ data_ora + "', "	
								+ "CATEGORIA='" + itemCategoria + "', " + "TABELLA='"	+ itemTabella + "', "	
								+ "ASCISSA='" + itemAscissa + "', " 
								+ "ORDINATA='" + "" + "', " 
								+ "ABILITATO='" + itemAbilitato + "', " 
								+ "AREA_DISPLAY='" + itemAreaDisplay + "', " 
								+ "RAGGR_ALTRI='" + itemAltri + "'"	
								+ " WHERE CODICE=" + itemCodice;
					}
				}

				// The rebuild after writing reselects the first row, so the form switches to
				// record 0 rather than staying on the edited one.
				databaseHelper.executeQuery(query);
				buildGrafConfigTable(); 
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(),
						"'add()' " + e.getMessage() + " - " + e.getStackTrace(),
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Dialog dialog = generalDialogClass.setDialog("","Valorizzare tutti i campi obbligatori.");
			dialog.show();
		}
	}

	private void removeKey(){
		try {
			data.removeLastMyHistory(lastClass); 
			// Also drops the CODICE entry that onClickRow stores in Data.myHashMapVar.
			data.cleanMyHashMapVar();
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	private void initialize(){
		EditText login = (EditText)findViewById(R.id.textUtente);
		// Shows the localized USER label in bold coloured HTML followed by the login name.
		login.setText(Html
				.fromHtml("<font color=#CDD522><b>"
						+ databaseHelper.getLanguageResource(
								"USER",
								Credenziali.getLanguage_id())
						+ ":&nbsp;&nbsp;&nbsp;</b></font>"
						+ Credenziali.getUtenteLogin()));

		EditText nodo = (EditText)findViewById(R.id.textNodo);
		nodo.setText(Html.fromHtml(Credenziali.getDb()));
		TextView textHistory = (TextView)findViewById(R.id.textHistory); 
		textHistory.setText(databaseHelper.getLanguageResource("TOOLBAR_CHARTS",Credenziali.getLanguage_id()));
		List_GraficiConfig = (TableLayout) findViewById(R.id.List_GraficiConfig);
		// Must run after setContentView, since it looks up the table layout and builds the rows.
		buildGrafConfigTable();  
	}


	public String getDataTimeNow(){

		String dateTimeNow = "";
		Calendar calendar = Calendar.getInstance();
		int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
		int minuteNow = calendar.get(Calendar.MINUTE);
		int secondNow = calendar.get(Calendar.SECOND);
		int yearNow = calendar.get(Calendar.YEAR);
		int monthNow = calendar.get(Calendar.MONTH) + 1;
		int dayNow = calendar.get(Calendar.DAY_OF_MONTH);

		// Two-digit padding by prefixing "00" and keeping the last two characters: month 3 gives
		// "003" and then "03"; the year 2024 gives "002024" and then "24".
		String mese = "00" + monthNow;
		mese = mese.substring(mese.length() - 2);
		String giorno = "00" + dayNow;
		giorno = giorno.substring(giorno.length() - 2);
		String ore = "00" + hourNow;
		ore = ore.substring(ore.length() - 2);
		String minuti = "00" + minuteNow;
		minuti = minuti.substring(minuti.length() - 2);
		String secondi = "00" + secondNow;
		secondi = secondi.substring(secondi.length() - 2);
		String anno = "00" + yearNow;
		anno = anno.substring(anno.length() - 2);

		// Day comes first and the hour is on the 24-hour clock; seconds are not part of the
		// result.
		dateTimeNow = giorno + "/" + mese + "/" + anno + " " + ore + ":"
				+ minuti;
		return dateTimeNow;
	}

	/** Nel caso in cui si voglia aggiungere un nuovo grafico */
	public void addRecord(View v){

		
		// These flags make onDismiss clear the form. The INSERT itself happens later in confirm,
		// because onDismiss sets finalAddingRecord when the question is answered yes.
		addingRecord = true;
		rowSelected = false;

		try {
			Dialog  dialog = generalDialogClass.setDialog("","Vuoi procedere con l'inserimento di un nuovo grafico?");
			dialog.show();
			dialog.setOnDismissListener(this);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"'addRecord()' " + e.getMessage() + " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
		}	
	}

	private void buildGrafConfigTable(){
		// Clears the old rows first so that a rebuild after a save or delete does not append
		// duplicates.
		List_GraficiConfig.removeAllViews();
		tableDataChart = databaseHelper.getCpmAnalysis();
		/** Se tabella configurazione vuota apro finestra inserimento parametri */
		if (tableDataChart==null){
			finalAddingRecord = true;
			primaOpAdding =true;
			eTxtDescrizione = (EditText)findViewById(R.id.editTextDescrizione);
			eTxtDescrizione.setText ("");
			buildGrafConfigSpinner("",false);
			addingRecord = true ;
		} else	 {
			HashMap<String, Object> elementMapGrafConfig;
			/** Intestazioni delle colonne */ 
			TextView txtCodiceColonna = new TextView(this);
			TextView txtDescrizioneColonna = new TextView(this);
			TextView txtDataOraColonna = new TextView(this);
			TextView txtCategoriaColonna = new TextView(this);
			TextView txtAreaDisplayColonna = new TextView(this);	
			// Empty header cell over the column of enabled/disabled icons.
			TextView txtHidden = new TextView(this);	 	
			TableRow rowColonne = new TableRow(this);
			// Column widths are percentages of the display width with the division done first:
			// 1080 pixels gives 10 per percent, so 108 for the code column and 260 for the
			// description; the columns take 90 percent plus the 40-pixel icon cell.
			int totWidth = getWindowManager().getDefaultDisplay().getWidth();
			txtCodiceColonna.setText("Codice");
			txtCodiceColonna.setPadding(30, 0, 0, 0);
			txtCodiceColonna.setTextColor(getResources().getColor(R.color.blueCp));
			txtCodiceColonna.setTextSize(14);
			txtCodiceColonna.setWidth(((totWidth / 100) * 10));
			txtCodiceColonna.setHeight(40);
			txtCodiceColonna.setLines(1);
			txtCodiceColonna.setSingleLine(true);
			txtCodiceColonna.setBackgroundColor(getResources().getColor(R.color.greyListCp));
			txtDescrizioneColonna.setPadding(20, 0, 30, 0);
			txtDescrizioneColonna.setText("Descrizione");
			txtDescrizioneColonna.setTextColor(getResources().getColor(R.color.blueCp));
			txtDescrizioneColonna.setWidth(((totWidth / 100) * 26));
			txtDescrizioneColonna.setHeight(40);
			txtDescrizioneColonna.setTextSize(14);
			txtDescrizioneColonna.setSingleLine(true);
			txtDescrizioneColonna.setLines(1);
			txtDescrizioneColonna.setGravity(Gravity.LEFT);
			txtDataOraColonna.setPadding(20, 0, 0, 0);
			txtDataOraColonna.setText("Data/Ora");
			txtDataOraColonna.setWidth(((totWidth / 100) * 18));
			txtDataOraColonna.setHeight(40);
			txtDataOraColonna.setTextColor(getResources().getColor(R.color.blueCp));
			txtDataOraColonna.setTextSize(14);
			txtDataOraColonna.setLines(1);
			txtDataOraColonna.setSingleLine(true);
			txtDataOraColonna.setGravity(Gravity.LEFT);
			txtCategoriaColonna.setPadding(20, 0, 0, 0);
			txtCategoriaColonna.setText("Categoria");
			txtCategoriaColonna.setWidth(((totWidth / 100) * 18));
			txtCategoriaColonna.setHeight(40);
			txtCategoriaColonna.setTextColor(getResources().getColor(R.color.blueCp));
			txtCategoriaColonna.setTextSize(14);
			txtCategoriaColonna.setLines(1);
			txtCategoriaColonna.setSingleLine(true);
			txtCategoriaColonna.setGravity(Gravity.LEFT);
			txtAreaDisplayColonna.setPadding(20, 0, 0, 0);
			txtAreaDisplayColonna.setText("Area Display");
			txtAreaDisplayColonna.setWidth(((totWidth / 100) * 18));
			txtAreaDisplayColonna.setHeight(40);
			txtAreaDisplayColonna.setTextColor(getResources().getColor(R.color.blueCp));
			txtAreaDisplayColonna.setLines(1);
			txtAreaDisplayColonna.setSingleLine(true);
			txtAreaDisplayColonna.setTextSize(14);
			txtAreaDisplayColonna.setGravity(Gravity.LEFT);
			txtHidden.setPadding(0, 1, 0, 0);
			txtHidden.setWidth(40);
			txtHidden.setHeight(40);
			rowColonne.setMinimumHeight(30);
			rowColonne.setBackgroundColor(getResources().getColor(
					R.color.greyListCp));

			rowColonne.addView(txtCodiceColonna);
			rowColonne.addView(txtDescrizioneColonna);
			rowColonne.addView(txtDataOraColonna);
			rowColonne.addView(txtCategoriaColonna);
			rowColonne.addView(txtAreaDisplayColonna);
			rowColonne.addView(txtHidden);
			rowColonne.setGravity(Gravity.CENTER_VERTICAL);
			rowColonne.setClickable(false);
			// Added before the data rows, so it is always child 0 of the layout.
			List_GraficiConfig.addView(rowColonne, new LayoutParams(
					LayoutParams.FILL_PARENT, 40));

			String codice, descrizione, data_ora, categoria, area_display,  abilitato;

			for (int i = 0; i < tableDataChart.size(); i++) {
				elementMapGrafConfig = new HashMap<String, Object>();
				elementMapGrafConfig = tableDataChart.get(i);
				// CODICE is converted with toString directly, so each record needs a non-null
				// code; the other columns pass through LibreriaBase.getNull.
				codice = elementMapGrafConfig.get("CODICE").toString();
				data_ora = LibreriaBase.getNull(elementMapGrafConfig.get("DATA_ORA"));
				descrizione = LibreriaBase.getNull(elementMapGrafConfig.get("DESCRIZIONE"));
				categoria = LibreriaBase.getNull(elementMapGrafConfig.get("CATEGORIA"));	 
				area_display = LibreriaBase.getNull (elementMapGrafConfig.get("AREA_DISPLAY"));
				abilitato = LibreriaBase.getNull (elementMapGrafConfig.get("ABILITATO"));
				add_row_graf_config(codice,descrizione,categoria,area_display, data_ora, i, totWidth,abilitato);
			}
		}
	}

	/**
	 * Funzione utilizzata per la tabellazione dei dati attraverso l'inserimento 
	 * di un oggetto TableRow alla fine della TableLayout.
	 * */ 
	private void add_row_graf_config(String codice, String descrizione,String categoria, String area_display, 
			String data_ora, int index,	int totWidth , String abilitato) {
		//Label riga dati
		txtCodice = new TextView(this);
		// These label fields are replaced on every call, so after a build they refer to the last
		// row's views; each row keeps its own as children.
		txtDescrizione = new TextView(this);
		txtDataOra = new TextView(this);
		txtCategoria = new TextView(this);
		txtAreaDisplay= new TextView(this);
		imgAbilitato = new ImageView(this);

		try {
			// Stored at the record's index, so slots from an earlier, longer build stay in the
			// array but are no longer in the layout.
			rowGrafConfig[index] = new TableRow(this);

			txtCodice.setText(codice);
			txtCodice.setPadding(40, 0, 0, 0);
			txtCodice.setTextColor(getResources().getColor(R.color.black));
			txtCodice.setTextSize(12);
			txtCodice.setWidth(((totWidth / 100) * 10));
			txtCodice.setHeight(40);
			txtCodice.setSingleLine(true);
			txtCodice.setLines(1);
			txtDescrizione.setPadding(20, 0, 30, 0);
			txtDescrizione.setText(descrizione);
			txtDescrizione.setTextColor(getResources().getColor(R.color.black));
			txtDescrizione.setWidth(((totWidth / 100) * 26));
			txtDescrizione.setHeight(40);
			txtDescrizione.setTextSize(12);
			txtDescrizione.setSingleLine(true);
			txtDescrizione.setLines(1);
			txtDescrizione.setGravity(Gravity.LEFT);
			txtDataOra.setPadding(20, 0, 0, 0);
			txtDataOra.setText(data_ora);
			txtDataOra.setWidth(((totWidth / 100) * 18));
			txtDataOra.setHeight(40);
			txtDataOra.setSingleLine(true);
			txtDataOra.setLines(1);
			txtDataOra.setTextColor(getResources().getColor(R.color.black));
			txtDataOra.setTextSize(12);
			txtDataOra.setGravity(Gravity.LEFT);
			txtCategoria.setPadding(20, 0, 0, 0);
			txtCategoria.setText(categoria);
			txtCategoria.setWidth(((totWidth / 100) * 18));
			txtCategoria.setHeight(40);
			txtCategoria.setTextColor(getResources().getColor(R.color.black));
			txtCategoria.setTextSize(12);
			txtCategoria.setSingleLine(true);
			txtCategoria.setLines(1);
			txtCategoria.setGravity(Gravity.LEFT);
			txtAreaDisplay.setPadding(20, 0, 0, 0);
			txtAreaDisplay.setText(area_display);
			txtAreaDisplay.setWidth(((totWidth / 100) * 18));
			txtAreaDisplay.setHeight(40);
			txtAreaDisplay.setTextColor(getResources().getColor(R.color.black));
			txtAreaDisplay.setTextSize(12);
			txtAreaDisplay.setSingleLine(true);
			txtAreaDisplay.setLines(1);
			txtAreaDisplay.setGravity(Gravity.LEFT);
			// Only the exact value "no" shows the red icon; any other value, including an empty
			// one, shows green.
			if (abilitato.equals("no")){
				imgAbilitato.setImageResource(R.drawable.red);
			} else{
				imgAbilitato.setImageResource(R.drawable.green);
			}
			imgAbilitato.setPadding(0, 1, 0, 0);
			imgAbilitato.setMaxWidth(40);
			imgAbilitato.setMinimumWidth(40);
			imgAbilitato.setMaxHeight(40);
			imgAbilitato.setScaleType(ScaleType.CENTER_INSIDE);
			rowGrafConfig[index].setMinimumHeight(30);
			rowGrafConfig[index].setGravity(Gravity.CENTER_VERTICAL);
			// Clicking a row loads that record into the form and leaves add mode, through
			// onClickRow.
			rowGrafConfig[index].setOnClickListener(new OnClickListener() {
				public void onClick(View view_cliccata) {
					onClickRow(view_cliccata, false);
				}
			});

			// Record 0 is grey and record 1 white, the same pattern onClickRow restores before
			// highlighting.
			if (index % 2 == 1) {
				rowGrafConfig[index].setBackgroundColor(Color.WHITE);
			} else {
				rowGrafConfig[index].setBackgroundColor(getResources().getColor(R.color.greyListCp));
			}
			rowGrafConfig[index].addView(txtCodice);
			rowGrafConfig[index].addView(txtDescrizione);
			rowGrafConfig[index].addView(txtDataOra);
			rowGrafConfig[index].addView(txtCategoria);
			rowGrafConfig[index].addView(txtAreaDisplay);
			rowGrafConfig[index].addView(imgAbilitato);
			List_GraficiConfig.addView(rowGrafConfig[index],
					new LayoutParams(LayoutParams.FILL_PARENT, 40));

			// The first data row is selected automatically, so after every rebuild the form shows
			// record 0.
			if (index == 0) {
				rowGrafConfig[index].setFocusable(true);
				onClickRow(rowGrafConfig[index], true);
			}
		} catch (Exception e)  { e.printStackTrace();}
	}

	/** Evento relativo a selezione della riga */
	private void onClickRow(View view_cliccata, boolean firstTimeEntering) {
		HashMap<String, Object> elementMapGrafConfigById = null;
		// Lets buildSpinnerTabella preselect the saved table once for this click.
		firstClick = 1;
		idGrafConfig = "";
		rowSelected = true;
		addingRecord = false;
		// Selecting a row always leaves add mode, so the next confirm updates instead of
		// inserting.
		finalAddingRecord = false;

		// Torno a colorare i vari elementi come quelli iniziali
		int num_righe = List_GraficiConfig.getChildCount();
		// Restripes by data index, as the build does; child 0 is the header and stays grey.
		for (int i = 0; i < num_righe; i++) {
			// Java's remainder keeps the sign, so the header (i = 0) gives -1 and stays grey,
			// child 1 (record 0) gives 0 and is grey, child 2 gives 1 and is white.
			if ((i - 1) % 2 == 1) {
				List_GraficiConfig.getChildAt(i).setBackgroundColor(Color.WHITE);									
			} else {
				List_GraficiConfig.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.greyListCp));
			}
		}

		// ------------- Colorazione ---------------
		if (view_cliccata instanceof TableRow) {
			view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));
		}
		// The first cell of a data row is the code label, so its text is the record key.
		TextView primaTextView = (TextView) ((ViewGroup) view_cliccata).getChildAt(0);

		// ---------------- Prendere i dati dalla bd -------------------
		idGrafConfig = primaTextView.getText().toString();
		// Published in the shared map under CODICE; removeKey clears that map when leaving.
		Data.myHashMapVar.put("CODICE", idGrafConfig);
		ArrayList<HashMap<String, Object>> ArrayListGrafConfigById = new ArrayList<HashMap<String, Object>>();
		ArrayListGrafConfigById = databaseHelper.getCpmAnalysisById(idGrafConfig.toString());

		try {	
			// Runs once and takes the first returned record; an empty result throws here and ends
			// in the toast below.
			for (int k = 0; k < 1; k++) {						 
				elementMapGrafConfigById = new HashMap<String, Object>();
				elementMapGrafConfigById = ArrayListGrafConfigById.get(k);		
			}

			eTxtDescrizione = (EditText)findViewById(R.id.editTextDescrizione);
			eTxtDescrizione.setText (elementMapGrafConfigById.get("DESCRIZIONE").toString());
			// Set before the spinners are rebuilt because buildSpinnerTabella preselects against
			// it and loads the abscissa list for it.
			tabellaMap = elementMapGrafConfigById.get("TABELLA").toString().toUpperCase();
			buildGrafConfigSpinner(elementMapGrafConfigById.get("TABELLA").toString(), true);

			spinnerAbilitato = (Spinner)findViewById(R.id.spinnerAbilitato);
			int selectedAbilitato =0;
			// The position assumes CpmAnalysisParams.abilitato lists "no" second; any other value
			// selects position 0.
			if (elementMapGrafConfigById.get("ABILITATO").toString().equals("no")){
				selectedAbilitato = 1;
			}else	{
				selectedAbilitato = 0;
			}
			spinnerAbilitato.setSelection(selectedAbilitato);

			spinnerCategoria = (Spinner)findViewById(R.id.spinnerCategoria);

			// Positions follow the order of CpmAnalysisParams.categoria; an unknown category falls
			// back to position 0.
			int selectedCategoria=0;
			if (elementMapGrafConfigById.get("CATEGORIA").toString().equals("Pipeline")){
				selectedCategoria = 0;
			}
			if (elementMapGrafConfigById.get("CATEGORIA").toString().equals("Barre orizzontali")){
				selectedCategoria = 1;
			}
			if (elementMapGrafConfigById.get("CATEGORIA").toString().equals("Barre verticali")){
				selectedCategoria = 2;
			}
			if (elementMapGrafConfigById.get("CATEGORIA").toString().equals("Grafico a torta")){
				selectedCategoria = 3;
			}
			spinnerCategoria.setSelection(selectedCategoria);

			spinnerAreaDisplay = (Spinner)findViewById(R.id.spinnerAreaDisplay);

			// Same scheme for the five display areas; an unknown area selects position 0.
			int selectedAreaDisplay=0;
			if (elementMapGrafConfigById.get("AREA_DISPLAY").toString().equals("Grafici UL")){
				selectedAreaDisplay = 0;
			}
			if (elementMapGrafConfigById.get("AREA_DISPLAY").toString().equals("Grafici UR")){
				selectedAreaDisplay = 1;
			}
			if (elementMapGrafConfigById.get("AREA_DISPLAY").toString().equals("Grafici DL")){
				selectedAreaDisplay = 2;
			}
			if (elementMapGrafConfigById.get("AREA_DISPLAY").toString().equals("Grafici DR")){
				selectedAreaDisplay = 3;
			}
			if (elementMapGrafConfigById.get("AREA_DISPLAY").toString().equals("Home")){
				selectedAreaDisplay = 4;
			}
			spinnerAreaDisplay.setSelection(selectedAreaDisplay);
			
			spinnerAscissa = (CustomSpinner)findViewById(R.id.spinnerAscissa);
			int i;
			// Case-insensitive match; null entries are skipped, the last match wins, and with no
			// match the spinner keeps its current selection.
			for (i=0;i<spinnerAscissaArray.size();i++){
				if (spinnerAscissaArray.get(i)!= null)
				if (spinnerAscissaArray.get(i).toUpperCase().equals(elementMapGrafConfigById.get("ASCISSA").toString().toUpperCase()))
					spinnerAscissa.setSelection(i);
			}

			checkAltri = (CheckBox)findViewById(R.id.checkBoxAltri);
			if ((elementMapGrafConfigById.get("ALTRI").toString().equals("s"))){
				checkAltri.setChecked(true);
			}	else	{
				checkAltri.setChecked(false);
			}

			// In edit mode the placeholder touch handlers are removed, so a touch opens the
			// dropdown directly.
			spinnerCategoria.setOnTouchListener(null);
			spinnerAreaDisplay.setOnTouchListener(null);
			spinnerTabella.setOnTouchListener(null);
			spinnerAscissa.setOnTouchListener(null);
																
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"'onclickRow()' " + e.getMessage() + " - "
							+ e.getStackTrace(), Toast.LENGTH_SHORT)
							.show(); 
			e.getStackTrace();
		}

	}

	private void buildSpinnerAscissa(String element){
		spinnerAscissa = null;
		spinnerAscissaArrayAdapter = null;
		spinnerAscissaArray=null;
		spinnerAscissaArray = new ArrayList<String>();

		try {  
			spinnerAscissa = new CustomSpinner(this, null); 
			spinnerAscissa = (CustomSpinner)findViewById(R.id.spinnerAscissa);  

			// An empty table name gives a list holding only the abscissa placeholder; otherwise
			// the abscissas come from getAscissaCpmAnalysis for that table.
			if (element.equals("")) {
				spinnerAscissaArray.add("Seleziona un'ascissa");
			}
			else	{
				spinnerAscissaArray = databaseHelper.getAscissaCpmAnalysis(element);
			}

			// In add mode the placeholder is put in front; with an empty table name the list then
			// holds the placeholder twice, and the touch handler removes one.
			if (addingRecord || tableDataChart==null){
				spinnerAscissaArray.add(0, "Seleziona un'ascissa");
			}

			spinnerAscissaArrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner, spinnerAscissaArray);
			spinnerAscissaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerAscissa.setAdapter(spinnerAscissaArrayAdapter);

			if (addingRecord || tableDataChart==null){
				// One-shot handler that removes the placeholder on the first touch and opens the
				// dropdown.
				spinnerAscissa.setOnTouchListener(SpinnerAscissaOnTouch);
			}

			if (rowSelected){

			}
		} catch (Exception e) {
 			Toast.makeText(getApplicationContext(),"'buildspinnerascissa()' " + e.getMessage() + " - " 
					+ e.getStackTrace(),Toast.LENGTH_SHORT).show();
		}
	}	
	
	private void buildSpinnerTabella (final String nomeTabella){

		// Reset on every rebuild, so the listener's count starts again from zero for the new
		// adapter.
		clickSpinnerTabella =0;
		spinnerTabella=null;
		spinnerTabella = (Spinner)findViewById(R.id.spinnerTabella); 
		spinnerAscissa = (CustomSpinner)findViewById(R.id.spinnerAscissa);
		spinnerTabellaArray = new ArrayList<String>();
		spinnerTabellaArray = databaseHelper.getAllTableNames();

		if (addingRecord || tableDataChart==null){
			// Placeholder at position 0 only in add mode or with an empty table; the touch handler
			// removes it.
			spinnerTabellaArray.add(0, "Seleziona una tabella");
		}

		spinnerTabellaArrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner, spinnerTabellaArray);
		spinnerTabellaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTabella.setAdapter(spinnerTabellaArrayAdapter);
		spinnerTabella.setSelected(true);

		if (!addingRecord && tableDataChart!=null){
			spinnerTabella.setOnTouchListener(null);
		}else {
			spinnerTabella.setOnTouchListener(SpinnerTabellaOnTouch);
		}

		// Only right after a row click: loads the saved table's abscissas, then selects the table
		// whose upper-cased name equals tabellaMap (the last match, or 0 if none).
		if (rowSelected && firstClick==1){
			buildSpinnerAscissa(tabellaMap);
			spinnerTabella= (Spinner)findViewById(R.id.spinnerTabella); 
 			int selectedItemTabella=0; 
			for (int i=0;i<spinnerTabellaArray.size();i++){
				if (spinnerTabellaArray.get(i).toUpperCase().equals(tabellaMap)){
					selectedItemTabella = i;
				} 
			}
			spinnerTabella.setSelection(selectedItemTabella);
			// Moves past 1 so later rebuilds for the same click do not preselect again.
			firstClick ++;
		}

		spinnerTabella.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {	
				try{
					// A saved table is known and the choice is a real table: reselecting the saved
					// table rebuilds the abscissas only after more than one selection event or in
					// add mode, so the list and selection loaded by onClickRow survive the events
					// that follow a row click.
					if (tabellaMap != null && (parent.getItemAtPosition(position) != "Seleziona una tabella" )) {

						if (parent.getItemAtPosition(position).toString().toUpperCase().equals(tabellaMap.toUpperCase())){
							if (clickSpinnerTabella>1 || finalAddingRecord){
								int selected = spinnerTabella.getSelectedItemPosition();
								tabellaSelezionata = spinnerTabella.getItemAtPosition(selected).toString();
								buildSpinnerAscissa(tabellaSelezionata); 
							}
							spinnerAscissa.setEnabled(true);  
						}else{
							spinnerAscissa.setEnabled(true);
							buildSpinnerAscissa(parent.getItemAtPosition(position).toString());
						}

					}	else	{
						// Placeholder chosen: the abscissa spinner is disabled and shows only its
						// own placeholder.
						if (parent.getItemAtPosition(position).equals("Seleziona una tabella")){
							spinnerAscissa.setEnabled(false);
							buildSpinnerAscissa("");
						} else {
							spinnerAscissa.setEnabled(true);
							int selected = spinnerTabella.getSelectedItemPosition();

						 

						// No saved table is known, which is the add-mode path; the first real
						// choice clears primaOpAdding.
						if (primaOpAdding){
							tabellaSelezionata="";
							primaOpAdding= false;
						}

						tabellaSelezionata = spinnerTabella.getItemAtPosition(selected).toString();
						buildSpinnerAscissa(tabellaSelezionata); }
					}
					// Counted after each handled event, including the first one that follows the
					// adapter change.
					clickSpinnerTabella++;  

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),"'onitemselectedtabella()' " + e.getMessage() + " - "
									+ e.getStackTrace(),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Toast.makeText(getApplicationContext(), "onNothingSelected",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void buildSpinnerCategoria (){
		spinnerCategoria= (Spinner)findViewById(R.id.spinnerCategoria); 
		spinnerCategoriaArray= new ArrayList<String>();

		if (!addingRecord && tableDataChart!=null){
			// Edit mode uses the plain category list; add mode uses the variant whose first entry
			// the touch handler below removes as the placeholder.
			spinnerCategoriaArray = CpmAnalysisParams.categoria();	
		} else{
			spinnerCategoriaArray = CpmAnalysisParams.categoriaAdding();
		}

		spinnerCategoriaArrayAdapter = new ArrayAdapter<String>(this,R.layout.spinner, spinnerCategoriaArray);
		spinnerCategoriaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCategoria.setAdapter(spinnerCategoriaArrayAdapter);
		spinnerCategoria.setSelected(true);

		if (addingRecord || tableDataChart==null){
			spinnerCategoria.setOnTouchListener(SpinnerCategoriaOnTouch);
		}

		spinnerCategoria.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
			}
		});
	}

	private void buildSpinnerAreaDisplay (){
		spinnerAreaDisplay = (Spinner)findViewById(R.id.spinnerAreaDisplay); 
		spinnerAreaDisplayArray= new ArrayList<String>();

		// Same choice as for categories: add mode uses the list whose first item the touch handler
		// removes.
		if (!addingRecord && tableDataChart!=null){
			spinnerAreaDisplayArray = CpmAnalysisParams.area_display();
		}else{
			spinnerAreaDisplayArray = CpmAnalysisParams.area_displayAdding();
		}
		spinnerArrayAreaDisplayAdapter = new ArrayAdapter<String>(this,R.layout.spinner, spinnerAreaDisplayArray);
		spinnerArrayAreaDisplayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAreaDisplay.setAdapter(spinnerArrayAreaDisplayAdapter);
		spinnerAreaDisplay.setSelected(true);
		if (addingRecord || tableDataChart==null)
			spinnerAreaDisplay.setOnTouchListener(SpinnerAreaDisplayOnTouch);
	}

	private void buildGrafConfigSpinner(String nomeTabella,boolean cliccato){
		try {
			Spinner spinnerAbilitato = (Spinner)findViewById(R.id.spinnerAbilitato); 
			// The enabled spinner has no placeholder and no touch handler in either mode.
			String[] spinnerAbilitatoArray = CpmAnalysisParams.abilitato();
			ArrayAdapter<String> spinnerArrayAbilitatoAdapter = new ArrayAdapter<String>(this,R.layout.spinner, spinnerAbilitatoArray);
			spinnerArrayAbilitatoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerAbilitato.setAdapter(spinnerArrayAbilitatoAdapter);
			spinnerAbilitato.setOnTouchListener(null);
			spinnerAbilitato.setSelected(true);

			// Category and area are built first; the table spinner comes last because it also
			// builds the abscissa spinner from the current mode flags.
			buildSpinnerCategoria(); 	
			buildSpinnerAreaDisplay (); 		

			if (nomeTabella!=""){
				buildSpinnerTabella(nomeTabella);	
			} else {
				buildSpinnerTabella("");
			}

		} catch (Exception e) { 
			Toast.makeText(getApplicationContext(),
					"'buildgrafconfigspinner()' " + e.getMessage()
					+ " - " + e.getStackTrace(),
					Toast.LENGTH_SHORT).show();
		}

	}

	private View.OnTouchListener SpinnerAscissaOnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on finger lift: drops the placeholder at position 0, binds a fresh adapter,
			// removes itself and opens the dropdown with the real items.
			if(event.getAction() == MotionEvent.ACTION_UP){
				spinnerAscissaArrayAdapter = null;
				Spinner spinnerAscissa = (Spinner)findViewById(R.id.spinnerAscissa);
				spinnerAscissaArray.remove(0);
				spinnerAscissaArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner, spinnerAscissaArray);
				spinnerAscissaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerAscissa.setAdapter(spinnerAscissaArrayAdapter);
				spinnerAscissa.setOnTouchListener(null);
				spinnerAscissa.performClick();
			}
			// Returns true for every event, so while this handler is attached the spinner opens
			// only through performClick.
			return true;
		}
	};

	/**
	 * Same one-shot placeholder removal for the table spinner; afterwards position 0 is the first
	 * real table.
	 */
	private View.OnTouchListener SpinnerTabellaOnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				spinnerTabellaArrayAdapter = null;
				Spinner spinnerTabella = (Spinner)findViewById(R.id.spinnerTabella);
				spinnerTabellaArray.remove(0);
				spinnerTabellaArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner, spinnerTabellaArray);
				spinnerTabellaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerTabella.setAdapter(spinnerTabellaArrayAdapter);
				spinnerTabella.setOnTouchListener(null);
				spinnerTabella.performClick();
			}
			return true;
		}
	};

	/**
	 * Same one-shot placeholder removal for the category spinner, relying on categoriaAdding
	 * having its placeholder first.
	 */
	private View.OnTouchListener SpinnerCategoriaOnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				spinnerCategoriaArrayAdapter = null;
				Spinner spinnerCategoria = (Spinner)findViewById(R.id.spinnerCategoria);
				spinnerCategoriaArray.remove(0);
				spinnerCategoriaArrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner, spinnerCategoriaArray);
				spinnerCategoriaArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerCategoria.setAdapter(spinnerCategoriaArrayAdapter);
				spinnerCategoria.setOnTouchListener(null);
				spinnerCategoria.performClick();
			}
			return true;
		}
	};

	/**
	 * Same one-shot placeholder removal for the display-area spinner, relying on
	 * area_displayAdding having its placeholder first.
	 */
	private View.OnTouchListener SpinnerAreaDisplayOnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				spinnerArrayAreaDisplayAdapter = null;
				Spinner spinnerAreaDisplay = (Spinner)findViewById(R.id.spinnerAreaDisplay);
				spinnerAreaDisplayArray.remove(0);
				spinnerArrayAreaDisplayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner, spinnerAreaDisplayArray);
				spinnerArrayAreaDisplayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerAreaDisplay.setAdapter(spinnerArrayAreaDisplayAdapter);
				spinnerAreaDisplay.setOnTouchListener(null);
				spinnerAreaDisplay.performClick();
			}
			return true;
		}
	};
}
