/*
 * Shows one agenda appointment as a form built from layout rows in the local database, either
 * empty for a new appointment or filled from a stored record, and saves it back with hand-built
 * SQL. onCreate reads navigation flags from DatiAgenda and values from the shared map
 * Data.myHashMapVar to choose insert or detail mode. It then sets up the date field and the
 * start-hour and end-hour spinners, and only then builds the form, because the form code selects
 * spinner positions. Form widgets live in parallel arrays indexed by FormTextFieldCounter, with
 * tagFormTextField holding each widget's column name, and confermaApp walks those arrays to build
 * an INSERT or UPDATE. back clears the shared navigation keys and returns to AgendaActivity with
 * the displayed date.
 */
package it.talvaro.mobile.contactpro;

import GarraRia.OraGarraRia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DatiAgenda;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaCpBase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DettaglioCpaAppActivity extends Activity {

	// ***********************************************************************************************************************
	//                     							DICHIARAZIONE CLASSI NECESSARIE
	// ***********************************************************************************************************************

	private RelativeLayout Tbl_Data_app_anag;
	
	/**
	 * Helper used here for the navigation history stack, the shared value map myHashMapVar, date
	 * formatting, current-time strings and loading the locality list.
	 */
	Data data = new Data();

	/**
	 * Holds the navigation flags that onCreate and buildFormEmpty read and then set back to false,
	 * so each flag is consumed by one creation of this screen.
	 */
	DatiAgenda datiAgenda = new DatiAgenda();

	DialogClass dialogClass = new DialogClass();

	LibreriaCpBase libreriaCpBase = new LibreriaCpBase();

	// *************************************************************************************************************************
	//                     								DICHIARAZIONE VARIABILI
	// *************************************************************************************************************************

	DatabaseHelper databaseHelper;

	private EditText dataAppu;

	/**
	 * Progressive number of a new appointment. It keeps -99 unless onCreate enters insert mode,
	 * where it becomes the stored maximum of PROG_CPA_APP plus one.
	 */
	private int viewappu_id = -99;

	/**
	 * Set equal to viewappu_id only in insert mode. Otherwise the default 0 differs from -99, so
	 * the test viewappu_idCounter == viewappu_id selects insert behaviour throughout the class.
	 */
	private int viewappu_idCounter = 0 ;

	/**
	 * Date-time string of the slot being edited. Characters 0–8 are compared as a number with the
	 * same slice of the current-time string, and characters 8–10 and 10–12 are read as hour and
	 * minutes.
	 */
	private String viewappuS;
	
	/**
	 * Key of the appointment. For a new one buildFormEmpty sets it to "-" plus viewappu_id (id 42
	 * gives "-42"), and updateAppuntamento uses that leading minus to choose CP_FLAG_MOBILE 'I'
	 * instead of 'U'.
	 */
	private String id_appuntamento;

	/**
	 * Shared slot index for FormTextField, tagFormTextField and textcomplete. It starts at -1 and
	 * is incremented before each fill_Table_Add_Row call, so the first row lands in slot 0.
	 */
	private int FormTextFieldCounter = -1;
	/**
	 * A non-null entry marks slot i as a data field that the SQL builders include. Label rows and
	 * excluded columns leave their slot null.
	 */
	private EditText []FormTextField = new EditText[100];
	/**
	 * Column name for each data slot, used as the column in INSERT and UPDATE.
	 */
	private String []tagFormTextField = new String[100];
	/**
	 * Only the slot of the locality column gets an AutoCompleteTextView, whose text the SQL
	 * builders read instead of FormTextField.
	 */
	private AutoCompleteTextView[] textcomplete = new AutoCompleteTextView[10000];
	/**
	 * Set to true only when buildFormEmpty copies values from a primary record, so that
	 * fill_Table_Add_Row shows the copied values instead of blanking the fields.
	 */
	private boolean writeForm = false;  //true = scrivo anagrafica in modalità insert  //false = non si scrive l'anagrafica in modalità insert
	/**
	 * Set by buildFormEmpty. confermaApp uses it to choose INSERT over UPDATE, and
	 * fill_Table_Add_Row uses it to show the negative key read-only.
	 */
	private boolean modalitaInsert = false;  //true modalita inserimento  //false modalita dettaglio

	private Spinner spinnerOraIniz = null;
	private Spinner spinnerOraFine = null;
	/**
	 * Text of the selected start-hour item, passed to getTimeComboFineRicalcola to rebuild the
	 * end-hour list.
	 */
	private String oraSelezionata;
	private int filtroSpinnerOraFine;

	private String id_anag;

	/**
	 * Date last chosen through mDateSetListenerB, read by mDismissListener.
	 */
	protected int mYear;
	protected int mMonth;
	protected int mDay;
	/**
	 * Date shown in the main date field: set to today in onCreate, updated by mDateSetListener and
	 * used to open the picker.
	 */
	protected int mYear_gl;
	protected int mMonth_gl;
	protected int mDay_gl;

	/**
	 * Column name of the form row whose frm_conten is "09" with type "T". That column is rendered
	 * as an autocomplete field and its value is read from textcomplete.
	 */
	private String LOCALITA;
	
	/**
	 * Rows of the stored appointment read by buildForm, keyed by column name. Only the first row
	 * is used for values.
	 */
	private ArrayList<HashMap<String, Object>> tableAppuntamento;
	/**
	 * Layout rows for CPA_APP with keys frm_type, frm_field, frm_text, frm_key, frm_conten and the
	 * frm_x* size and position values.
	 */
	private ArrayList<HashMap<String, Object>> tableDataForm;

	private EditText editText_app_date;
	
	/**
	 * Id passed to showDialog. onCreateDialog ignores the id and returns a date picker for any id.
	 */
	static final int DATE_DIALOG_ID = 1;

	// *********************************************************************************************************************
	//                        										MAIN
	// *********************************************************************************************************************
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda_nuovo_app);

		// Pushes this screen onto the navigation history. removeKey pops the last entry when
		// leaving.
		data.addMyHistory("AGENDA_DET");

		// Must be created before the language lookups below, which all go through it.
		databaseHelper = new DatabaseHelper(this);
		
		EditText EditTextUtente = (EditText) findViewById(R.id.textUtente);
		// The localized "USER" label is shown bold and coloured through Html.fromHtml, followed by
		// the login name.
		EditTextUtente.setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+":&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));
		
		EditText EditTextNodo = 	(EditText)findViewById(R.id.textNodo);
		EditTextNodo.setText(Html.fromHtml(Credenziali.getDb()));
		
		TextView txtHistory = (TextView) findViewById(R.id.textHistory);
		txtHistory.setText(databaseHelper.getLanguageResource("TOOLBAR_AGE_NEW_APP",Credenziali.getLanguage_id()));
		
		// Layout rows for CPA_APP are loaded up front. buildFormEmpty reloads them, and
		// writetableDataForm relies on this copy.
		tableDataForm = databaseHelper.getTabFrmxDataT("CPA_APP","T-L");

		// Opened from the agenda. MODALITA_DETT_AGENDA holds "addAppu" for a new appointment, or
		// the key of an existing one.
		if (datiAgenda.isAgendaToAgendaDett()) {
			String modalitaDettaglio = Data.myHashMapVar.get("MODALITA_DETT_AGENDA").toString();
			if (modalitaDettaglio.equalsIgnoreCase("addAppu")) {
				// Next id is the stored maximum plus one. If that gives 0 (a maximum of -1), it is
				// bumped to 1 so the new id is not 0.
				viewappu_id = databaseHelper.getMaxSysProgMobile("PROG_CPA_APP");
				viewappu_id = viewappu_id + 1;
				if (viewappu_id == 0) {
					viewappu_id = viewappu_id + 1;
				}
				// Making the two values equal switches the rest of the class to insert mode.
				viewappu_idCounter = viewappu_id;
				// Both branches take the slot date-time from DATA_ORA_AGENDA in the shared map.
				viewappuS = Data.myHashMapVar.get("DATA_ORA_AGENDA").toString();
			} else {
				viewappuS = Data.myHashMapVar.get("DATA_ORA_AGENDA").toString();
				id_appuntamento = modalitaDettaglio;
			}
			datiAgenda.setAgendaToAgendaDett(false);
		}

		

		// Main date field. updateDisplayDataPickerInizio and the form builders write it, and
		// confermaApp and back read it.
		dataAppu = (EditText) findViewById(R.id.editDataApp);
		// TYPE_NULL keeps the soft keyboard from opening, so the date is changed through the
		// picker dialog opened on click.
		dataAppu.setInputType(InputType.TYPE_NULL);


		// Today's date seeds both the date field and the picker.
		Calendar cal = Calendar.getInstance();
		mYear_gl = cal.get(Calendar.YEAR);
		mMonth_gl = cal.get(Calendar.MONTH);
		mDay_gl = cal.get(Calendar.DAY_OF_MONTH);

		// Return path after searchAnag set AgendaToPrimary. A new appointment takes its slot
		// date-time from datiAgenda.getViewappuS instead of the shared map, and in detail mode
		// only the key is taken.
		if (datiAgenda.isAgendaToPrimary()) {

			String modalitaDettaglio = Data.myHashMapVar.get("MODALITA_DETT_AGENDA").toString();
			if (modalitaDettaglio.equalsIgnoreCase("addAppu")) {

				viewappu_id = databaseHelper.getMaxSysProgMobile("PROG_CPA_APP");
				viewappu_id = viewappu_id + 1;
				if (viewappu_id == 0) {
					viewappu_id = viewappu_id + 1;
				}
				viewappu_idCounter = viewappu_id;
				viewappuS = datiAgenda.getViewappuS();
			} else {
				id_appuntamento = modalitaDettaglio;
			}

			datiAgenda.setAgendaToPrimary(false);
		}
		// Order matters: buildOraInizAppuCombo sets oraSelezionata, which the end-hour list is
		// built from, and both spinners must exist before the form code selects their positions.
		inizialize();
		caricaDataPickerInizio();
		buildOraInizAppuCombo();
		buildOraFineAppuComboOnListener(oraSelezionata);

		// Equal values mean insert mode: an empty or prefilled form. Otherwise the stored
		// appointment is loaded.
		if(viewappu_idCounter == viewappu_id){
			buildFormEmpty();
		}else{
			buildForm();
		}

	}

	// *****************************************************************************************************************************
	//                                     			IL TASTO BACK DI ANDROID DEVE FUNZIONARE
	// *****************************************************************************************************************************

	public void onBackPressed() {
		// The hardware back key goes through back(), so history and shared keys are cleared the
		// same way as with the toolbar button.
		back();
	}

	//**************************************************************************************************************
	//                 INIZIALIZE METODO  RICHIAMATO DAL MAIN  SERVE ALL'INIZIALIZZAZIONE DEI BOTTONI
	//**************************************************************************************************************

	private void inizialize() {
		
		// Labels are localized with the user's language id.
		TextView txtData = (TextView) findViewById(R.id.textData);
		txtData.setText(databaseHelper.getLanguageResource("TXT_DATA",Credenziali.getLanguage_id()));
		
		TextView oraIniziale = (TextView) findViewById(R.id.oraIniziale);
		oraIniziale.setText(databaseHelper.getLanguageResource("TXT_ORAINIZ",Credenziali.getLanguage_id()));
		
		TextView oraFinale = (TextView) findViewById(R.id.oraFinale);
		oraFinale.setText(databaseHelper.getLanguageResource("TXT_ORAFINE",Credenziali.getLanguage_id()));
		
		ImageButton back = (ImageButton) findViewById(R.id.backButton);
		back.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		// Confirm saves the appointment: INSERT in insert mode, UPDATE otherwise.
		ImageButton updateRecord = (ImageButton) findViewById(R.id.confermaAppu);
		updateRecord.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				confermaApp();
			}

		});
		
		// Delete asks for confirmation first through a custom dialog.
		ImageButton deleteButton = (ImageButton) findViewById(R.id.btnDeleteApp);
		deleteButton.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				deleteApp();
			}
		});
	}

	//**************************************************************************************************************
	//              CARICADATAPICKERINZIO METODO PER VALORIZZARE IL DATAPICKER DELLA DATA INIZIO
	//**************************************************************************************************************

	private void caricaDataPickerInizio() {
		try {

			// add a click listener to the date field
			dataAppu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the dialog built by onCreateDialog, preset to the current
					// mYear_gl/mMonth_gl/mDay_gl.
					showDialog(DATE_DIALOG_ID);
				}
			});

			// display the current date
			updateDisplayDataPickerInizio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// updates the date in the TextView
	protected void updateDisplayDataPickerInizio()
	{
		// Two-digit padding keeps the last two characters of "00" plus the number: day 7 gives
		// "007", then "07"; day 15 gives "0015", then "15".
		String dd = "00"+mDay_gl;
		dd = dd.substring(dd.length()-2);
		// Month is 0 based so add 1
		String mm = "00"+(mMonth_gl+1);
		// Calendar months are 0-based, so month index 2 is padded as "03".
		mm = mm.substring(mm.length()-2);
		// Writes dd-mm-yyyy followed by a trailing space, so day 7 and month index 2 give "07-03-"
		// plus the year and a space.
		dataAppu.setText(new StringBuilder()
		.append(dd).append("-")
		.append(mm).append("-")
		.append(mYear_gl).append(" "));
	}

	/**
	 * Pads to two digits: 5 gives "05" and 12 gives "12".
	 */
	private static String pad(int c) {

		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * Stores the picked date in the _gl fields and redraws the main date field.
	 */
	protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_gl = year;
			mMonth_gl = monthOfYear;
			mDay_gl = dayOfMonth;
			updateDisplayDataPickerInizio();
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens on the date currently shown in the main field.
		return new DatePickerDialog(this,
				mDateSetListener,
				mYear_gl, mMonth_gl, mDay_gl);
	}
	/**
	 * Rebuilds editText_app_date from mDay, mMonth + 1 and mYear without padding, so day 5 and
	 * month index 0 give "5-1-" plus the year. An empty field stays empty.
	 */
	private DialogInterface.OnDismissListener mDismissListener =
			new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
			if(editText_app_date.getText().toString().equals("")){
				editText_app_date.setText("");
			}else{
				editText_app_date.setText(new StringBuilder()
				.append(Integer.toString(mDay)).append("-")
				.append(Integer.toString(mMonth + 1)).append("-")
				.append(Integer.toString(mYear)));
			}
		}
	};

	/**
	 * Stores the picked date in mYear/mMonth/mDay only. The text is produced by mDismissListener.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerB =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {

			try{
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	//**************************************************************************************************************
	//                    BUILDORAINIZAPPUCOMBO  METODO PER VALORIZZARE LA COMBO DELLE ORE DI INIZIO
	//**************************************************************************************************************

	private Spinner buildOraInizAppuCombo() {
		// Reset first, so a missing view or any caught exception returns null or the partly set
		// spinner.
		spinnerOraIniz = null;

		try {
			spinnerOraIniz = (Spinner) findViewById(R.id.spinnerOraIniz);
			if (spinnerOraIniz == null) {
				return spinnerOraIniz;
			}

			ArrayList<OraGarraRia> spinnerArray = new ArrayList<OraGarraRia>();

			// When the slot's day (first eight characters as a number) equals today's,
			// getTimeCombo is asked with the current hour from characters 8–10 of the now string;
			// on other days it gets an empty string.
			if(Long.parseLong(viewappuS.substring(0, 8)) == Long.parseLong(data.getDataTimeNowControlloNuovoAppuntamentoAgenda().substring(0, 8))){
				DatabaseHelper databasehelper = new DatabaseHelper(this);
				spinnerArray = databasehelper.getTimeCombo(data.getDataTimeNowControlloNuovoAppuntamentoAgenda().substring(8, 10));
			}else{
				DatabaseHelper databasehelper = new DatabaseHelper(this);
				spinnerArray = databasehelper.getTimeCombo("");
			}

			// A null list leaves the spinner without an adapter.
			if (spinnerArray == null) {
				return spinnerOraIniz;
			}

			// Items use the app's spinner layout and the platform dropdown layout.
			ArrayAdapter<OraGarraRia> spinnerArrayAdapter = new ArrayAdapter<OraGarraRia>(this, R.layout.spinner,spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerOraIniz.setAdapter(spinnerArrayAdapter);

			filtroSpinnerOraFine = databaseHelper.getIdTimeCombo(data.getDataTimeNowControlloNuovoAppuntamentoAgenda().substring(8, 10));

			// Reads the initially selected item after the new adapter, so oraSelezionata is set
			// before onCreate builds the end-hour list from it.
			int selected = spinnerOraIniz.getSelectedItemPosition();
			oraSelezionata = spinnerOraIniz.getItemAtPosition(selected).toString();

			// Each change of start hour rebuilds the end-hour list from the new start time.
			spinnerOraIniz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					try {
						int selected = spinnerOraIniz.getSelectedItemPosition();
						oraSelezionata = spinnerOraIniz.getItemAtPosition(selected).toString();
						buildOraFineAppuComboOnListener(oraSelezionata);
					} catch (Exception e) {
						e.getStackTrace();
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					// Shows a short toast when the selection is cleared.
					Toast.makeText(getApplicationContext(),"onNothingSelected", Toast.LENGTH_SHORT).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return spinnerOraIniz;
	}

	//**************************************************************************************************************
	//          BUILDORAFINEAPPUCOMBOONLISTENER  METODO PER VALORIZZARE LA COMBO AL SELECTION AL CAMBIO ORA INIZIO
	//**************************************************************************************************************

	private Spinner buildOraFineAppuComboOnListener(String oraSelezionata) {
		// Reset first, so a missing view or any caught exception returns null or the partly set
		// spinner.
		spinnerOraFine = null;

		try {

			spinnerOraFine = (Spinner) findViewById(R.id.spinnerOraFine);
			if (spinnerOraFine == null) {
				return spinnerOraFine;
			}

			ArrayList<OraGarraRia> spinnerArray = new ArrayList<OraGarraRia>();

			// End hours are recomputed from the chosen start hour.
			spinnerArray = databaseHelper.getTimeComboFineRicalcola(oraSelezionata);

			if (spinnerArray == null) {
				return spinnerOraFine;
			}

			// The previous end choice is read before the adapter is replaced, then restored by
			// matching hour and minutes with getIndex. With no match, getIndex gives position 0.
			Object oraFineScelta = spinnerOraFine.getSelectedItem();
			ArrayAdapter<OraGarraRia> spinnerArrayAdapter = new ArrayAdapter<OraGarraRia>(this, R.layout.spinner,spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerOraFine.setAdapter(spinnerArrayAdapter);
			if (oraFineScelta != null)
				spinnerOraFine.setSelection(getIndex(spinnerOraFine, oraFineScelta.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return spinnerOraFine;
	}
	
	/**
	 * Compares characters 0–2 and 3–5 of each item with the same slices of myString, ignoring the
	 * separator at index 2. For example "09:30" and "09.30" both become "09.30" and match. Returns
	 * the first matching position, or 0 when none matches; strings shorter than five characters
	 * throw, which callers catch.
	 */
	private int getIndex(Spinner spinner, String myString){
		String valore = "";
		int index = 0;

		for (int i=0;i<spinner.getCount();i++){
			valore = spinner.getItemAtPosition(i).toString().substring(0, 2)+"."+spinner.getItemAtPosition(i).toString().substring(3, 5);										
			if (valore.equals(myString.substring(0, 2)+"."+myString.substring(3, 5))){
				index = i;
				break;
			}
		}
		return index;
	}
	//**************************************************************************************************************
	//                   BUILDFORMEMPTY METODO PER CREARE IL FORM IN MODALITAINSERT VUOTO SENZA VALORI
	//**************************************************************************************************************

	private void buildFormEmpty() {
		// Clears widgets from any earlier build before adding new ones.
		Tbl_Data_app_anag = (RelativeLayout) findViewById(R.id.tbl_Appuntamenti_anag);
		Tbl_Data_app_anag.removeAllViews();

		try {
			String frm_field = "";
			int progApp = viewappu_id;
			// The negative key marks the record as created here; updateAppuntamento relies on the
			// leading minus.
			id_appuntamento = "-" +progApp;
			
			String dataAppu = data.setDateToFormatCorrect(viewappuS);
			EditText editTest_data_app = (EditText) findViewById(R.id.editDataApp);
			editTest_data_app.setText(dataAppu);

			// Set before fill_Table_Add_Row runs, because it locks the key field only in insert
			// mode.
			modalitaInsert = true;
			
			// Start is the slot's "hh.mm" and end is one hour later with the same minutes. Hour
			// "09" and minutes "30" give start "09.30" and end "10.30". The hour is padded to two
			// digits, and an end that matches no item falls back to position 0.
			String app_timeElementMap = viewappuS.substring(8, 10)+"."+viewappuS.substring(10, 12);
			int app_time = Integer.parseInt(viewappuS.substring(8, 10));
			app_time++;
			String app_mm_lenElementMap = Integer.toString(app_time);
			app_mm_lenElementMap = "00" + app_time;
			app_mm_lenElementMap=app_mm_lenElementMap.substring(app_mm_lenElementMap.length()-2);
			app_mm_lenElementMap = app_mm_lenElementMap+"."+viewappuS.substring(10, 12);
			// Requires both spinners to have been built by onCreate before this runs.
			spinnerOraIniz.setSelection(getIndex(spinnerOraIniz,app_timeElementMap));
			spinnerOraFine.setSelection(getIndex(spinnerOraFine,app_mm_lenElementMap));
			
			// Opened from a primary record: fields are prefilled from that record.
			if (datiAgenda.isPrimaryAnagToAgendaDett()) {
				// The primary record key arrives as the intent extra "IdAnagAgenda".
				id_anag = getIntent().getExtras().getString("IdAnagAgenda");
				writeForm = true;

				ArrayList<HashMap<String, Object>> tableDataFormAnag = new ArrayList<HashMap<String,Object>>();
				// Mapping rows whose ORIGIN names a primary-record column and whose DESTINATION
				// names an appointment column.
				ArrayList<HashMap<String, Object>> tableDataPasteField = databaseHelper.getPasteFiledFromCpParam();

				// LEGGO L' N.D DELL'ANAGRAFICA CHIAVE PRIMARIA

				ArrayList<String> cod_anag_key = new ArrayList<String>();
				// The primary record is looked up by its key column and the received id.
				cod_anag_key.add(Universe.getPrimary_key_primary());
				ArrayList<String> cod_anag_value = new ArrayList<String>();
				cod_anag_value.add(id_anag);

				tableDataFormAnag = new ArrayList<HashMap<String,Object>>();
				tableDataFormAnag = databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(),null,databaseHelper.getTabFrmxDataT(Universe.getPrimary_table_name(),"T"),cod_anag_key,cod_anag_value);

				tableDataForm = databaseHelper.getTabFrmxDataT("CPA_APP","T-L");

				HashMap<String, Object> elementMapAz = new HashMap<String, Object>();
				// Only the first returned record is used. An empty result throws
				// IndexOutOfBoundsException, handled by the catch below.
				elementMapAz = tableDataFormAnag.get(0);

				for (int i = 0; i < tableDataForm.size(); i++) {
					HashMap<String, Object> elementMap = new HashMap<String, Object>();
					elementMap = tableDataForm.get(i);

					// For "T" rows the value comes from the first mapping whose DESTINATION equals
					// frm_field and whose ORIGIN column is non-null in the primary record. With no
					// such mapping the value stays "". For other rows the column name itself is
					// passed.
					if(elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						for(int k=0;k<tableDataPasteField.size();k++){
							HashMap<String, Object> elementMapPasteField = new HashMap<String, Object>();
							elementMapPasteField = tableDataPasteField.get(k);
							if(elementMap.get("frm_field").toString().equals(elementMapPasteField.get("DESTINATION").toString()) && 
									elementMapAz.get(elementMapPasteField.get("ORIGIN").toString()) != null){
								frm_field = elementMapAz.get(elementMapPasteField.get("ORIGIN").toString()).toString();
								break;
							}
						}
					}else{
						frm_field= elementMap.get("frm_field").toString();
					}

					if (elementMap.get("frm_conten").toString().equals("09")&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
						LOCALITA = elementMap.get("frm_field").toString();
					}

					String frm_xwidth = elementMap.get("frm_xwidth").toString();
					String frm_xheight = elementMap.get("frm_xheight").toString();
					String frm_xtop = elementMap.get("frm_xtop").toString();
					String frm_xleft = elementMap.get("frm_xleft").toString();
					String frm_type = elementMap.get("frm_type").toString();
					String frm_key = elementMap.get("frm_key").toString();

					// Incremented before the call, so the slot index passed equals the counter
					// value.
					FormTextFieldCounter++;
					fill_Table_Add_Row(elementMap.get("frm_text").toString(),frm_field, elementMap.get("frm_field").toString(), FormTextFieldCounter, frm_xwidth, frm_xheight, frm_xtop, frm_xleft,frm_type,frm_key);
					// Reset, so a following "T" row without a mapping does not inherit this value.
					frm_field = "";
				}
				// Consumes the flag after the prefilled form is built.
				datiAgenda.setPrimaryAnagToAgendaDett(false);
			}else{   //CASO APPUNTAMENTO ISOLATO
				// Standalone appointment: each row passes its column name as the value.
				// fill_Table_Add_Row then blanks "T" fields because insert mode has writeForm
				// false, or clears the locality field because its value equals the column name.
				tableDataForm = databaseHelper.getTabFrmxDataT("CPA_APP","T-L");
				for (int i = 0; i < tableDataForm.size(); i++) {
					HashMap<String, Object> elementMap = new HashMap<String, Object>();
					elementMap = tableDataForm.get(i);

					if (elementMap.get("frm_conten").toString().equals("09")&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
						LOCALITA = elementMap.get("frm_field").toString();
					}

					frm_field= elementMap.get("frm_field").toString();

					String frm_xwidth = elementMap.get("frm_xwidth").toString();
					String frm_xheight = elementMap.get("frm_xheight").toString();
					String frm_xtop = elementMap.get("frm_xtop").toString();
					String frm_xleft = elementMap.get("frm_xleft").toString();
					String frm_type = elementMap.get("frm_type").toString();
					String frm_key = elementMap.get("frm_key").toString();

					FormTextFieldCounter++;
					fill_Table_Add_Row(elementMap.get("frm_text").toString(),frm_field, elementMap.get("frm_field").toString(), FormTextFieldCounter, frm_xwidth, frm_xheight, frm_xtop, frm_xleft,frm_type,frm_key);
				}
			}
		} catch (Exception e) {
			// The flag is also cleared on failure, so the next opening is not treated as a
			// prefill.
			datiAgenda.setPrimaryAnagToAgendaDett(false);
			e.printStackTrace();
		}
	}


	//**************************************************************************************************************
	//                         BUILDFORM METODO PER CREARE IL FORM IN MODALITA DETTAGLIO CON I VALORI
	//**************************************************************************************************************

	private void buildForm() {

		Tbl_Data_app_anag = (RelativeLayout) findViewById(R.id.tbl_Appuntamenti_anag);
		Tbl_Data_app_anag.removeAllViews();
		ArrayList<String> cod_anag_key = new ArrayList<String>();
		cod_anag_key.add(databaseHelper.getPrimaryKeyTable("CPA_APP"));
		ArrayList<String> cod_anag_value = new ArrayList<String>();
		cod_anag_value.add(id_appuntamento);

		// Reads the stored appointment's columns for id_appuntamento.
		tableAppuntamento = databaseHelper.getCpa_App_mobile_completo(databaseHelper.getTabFrmxDataT("CPA_APP","T"),id_appuntamento);
		try {

			// The form is written from the first returned row once per row returned. An empty
			// result adds no fields.
			for (int i = 0; i < tableAppuntamento.size(); i++) {
				HashMap<String, Object> elementMapApp = new HashMap<String, Object>();
				elementMapApp = tableAppuntamento.get(0);

				writetableDataForm(elementMapApp); 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	//**************************************************************************************************************
	//                         WRITETABLEDATAFORM METODO RICHIAMATO DA BUILDFORM CREA IL FORM CASO DETTAGLIO
	//**************************************************************************************************************

	private void writetableDataForm(HashMap<String, Object> elementMapApp) {

		String frm_field;

		try {

			String dataAppu = "";
			// APP_DATE is expected in yyyy-MM-dd order and is rearranged to dd-MM-yyyy from
			// characters 8–10, 5–7 and 0–4. A null date leaves the field empty.
			if(elementMapApp.get("APP_DATE")!=null){
				dataAppu = elementMapApp.get("APP_DATE").toString().substring(8, 10)+"-"+elementMapApp.get("APP_DATE").toString().substring(5, 7)+"-"+elementMapApp.get("APP_DATE").toString().substring(0, 4);
			}
			EditText editTest_data_app = (EditText) findViewById(R.id.editDataApp);
			editTest_data_app.setText(dataAppu);

			data.setTimeToPlusTime(elementMapApp.get("APP_TIME").toString(),1,0);
			String app_timeElementMap = elementMapApp.get("APP_TIME").toString();

			// APP_TIME selects the start hour and APP_MM_LEN selects the end hour, both matched by
			// their "hh.mm" slices in getIndex.
			String app_mm_lenElementMap = elementMapApp.get("APP_MM_LEN").toString();
			spinnerOraIniz.setSelection(getIndex(spinnerOraIniz,app_timeElementMap));
			spinnerOraFine.setSelection(getIndex(spinnerOraFine,app_mm_lenElementMap));
			
			
			for (int i = 0; i < tableDataForm.size(); i++) {
				HashMap<String, Object> elementMap = new HashMap<String, Object>();
				elementMap = tableDataForm.get(i);

				HashMap<String, Object> elementMap1 = new HashMap<String, Object>();
				// Values always come from the first appointment row.
				elementMap1 = tableAppuntamento.get(0);

				frm_field = "";
				// A column missing from the record throws NullPointerException here, which leaves
				// the value "".
				try {
					frm_field = elementMap1.get(elementMap.get("frm_field").toString()).toString();
				} catch (Exception e) {

				}


				if (elementMap.get("frm_conten").toString().equals("09")&& elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {	
					LOCALITA = elementMap.get("frm_field").toString();
				}

				String frm_xwidth = elementMap.get("frm_xwidth").toString();
				String frm_xheight = elementMap.get("frm_xheight").toString();
				String frm_xtop = elementMap.get("frm_xtop").toString();
				String frm_xleft = elementMap.get("frm_xleft").toString();
				String frm_type = elementMap.get("frm_type").toString();
				String frm_key = elementMap.get("frm_key").toString();

				FormTextFieldCounter++;
				fill_Table_Add_Row(elementMap.get("frm_text").toString(),frm_field, elementMap.get("frm_field").toString(), FormTextFieldCounter, frm_xwidth, frm_xheight, frm_xtop, frm_xleft,frm_type,frm_key);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//*****************************************************************************************************************************
	//                                 		 FILL_TABLE_ADD_ROW METODO PER L'INIZIALIZZAZIONE DEI CAMPI DEL FORM
	//*****************************************************************************************************************************

	private void fill_Table_Add_Row(String desc, String field, String text,int FormTextFieldCounter, String frm_xwidth, 
			String frm_xheight, String frm_xtop, String frm_xleft,String frm_type,String frm_key) {

		int ifrm_xheight;
		int ifrm_xwidth;
		int ifrm_xtop;
		int ifrm_xleft;

		try {
			// The stored size and position strings are turned into pixel values by the library,
			// using the field type.
			ifrm_xheight = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xheight,"frm_xheight",frm_type);
			ifrm_xwidth = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xwidth,"frm_xwidth",frm_type);
			ifrm_xtop = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xtop,"frm_xtop",frm_type);
			ifrm_xleft = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xleft,"frm_xleft",frm_type);

			// Each widget is placed absolutely through left and top margins inside the
			// RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ifrm_xwidth, ifrm_xheight);

			params.leftMargin = ifrm_xleft;
			params.topMargin = ifrm_xtop;

			// These columns get no widget, so they are left out of the generated column lists.
			// Time, length, type and private flag are written separately by confermaApp and
			// updateAppuntamento.
			if (text.equals("F_PRIVATE")|| text.equals("APP_MM_IN") || text.equals("APP_MM_LEN") 
					|| text.equals("APP_UPD_DT") || text.equals("APP_MODE") || text.equals("APP_INS_DT") 
					|| text.equals("AGE_CODE") || text.equals("APP_INS_OP") || text.equals("APP_TYPE")
					|| text.equals("APP_UPD_OP") || text.equals("APP_TIME")) {

			} else if (frm_type.equalsIgnoreCase("T") && text != LOCALITA) {
				
				// Plain text field for every "T" column other than the locality column.
				FormTextField[FormTextFieldCounter] = new EditText(this);

				// Insert mode without prefill shows an empty field. Otherwise the value passed in
				// is shown.
				if(viewappu_idCounter == viewappu_id && writeForm==false){
				FormTextField[FormTextFieldCounter].setText("");	
				}else{
					FormTextField[FormTextFieldCounter].setText(field);
				}
				

				// In insert mode the key field shows the negative id read-only, in grey.
				if (frm_key.equals("1")&&modalitaInsert){
					FormTextField[FormTextFieldCounter].setText(id_appuntamento);
					FormTextField[FormTextFieldCounter].setFocusable(false);
					FormTextField[FormTextFieldCounter].setTextColor(getResources().getColor(R.color.greyToolBar));
				}
				FormTextField[FormTextFieldCounter].setTextSize(12);
				FormTextField[FormTextFieldCounter].setTag(text);
				// The view id equals the slot index.
				FormTextField[FormTextFieldCounter].setId(FormTextFieldCounter);
                //Accanto al campo della chiave primaria dell'anagrafica imposto il bottone di ricerca
				if(text.toString().equalsIgnoreCase(Universe.getPrimary_key_primary())){
					
					// The primary-key field is read-only and gets a 90-pixel search button placed
					// 20 pixels to its right, at the same top and height.
					FormTextField[FormTextFieldCounter].setFocusable(false);
					
					RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(90, ifrm_xheight);
					paramsBtn.leftMargin = ifrm_xleft+ifrm_xwidth+20;
					paramsBtn.topMargin = ifrm_xtop;
					ImageButton btnFindPrimary = new ImageButton(this);
					btnFindPrimary.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapes));
					btnFindPrimary.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					btnFindPrimary.setImageResource(R.drawable.ic_menu_search);
					
					btnFindPrimary.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Searching is allowed only in insert mode. Otherwise a toast says the
							// record is already linked.
							if(viewappu_idCounter == viewappu_id){
								searchAnag();
							}else{
								Toast.makeText(getApplicationContext(),"Anagrafica già inserita per questo appuntamento", Toast.LENGTH_SHORT).show();
							}
							
						}
					});
					Tbl_Data_app_anag.addView(btnFindPrimary, paramsBtn);
				}
				// Recording the tag makes the SQL builders include this column.
				tagFormTextField[FormTextFieldCounter] = text;
				Tbl_Data_app_anag.addView(FormTextField[FormTextFieldCounter],params);
				
			} else if (text.equalsIgnoreCase(LOCALITA) && frm_type.equalsIgnoreCase("T")) {

				// A value equal to the column name, which the standalone insert path passes, is
				// cleared.
				if(field.equalsIgnoreCase(text)&&frm_type.equalsIgnoreCase("T")){
					field="";
				}
				
				// The locality field suggests entries loaded from the asset LOCALITA.txt through
				// data.loadLocalita.
				textcomplete[FormTextFieldCounter] = new AutoCompleteTextView(this);

				InputStream localita = getAssets().open("LOCALITA.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(localita));
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, data.loadLocalita(br));

				textcomplete[FormTextFieldCounter].setAdapter(adapter);
				textcomplete[FormTextFieldCounter].setText(field);
				textcomplete[FormTextFieldCounter].setTextSize(12);
				textcomplete[FormTextFieldCounter].setTag(text);
				textcomplete[FormTextFieldCounter].setId(FormTextFieldCounter);
				textcomplete[FormTextFieldCounter].setSingleLine(true);
				// Companion EditText that is never added to the layout. It makes FormTextField
				// non-null for this slot so the SQL loops include it, while its value is read from
				// textcomplete.
				FormTextField[FormTextFieldCounter] = new EditText(this);
				FormTextField[FormTextFieldCounter].setTag(text);
				FormTextField[FormTextFieldCounter].setText(field);
				FormTextField[FormTextFieldCounter].setId(FormTextFieldCounter);
				FormTextField[FormTextFieldCounter].setBackgroundColor(getResources().getColor(R.color.greenCp));
				Tbl_Data_app_anag.addView(textcomplete[FormTextFieldCounter],params);
				tagFormTextField[FormTextFieldCounter] = text;

			} else if (frm_type.equalsIgnoreCase("L")) {

				// "L" rows become plain labels showing frm_text.
				TextView lbl_desc = new TextView(this);
				lbl_desc.setText(desc);
				lbl_desc.setTextSize(12);
				lbl_desc.setTextColor(Color.BLACK);
				Tbl_Data_app_anag.addView(lbl_desc,params);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	// *******************************************************************************************************************************
	//                               				METODO PER TORNARE INDIETRO PASSANDO LA DATA APPUNTAMENTO
	// *******************************************************************************************************************************

	private void back() {
		// Removes this screen's history entry and shared keys before navigating away.
		removeKey();

		EditText etData = (EditText) findViewById(R.id.editDataApp);
		// The shown date text is passed to the agenda as the extra "dataApp".
		String dataApp = etData.getText().toString();

		Intent agendaIntent = new Intent(getApplicationContext(), AgendaActivity.class);
		agendaIntent.putExtra("dataApp", dataApp);
		try {
			// Starts the agenda with request code 0. This activity is not finished here.
			startActivityForResult(agendaIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *******************************************************************************************************************************
	//                                   					METODO PER CERCARE L'ANAGRAFICA DALL'AGENDA
	// *******************************************************************************************************************************

	private void searchAnag() {

		// The flag makes onCreate read the slot and key from datiAgenda and the shared map when
		// this screen is opened again.
		datiAgenda.setAgendaToPrimary(true);
		Intent findAnagForAgendaIntent = new Intent(getApplicationContext(), PrimaryActivity.class);
		try {

			startActivityForResult(findAnagForAgendaIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *****************************************************************************************************************************
	//                                        METODO PER CONFERMARE L'APPUNTAMENTO INSERIMENTO OPPURE AGGIORNAMENTO
	// *****************************************************************************************************************************

	private void confermaApp() {
		try {

			//DATA APPUNTAMENTO
			EditText etData = (EditText) findViewById(R.id.editDataApp);
			// getDateToString must yield a string whose characters 0–4, 4–6 and 6–8 are year,
			// month and day, as the slicing below expects.
			String dataApp = etData.getText().toString();
			dataApp = data.getDateToString(dataApp);

			//ORA INIZIALE
			String oraInizAppu = spinnerOraIniz.getSelectedItem().toString();

			//ORA FINALE
			String oraFineAppu = spinnerOraFine.getSelectedItem().toString();

			// Date plus start hour and minutes, such as the date followed by "0930", is compared
			// numerically with the current-time string to reject past slots.
			String controlloDataOra = dataApp + oraInizAppu.substring(0,2)+ oraInizAppu.substring(3,5);

			// Reformatted to "yyyy-MM-dd 00:00:00" for APP_DATE.
			dataApp = dataApp.substring(0,4)+"-"+dataApp.substring(4,6)+"-"+dataApp.substring(6,8)+" 00:00:00";

			// The selected "09.30" becomes "09:30:00".
			oraInizAppu = oraInizAppu.substring(0,2)+":"+oraInizAppu.substring(3,5)+":00";
			oraFineAppu = oraFineAppu.substring(0,2)+":"+oraFineAppu.substring(3,5)+":00";

			if(Long.parseLong(controlloDataOra) < Long.parseLong(data.getDataTimeNowControlloNuovoAppuntamentoAgenda())){
				Toast.makeText(this,databaseHelper.getLanguageResource("AGE_EXPIRED_DATE",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			}else{
				// Every appointment saved here gets type "0" and private flag "R".
				String app_type="0";
				String f_private = "R";

				int childCount = Tbl_Data_app_anag.getChildCount();
				// Half of the form's child views, passed on to updateAppuntamento.
				final int counterFor = childCount / 2;

				// *************************************************************************************************************
				//                             					SE CI TROVIAMO NELLA MODALITÀ INSERIMENTO

				if (modalitaInsert) {

					// The column list is the fixed columns, then every slot with a non-null
					// FormTextField in index order, then CP_FLAG_MOBILE. The value loop walks the
					// same slots in the same order, so columns and values line up.
					String queryInsert = "INSERT INTO CPA_APP(APP_DATE,APP_TIME,APP_MM_LEN,APP_TYPE,F_PRIVATE";
					int i=0;
					for (i = 0; i <= FormTextFieldCounter; i++) {
						if (FormTextField[i] != null) {

							queryInsert+=","+tagFormTextField[i].toString();

						}
					}

					queryInsert+= ",CP_FLAG_MOBILE) VALUES ('"+dataApp+"','"+oraInizAppu+"','"+oraFineAppu+"','"+app_type+"','"+f_private+"'";

					// gli apici nei valori inseriti dall'utente vengono raddoppiati per l'SQL
					for (i = 0; i <= FormTextFieldCounter; i++) {
						if (FormTextField[i] != null) {
							// The locality comes from the autocomplete view, APP_DATE goes through
							// LibreriaCpBase.getDtString, and other fields are used as typed.
							if(tagFormTextField[i].toString().equalsIgnoreCase(LOCALITA)){
								queryInsert+=",'"+textcomplete[i].getText().toString().replace("'", "''")+"'";
							}else if(tagFormTextField[i].toString().equalsIgnoreCase("APP_DATE")){
								queryInsert+=",'"+LibreriaCpBase.getDtString(FormTextField[i].getText().toString()).replace("'", "''")+"'";
							}else{			
								queryInsert+=",'"+FormTextField[i].getText().toString().replace("'", "''")+"'";	
							}
						}
					}
					// New rows are flagged 'I'.
					queryInsert += ",'I')";
					databaseHelper.executeQuery(queryInsert);

					// Stores the used id as the new PROG_CPA_APP maximum, so the next new
					// appointment gets this id plus one.
					queryInsert = "UPDATE SYS_PROG_MOBILE SET PROG_VALUE= "+viewappu_id+" WHERE PROG_KEY='PROG_CPA_APP' ;";

					databaseHelper.executeQuery(queryInsert);

					Toast.makeText(getApplicationContext(),databaseHelper.getLanguageResource("AGENDA_APPU_ADD",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					back();

					// *********************************************************************************************************************************************************
					//                      								 				SE CI TROVIAMO NELLA MODALITÀ AGGIORNAMENTO

				} else {
					// FormTextFieldCounter + 1 makes the loop cover slots 0 through the last used
					// index.
					updateAppuntamento(counterFor, dataApp, oraInizAppu,app_type, f_private,oraFineAppu,FormTextFieldCounter + 1);
					back();
				}
			}

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),"Errore nell'aggiornare l'appuntamento", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/****************************************************************************************************************************************************
	 * UPDATEAPPUNTAMENTO METODO PER AGGIORNARE L'APPUNTAMENTO CON I VALORI DEL FORM
	 * 
	 * @param counterFor
	 *            --> COUNTER FOR
	 * @param dataApp
	 *            --> DATA DELL'APPUNTAMENTO
	 * @param oraInizAppu
	 *            --> ORA INIZIALE DELL'APPUNTAMENTO
	 * @param app_type
	 *            --> TIPO DI APPUNTAMENTO
	 * @param f_private
	 *            --> FLAG PRIVATO
	 * @param oraFineAppu
	 *            --> ORA FINALE DELL'APPUNTAMENTO
	 * @param childCount
	 *            --> NUMERO DI CAMPI DEL FORM
	 ********************************************************************************************************************************************************/

	private void updateAppuntamento(int counterFor,String dataApp, String oraInizAppu, String app_type, String f_private,String oraFineAppu, int childCount) {

		try {

			String queryUpdate = "UPDATE CPA_APP SET";

			// gli apici nei valori inseriti dall'utente vengono raddoppiati per l'SQL
			for (int i = 0; i < childCount; i++) {

				if (FormTextField[i] != null) {

					// Every non-null slot adds column='value' with single quotes doubled. The
					// locality slot reads the autocomplete view instead of its companion EditText.
					if (FormTextField[i] != null&&tagFormTextField[i].toString() != LOCALITA) {

						queryUpdate += " " +tagFormTextField[i].toString()+ "='"+FormTextField[i].getText().toString().replace("'", "''")+"',";

					}else if (tagFormTextField[i].toString().equalsIgnoreCase(LOCALITA)) {

						queryUpdate += " " +tagFormTextField[i].toString()+ "='"+textcomplete[i].getText().toString().replace("'", "''")+"',";

					} 
				}
			}

			// The fixed columns come after the form fields, taking the values computed in
			// confermaApp.
			queryUpdate += " APP_DATE='"+dataApp+"',APP_TIME='"+oraInizAppu+"',APP_TYPE='"+app_type+"',F_PRIVATE='"+f_private+"',APP_MM_LEN='"+oraFineAppu+"',";
			// A key starting with "-" was created by this screen and keeps flag 'I'. Other keys
			// are marked 'U'.
			if(id_appuntamento.substring(0, 1).equals("-")){
				queryUpdate += " CP_FLAG_MOBILE='I'";
			}else{
				queryUpdate += " CP_FLAG_MOBILE='U'";
			}
			// The record is matched on APP_PROG equal to the current key.
			queryUpdate += " WHERE APP_PROG='"+id_appuntamento+"';";

			databaseHelper.executeQuery(queryUpdate);
			Toast.makeText(getApplicationContext(),databaseHelper.getLanguageResource("AGENDA_APPU_UPDATE",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Aggiornamento appuntamento non avvenuto", Toast.LENGTH_SHORT).show();
		}
	}

	// *********************************************************************************************************************************************************
	//                       									METODO PER CANCELLARE L'APPUNTAMENTO
	// *********************************************************************************************************************************************************

	private void deleteApp() {

		// The custom confirmation dialog can also be dismissed with the back key.
		final Dialog ModelDialog = new Dialog(this);
		ModelDialog.setContentView(R.layout.dialog_delete); // custom dialog
		ModelDialog.setCancelable(true);

		TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
		txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE",Credenziali.getLanguage_id()));
		txtScale.setPadding(0, 0, 0, 30);

		Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Deletes by the current key, closes the dialog, then returns to the agenda.
				databaseHelper.deleteAppu(id_appuntamento);
				ModelDialog.cancel();
				Toast.makeText(getApplicationContext(),databaseHelper.getLanguageResource("AGENDA_APPU_DELETE",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				back();
			}
		});

		Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ModelDialog.cancel();
			}
		});

		ModelDialog.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Only the email entry gets a localized title. The other items keep their menu resource
		// text.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",Credenziali.getLanguage_id()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, including ids not handled here.
		switch (item.getItemId()) {
		case R.id.info: {
			dialogClass.aboutDialog(this);
			break;
		}
		case R.id.help: {
			dialogClass.help(this, "About_Agenda_Dettaglio");
			break;
		}
		case R.id.email_talvaro: {
			inviaEmailTalvaro();
			break;
		}
		}

		return true;
	}

	private void inviaEmailTalvaro() {

		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Recipient, subject and body come from Universe's email configuration. A second,
			// empty recipient is included.
			String[] recipients = { Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),"" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			// A chooser lets the user pick the mail app.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Pops the entry pushed in onCreate and removes DATA_ORA_AGENDA and MODALITA_DETT_AGENDA, so
	 * the next opening of this screen does not reuse them.
	 */
	private void removeKey() {
		Data.myHistory.removeLast();

		if (Data.myHashMapVar.containsKey("DATA_ORA_AGENDA")) {
			Data.myHashMapVar.remove("DATA_ORA_AGENDA");
		}
		if (Data.myHashMapVar.containsKey("MODALITA_DETT_AGENDA")) {
			Data.myHashMapVar.remove("MODALITA_DETT_AGENDA");
		}
	}
}
