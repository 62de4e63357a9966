/*
 * Builds a data-entry form as a RelativeLayout for a primary, secondary or opportunity record,
 * placing text fields, labels, checkboxes, spinners and buttons from form-definition rows read
 * through DatabaseHelper, and turns the entered values into SQL INSERT and UPDATE text. The
 * constructor calls inizialize, which pre-sizes parallel lists indexed by form position and then
 * calls buildTable; for each definition row, catturaValori copies its layout values into fields
 * and fill_Table_Add_Row creates the widget and records it under the current FormTextFieldCounter.
 * updaterecord, insertRecord and insertRecordOpp later walk the same positions to read values
 * back. Record ids, history and "mask compiled" flags kept in the Data object link this form to
 * the screens it opens and returns from, and back picks the activity to start next.
 */
package it.talvaro.mobile.objects;

import GarraRia.ProdottoOppuGarraRia;
import GarraRia.StatoOppuGarraRia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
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
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.GeneralDialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.classiLibrerie.EngineNa1Activity;
import it.talvaro.mobile.contactpro.ContattiActivity;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.DettaglioMessaggioActivity;
import it.talvaro.mobile.contactpro.DettaglioNa1Activity;
import it.talvaro.mobile.contactpro.GoogleMapsActivity;
import it.talvaro.mobile.contactpro.MainActivity;
import it.talvaro.mobile.contactpro.OpportunityActivity;
import it.talvaro.mobile.contactpro.PrimaryActivity;
import it.talvaro.mobile.contactpro.R;
import it.talvaro.mobile.contactpro.SecondaryActivity;
import it.talvaro.mobile.contactpro.TodoListActivity;
import it.talvaro.mobile.librerie.LibreriaActivity;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.librerie.LibreriaCpBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class FormEngine extends RelativeLayout implements DialogInterface.OnDismissListener {
	/**
	 * Supplies the table names and key column names used to pick definition rows, build queries
	 * and delete records.
	 */
	Universe universe = new Universe();
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	DialogClass dialogClass = new DialogClass();
	LibreriaActivity libActivity = new LibreriaActivity();
	LibreriaCpBase libreriaCpBase = new LibreriaCpBase();
	GeneralDialogClass generalDialogClass;
	/**
	 * One map per form position with COL_TYPE and FRM_TYPE, written for every row by
	 * fill_Table_Add_Row and read back by calcolaSeApici and the insert loops to decide how a
	 * value is quoted.
	 */
	private ArrayList<HashMap<String, Object>> List_Sys_Col;
	Context context;
	/**
	 * Starts at -1 so the first increment in buildTable gives position 0 to the first definition
	 * row; the same number becomes the widget id and the index into every parallel list.
	 */
	private int FormTextFieldCounter = -1;
	/**
	 * These six layout and type values hold the current row only: catturaValori overwrites them
	 * before each fill_Table_Add_Row call.
	 */
	private String frm_xwidth;
	private String frm_xheight;
	private String frm_xtop;
	private String frm_xleft;
	private String frm_type;
	private String frm_field;
	/**
	 * Column whose widget is the locality autocomplete; set from the row whose frm_conten is "09"
	 * with frm_type T, and compared against tags when building and saving.
	 */
	public String LOCALITA_FIELD = "";
	
	/**
	 * These five values are read from the stored record by caricaCampiFissiPri_e_Sec, so they stay
	 * null on a new record; sendMessage and getGoogleMaps pass them on.
	 */
	private String email;
	private String id_linkedin;
	private String id_facebook;
	private String indirizzo;
	private String localita;

	/**
	 * Dropdown of locality names loaded from the LOCALITA.txt asset and attached to the locality
	 * autocomplete once its text first changes.
	 */
	private ArrayAdapter<String> adapter;
	private AutoCompleteTextView textcomplete;

	/**
	 * The widget lists below are parallel and indexed by form position; a non-null entry tells the
	 * save code which kind of widget sits at that position, so a position holds at most one of
	 * EditText, CheckBox or Spinner.
	 */
	private ArrayList<EditText> FormTextFieldList; 
	private ArrayList<CheckBox> CheckBoxList;
	private ArrayList<Spinner> SpinnerList;
	/**
	 * Column name for each position; the save loops skip positions whose tag is null, which is how
	 * label and button rows are left out of queries.
	 */
	private ArrayList<String> tagFormTextFieldList; 
	/**
	 * Holds "CHANGE" at a position once eventoTextChanged has run for it; it starts as 200 empty
	 * strings.
	 */
	private ArrayList<String> contenutoInizialeList; 
	private Calendar MyCalendar;
	/**
	 * Field that the calendar dismiss listener writes the chosen date into.
	 */
	private EditText editText_toModify;
	/**
	 * Day, zero-based month and year from the last onDateSet, turned into text on dismiss.
	 */
	protected int mDay;
	protected int mYear;
	protected int mMonth;
	DatabaseHelper databaseHelper;
	private ArrayList<HashMap<String, Object>> tableDataForm;
	private ArrayList<HashMap<String, Object>> tableDataRecord;
	/**
	 * Spinners for the opportunity STATO and PRODOTTO columns; the opportunity save code reads
	 * their selected item instead of a text field.
	 */
	private Spinner StatoSpinner=null;
	private Spinner ProdottoSpinner=null;
	/**
	 * Level of the stored opportunity state, or -1 when the state is empty, which makes
	 * buildStatoOppuCombo load the full list instead of a filtered one.
	 */
	private int OPP_LEVEL;
	/**
	 * Reset to true at the start of each save; any failed validation sets it to false, and then
	 * the query is not executed.
	 */
	private boolean noEmpty = true;
	/**
	 * True while the form shows a new record; it decides default texts, disables the Na1 button
	 * and blocks its click.
	 */
	public boolean inInserimento = false;
	private boolean ultimoCampo=false;
	private int maxTopUltimoCampo=0;
	/**
	 * col_input and col_type come from the current row via catturaValori; col_type_id_anag keeps
	 * the column type of the record key so the UPDATE WHERE clause can quote it or not.
	 */
	private int col_input;
	private int col_type;
	private int col_type_id_anag;
	/**
	 * Today as day-month-year with no zero padding, used to fill the insertion and last-update
	 * date fields.
	 */
	private String DATE_CREATED;
	/**
	 * Column names, not values, of the opportunity fields found by frm_conten code in
	 * caricaCampiFissiOpp.
	 */
	private String STATO;
	private String IMPORTO;
	private String PERCENTUALE;
	private String PRODOTTO;
	private String OPE;
	/**
	 * Id of the record shown; "-" alone means a new record, and calcolaNewId appends a progressive
	 * to it, so new ids keep a leading "-" that updaterecord and deleteRecord test.
	 */
	private String id_record;
	private String FROM;/*PRIMARY, OPPORTUNITY, SECONDARY*/
	private String primaryKeyPrimary;
	private String namePrimaryTable;
	private String primaryKeySecondary;
	/**
	 * CAMBIATO_CAMPO drives the unsaved-changes prompt in preBack and is only set after
	 * HO_TOCCATO, which the spinner touch listener raises on the first touch.
	 */
	private boolean CAMBIATO_CAMPO = false;
	private boolean HO_TOCCATO = false;
	private boolean arrivoDaUpdateoInsert = false;
	private boolean sonPassatoDaCanc = false;

	/*alla chiusura del calendario scrive la data scelta nel campo da modificare*/
	private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener()
	{
		public void onDismiss(DialogInterface dialog)
		{
			// When the flag is set and the field is still empty, the field is left empty instead
			// of receiving a date; the flag is cleared after either outcome so it affects one
			// dismissal only.
			if (sonPassatoDaCanc && editText_toModify.getText().toString().equals(""))
			{
				editText_toModify.setText("");
			}
			else
			{
				// mMonth is zero-based as the DatePicker gives it, hence the +1; a pick of day 7
				// in the first month writes "7-1-" followed by the year, with no zero padding.
				editText_toModify.setText(Integer.toString(mDay)+"-"+Integer.toString(mMonth+1)+"-"+Integer.toString(mYear));
			}
			sonPassatoDaCanc = false;
		}
	};

	/*memorizza la data scelta nel calendario*/
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			try
			{
				// Only stores the chosen values; the field text is written later by the dismiss
				// listener, so nothing appears until the dialog closes.
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				MyCalendar = new GregorianCalendar();
				MyCalendar.set(year, monthOfYear+1, dayOfMonth);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * id_anag "-" requests a new record and any other value loads an existing one; FROM must be
	 * PRIMARY, SECONDARY or OPPORTUNITY. The whole form is built before the constructor returns,
	 * because inizialize calls buildTable.
	 */
	public FormEngine(Context context, DatabaseHelper database, String id_anag, String FROM) 
	{
		super(context);
		this.databaseHelper=database;
		this.context = context;
		this.id_record = id_anag;
		this.FROM = FROM;
		this.primaryKeyPrimary = universe.getPrimary_key_primary();
		this.namePrimaryTable = universe.getPrimary_table_name();
		// Secondary key name is passed through LibreriaBase.getNull, as are the values that
		// catturaValori reads from definition maps.
		this.primaryKeySecondary = LibreriaBase.getNull(universe.getPrimary_key_secondary());
		inizialize();
	}

	private void inizialize() 
	{
		try 
		{
			// Calendar.MONTH is zero-based, so one is added before the date text is built.
			GregorianCalendar gc = new GregorianCalendar();
			String month = String.valueOf(gc.get(Calendar.MONTH)+1);
			String day = String.valueOf(gc.get(Calendar.DAY_OF_MONTH));
			String year = String.valueOf(gc.get(Calendar.YEAR));
			this.DATE_CREATED = day+"-"+month+"-"+year;

			FormTextFieldList = new ArrayList<EditText>();
			CheckBoxList = new ArrayList<CheckBox>();
			tagFormTextFieldList = new ArrayList<String>();
			this.List_Sys_Col = new ArrayList<HashMap<String,Object>>();
			this.contenutoInizialeList = new ArrayList<String>();
			SpinnerList = new ArrayList<Spinner>();
			int i;


			// Pre-fills 200 slots in each widget list so that get(i) works for any position up to
			// 199 before that position's widget exists; contenutoInizialeList gets "" instead of
			// null so its toString calls succeed.
			for ( i = 0; i < 200;i++)
			{
				FormTextFieldList.add(null);
				tagFormTextFieldList.add(null);
				contenutoInizialeList.add("");
				CheckBoxList.add(null);
				SpinnerList.add(null);
			}
			//array per controllare le colonne che leggo 
			for ( i = 0; i < 50;i++)
			{
				List_Sys_Col.add(null);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();	
		} 
		// Loaded before buildTable so the adapter exists when the locality autocomplete's watcher
		// first attaches it.
		caricaAdapterLocalita();

		// For both record kinds, "-" selects the new-record path and any other id the
		// existing-record path; only the non-opportunity branch sets inInserimento here, while
		// buildTable sets it for every new record.
		if (!FROM.equals("OPPORTUNITY"))
		{
			if (id_record.equals("-"))
			{
				setInInserimento(true); 
				buildTable("NON_ESISTE");
			}
			else 
			{
				buildTable("ESISTE");
			} 
		}

		if(FROM.equals("OPPORTUNITY"))
		{
			if (id_record.equals("-"))//caso inserimento
			{
				buildTable("NON_ESISTE");
			}
			else{ //caso dettaglio
				buildTable("ESISTE");
			}
		}

	}






	/**
	 * Opens the LOCALITA.txt asset and hands the reader to Data.loadLocalita for the dropdown
	 * items; if opening throws, the trace is printed and a null reader is still passed on.
	 */
	private void caricaAdapterLocalita() 
	{
		BufferedReader br = null;
		try {
			br = new BufferedReader( 
					new InputStreamReader( context.getAssets().open("LOCALITA.txt")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, data.loadLocalita(br));

	}

	/*metodo per calcolare un nuovo id se l'utente è in inserimento*/
	private void calcolaNewId()
	{
		// Adds one to the highest stored progressive for the record kind and appends it to
		// id_record, so "-" with a stored maximum of 41 becomes "-42". The new progressive is
		// saved back to SYS_PROG_MOBILE only by continuaInsert after a completed insert.
		if (FROM.equals("PRIMARY")){
			data.myHashMapVar.put("PROG_PRI_NEW", databaseHelper.getMaxSysProgMobile("PROG_PRI") + 1);// recupero nuovo progressivo
			id_record = id_record + data.myHashMapVar.get("PROG_PRI_NEW").toString();
			data.myHashMapVar.put("NEW_ID_PRI", id_record);// inserisco nuovo cod_anag in memoria, inserisco NEW_ID_PRI che significa che e' in inserimento
		}

		else if (FROM.equals("SECONDARY")){
			data.myHashMapVar.put("PROG_SEC_NEW", databaseHelper.getMaxSysProgMobile("PROG_SEC") + 1);
			id_record = id_record + data.myHashMapVar.get("PROG_SEC_NEW").toString();
			data.myHashMapVar.put("NEW_ID_SEC", id_record);
		}

		else if (FROM.equals("OPPORTUNITY")){
			data.myHashMapVar.put("PROG_OPP_NEW",databaseHelper.getMaxSysProgMobile("PROG_OPPORTUNITY") + 1);
			id_record = id_record + data.myHashMapVar.get("PROG_OPP_NEW").toString();
			data.myHashMapVar.put("NEW_ID_OPP", id_record);
		}
	}


	/*rimuove i record temporanei su Primary, Secondary e Opportunity*/
	private void removeRecordTmp() 
	{
		// Runs only when the form was rebuilt from a temporary copy, which the opening of another
		// screen saved under a MemoryId...Tmp id; that row is deleted and its key removed, and the
		// flag is cleared for all three record kinds.
		if (data.isMascheraCompilata())
		{
			if (FROM.equals("PRIMARY") && data.myHashMapVar.containsKey("MemoryIdPriTmp"))//dettaglio primary
			{			
				databaseHelper.deleteAnagrafica(namePrimaryTable, data.myHashMapVar.get("MemoryIdPriTmp").toString(),databaseHelper.getPrimaryKeyTable(universe.getPrimary_table_name()));
				data.myHashMapVar.remove("MemoryIdPriTmp");
			}else if (FROM.equals("SECONDARY") && data.myHashMapVar.containsKey("MemoryIdSecTmp"))/*dettaglio secondary primary*/
			{
				databaseHelper.deleteAnagrafica(universe.getSecondary_table_name(),data.myHashMapVar.get("MemoryIdSecTmp").toString(), universe.getPrimary_key_secondary());
				data.myHashMapVar.remove("MemoryIdSecTmp");
			}else if (FROM.equals("OPPORTUNITY") && data.myHashMapVar.containsKey("MemoryIdOppuTmp"))//dettaglio opportunity
			{
				data.setOpportunityMascheraCompilata(false);
				databaseHelper.deleteAnagrafica(universe.getOpportunity_table_name(),data.myHashMapVar.get("MemoryIdOppuTmp").toString(), databaseHelper.getPrimaryKeyOpportunity());//devo cancellare l'opportunity inserita non completamente
				data.myHashMapVar.remove("MemoryIdOppuTmp");
			}
			data.setMascheraCompilata(false);
		}
	}

	/*costruisce il form*/

	private void buildTable(String STATE)
	{	
		// Chooses the definition rows for the record kind; the new-record path uses "F" rows for
		// primary and "T-L" rows for the others, while the existing-record path below reloads "F"
		// rows for all three.
		try
		{
			if (FROM.equals("PRIMARY"))
			{
				tableDataForm = databaseHelper.getTabFrmxDataT(namePrimaryTable,"F");// ottendo tabella con F da scrivere
			}
			else if (FROM.equals("SECONDARY"))
			{
				tableDataForm = databaseHelper.getTabFrmxDataT(universe.getSecondary_table_name(),"T-L");// ottendo tabella con T e L da scrivere
			}
			else if (FROM.equals("OPPORTUNITY"))
			{
				tableDataForm = databaseHelper.getTabFrmxDataT(universe.getOpportunity_table_name(),"T-L");// ottendo tabella con T e L da scrivere
			}

			int i;
			// variabili per creare i vari fields
			/*COSTRUISCO IL FORM*/
			String frm_field=null;
			String frm_field_value = "";
			String form_tabNa1 = null;
			HashMap <String,Object> elementMap;
			//
			if (STATE.equals("NON_ESISTE"))//DA FARE nuovo anag
			{
				// New ids are generated before any widget is built, so the key fields show the new
				// id from the start.
				calcolaNewId();
				inInserimento = true;
				for( i=0; i < tableDataForm.size();i++)
				{
					elementMap = tableDataForm.get(i);

					// The locality column has to be known before its row reaches
					// fill_Table_Add_Row, which compares each column name with LOCALITA_FIELD.
					if (elementMap.get("frm_conten").toString().equalsIgnoreCase("09") &&  elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
					{
						LOCALITA_FIELD  =  elementMap.get("frm_field").toString();
					}
					if(FROM.equals("PRIMARY"))
					{
						if (elementMap.get("frm_type").toString().equalsIgnoreCase("B"))
						{
							form_tabNa1 = elementMap.get("frm_button").toString();
						}	
					}
					// On a new record, T and C rows pass their own column name as the field value;
					// fill_Table_Add_Row recognises a value equal to the column name as empty.
					if (!elementMap.get("frm_type").toString().equalsIgnoreCase("T")) //Caso in campi diversi da T
					{
						if (elementMap.get("frm_type").toString().equalsIgnoreCase("C") )//DA FARE form_cts
						{
							frm_field  =  elementMap.get("frm_field").toString();
						}
					}
					else if (elementMap.get("frm_type").toString().equalsIgnoreCase("T"))//text va preso dalla tabella
					{
						frm_field  =  elementMap.get("frm_field").toString();
					}
					// Date-type rows (col_type 8, which the save code treats as dates) pass a null
					// value.
					if (elementMap.get("col_type").toString().equalsIgnoreCase("8"))
					{
						frm_field = null;
					}
					if (FROM.equals("OPPORTUNITY"))
					{
						caricaCampiFissiOpp(elementMap);
					}
					catturaValori(elementMap);	
					FormTextFieldCounter++;
					// ultimoCampo turns true when the counter reaches the last row, e.g. at
					// position 9 of 10 rows.
					if(FormTextFieldCounter==tableDataForm.size()-1)
					{ 
						ultimoCampo=true;
					}
					fill_Table_Add_Row(elementMap.get("frm_text").toString(), frm_field,elementMap.get("frm_field").toString(), FormTextFieldCounter,frm_xwidth, frm_xheight, frm_xtop, frm_xleft, frm_type, ultimoCampo,form_tabNa1,col_type,"");
				}
			}// Fine COSTRUISCO IL FORM caso inserimento
			else //anagrafica Esiste
			{
				this.inInserimento=false;
				//////ottengo i dati della tabella
				ArrayList<String> cod_anag_key = new ArrayList<String>();
				ArrayList<String> cod_anag_value = new ArrayList<String>();

				// When returning from a screen opened from this form, the temporary copy saved
				// before leaving is loaded instead of the original record.
				if (data.isMascheraCompilata())
				{
					if (FROM.equals("PRIMARY"))
					{
						if(data.myHashMapVar.containsKey("MemoryIdPriTmp"))
							id_record = data.myHashMapVar.get("MemoryIdPriTmp").toString();
					}else if (FROM.equals("SECONDARY"))
					{
						if (data.myHashMapVar.containsKey("MemoryIdSecTmp"))
							id_record = data.myHashMapVar.get("MemoryIdSecTmp").toString();
					}else if (FROM.equals("OPPORTUNITY"))
					{
						if (data.myHashMapVar.containsKey("MemoryIdOppuTmp"))
							id_record = data.myHashMapVar.get("MemoryIdOppuTmp").toString();
					}
				}
				
				
				// Single-column key lookup: the key name for the record kind plus id_record as its
				// value.
				cod_anag_value.add(id_record);
				if (FROM.equals("PRIMARY")){
				cod_anag_key.add(primaryKeyPrimary);
				// Record values come back as maps keyed by column name; only the first returned
				// row is used below.
				tableDataRecord = databaseHelper.getTabPrimaryList(namePrimaryTable,null,databaseHelper.getTabFrmxDataT(namePrimaryTable,"T-X"),cod_anag_key, cod_anag_value);
				}
				else if (FROM.equals("SECONDARY"))
				{
					cod_anag_key.add(universe.getPrimary_key_secondary());
					tableDataRecord = databaseHelper.getTabPrimaryList(universe.getSecondary_table_name(),null,databaseHelper.getTabFrmxDataT(universe.getSecondary_table_name(),"T-X"),cod_anag_key, cod_anag_value);	
				}	
				else if (FROM.equals("OPPORTUNITY"))
				{
					cod_anag_key.add(databaseHelper.getPrimaryKeyTable(universe.getOpportunity_table_name()));
					tableDataRecord = databaseHelper.getTabPrimaryList(universe.getOpportunity_table_name(),null,databaseHelper.getTabFrmxDataT(universe.getOpportunity_table_name(),"T-X"),cod_anag_key, cod_anag_value);		
				}
				//DA SPOSTARE NELLA FUNZIONE
				if (FROM.equals("PRIMARY")){
					tableDataForm = databaseHelper.getTabFrmxDataT(namePrimaryTable,"F");// ottendo tabella con F da scrivere
				}
				else if (FROM.equals("SECONDARY")){
					tableDataForm = databaseHelper.getTabFrmxDataT(universe.getSecondary_table_name(),"F");// ottendo tabella con F da scrivere
				}else if (FROM.equals("OPPORTUNITY")){
					tableDataForm = databaseHelper.getTabFrmxDataT(universe.getOpportunity_table_name(),"F");// ottendo tabella con F da scrivere
				}

				for( i=0; i < tableDataForm.size();i++)
				{
					HashMap <String,Object> elementMapRec = new HashMap<String, Object>();
					elementMap = tableDataForm.get(i);
					// Throws if no record matched, and the catch below then leaves the form built
					// only up to that row.
					elementMapRec = tableDataRecord.get(0);
					/*******************************RECUPERO I DATI**********************************************/
					if (elementMap.get("frm_type").toString().equalsIgnoreCase("T") || elementMap.get("frm_type").toString().equalsIgnoreCase("X"))
					{
						// For T and X rows the value comes from the record; a null stored value
						// leaves frm_field as it was for the previous row.
						if (elementMapRec.get(elementMap.get("frm_field"))!=null)
						{
							frm_field  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
						}
					}
					else if (elementMap.get("frm_type").toString().equalsIgnoreCase("C")) //Caso campi diversi da T
					{
						frm_field  =  elementMap.get("frm_field").toString();
						frm_field_value = elementMapRec.get(elementMap.get("frm_field").toString()).toString();
					}
					else if (elementMap.get("frm_type").toString().equalsIgnoreCase("B"))
					{
						frm_field  =  elementMap.get("frm_field").toString();
						form_tabNa1 = elementMap.get("frm_button").toString();
					}
					if (FROM.equals("OPPORTUNITY"))
					{
						caricaCampiFissiOpp(elementMap);
					}			
					/************************PRI e SEC**********************/
					if (FROM.equals("PRIMARY") || FROM.equals("SECONDARY"))
					{
						// Captures the email, social ids, address and locality of the record,
						// which later feed sendMessage and getGoogleMaps.
						caricaCampiFissiPri_e_Sec(elementMap, elementMapRec);
					}
					catturaValori(elementMap);		
					FormTextFieldCounter++;
					if(FormTextFieldCounter==tableDataForm.size()-1)
					{ 
						ultimoCampo=true;
					}
					fill_Table_Add_Row(elementMap.get("frm_text").toString(), frm_field,elementMap.get("frm_field").toString(), FormTextFieldCounter,frm_xwidth, frm_xheight, frm_xtop, frm_xleft, frm_type, ultimoCampo,form_tabNa1,col_type,frm_field_value);
				}
				// The temporary copy is deleted only after every widget has been filled from it.
				removeRecordTmp();	
			}// fine else anagrafica esistente
		}
		//fine dichiarazioni
		catch (Exception e) 
		{
			// Any exception ends the build at the failing row; rows already placed stay on screen.
			e.printStackTrace();	
		}	
	}


	/**
	 * Maps frm_conten codes of T rows to the column-name fields for locality, state, amount,
	 * percentage, product and operator; e.g. a T row with code "25" makes its column STATO, so
	 * fill_Table_Add_Row builds a state spinner for it instead of a text field.
	 */
	private void caricaCampiFissiOpp(HashMap<String, Object> elementMap)
	{
		if (elementMap.get("frm_conten").toString().equals("09") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			LOCALITA_FIELD  =  elementMap.get("frm_field").toString();		//cod_localita
		}
		else if (elementMap.get("frm_conten").toString().equals("25") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			STATO  =  elementMap.get("frm_field").toString();		//stato
		}
		else if (elementMap.get("frm_conten").toString().equals("23") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			IMPORTO  =  elementMap.get("frm_field").toString();		//importo
		}
		else if (elementMap.get("frm_conten").toString().equals("24") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			PERCENTUALE  =  elementMap.get("frm_field").toString();		//percentuale
		}
		else if (elementMap.get("frm_conten").toString().equals("11") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			PRODOTTO  =  elementMap.get("frm_field").toString();		//prodotto
		}
		else if (elementMap.get("frm_conten").toString().equals("26") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			OPE  =  elementMap.get("frm_field").toString();		//operatore
		}


	}

	/**
	 * Same code matching as for opportunities, but it reads the stored values from the record map;
	 * only the locality branch also stores a column name. A missing column in the record map makes
	 * toString throw, which stops buildTable.
	 */
	private void caricaCampiFissiPri_e_Sec(HashMap<String, Object> elementMap,HashMap<String, Object> elementMapRec) {
		//caricamento campi: id_facebook, id_linkedin, email, localita, indirizzo
		if (elementMap.get("frm_conten").toString().equalsIgnoreCase("28") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			id_facebook  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
		}
		else if (elementMap.get("frm_conten").toString().equalsIgnoreCase("29") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			id_linkedin  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
		}
		else if (elementMap.get("frm_conten").toString().equalsIgnoreCase("15") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			email  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
		}

		else if (elementMap.get("frm_conten").toString().equalsIgnoreCase("09") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			localita  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
			LOCALITA_FIELD  =  elementMap.get("frm_field").toString();		
		}
		else if (elementMap.get("frm_conten").toString().equalsIgnoreCase("10") && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
		{
			indirizzo  =  elementMapRec.get(elementMap.get("frm_field").toString()).toString();
		}


	}














	/**
	 * Uses the class field FormTextFieldCounter as the view id and the current row's col_input and
	 * col_type, so it has to run after catturaValori for the same row; col_input 2, 3 or 4 gives a
	 * read-only field, and the keyboard type comes from calcolaTipoCampo(col_type).
	 */
	private EditText aggiungiProprietaComuniEditText(EditText editText_singola, String text) 
	{
		editText_singola.setTextSize(13);
		editText_singola.setTag(text);
		editText_singola.setId(FormTextFieldCounter);
		editText_singola.setSingleLine(true);
		if (col_input==2 || col_input == 3 || col_input == 4)
		{	
			editText_singola = disabilitaEditText(editText_singola);
		}
		editText_singola.setInputType(libreriaCpBase.calcolaTipoCampo(col_type));
		
		
		return editText_singola;
	}

	/**
	 * Read-only styling: no focus and grey text; the field remains visible.
	 */
	private EditText disabilitaEditText(EditText editText_singola)
	{
		editText_singola.setFocusable(false);
		editText_singola.setTextColor(getResources().getColor(R.color.greyToolBar));
		return editText_singola;
	}

	/**
	 * Builds the widget or widgets for one definition row and places them with margins scaled from
	 * the row's layout strings. Depending on frm_type and column name it adds an autocomplete, a
	 * read-only date or key field, an opportunity spinner, an editable text, a label, a Na1
	 * button, a checkbox with its caption or a lookup spinner, then records it in the parallel
	 * lists at this position. desc is the visible caption, field the value or column name, and
	 * text the column name.
	 */
	private void fill_Table_Add_Row(String desc, String field, String text, final int FormTextFieldCounter, 
			String frm_xwidth, String frm_xheight, String frm_xtop, String frm_xleft, String frm_type,boolean ultimoCampo,final String form_tabNa1, int col_type, String frm_field_value) //aggiungo riga
	{
		try
		{
			/*CONVERSIONE DA STRINGA AD INT*/
			final int tmpFormTextFieldCounter = FormTextFieldCounter;
			// Each layout string is scaled by calculateProportionFieldMaskVideo to screen pixels;
			// frm_type is passed as well, so scaling can differ by widget kind.
			int ifrm_xheight = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xheight, "frm_xheight", frm_type);
			int ifrm_xwidth = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xwidth, "frm_xwidth", frm_type);
			int ifrm_xtop = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xtop, "frm_xtop", frm_type);
			int ifrm_xleft = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xleft, "frm_xleft", frm_type);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ifrm_xwidth,ifrm_xheight);
			/*setto i margini*/
			params.leftMargin = ifrm_xleft;
			params.topMargin = ifrm_xtop;

			/*caso editText*/
			if(frm_type.equalsIgnoreCase("T"))
			{
				EditText editText_singola = null;
				// The locality column is shown as an AutoCompleteTextView; a hidden EditText with
				// the same tag and id is also made for the lists, but the save code reads
				// textcomplete.
				if (text.equalsIgnoreCase(LOCALITA_FIELD))
				{	
					try
					{
						textcomplete = new AutoCompleteTextView(context);
						textcomplete.setTextSize(13);
						textcomplete.setTag(text);
						textcomplete.setId(FormTextFieldCounter);
						textcomplete.setSingleLine(true);
						//richiamo metodo per aggiungere proprieta comuni
						editText_singola = new EditText(context);
						editText_singola = aggiungiProprietaComuniEditText(editText_singola, text);//
						// A value equal to the column name is the new-record placeholder, so the
						// field starts empty.
						if (field.equals(LOCALITA_FIELD))
						{
							editText_singola.setText("");
						}
						else
						{
							textcomplete.setText(field);
							editText_singola.setText(field);
						}

						textcomplete.addTextChangedListener(new TextWatcher() 
						{
							public void beforeTextChanged(CharSequence s, int start, int count,int after) 
							{ }
							public void onTextChanged(CharSequence s, int start, int before, int count) 
							{ }
							public void afterTextChanged(Editable s)
							{
								// The adapter is attached on the first text change rather than at
								// creation, then the position is marked changed.
								textcomplete.setAdapter(adapter);
								eventoTextChanged(tmpFormTextFieldCounter);
							}	
						});
						addView(textcomplete, params);
					}
					catch (Exception e1) 
					{	
						e1.printStackTrace();
					}
				}
				/*******************************************************************************
				 *                                  campi data
				 *******************************************************************************/	
				else if ((text.equals("DATA_INSERIMENTO")) || (text.equals("DATA_ULTIMO_AGGIORNAMENTO")))//DA FARE Data Inserimento E Ultimo Aggiornamento
				{
					editText_singola = new EditText(context);
					editText_singola = aggiungiProprietaComuniEditText(editText_singola, text);
					editText_singola = disabilitaEditText(editText_singola);
					if (text.equals("DATA_INSERIMENTO"))
					{
						if (inInserimento)
						{
							editText_singola.setText(this.DATE_CREATED);
						}
						else
						{
							if (field.equals(""))
							{
								editText_singola.setText(field);
							}
							else
							{
								editText_singola.setText(field.substring(8, 10)+"-"+
										field.substring(5, 7)+"-"+
										field.substring(0, 4)
										);
							}
						}
					}
					else if (text.equals("DATA_ULTIMO_AGGIORNAMENTO"))
					{
						editText_singola.setText(this.DATE_CREATED);
					}
					//aggiungo in lista
					FormTextFieldList.add(FormTextFieldCounter, editText_singola);
				}
				/*FINE ELSE IF - caso data*/
				else if(text.toString().equalsIgnoreCase(primaryKeyPrimary) && (!FROM.equals("OPPORTUNITY")))//primary_key
				{
					editText_singola = new EditText(context);
					editText_singola = aggiungiProprietaComuniEditText(editText_singola, text);
					editText_singola = disabilitaEditText(editText_singola);
					if (FROM.equals("PRIMARY"))
					{
						this.col_type_id_anag = col_type;
						if (inInserimento)
						{
							if (data.isMascheraCompilata())
							{
								this.id_record = data.myHashMapVar.get("MemoryIdPri").toString();
							}
						}
						else
						{
							if(data.myHashMapVar.containsKey("MemoryIdPriTmp"))
							{
								editText_singola.setText(data.myHashMapVar.get("MemoryIdPri").toString());
								this.id_record = data.myHashMapVar.get("MemoryIdPri").toString();
							}
						}
						editText_singola.setText(this.id_record);
					}
					else
					{
						editText_singola.setText(field);
					}
				}
				else if (FROM.equals("OPPORTUNITY") && text.compareTo(LOCALITA_FIELD) != 0)
				{
					if (field.equalsIgnoreCase(text) && frm_type.equalsIgnoreCase("T"))
					{
						field = "";
					}
					if (text.equalsIgnoreCase(STATO) && frm_type.equalsIgnoreCase("T"))//se e' il campo stato
					{
						try
						{
							if (field.equals(""))
							{
								// An empty state means a new opportunity, and -1 makes
								// buildStatoOppuCombo load every state instead of those for the
								// stored level.
								OPP_LEVEL  = -1;
							}
							else
							{
								OPP_LEVEL =  databaseHelper.selectedStatoCombo(field);
							}
							StatoSpinner = buildStatoOppuCombo(OPP_LEVEL);
							if (!field.equalsIgnoreCase(text)) //se diverso da stesso campo in tag
							{
								// Selects each item in turn until one matches the stored text
								// ignoring case; with no match the loop ends on the last item, and
								// with no items nothing is selected.
								for (int i=0; i<StatoSpinner.getCount(); i++)
								{
									StatoSpinner.setSelection(i);
									if (field.equalsIgnoreCase(StatoSpinner.getSelectedItem().toString()))
									{
										StatoSpinner.setSelection(i);
										break;
									}	
								}
							}
							else//scelta di default
							{
								StatoSpinner.setSelection(0);
							}
							addView(StatoSpinner, params);
						}
						catch(Exception e)
						{
							e.getStackTrace();	
						}

					}
					else if (text.equalsIgnoreCase(PRODOTTO) && frm_type.equalsIgnoreCase("T"))//se è il campo prodotto
					{
						// Same matching as for the state spinner, with no separate default when
						// the value is empty.
						ProdottoSpinner = buildProdottoOppuCombo();
						for (int i=0; i<ProdottoSpinner.getCount(); i++)
						{
							ProdottoSpinner.setSelection(i);
							if (field.equalsIgnoreCase(ProdottoSpinner.getSelectedItem().toString()))
							{
								ProdottoSpinner.setSelection(i);
								break;
							}	
						}
						addView(ProdottoSpinner, params);
					}
					else if (text != STATO && text != PRODOTTO && text != LOCALITA_FIELD)
					{
						editText_singola = new EditText(context);
						editText_singola.setText(field);
						editText_singola = aggiungiProprietaComuniEditText(editText_singola, text);//richiamo metodo per aggiungere proprieta comuni
						// The primary key inside an opportunity links it to a company: it is
						// highlighted, shows ID_ANAG_OPPU when present, and gets a search button
						// 90 pixels wide placed 20 pixels right of the field.
						if (text.equals(primaryKeyPrimary))/*ID ANAG*/
						{
							editText_singola.setBackgroundColor(getResources().getColor(R.color.greenCp));
							if (data.myHashMapVar.containsKey("ID_ANAG_OPPU"))
							{
								editText_singola.setText(data.myHashMapVar.get("ID_ANAG_OPPU").toString());
							}
							// The stored link is kept as ID_ANAG_OPPU unless a search round trip
							// is under way, so a company picked on the search screen is not
							// overwritten by the old value.
							if (!data.myHashMapVar.containsKey("MemoryIdOppuTmp"))//non torna dalla ricerca azienda
							data.myHashMapVar.put("ID_ANAG_OPPU", field);
							RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(90,ifrm_xheight);
							paramsBtn.leftMargin = ifrm_xleft + ifrm_xwidth + 20;
							paramsBtn.topMargin = ifrm_xtop;
							ImageButton btnFindPrimary= new ImageButton(context);
							btnFindPrimary.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapes));
							btnFindPrimary.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							btnFindPrimary.setImageResource(R.drawable.ic_menu_search);
							btnFindPrimary.setOnClickListener(new Button.OnClickListener() {
								public void onClick(View v) {
									onClickBtnFind(v);
								}
							});
							addView(btnFindPrimary, paramsBtn);
						}
						// The opportunity key is read-only and shows id_record, taken from ID_OPPU
						// when a search round trip saved a temporary copy.
						if (text.toString().equalsIgnoreCase(databaseHelper.getPrimaryKeyOpportunity()))//se id opportunity
						{
							col_type_id_anag = col_type;
							//caso in inserimento
							if (data.myHashMapVar.containsKey("MemoryIdOppuTmp"))
							{
								id_record = data.myHashMapVar.get("ID_OPPU").toString();
							}
							editText_singola.setTextColor(getResources().getColor(R.color.greyToolBar));
							editText_singola.setText(id_record);
							editText_singola = disabilitaEditText(editText_singola);
						}
						if (text.toString().equalsIgnoreCase(OPE))//se e' operatore
						{
							// The operator field is read-only; an empty value shows the logged-in
							// user, and both save paths always write the login user for this
							// column anyway.
							if (field.equalsIgnoreCase(""))//se l'utente e' alla prima selezione
							{
								editText_singola.setText(credenziali.getUtenteLogin());
								editText_singola.setFocusable(false);
								editText_singola.setTextColor(getResources().getColor(R.color.greyToolBar));
							}
							else
							{
								editText_singola.setFocusable(false);
								editText_singola.setTextColor(getResources().getColor(R.color.greyToolBar));
							}
						}
						if (text.toString().equalsIgnoreCase(PERCENTUALE))//se e' percentuale
						{
							// Makes the percentage field focusable even when
							// aggiungiProprietaComuniEditText disabled it through col_input.
							editText_singola.setFocusable(true);
						}
						/****************************************AGGIUNGO LISTENER AL CAMPO******************************************/
						editText_singola.addTextChangedListener(new TextWatcher() 
						{
							public void beforeTextChanged(CharSequence s, int start, int count,int after) 
							{
							}
							public void onTextChanged(CharSequence s, int start, int before, int count) 
							{
							}
							public void afterTextChanged(Editable s)
							{
								eventoTextChanged(tmpFormTextFieldCounter);
							}	
						});
					}
				}
				/*************************************** aggiungo campi text *********************************************/
				else if (FROM.equals("PRIMARY")||FROM.equals("SECONDARY"))
				{
					if (text != LOCALITA_FIELD)
					{
						editText_singola = new EditText(context);
						editText_singola = aggiungiProprietaComuniEditText(editText_singola, text);
						// A new record starts with empty fields unless the form is rebuilt after
						// another screen was opened, in which case field holds the saved value.
						if (this.inInserimento)
						{
							if (data.isMascheraCompilata())
							{
								editText_singola.setText(field);
							}
							else
							{
								editText_singola.setText("");
							}
						}
						else
						{
							editText_singola.setText(field);
						}

						// The secondary key field is read-only; in SECONDARY it shows the new id
						// or, after a round trip, the remembered MemoryIdSec id, and its column
						// type is kept for the WHERE clause.
						if (text.toString().equalsIgnoreCase(primaryKeySecondary))
						{
							editText_singola = disabilitaEditText(editText_singola);
							if (FROM.equals("SECONDARY"))
							{
								col_type_id_anag = col_type;
								if (inInserimento)
								{
									if (data.isMascheraCompilata())
									{
										id_record = data.myHashMapVar.get("MemoryIdSec").toString();
									}
									editText_singola.setText(id_record);
								}
								else
								{
									if (data.myHashMapVar.containsKey("MemoryIdSecTmp"))
									{	
										editText_singola.setText(data.myHashMapVar.get("MemoryIdSec").toString());
										id_record = data.myHashMapVar.get("MemoryIdSec").toString();
									}
								}
							}
						}
					}
					editText_singola.addTextChangedListener(new TextWatcher() 
					{
						public void beforeTextChanged(CharSequence s, int start, int count,int after) 
						{

						}
						public void onTextChanged(CharSequence s, int start, int before, int count) 
						{
						}
						public void afterTextChanged(Editable s)
						{
							eventoTextChanged(tmpFormTextFieldCounter);
						}	
					});
				}
				// Text fields of col_type 8 are not stored at this point; the insertion and
				// last-update date fields were stored in their own branch above.
				if (col_type != 8)
				{
					//aggiungo l'editText nella lista dei campi
					FormTextFieldList.add(FormTextFieldCounter, editText_singola);
				}
				//aggiungo l'editText alla view
				if (text != LOCALITA_FIELD && !text.equalsIgnoreCase(STATO) && !text.equalsIgnoreCase(PRODOTTO))
				{
					addView(FormTextFieldList.get(FormTextFieldCounter), params);
				}
				// Every T row gets its column name as tag, so the save loops treat the position as
				// a column to write.
				tagFormTextFieldList.add(FormTextFieldCounter, text);
			}
			/*FINE DEL CASO ET*/
			else if(frm_type.equalsIgnoreCase("L") && text!=STATO)
			{	
				TextView lbl_desc = new TextView(context);
				lbl_desc.setText(desc);
				lbl_desc.setTextSize(13);
				lbl_desc.setTextColor(Color.BLACK);
				lbl_desc.setSingleLine(true);
				//setto margine
				addView(lbl_desc, params);
			}
			else if (FROM.equals("PRIMARY") && frm_type.equalsIgnoreCase("B")) 
			{
				Button btnTabellaNa1= new Button(context);
				btnTabellaNa1.setText(text);
				if (inInserimento)
				{
					btnTabellaNa1.setFocusable(false);
					btnTabellaNa1.setClickable(false);
					btnTabellaNa1.setTextColor(getResources().getColor(R.color.greyToolBar));
				}
				final String fieldTmp = field;
				btnTabellaNa1.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						if (!inInserimento)//solo in dettaglio
							onClickBtnTabellaNa1(v,form_tabNa1,fieldTmp);
					}
				});
				addView(btnTabellaNa1, params);	
			}
			/*caso chckbox*/
			else if(frm_type.equalsIgnoreCase("X") )
			{	
				CheckBox checkBox = new CheckBox(context) ;
				// "1" checks the box; any other value, or null from a new record, leaves it
				// unchecked. The save code writes '1' or '0' back.
				if (field!=null)
				{
					if(field.equals("1"))
					{
						checkBox.setChecked(true);
					}
					else
					{
						checkBox.setChecked(false);
					}		
				}	
				else
				{
					checkBox.setChecked(false);
				}	
				checkBox.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						eventoTextChanged(tmpFormTextFieldCounter);
					}
				});
				CheckBoxList.add(FormTextFieldCounter, checkBox);
				//cambio la posizione della checkbox

				params.topMargin = ifrm_xtop;
				addView(CheckBoxList.get(FormTextFieldCounter), params);
				//creo un LayoutParams per impostare la posizione della checkedTextView
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ifrm_xwidth-25,ifrm_xheight);
				params2.leftMargin = ifrm_xleft+35;
				params2.topMargin = ifrm_xtop+5;

				CheckedTextView checkedTextView = new CheckedTextView(context);
				checkedTextView.setText(desc);
				checkedTextView.setTextSize(13);
				checkedTextView.setTextColor(Color.BLACK);
				checkedTextView.setSingleLine(true);
				addView(checkedTextView, params2);
				tagFormTextFieldList.add(FormTextFieldCounter, text);
			}
			else if(frm_type.equalsIgnoreCase("C") )
			{
				String TABLE=null;
				// The column name picks the lookup table: brand, model, profession or intention
				// columns; any other column leaves TABLE null.
				if (field.equals("MARCA_FUORI_ATTUAL") || field.equals("MARCA_FUORI_PREC") || field.equals("MARCA_INTENZIONE"))
				{
					TABLE="MARCHE";
				}
				else if (field.equals("MODELLO_FUORI_ATTUAL") || field.equals("MODELLO_FUORI_PREC") || field.equals("MODELLO_INTENZIONE"))
				{
					TABLE="MODELLI";
				}
				else if (field.equals("PROFESSIONE"))
				{
					TABLE="PROFESSIONI";
				}
				else if (field.equals("INTENZIONE"))
				{
					TABLE="INTENZIONI";
				}
				Spinner spinner_singolo = new Spinner(context);


				/******************************************CREO UN ARRAYADAPTER********************************************************/

				int numeroElementi = databaseHelper.getCountSpinnerFromTable(TABLE);
				String[] array_spinner = new String[numeroElementi];
				array_spinner = databaseHelper.getArraySpinner(TABLE,numeroElementi,"NULL");

				ArrayAdapter<String> general_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, array_spinner);		
				general_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_singolo.setAdapter(general_adapter);
				spinner_singolo.setId(FormTextFieldCounter);	
				/**********************************************METTO LA SCELTA SPECIFICA************************************************/
				int spinnerPosition=0;
				if (frm_field_value!=null)
				{
					spinnerPosition = general_adapter.getPosition(frm_field_value);
				}
				// A stored value not in the list, or no value, selects the first item.
				if (spinnerPosition == -1) //se c'è errore nel confronto della posizione
					spinnerPosition=0;	
				spinner_singolo.setSelection(spinnerPosition);
				// The tag keeps the initially selected value so that a brand change can reselect
				// the matching model afterwards.
				spinner_singolo.setTag(LibreriaBase.getNull(spinner_singolo.getSelectedItem().toString()));
				// The touch listener makes the first touch count as a user change before the
				// spinner opens.
				spinner_singolo.setOnTouchListener(ViewOnTouchSpinner);
				final String generalField = field;
				spinner_singolo.setOnItemSelectedListener(new OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> arg0, View arg1,
						 int arg2, long arg3)
					{
						eventoTextChanged(tmpFormTextFieldCounter);
						// A brand spinner reloads the spinner at the next position with the models
						// of the chosen brand and reselects its tagged value, or the first model;
						// this relies on the model row directly following its brand row in form
						// order.
						if (generalField.equals("MARCA_FUORI_ATTUAL") || generalField.equals("MARCA_FUORI_PREC") || generalField.equals("MARCA_INTENZIONE"))
						{

							String finalText = LibreriaBase.getNull(spinner_singolo.getSelectedItem().toString());
							int idSpinner = spinner_singolo.getId();
							if (finalText != "")
							{
								int numeroElementi_click = databaseHelper.getCountSpinnerFromTable("MODELLI");

								String[] ss1 = new String[numeroElementi_click];
								String[] array_spinner_click = databaseHelper.getArraySpinner("MODELLI",numeroElementi_click,"MARCA="+LibreriaBase.ap(finalText));

								ArrayAdapter<String> general_adapter_click = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, array_spinner_click);		
								general_adapter_click.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								SpinnerList.get(idSpinner+1).setAdapter(general_adapter_click);

								int spinnerPosition = general_adapter_click.getPosition(SpinnerList.get(idSpinner+1).getTag().toString());
								if (spinnerPosition == -1) //se c'è errore nel confronto della posizione
									spinnerPosition=0;
								SpinnerList.get(idSpinner+1).setSelection(spinnerPosition);
							}
						}
				
					}

					public void onNothingSelected(AdapterView<?> arg0) {}
				});
				/*FINE OnItemSelectedListener(EVENTO ONCLICK SPINNER*/
				SpinnerList.add(FormTextFieldCounter, spinner_singolo);
				addView(SpinnerList.get(FormTextFieldCounter), params);
				tagFormTextFieldList.add(FormTextFieldCounter, text);
			}
			// Stored for every row, whatever its type, so save code can read the column and form
			// type at this position.
			HashMap<String, Object> hashMap_Sys_col = new HashMap<String, Object>();
			hashMap_Sys_col.put("COL_TYPE", col_type);
			hashMap_Sys_col.put("FRM_TYPE", frm_type);
			List_Sys_Col.add(FormTextFieldCounter, hashMap_Sys_col);
		}//fine try
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	
	/****************************************EVENTO ON TOUCH SULLO SPINNER****************************************/
	private View.OnTouchListener
	ViewOnTouchSpinner = new View.OnTouchListener()
	{

		// On the first touch release it sets HO_TOCCATO, removes itself so later touches behave
		// normally, and opens the spinner with performClick; returning true consumes every event
		// until then. Selections set while the form was built therefore do not count as user
		// changes.
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction()==MotionEvent.ACTION_UP)
			{
				HO_TOCCATO = true;
				v.setOnTouchListener(null);
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				v.performClick();
			}

			return true;
		}


	};


	/**
	 * Marks the position as changed; the form-wide change flag only turns on after a spinner has
	 * been touched.
	 */
	private void eventoTextChanged(int tmpFormTextFieldCounter) {
		if(HO_TOCCATO)
			setCAMBIATO_CAMPO(true);
		contenutoInizialeList.add(tmpFormTextFieldCounter, "CHANGE");


	}


	/**
	 * Copies the row's layout values for fill_Table_Add_Row. col_type is read only for T and C
	 * rows and col_input only for T rows, so other rows keep the previous row's numbers; a
	 * non-numeric value makes parseInt throw, which stops buildTable.
	 */
	public void catturaValori(HashMap<String, Object> elementMap) 
	{
		frm_xwidth=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_xwidth"));/*larghezza*/
		frm_xheight=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_xheight"));/*altezza*/
		frm_xtop=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_xtop"));/*posizione dall'alto*/
		frm_xleft=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_xleft"));/*posizione a sinistra*/
		frm_type=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_type"));/*tipo di campo*/
		frm_field=LibreriaBase.getNull(libActivity.catturaValoriElementMap(elementMap,"frm_field"));/*nome del campo*/
		if (frm_type.equalsIgnoreCase("T") || frm_type.equalsIgnoreCase("C") )
		{
			col_type=Integer.parseInt(libActivity.catturaValoriElementMap(elementMap,"col_type")); /*tipo di colonna*/
		}
		if (frm_type.equalsIgnoreCase("T") ) 
		{
			col_input =  Integer.parseInt(libActivity.catturaValoriElementMap(elementMap,"col_input")); /*tipo di input*/
		}
	}


	/**
	 * Opens the Na1 table named by the button: a new-record screen in "I" mode when no linked rows
	 * exist, otherwise the table engine in "R" mode. Before leaving, the current form is saved as
	 * a temporary copy under id_record plus "tmp", e.g. "-42tmp", while MemoryIdPri keeps the real
	 * id; id_record must change before insertRecord because insertRecord writes it as the key.
	 */
	private void onClickBtnTabellaNa1(View v,String form_tabNa1,String field) 
	{
		Intent newIntent;
		String pkg = context.getPackageName();
		boolean esistonoNa1collegate = databaseHelper.getTabNa1ListExist(field,2,universe.getPrimary_key_primary(),id_record,databaseHelper.getTabFrmxDataT(field,"T"));
		if (!esistonoNa1collegate)//NEW
		{
			newIntent = new Intent(context.getApplicationContext(), DettaglioNa1Activity.class);
			newIntent.putExtra(pkg+".modalità","I");
			data.addMyHistory("Na1");
		}
		else//Tabella Na1
		{
			newIntent = new Intent(context.getApplicationContext(), EngineNa1Activity.class);
			newIntent.putExtra(pkg+".modalità","R");	
		}

		newIntent.putExtra(pkg+".nomeTabellaNa1",field);
		newIntent.putExtra(pkg+".idLegato",id_record);
		data.myHashMapVar.put("MemoryIdPri", id_record);
		data.setMascheraCompilata(true);
		id_record = id_record + "tmp";/*anagrafica primary di appartenenza*/
		data.myHashMapVar.put("MemoryIdPriTmp", id_record);
		
		// With the mask flag set, insertRecord runs only the INSERT and neither commits the
		// progressive nor navigates back.
		insertRecord();
		context.startActivity(newIntent);
	}



	/**
	 * Builds "UPDATE table SET col=value, ..." from every tagged position, adds the CP_FLAG_MOBILE
	 * assignment and a WHERE on the record key, and runs it if validation passed. Opportunity
	 * positions go through creaQueryUpdateOppu, which also validates percentage and amount.
	 */
	public void updaterecord() 
	{
		String query = null;
		noEmpty = true;
		boolean cambiatoCampi=false;


		if(FROM.equals("PRIMARY"))
		{
			query = "UPDATE "+namePrimaryTable+" SET ";	
		}
		else if(FROM.equals("SECONDARY"))
		{
			query = "UPDATE "+universe.getSecondary_table_name()+" SET ";
		}
		else if(FROM.equals("OPPORTUNITY"))
		{
			query = "UPDATE "+universe.getOpportunity_table_name()+" SET ";
		}
		for (int i=0; i<getChildCount(); i++)
		{
			if (tagFormTextFieldList.get(i) !=null && (contenutoInizialeList.get(i).toString().equals("CHANGE") || (contenutoInizialeList.get(i).toString() != "CHANGE")))
			{
				cambiatoCampi=true;

				if(FROM.equals("OPPORTUNITY"))
				{
					query=creaQueryUpdateOppu(query, i);
				}

				else if ((FormTextFieldList.get(i) != null) || (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD)) || (CheckBoxList.get(i) != null) || (SpinnerList.get(i) != null))//se il campo non è nullo
				{
					// Locality values come from the autocomplete, and key columns always take
					// id_record instead of the field text.
					if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD)) 
					{
						query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(textcomplete.getText().toString())+", ";
					}
					else if ((tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeyPrimary)) && (FROM.equals("PRIMARY")))//se id_anag
					{
						query = query+tagFormTextFieldList.get(i).toString()+"='"+id_record+"', ";
					}
					else if  ((tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeyPrimary)) && (FROM.equals("SECONDARY")))/*dettaglio secondary*/
					{

						query = query+tagFormTextFieldList.get(i).toString()+"='"+id_record+"', ";
					}
					else if  (SpinnerList.get(i) != null)//se è uno spinner
					{
						query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(SpinnerList.get(i).getSelectedItem().toString())+", ";
					}
					else
					{
						query = calcolaSeApici(query, i);
					}
				}
			}
		}
		// A leading "-" marks a record not yet sent, so it keeps flag 'I'; an id such as "-42"
		// gives 'I', while any other id gives 'U'.
		if (id_record.substring(0, 1).equals("-"))//se è in inserimento
		{
			query = query +"CP_FLAG_MOBILE='I'";
		}
		else//se e' in dettaglio
		{
			query =query+"CP_FLAG_MOBILE='U'";
		}
		/*aggiungo scritta where*/
		if (FROM.equals("PRIMARY"))
		{
			// Key columns of type 1 or 2 are compared as quoted text; any other type is written
			// bare. The opportunity key is always quoted.
			if (col_type_id_anag==1 || col_type_id_anag==2)
			{
				query=query+" WHERE "+primaryKeyPrimary+"='"+id_record+"';";
			}
			else
			{
				query=query+" WHERE "+primaryKeyPrimary+"="+ id_record+";";
			}
		}
		else if (FROM.equals("SECONDARY"))
		{
			if (col_type_id_anag==1 || col_type_id_anag==2)
			{
				query=query+" WHERE "+universe.getPrimary_key_secondary()+"='"+id_record+"';";
			}
			else
			{
				query=query+" WHERE "+universe.getPrimary_key_secondary()+"="+id_record+";";
			}
		}
		else if (FROM.equals("OPPORTUNITY"))
		{
			query = query+" WHERE "+databaseHelper.getPrimaryKeyTable(universe.getOpportunity_table_name())+"='"+id_record+"';";
		}
		if (noEmpty)//se i campi non sono vuoti	
		{
			if (cambiatoCampi)
				databaseHelper.executeQuery(query);/*update*/
		}
		// Only the opportunity form shows a confirmation and navigates away here; the other forms
		// stay on screen after an update.
		if (noEmpty && FROM.equals("OPPORTUNITY"))
		{
			Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_OPPU_UPDATE", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();//opportunità modificata
			back(context,id_record,"OPPORTUNITY");//vado all'activity Opportunity
			removeKeyOpp();
		}
	}

	/**
	 * Writes one "column=value, " pair from the stored form and column type: checkboxes as '1' or
	 * '0', col_type 8 through PutDt, and other types quoted with LibreriaBase.ap.
	 */
	private String calcolaSeApici(String query, int i) 
	{
		/*caso diverso*/
		int col_type;
		HashMap<String, Object> elementMap = new HashMap<String, Object>();
		elementMap = List_Sys_Col.get(i);
		col_type = (Integer) elementMap.get("COL_TYPE");


		if(elementMap.get("FRM_TYPE").toString().equals("X"))
		{
			if (CheckBoxList.get(i).isChecked() == true)/*se è stato premuto*/ 
			{
				query = query+tagFormTextFieldList.get(i).toString()+"='1', ";/*1*/
			}
			else/*caso in cui non è stato preso*/
			{
				
				query = query+tagFormTextFieldList.get(i).toString()+"='0', ";/*0*/
			}
		}

		else if (col_type != 1 && col_type != 2)//se non è ni testo ni numerico
		{
			if (col_type == 8)
				query = query+tagFormTextFieldList.get(i).toString()+"="+libreriaCpBase.PutDt(FormTextFieldList.get(i).getText().toString())+", ";/*se data*/
			else
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";/*se numero*/

		}
		else//testo
		{
			query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";
		}
		/*fine if*/
		return query;
	}


	/**
	 * Adds one opportunity column to the UPDATE. The company link always takes ID_ANAG_OPPU and
	 * only turns the field red when empty; state and product take spinner items; the operator
	 * takes the login user.
	 */
	private String creaQueryUpdateOppu(String query, int i) 
	{
		if ((FormTextFieldList.get(i) != null) || (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(STATO)) || (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PRODOTTO)) || (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD)) || (CheckBoxList.get(i) != null) || (SpinnerList.get(i) != null))//se il campo non è nullo
		{
			if ((tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeyPrimary)))//se id_anag
			{
				if (data.myHashMapVar.get("ID_ANAG_OPPU").toString().equals("") || data.myHashMapVar.get("ID_ANAG_OPPU")==null)
				{
					FormTextFieldList.get(i).setBackgroundColor(Color.RED);
				}
				query = query+tagFormTextFieldList.get(i).toString()+"='"+data.myHashMapVar.get("ID_ANAG_OPPU").toString()+"', ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(STATO))//se e' stato
			{
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(StatoSpinner.getSelectedItem().toString())+", ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PRODOTTO))
			{
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(ProdottoSpinner.getSelectedItem().toString())+", ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PERCENTUALE))
			{

				// An empty percentage becomes "100"; a value above 100, e.g. "150", is set to
				// "100", marked red and blocks the update; non-integer text makes parseInt throw
				// out of updaterecord.
				if (FormTextFieldList.get(i).getText().toString().equals(""))
				{
					FormTextFieldList.get(i).setText("100");
				}
				if (Integer.parseInt(FormTextFieldList.get(i).getText().toString()) > 100 )
				{
					FormTextFieldList.get(i).setText("100");
					Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_DETT_OPPU_PERCENTALE", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();//percentuale non valida
					FormTextFieldList.get(i).setBackgroundColor(Color.RED);
					noEmpty=false;
				}
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(IMPORTO))
			{
				// Commas are replaced before the amount is tested as a double; a failing amount is
				// still written into the text but the query is not run.
				String importoS = data.replaceComma(FormTextFieldList.get(i).getText().toString());
				if(!LibreriaBase.isDouble(importoS))
				{
					Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_OPPU_NUMERIC_FIELDS", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					FormTextFieldList.get(i).setBackgroundColor(Color.RED);
					noEmpty=false;
				}
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(importoS)+", ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(OPE))
			{
				query = query+tagFormTextFieldList.get(i).toString()+"='"+credenziali.getUtenteLogin()+"', ";
			}
			else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD))
			{
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(textcomplete.getText().toString())+", ";
			}
			else if (SpinnerList.get(i) != null)//se è uno spinner
			{
				query = query+tagFormTextFieldList.get(i).toString()+"="+LibreriaBase.ap(SpinnerList.get(i).getSelectedItem().toString())+", ";
			}
			else 
			{
				query = calcolaSeApici(query, i);
			}
		}
		return query;

	}

	/**
	 * Builds "INSERT INTO table (cols, CP_FLAG_MOBILE) VALUES (vals, 'I')" with two loops over the
	 * same positions, so the column and value orders match; opportunities use insertRecordOpp.
	 * When the mask flag is set the call only stores a temporary copy; otherwise it also commits
	 * the new progressive and navigates back.
	 */
	public void insertRecord() 
	{
		String query = null;
		noEmpty = true;
		boolean campoCorretto=true;
		if (FROM.equals("PRIMARY"))
		query = "INSERT INTO "+namePrimaryTable+" (";
		else if (FROM.equals("SECONDARY"))
			query = "INSERT INTO "+universe.getSecondary_table_name()+" (";
		else if (FROM.equals("OPPORTUNITY"))
			query = "INSERT INTO "+universe.getOpportunity_table_name()+" (";

		try
		{
			if (FROM.compareTo("OPPORTUNITY") != 0) /*se non è opportunity*/
			{
				//scrivo i campi nella stringa query
				for (int i=0; i<getChildCount(); i++)
				{
					if((FormTextFieldList.get(i) != null) || (CheckBoxList.get(i) != null) || (SpinnerList.get(i) != null))
					{
						query = query+tagFormTextFieldList.get(i).toString()+", ";	
					}
				}
				//scrivo i valori dei campi nella stringa query
				query = query+" CP_FLAG_MOBILE) VALUES (";
				for (int i=0; i<getChildCount(); i++)
				{
					if (FormTextFieldList.get(i)!=null || CheckBoxList.get(i)!=null || SpinnerList.get(i)!=null) 
					{
						// Locality takes the autocomplete text, and the primary or secondary key
						// column takes id_record.
						if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD)) 
						{
							query = query+LibreriaBase.ap(textcomplete.getText().toString())+", ";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeyPrimary) && FROM.equals("PRIMARY"))
						{
							query = query+"'"+this.id_record+"', ";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeySecondary) && FROM.equals("SECONDARY"))/*dettaglio secondary*/
						{
							query = query+"'"+this.id_record+"', ";
						}
						/*alla colonna chiave*/
						else
						{
							/*caso uguale a text*/
							String FRM_TYPE;
							int col_type;
							HashMap<String, Object> elementMap = new HashMap<String, Object>();
							elementMap = List_Sys_Col.get(i);
							col_type = (Integer) elementMap.get("COL_TYPE");
							FRM_TYPE = elementMap.get("FRM_TYPE").toString();	
							/************************************************/
							if(FRM_TYPE.equals("X"))
							{
								if (CheckBoxList.get(i).isChecked() == true)/*se è stato premuto*/ 
								{
									query = query+"'1', ";/*1*/
								}
								else/*caso in cui non è stato preso*/
								{
									query = query+"'0', ";/*0*/
								}
							}
							else if (FRM_TYPE.equals("C") )//se è campo form cts
							{
								query = query+LibreriaBase.ap(SpinnerList.get(i).getSelectedItem().toString())+", ";
							}
							else if (col_type != 1 && col_type != 2)//se non è ni testo ni numerico
							{
								if (col_type == 8)
									query = query+" "+	libreriaCpBase.PutDt(FormTextFieldList.get(i).getText().toString())+", ";/*se data*/
								else
									query = query+" "+	LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";/*se numero*/
							}
							else//campo testo
							{
								// The E_MAIL column must contain "@" or be empty; otherwise its
								// value is omitted, the query is not run and the email-specific
								// toast is shown.
								if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase("E_MAIL"))//controllo sulla mail
								{
									if (FormTextFieldList.get(i).getText().toString().contains("@") || FormTextFieldList.get(i).getText().toString().equals(""))
									{
										query = query+" "+	LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";
									}else
									{
										noEmpty=false;
										campoCorretto=false;
									}
								}
								else
								query = query+" "+	LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";
							}
						}
					}
				}
			}
			else//opportunity
			{
				query = insertRecordOpp(query);
			}
			query = query + "'I')";
			


			/*update o inserimento*/
			if (noEmpty && FROM.compareTo("OPPORTUNITY") == 0) //se e' opportunity non devo mettere l'utente in dettaglio
			{
				this.databaseHelper.executeQuery(query);
				// Without the mask flag this is a real save: the progressive is committed, the
				// list screen opens and the opportunity keys are cleared.
				if (!data.isMascheraCompilata())
				{
					continuaInsert();
					back(context, id_record, FROM);
					removeKeyOpp();
				}
			}
			else if (noEmpty && FROM.compareTo("OPPORTUNITY") != 0)//se non è opportunity
			{
				this.databaseHelper.executeQuery(query);
				if (!data.isMascheraCompilata())
				{
					continuaInsert();
				}
				// Insert keys are cleared unless a temporary primary copy is still recorded.
				if (!data.myHashMapVar.containsKey("MemoryIdPriTmp"))
				{
					removeKey();
				}
				if (!data.isMascheraCompilata()) back(context, id_record, FROM);
			}
			else if (!noEmpty)
			{
				if (campoCorretto)
					Toast.makeText(context.getApplicationContext(), "Compilare i campi obbligatori", Toast.LENGTH_SHORT).show();//campi non validi/vuoti
				else
					Toast.makeText(context.getApplicationContext(), "Campo email non corretto", Toast.LENGTH_SHORT).show();//email non valida
			}
		}
		catch(Exception e)
		{
			e.getStackTrace();
			Toast.makeText(context.getApplicationContext(), "Anagrafica non inserita: errore", Toast.LENGTH_SHORT).show();//record non inserito
		}
	}

	/**
	 * Clears the keys used while inserting a primary record and the last "PRI_DET" history entry;
	 * when a mask flag is set it also deletes the temporary primary copy by MemoryIdPriTmp.
	 */
	private void removeKey() {
		// rimuovo le chiavi usate durante l'inserimento della primary
		data.removeLastMyHistory("PRI_DET");
		if (data.myHashMapVar.containsKey("NEW_ID_PRI"))
			data.myHashMapVar.remove("NEW_ID_PRI");
		if (data.myHashMapVar.containsKey("ID_SEC"))
			data.myHashMapVar.remove("ID_SEC");
		if (this.data.isMascheraPrimaryCompilata() || data.isMascheraCompilata()) {
			data.setMascheraCompilata(false);
			data.setMascheraPrimaryCompilata(false);
			databaseHelper.deleteAnagrafica(universe.getPrimary_table_name(), LibreriaBase.getNull(data.myHashMapVar.get("MemoryIdPriTmp").toString()), databaseHelper.getPrimaryKeyTable(universe.getPrimary_table_name()));
			data.myHashMapVar.remove("MemoryIdPriTmp");
			data.myHashMapVar.remove("MemoryIdPri");
			data.myHashMapVar.remove("PROG_PRI_NEW");
		} 
	}

	/**
	 * Drops the last history entry and every opportunity key and flag, so the next opportunity
	 * form starts without a pending round trip.
	 */
	public void removeKeyOpp() {
		data.myHistory.removeLast();
		if (this.data.isMascheraOpportunityCompilata())
			data.setOpportunityMascheraCompilata(false);
		data.setMascheraCompilata(false);
		if (data.myHashMapVar.containsKey("MemoryIdOppuTmp"))
			data.myHashMapVar.remove("MemoryIdOppuTmp");
		if (data.myHashMapVar.containsKey("ID_OPPU"))
			data.myHashMapVar.remove("ID_OPPU");
		if (data.myHashMapVar.containsKey("ID_ANAG_OPPU"))
			data.myHashMapVar.remove("ID_ANAG_OPPU");
		if (data.myHashMapVar.containsKey("PROG_OPP_NEW"))
			data.myHashMapVar.remove("PROG_OPP_NEW");
		if (data.myHashMapVar.containsKey("MODALITA_OPPU"))
			data.myHashMapVar.remove("MODALITA_OPPU");
		if (data.myHashMapVar.containsKey("NEW_ID_OPP"))
			data.myHashMapVar.remove("NEW_ID_OPP");
		if (data.myHashMapVar.containsKey("KEY_FILTRO_STATO_OPPU"))
			data.myHashMapVar.remove("KEY_FILTRO_STATO_OPPU");
	}

	/**
	 * Opportunity version of the insert loops. While the mask flag is set, missing company, bad
	 * amount and bad percentage checks are skipped, so an incomplete form can still be stored as a
	 * temporary copy; on an exception it shows an error and returns the text built so far.
	 */
	private String insertRecordOpp(String query)
	{
		try
		{
			for (int i=0; i<getChildCount(); i++)
			{
				//scrivo i campi nella stringa query
				if (tagFormTextFieldList.get(i) != null)
				{
					if (FormTextFieldList.get(i) != null  || tagFormTextFieldList.get(i).toString().equalsIgnoreCase(STATO) || tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PRODOTTO) || CheckBoxList.get(i) != null || SpinnerList.get(i) != null)
					{
						query = query+tagFormTextFieldList.get(i).toString()+",";
					}
				}
			}
			//scrivo i valori dei campi nella stringa query
			query = query+" CP_FLAG_MOBILE) VALUES (";
			for (int i=0; i<getChildCount(); i++)
			{
				if (tagFormTextFieldList.get(i) != null)
				{
					if (FormTextFieldList.get(i) != null  || tagFormTextFieldList.get(i).toString().equalsIgnoreCase(STATO) || tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PRODOTTO) || CheckBoxList.get(i) != null || SpinnerList.get(i) != null)
					{
						//alla colonna chiave
						if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(primaryKeyPrimary))
						{
							if ((data.myHashMapVar.get("ID_ANAG_OPPU").toString().equals("") && (!data.isMascheraCompilata())))
							{
								Toast.makeText(context, "Inserire un'azienda", Toast.LENGTH_SHORT).show();//inserire anagrafica
								FormTextFieldList.get(i).setBackgroundColor(Color.RED);  
								noEmpty=false;
							}
							query = query+"'"+data.myHashMapVar.get("ID_ANAG_OPPU").toString()+"',";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(STATO))
						{
							query = query+LibreriaBase.ap(String.valueOf(StatoSpinner.getSelectedItem()))+",";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(IMPORTO))
						{
							String importoS = data.replaceComma(FormTextFieldList.get(i).getText().toString());
							if(!LibreriaBase.isDouble(importoS))
							{
								if ((!data.isMascheraCompilata())){
									Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_OPPU_NUMERIC_FIELDS", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();//inserire numero
									FormTextFieldList.get(i).setBackgroundColor(Color.RED);
									noEmpty=false;
								}
							}
							query = query+LibreriaBase.ap(importoS)+",";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PERCENTUALE))
						{
							if (FormTextFieldList.get(i).getText().toString().equals(""))
							{
								FormTextFieldList.get(i).setText("100");
							}
							if (Integer.parseInt(FormTextFieldList.get(i).getText().toString()) > 100 && (!data.isMascheraCompilata()))
							{
								FormTextFieldList.get(i).setText("100");
								Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_DETT_OPPU_PERCENTALE", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();//percentuale non valida
								FormTextFieldList.get(i).setBackgroundColor(Color.RED);
								noEmpty=false;
							}
							query = query+LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+",";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(PRODOTTO))
						{
							query = query+LibreriaBase.ap(String.valueOf(ProdottoSpinner.getSelectedItem()))+",";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(LOCALITA_FIELD))
						{
							query = query+LibreriaBase.ap(textcomplete.getText().toString())+",";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(OPE))
						{
							query = query+"'"+credenziali.getUtenteLogin()+"',";
						}
						else if (tagFormTextFieldList.get(i).toString().equalsIgnoreCase(databaseHelper.getPrimaryKeyOpportunity()))//caso id_record in inserimento
						{
							// A temporary save writes the MemoryIdOppuTmp id as the key, e.g.
							// "-7tmp", and a real save writes id_record.
							if (data.isMascheraCompilata())//se e' in dettaglio
							{
								query = query+"'"+data.myHashMapVar.get("MemoryIdOppuTmp").toString()+"',";
							}
							else
							{
								query = query+"'"+this.id_record+"',";
							}

						}
						/*alla colonna chiave*/
						else
						{
							/*caso uguale a text*/
							String FRM_TYPE;
							int col_type;
							HashMap<String, Object> elementMap = new HashMap<String, Object>();
							elementMap = List_Sys_Col.get(i);
							col_type = (Integer) elementMap.get("COL_TYPE");
							FRM_TYPE = elementMap.get("FRM_TYPE").toString();	
							/************************************************/
							if(FRM_TYPE.equals("X"))
							{
								if (CheckBoxList.get(i).isChecked() == true)/*se è stato premuto*/ 
								{
									query = query+"'1', ";/*1*/
								}
								else/*caso in cui non è stato preso*/
								{
									query = query+"'0', ";/*0*/
								}
							}
							else if (FRM_TYPE.equals("C") )//se è campo form cts
							{
								query = query+LibreriaBase.ap(SpinnerList.get(i).getSelectedItem().toString())+", ";
							}
							else if (col_type != 1 && col_type != 2)//se non è ni testo ni numerico
							{
								if (col_type == 8)
									query = query+" "+	libreriaCpBase.PutDt(FormTextFieldList.get(i).getText().toString())+", ";/*se data*/
								else
									query = query+" "+	LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";/*se numero*/
							}
							else//testo
							{
								query = query+" "+	LibreriaBase.ap(FormTextFieldList.get(i).getText().toString())+", ";
							}
						}
					}
				}
			}
			return query;
		}
		catch(Exception e)
		{
			e.getStackTrace();
			Toast.makeText(context, databaseHelper.getLanguageResource("TOAST_OPPU_INSERT_ERROR", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
		return query;


	}


	/**
	 * Stores the progressive reserved by calcolaNewId as the current maximum, so a stored 42 makes
	 * the next new record get 43; it needs calcolaNewId to have run in this form, since it reads
	 * the PROG_*_NEW entry.
	 */
	public void continuaInsert() 
	{
		String query = null;
		if(FROM.equals("PRIMARY"))
		{
			query = "UPDATE SYS_PROG_MOBILE SET PROG_VALUE="+data.myHashMapVar.get("PROG_PRI_NEW").toString()+" WHERE PROG_KEY='PROG_PRI' ;";
		}
		else if(FROM.equals("SECONDARY"))
		{
			query = "UPDATE SYS_PROG_MOBILE SET PROG_VALUE="+data.myHashMapVar.get("PROG_SEC_NEW").toString()+" WHERE PROG_KEY='PROG_SEC' ;";	
		}
		else if(FROM.equals("OPPORTUNITY"))
		{
			query = "UPDATE SYS_PROG_MOBILE SET PROG_VALUE="+data.myHashMapVar.get("PROG_OPP_NEW").toString()+" WHERE PROG_KEY='PROG_OPPORTUNITY' ;";	
		}
		databaseHelper.executeQuery(query);

		Toast.makeText(context.getApplicationContext(), databaseHelper.getLanguageResource("TOAST_ANAG_INSERT_OK", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();//record inserito


	}


	public boolean isInInserimento() 
	{
		return inInserimento;
	}

	public void setInInserimento(boolean inInserimento) 
	{
		this.inInserimento = inInserimento;
	}


	/**
	 * Passes the email and social ids read from the stored record, which are null for a new
	 * record; classFrom is set only for primary and secondary forms.
	 */
	public void sendMessage()
	{
		Intent dettaglioMessaggiIntent = new Intent(context.getApplicationContext(), DettaglioMessaggioActivity.class);
		dettaglioMessaggiIntent.putExtra("id_facebook", id_facebook);
		dettaglioMessaggiIntent.putExtra("id_linkedin", id_linkedin);
		dettaglioMessaggiIntent.putExtra("email", email);
		dettaglioMessaggiIntent.putExtra("cod_anagrafica", id_record);

		if(FROM.equals("PRIMARY"))
		{
			dettaglioMessaggiIntent.putExtra("classFrom", namePrimaryTable);
		}
		else if(FROM.equals("SECONDARY"))
		{
			dettaglioMessaggiIntent.putExtra("classFrom", universe.getSecondary_table_name());
		}
		/***************************************AVVIO ACTIVITY*******************************************************************/
		try 
		{
			context.startActivity(dettaglioMessaggiIntent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}


	/**
	 * Opens the contacts of this record; the table name is attached only for primary and secondary
	 * forms.
	 */
	public void readContact() 
	{
		Intent contattiIntent = new Intent(context.getApplicationContext(), ContattiActivity.class);
		contattiIntent.putExtra("cod_anagrafica", id_record);

		if(FROM.equals("PRIMARY"))
		{
			contattiIntent.putExtra("classFrom", namePrimaryTable);
		}
		else if(FROM.equals("SECONDARY"))
		{
			contattiIntent.putExtra("classFrom", universe.getSecondary_table_name());
		}
		try 
		{
			context.startActivity(contattiIntent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}


	/**
	 * Opens the map only when address and locality were read from a stored record; otherwise it
	 * shows the forbidden-operation toast. The parameter is used only for that toast text.
	 */
	public void getGoogleMaps(DatabaseHelper databaseHelper) 
	{
		if(id_record!=null && indirizzo!=null && namePrimaryTable!=null && localita!=null)
		{
			Intent mapIntent = new Intent(context.getApplicationContext(), GoogleMapsActivity.class);
			mapIntent.putExtra("cod_anagrafica",id_record);
			mapIntent.putExtra("indirizzo",indirizzo);
			mapIntent.putExtra("localita",localita);

			if(FROM.equals("PRIMARY"))
			{
				mapIntent.putExtra("classFrom", namePrimaryTable);
			}
			else if(FROM.equals("SECONDARY"))
			{
				mapIntent.putExtra("classFrom", universe.getSecondary_table_name());
			}
			try 
			{
				context.startActivity(mapIntent);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}	

		}
		else{

			Toast.makeText(context.getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPERAZ_VIETATA", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}


	}


	/**
	 * With unsaved changes it shows a confirmation dialog and leaves navigation to onDismiss;
	 * otherwise it goes back at once.
	 */
	public void preBack() 
	{
		if (isCAMBIATO_CAMPO() == true)
		{
			generalDialogClass = new GeneralDialogClass(context);
			Dialog dialog = generalDialogClass.setDialog("ATTENZIONE","Son stati modificati dei campi. Vuoi tornare indietro senza salvare?");
			dialog.show();
			dialog.setOnDismissListener(this);
		}
		else
		{
			back(context,id_record,FROM);
		}

	}

	public void back(final Context context,String id_anag,String FROM) 
	{
		if (FROM.equals("PRIMARY"))
		{
			if (data.myHistory.get(data.myHistory.size()-1).toString().equalsIgnoreCase("TODOLIST"))
			{
				Intent intent = new Intent(context.getApplicationContext(), TodoListActivity.class);
				context.startActivity(intent);
			}
			else if (data.myHistory.get(data.myHistory.size()-1).toString().equalsIgnoreCase("MAIN"))
			{
				Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
				context.startActivity(intent);
			}
			else
			{
				data.dett_toPrimary_back=true;
				Intent intent = new Intent(context.getApplicationContext(), PrimaryActivity.class);
				intent.putExtra("id_anag",id_anag);
				context.startActivity(intent);
			}

		}

		else if (FROM.equals("SECONDARY"))
		{
			data.setBoFromSecondaryTableInsert(false);
			Intent intent = new Intent(context,SecondaryActivity.class);
			intent.putExtra("id_anag",id_anag);//id record primary
			context.startActivity(intent);
		}
		else if (FROM.equals("OPPORTUNITY"))//torno all'activity opportunity
		{
			Intent intent = new Intent(context,OpportunityActivity.class);
			context.startActivity(intent);
		}
		this.FROM = "";
	}

	/**
	 * Asks for confirmation, then a record whose id starts with "-" is deleted outright while any
	 * other record is flagged 'D' with CP_FLAG_MOBILE; afterwards the dialog closes, a toast shows
	 * and back runs.
	 */
	public void deleteRecord(final Context context,final String id,final DatabaseHelper databaseHelper) 
	{
		final Dialog ModelDialog = new Dialog(context);
		ModelDialog.setContentView(R.layout.dialog_delete);
		ModelDialog.setCancelable(true);
		TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
		txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE",credenziali.getLanguage_id()));
		txtScale.setPadding(0, 0, 0, 30);
		Button btnOk= (Button) ModelDialog.findViewById(R.id.Ok);
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(FROM.equals("PRIMARY"))
				{
					if(id.substring(0, 1).equals("-"))//se è in inserimento
					{
						// Deleting a new primary record also blanks its key in the secondary
						// table, except for the AZIENDE and PERSONE data models, and unlinks the
						// to-do entry when the screen before was the to-do list or main screen.
						databaseHelper.deleteAnagrafica(universe.getPrimary_table_name(),id, universe.getPrimary_key_primary());
						//UPDATE del campo id nella tabella secondary
						String query="update "+universe.getSecondary_table_name()+" set "+universe.getPrimary_key_primary()+"='' where "+universe.getPrimary_key_primary()+"='"+id+"'";
						if(!universe.getDATAMODELTYPE().equals("AZIENDE")&&!universe.getDATAMODELTYPE().equals("PERSONE")) 	
							databaseHelper.executeQuery(query);
						//scollego l'anagrafica dalla todo_list
						if((data.myHistory.get(data.myHistory.size()-2).toString().equalsIgnoreCase("TODOLIST") || data.myHistory.get(data.myHistory.size()-2).toString().equalsIgnoreCase("MAIN")) && data.myHashMapVar.containsKey("ID_TODO")) 
						{
							String updateTodo = "UPDATE TODO_LIST set ID_ANAG='' where id='"+data.myHashMapVar.get("ID_TODO").toString()+"'";
							databaseHelper.executeQuery(updateTodo);
						}

					}
					else//se l'anagrafica e' gia esistente
					{
						String query = "UPDATE "+universe.getPrimary_table_name()+" SET CP_FLAG_MOBILE="+
								"'D'"+" WHERE "+universe.getPrimary_key_primary()+"="+LibreriaBase.ap(id)+";";	
						databaseHelper.executeQuery(query);
					}


				}
				else if (FROM.equals("SECONDARY"))
				{
					if(id.substring(0, 1).equals("-"))//se è in inserimento
					{
						databaseHelper.deleteAnagrafica(universe.getSecondary_table_name(),id, universe.getPrimary_key_secondary());
					}
					else//se il record è gia esistente
					{
						String query = "UPDATE "+universe.getSecondary_table_name() + " SET CP_FLAG_MOBILE="+
								"'D'"+" WHERE "+universe.getPrimary_key_secondary()+"="+LibreriaBase.ap(id)+";";
						databaseHelper.executeQuery(query);
					}

				}
				else if (FROM.equals("OPPORTUNITY"))
				{
					if(id.substring(0, 1).equals("-"))//se è in inserimento
					{
						databaseHelper.deleteAnagrafica(universe.getOpportunity_table_name(),id, databaseHelper.getPrimaryKeyOpportunity());
					}
					else//se il record è gia esistente
					{
						String query = "UPDATE "+universe.getOpportunity_table_name() + " SET CP_FLAG_MOBILE="+
								"'D'"+" WHERE "+databaseHelper.getPrimaryKeyOpportunity() +"="+LibreriaBase.ap(id)+";";
						databaseHelper.executeQuery(query);	
					}
					removeKeyOpp();
				}
				ModelDialog.cancel();
				Toast.makeText(context.getApplicationContext(), databaseHelper.getLanguageResource("TOAST_DELETE_ANAG_OK",credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				back(context,id,FROM);
			}
		});

		Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				ModelDialog.cancel();
			}
		});

		ModelDialog.show();

	}


	/**
	 * Builds the state spinner: -1 loads every state for a new opportunity, and any other level
	 * loads the states returned for that level. If the helper returns null the spinner has no
	 * adapter, so the caller's matching loop finds no items.
	 */
	public Spinner buildStatoOppuCombo(int opp_level) {

		Spinner spinnerStatoOppu = null; 
		try 
		{
			spinnerStatoOppu= new Spinner(context);
			if (spinnerStatoOppu!=null)
			{
				ArrayList<StatoOppuGarraRia> spinnerArray = new ArrayList<StatoOppuGarraRia>(); 
				if (opp_level == -1 ){ // se e' una nuova opportunita'
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					spinnerArray=dbHelper.getStatoCombo();//recupero lo stato della combo
				}
				else//recupero lo stato filtrato rispetto a una qualsiasi opportunita' gia' esistente
				{
					DatabaseHelper dbHelper = new DatabaseHelper(context);
					spinnerArray=dbHelper.getStatoCombo2(opp_level);//recupero lo stato della combo
				}
				if (spinnerArray != null)
				{
					ArrayAdapter<StatoOppuGarraRia> spinnerArrayAdapter = new ArrayAdapter<StatoOppuGarraRia>(context, R.layout.spinner, spinnerArray);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerStatoOppu.setAdapter(spinnerArrayAdapter);
					spinnerStatoOppu.setOnItemSelectedListener(new OnItemSelectedListener() 
					{
						public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
						{
						}

						public void onNothingSelected(AdapterView<?> arg0)
						{

						}
					});
				}
			}
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}	
		return spinnerStatoOppu;
	}

	/**
	 * Builds the product spinner from the product list; a null list leaves the spinner without an
	 * adapter.
	 */
	private Spinner buildProdottoOppuCombo() {

		Spinner spinnerProdottoOppu = null; 
		try 
		{
			spinnerProdottoOppu= new Spinner(context);
			if (spinnerProdottoOppu!=null)
			{
				ArrayList<ProdottoOppuGarraRia> spinnerArray = new ArrayList<ProdottoOppuGarraRia>(); 
				DatabaseHelper dbHelper = new DatabaseHelper(context);
				spinnerArray=dbHelper.getProdottoCombo();//recupero i prodotti della combo
				if (spinnerArray != null)
				{
					ArrayAdapter<ProdottoOppuGarraRia> spinnerArrayAdapter = new ArrayAdapter<ProdottoOppuGarraRia>(context, R.layout.spinner, spinnerArray);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerProdottoOppu.setAdapter(spinnerArrayAdapter);
					spinnerProdottoOppu.setOnItemSelectedListener(new OnItemSelectedListener() 
					{
						public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
						{

						}

						public void onNothingSelected(AdapterView<?> arg0)
						{

						}
					});
				}
			}
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}	
		return spinnerProdottoOppu;

	}


	public boolean isCAMBIATO_CAMPO() {	
		return CAMBIATO_CAMPO;
	}


	public void setCAMBIATO_CAMPO(boolean cAMBIATO_CAMPO) {
		CAMBIATO_CAMPO = cAMBIATO_CAMPO;
	}


	/**
	 * Before opening the company search it stores the opportunity id as ID_OPPU, saves a temporary
	 * copy under id plus "tmp" with both mask flags set, so validation is skipped, and then starts
	 * the primary list.
	 */
	private void onClickBtnFind(View btn){

		Intent intent = new Intent(context,PrimaryActivity.class);
		//memorizzo id_oppu
		data.myHashMapVar.put("ID_OPPU", id_record);//utile dopo inserimento con back
		data.myHashMapVar.put("MemoryIdOppuTmp",id_record+"tmp");//id oppu tmp	
		data.setOpportunityMascheraCompilata(true);
		data.setMascheraCompilata(true);
		insertRecord();
		try 
		{
			context.startActivity(intent);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}


	/**
	 * Navigates back only when the confirmation dialog reports the choice to leave without saving.
	 */
	public void onDismiss(DialogInterface dialog)
	{
		boolean flag = generalDialogClass.checkDialog();
		if (flag)
		{
			back(context,id_record,FROM);
		}

	}	

}
