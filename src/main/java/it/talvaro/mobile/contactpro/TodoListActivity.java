/*
 * Screen for a to-do list: it shows the stored to-dos as a striped table, beside a form for one
 * to-do. The form holds a description, start and end date and time, category, priority and an
 * optional link to a primary-table record, and lets the user create, edit or delete the to-do.
 * onCreate reads the launching Intent and the flags kept in Data to decide whether the form starts
 * from a to-do chosen elsewhere or from a record picked in the search screen. It then runs
 * loadCalendar, loadButton and inizialize, in that order, to bind the date/time fields, buttons,
 * spinners and list. Clicking a row or saving a new to-do puts the form in "update" mode on
 * idTodo_gl; the add button switches back to "insert". Navigation to the main, search and detail
 * screens carries state through Data and its shared map myHashMapVar under "ID_TODO", which
 * removeKey clears on leaving.
 */
package it.talvaro.mobile.contactpro;

import GarraRia.CategoryGarraRia;
import GarraRia.PriorityGarraRia;
import GarraRia.TodoElement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One activity owns both the list and the editing form; the selected to-do is shared between them
 * only through idTodo_gl and the mode string kept in data.
 */
public class TodoListActivity extends Activity {
	/**
	 * Created in onCreate; every label, toast text, list query and write goes through it, so no
	 * method that uses it may run before onCreate.
	 */
	DatabaseHelper databaseHelper = null;
	/**
	 * Holds the mode string ("insert" or "update") that onclickRow, deleteTodo, confermaAddTodo
	 * and updateInsertTodo switch between, plus the navigation flags and linked-record values that
	 * onCreate reads.
	 */
	Data data = new Data();
	DialogClass dc = new DialogClass();
	LibreriaBase lb = new LibreriaBase();

	//VARIABILI PER LA TABLELAYOUT DELLE TODO
	private TableLayout List_TodoList;
	/**
	 * Minimum pixel height of each data row; it matches the 40 px height given to the cells in
	 * add_row and to the header cells.
	 */
	private int heightRowTodo = 40;
	/**
	 * Set in onCreate to a quarter of the screen width taken from Universe.
	 */
	private int widthRowTodo;
	/**
	 * Filled by buildTodo from the default display before the header and rows are built. The
	 * description column gets widthDisplay-430, where 430 = 100 (priority) + 130 (date) + 120
	 * (category) + 80 (link image). On an 800 px display that gives 370 px.
	 */
	private int widthDisplay;
	private Display display;

	//VARIABILI PUBLIC GLOBAL
	String idSelezionato;
	/**
	 * Id of the selected to-do as text; it stays null until a row is clicked, a to-do is inserted
	 * or one is passed in. Ids starting with "-" belong to to-dos created on this device (see
	 * updateInsertTodo). deleteTodo and the update dialog key their SQL on it.
	 */
	private String idTodo_gl;
	/**
	 * Read once in onCreate from Universe and the helper; these three are passed to
	 * findFrm_fieldTodo to look up the label of a linked record, and the first two are also sent
	 * to the detail screen.
	 */
	private String namePrimaryTable;
	private String primaryKeyPrimary;
	private String nameRagionePrimary;
	/**
	 * Declared with a starting value of 0.
	 */
	protected int pSecondFirst_gl = 0;
	protected int pSecondSecond_gl = 0;
	/**
	 * Date state for the date dialog and the two date fields. The month is zero-based, as
	 * Calendar.MONTH is. loadCalendar seeds it with today and mDateSetListener overwrites it.
	 */
	protected int mYear_gl;
	protected int mMonth_gl;
	protected int mDay_gl;
	/**
	 * Time state for the time dialog and both time fields. loadCalendar seeds it with the current
	 * hour and minute; mTimeSetListener overwrites it.
	 */
	private int pHour_gl;
	private int pMinute_gl;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; the same two dialogs serve both
	 * the start and end fields.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Tells a picker callback which field to fill: the click listener sets it just before
	 * showDialog, and the callback resets it to null after use.
	 */
	private String tipoPickerOra_gl;
	private String tipoPickerData_gl;

	//VARIABILI COLONNE
	private ImageView[] imgAnagraficaTodo = new ImageView[100000];
	HashMap<String, TodoElement> mappaElementi;
	/**
	 * Indexed by row position (counterBackground), so rowTodo[i] is the i-th child of
	 * List_TodoList; confermaAddTodo and getTodoLink rely on that match. A list longer than the
	 * array makes add_row throw, and its catch drops that row.
	 */
	private TableRow[] rowTodo = new TableRow[10000]; //creo tante tablerow quanti sono i record sulla table
	/**
	 * Bound in loadCalendar; onclickRow and getTodoLink look the same ids up again and reassign
	 * them.
	 */
	private EditText etData;
	private EditText etDataf;
	private EditText etOra;
	private EditText etOraf;
	/**
	 * Label of the linked record, filled from data.getFrm_fieldTodo.
	 */
	private EditText editTextPrimary;
	/**
	 * Id of the linked record; its text is what updateInsertTodo saves as ID_ANAG.
	 */
	private EditText editCodiceAnag;
	/**
	 * Reassigned for every row in add_row; after a build they point at the last row's views.
	 */
	private TextView txtId;
	private ImageView imgCategory;
	private TextView txtDescrizione;
	private TextView txtDataFine;
	private ImageView imgPriorita;
	/**
	 * Rows returned by databaseHelper.getTodo(false, ""), each a map keyed by column names such as
	 * ID, DESCRIPTION, DUEDATE, DURATION, CATEGORY_ID, PRIORITY_ID, REMINDER and ID_ANAG.
	 */
	private ArrayList <HashMap<String, Object>> tableDataTodo;
	/**
	 * Id given to the last inserted to-do; it is always negative (see updateInsertTodo).
	 */
	private int idCounterNuovaTodo=0;
	/**
	 * To-do to preselect; it comes from the Intent extra or from getTodobyId. While it is not
	 * null, every buildTodo highlights its row and refills the form from it through getTodoLink.
	 */
	HashMap <String, Object> elementMapTodoByMain=null;
	/**
	 * Set by add_row to the id of each row as it is built, so after a build it holds the id of the
	 * last row; the update button passes it to updateInsertTodo.
	 */
	private int idRow_gl = 0;
	
	//VARIABILI CALENDARIO
	private Calendar cal = Calendar.getInstance();
	
	/**
	 * Order matters here: the layout is set first, the flags are evaluated, loadCalendar binds the
	 * date/time fields, and only then do loadButton and inizialize attach listeners to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout having been set first.
		setContentView(R.layout.todolist);
		
		//CARICO SUBITO LA SCHERMATA PROPRIA
		data.addMyHistory("TODOLIST");
		//----------

		databaseHelper = new DatabaseHelper(this);

		//GRANDEZZA DEL DISPLAY
		widthRowTodo = Universe.getWidthScreen()/4;
		//----------

		//CONTROLLO SE PROVENGO DA PRIMARY O DALLA HOME E SETTO
		namePrimaryTable = Universe.getPrimary_table_name();
		// Primary-table context is fixed for the life of the activity; onclickRow reuses these
		// values to resolve the label of a linked record.
		primaryKeyPrimary = Universe.getPrimary_key_primary();
		nameRagionePrimary=databaseHelper.getRicerca1Primary();
		TextView textPrimary=(TextView)findViewById(R.id.textPrimary);
		textPrimary.setText(Universe.getPrimary_table_name());
		// Single-line field showing the label of the linked record; it is cleared by cleanFields
		// and removeAnagFieldTodo.
		editTextPrimary = (EditText)findViewById(R.id.editPrimary);
		editTextPrimary.setLines(1);
		editCodiceAnag = (EditText)findViewById(R.id.editIdAnagTodo);
		
		// Update entry from elsewhere: the mode is "update" and none of the three return flags is
		// set (not back from the search screen, not returning to it, not back from the detail
		// screen). The to-do to edit then arrives as an Intent extra.
		if (data.getModalitaInsUpd_gl().equalsIgnoreCase("update") && data.isAnag_toTodo()==false && data.isAnag_toTodo_back()==false && data.isDett_toTodo()==false) {
			// The map arrives serialized under "elementMapTodoByMain"; its ID becomes the
			// selection and its ID_ANAG the linked record, whose label is looked up next.
			elementMapTodoByMain = (HashMap<String, Object>)  getIntent().getExtras().getSerializable("elementMapTodoByMain");
			idTodo_gl = LibreriaBase.getNull(elementMapTodoByMain.get("ID").toString());
			data.setIdAnagTodo_gl(LibreriaBase.getNull(elementMapTodoByMain.get("ID_ANAG").toString()));
			//PRELEVO IL FIELD DA VISUALIZZARE
			data.setFrm_fieldTodo(databaseHelper.findFrm_fieldTodo(data.getIdAnagTodo_gl(), primaryKeyPrimary, namePrimaryTable, nameRagionePrimary));
		}

		// Set when the user comes back from the search screen with a record picked; the record's
		// id, label and table name arrive as Intent extras.
		if (data.isAnag_toTodo()==true) {
			//IN QUESTA SCHERMATA PUO ARRIVARCI PROVENIENDO DA PRIMARY O DALLA HOME
			//SOLO SE ARRIVIAMO DA PRIMARY PASSIAMO ANCHE I DATI SELEZIONATI DA QUESTA
			data.setPrimaryKeyPrimary_gl(getIntent().getExtras().getString("primaryKeyPrimaryTodo"));
			// Extra keys read here: "primaryKeyPrimaryTodo", "IdAnagTodo", "frm_fieldTodo" and
			// "namePrimaryTableTodo".
			data.setIdAnagTodo_gl(getIntent().getExtras().getString("IdAnagTodo"));
			data.setFrm_fieldTodo(getIntent().getExtras().getString("frm_fieldTodo"));
			data.setNamePrimaryTableForLabel_gl(getIntent().getExtras().getString("namePrimaryTableTodo"));

			// The picked record fills the two link fields right away.
			editTextPrimary.setText(data.getFrm_fieldTodo());
			editCodiceAnag.setText(data.getIdAnagTodo_gl());
			// the to-do chosen in the list before the search, kept under ID_TODO, fills the form as from Home
			if (Data.myHashMapVar.containsKey("ID_TODO")) {
				// The stored value may be a String (row click or insert) or an Integer (link-icon
				// click in add_row), so toString() handles both.
				idTodo_gl = Data.myHashMapVar.get("ID_TODO").toString();
				// Only in update mode is the full record reloaded; get(0) takes the first match,
				// so the id must still exist in the table.
				if (data.getModalitaInsUpd_gl().equalsIgnoreCase("update"))
					elementMapTodoByMain = databaseHelper.getTodobyId(idTodo_gl).get(0);
			}
			
			// Only looked up here; the description is handled in the next block.
			EditText et5descrizione = (EditText)findViewById(R.id.editText1);
			// Clearing the flag here means the following block also runs in the same onCreate,
			// which re-applies the link fields and fills a default description.
			data.setAnag_toTodo(false);
		}
		
		//SE FACCIO PRIMARY>TODO E POI DALLA TODO RITORNO A PRIMARY DEVO TENERE CONTO FINO ALLA FINE DI QUELLO CHE AVEVO SELEZIONATO
		if (data.isAnag_toTodo()==false) {
			//SETTO IL FRM FIELD
			editTextPrimary.setText(data.getFrm_fieldTodo());
			//SETTO IL CODICE ANAGRAFICA
			editCodiceAnag.setText(data.getIdAnagTodo_gl());
			//SETTO LA DESCRIZIONE
			EditText et5descrizione = (EditText)findViewById(R.id.editText1);
			// With no linked id the description is emptied. With a linked record and an empty
			// description it defaults to "Appuntamento con " plus the record label; for example, a
			// label "X" gives "Appuntamento con X". A description the user already typed is kept.
			if (editCodiceAnag.getText().toString().equals(""))
				et5descrizione.setText("");
			else if (et5descrizione.getText().toString().equals(""))
				et5descrizione.setText("Appuntamento con " + data.getFrm_fieldTodo());
			// Both return flags are consumed here, so a later onCreate without a new trip treats
			// the entry as fresh.
			data.setAnag_toTodo_back(false);
			data.setDett_toTodo(false);
		}

		//CALCOLO E DISEGNO CALENDARIO
		loadCalendar();

		//IN ALTO L'UTENTE LOGGATO E IL DB
		EditText text = (EditText)findViewById(R.id.textUtente);
		// The localized "USER" label is drawn bold and coloured through Html.fromHtml, followed by
		// three non-breaking spaces and the login name.
		text.setText(Html.fromHtml( "<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + Credenziali.getUtenteLogin()));

		EditText databaseText = (EditText)findViewById(R.id.textNodo);
		// The database name is also passed through Html.fromHtml, so any markup in it is rendered
		// rather than shown as text.
		databaseText.setText(Html.fromHtml(Credenziali.getDb()));

		// loadButton only localizes labels and attaches button listeners; inizialize then fills
		// the pickers, spinners and list.
		loadButton();
		inizialize();
	}

	@Override
	public void onBackPressed() {
		// Hardware back takes the same path as the on-screen back button, so history and shared
		// state are cleaned either way.
		back();
	}

	@Override
	protected void onRestart() {
		// Runs when the user comes back from the search, detail or main screen without a new
		// onCreate. The list is emptied and rebuilt from the database so changes made elsewhere
		// show up; the picker setup inside inizialize also rewrites the date and time fields.
		super.onRestart();
		List_TodoList = (TableLayout)findViewById(R.id.List_TodoList);
		List_TodoList.removeAllViews();
		inizialize();
	}

	/**
	 * Sets the localized labels of the form, then attaches one listener per toolbar button; each
	 * listener only forwards to the matching method in this class.
	 */
	private void loadButton() {
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText(databaseHelper.getLanguageResource("MAIN_TXT_DESC", Credenziali.getLanguage_id()));

		TextView textView2 = (TextView)findViewById(R.id.textView2);
		textView2.setText(databaseHelper.getLanguageResource("TXT_DATAORAINIZ", Credenziali.getLanguage_id()));

		TextView textView3 = (TextView)findViewById(R.id.textView3);
		textView3.setText(databaseHelper.getLanguageResource("TXT_DATAORAFINE", Credenziali.getLanguage_id()));

		TextView textView6 = (TextView)findViewById(R.id.textView6);
		textView6.setText(databaseHelper.getLanguageResource("MAIN_TXT_CATEG", Credenziali.getLanguage_id()));

		TextView textView5 = (TextView)findViewById(R.id.textView5);
		textView5.setText(databaseHelper.getLanguageResource("MAIN_TXT_PRI", Credenziali.getLanguage_id()));

		TextView textIdAnag = (TextView)findViewById(R.id.textIdAnag);
		textIdAnag.setText(databaseHelper.getLanguageResource("TODO_TXT_ID_PRY", Credenziali.getLanguage_id()));

		//TORNA INDIETRO VERSO IL MAIN
		ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				back();
			}
		});

		//INSERISCI UNA NUOVA TODO
		ImageButton addButton = (ImageButton)findViewById(R.id.addRecord);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confermaAddTodo();
			}
		});

		//CANCELLA LA TODO SELEZIONATA
		ImageButton delButton = (ImageButton)findViewById(R.id.delButton);
		delButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts on the selected to-do; deleteTodo itself refuses while idTodo_gl is null.
				deleteTodo(idTodo_gl);
			}
		});

		//AGGIORNA LA TODO SELEZIONATA
		ImageButton updateButton = (ImageButton)findViewById(R.id.updateTodo);
		updateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the id of the last row built, not the selected one; updateInsertTodo
				// decides between insert and update from the mode stored in data.
				updateInsertTodo(idRow_gl);
			}
		});

		//CERCA UN ANAGRAFICA DA ASSEGNARE ALLA TODO
		ImageButton filterButton = (ImageButton)findViewById(R.id.btnFilter);
		filterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen; the picked record comes back through the Intent extras
				// read in onCreate.
				findAnagforTodo();
			}
		});
		
		//CANCELLA IL FIELD DI RIFERIMENTO PER LA TODO
		ImageButton removeAnagfieldButton = (ImageButton)findViewById(R.id.btnRemoveAnagFieldTodo);
		removeAnagfieldButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unlinks the form; the stored to-do keeps its link until the next save.
				removeAnagFieldTodo();
			}
		});
	}

	/**
	 * Rebuilds the whole screen state. It must run after loadCalendar, since the picker setup
	 * attaches listeners to and writes into etOra, etOraf, etData and etDataf. The spinners are
	 * filled before buildTodo because selecting a row sets their positions.
	 */
	private void inizialize() {
		List_TodoList = (TableLayout)findViewById(R.id.List_TodoList);
		List_TodoList.removeAllViews();
		
		//CARICO I PICKER TIME
		caricaOraPickerInizio();
		// The start-time setup also writes the end time, and the date setup below then writes both
		// times again. After this sequence the time fields hold values computed from
		// data.getTimeNow and data.getOraOrMinuti.
		caricaOraPickerFine();

		//CARICO I PICKER DATA
		caricaDataPickerInizio();
		caricaDataPickerFine();
		
		//CARICO LE COMBO PRIORITA ED IL TIPO DELLA TODO
		buildPriorityCombo();
		// The spinner positions double as category ids and priority codes (see updateInsertTodo),
		// so the order of items returned by the helper matters.
		buildCategoryCombo();
		
		//CARICO LA LISTA DELLE TODO PRESENTI NELLA TABELLA
		buildTodo();
	}
	
	/**
	 * Tapping the start-time field opens the shared time dialog in "start" mode; the field is then
	 * drawn once from the current pHour_gl and pMinute_gl.
	 */
	private void caricaOraPickerInizio() {
		etOra.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tipoPickerOra_gl = "OraPickerInizio";
				showDialog(TIME_DIALOG_ID);
			}
		});
		updateDisplayOraInizio();
	}

	/**
	 * Same as the start-time setup, but the tag makes the callback write only the end-time field.
	 */
	private void caricaOraPickerFine() {
		etOraf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tipoPickerOra_gl = "OraPickerFine";
				showDialog(TIME_DIALOG_ID);
			}
		});
		updateDisplayOraFine();
	}
	
	/**
	 * One listener serves both time fields; tipoPickerOra_gl tells it which one the user tapped.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
			int nextMinute=0;
			
			if (minute>=45 && minute<=59)
				nextMinute = 45;
			else if (minute>=30)
				nextMinute = 30;
			else if (minute>=15)
				nextMinute = 15;
			else if (minute>0)
				nextMinute = 0;
			else
				nextMinute = 45;
			
			if ((minute-nextMinute)==1) {
				if (minute>=45 && minute<=59)
					nextMinute = 0;
				else if (minute>=30)
					nextMinute = 45;
				else if (minute>=15)
					nextMinute = 30;
				else if (minute>0)
					nextMinute = 15;
				else
					nextMinute = 15;
			}
			
			// The picked hour and minute are stored in the shared fields before redrawing, because
			// both update methods read from pHour_gl and pMinute_gl rather than from the callback
			// arguments.
			pHour_gl = hourOfDay;
			pMinute_gl = nextMinute;
			pMinute_gl = minute;

			if (tipoPickerOra_gl.equals("OraPickerInizio"))
				updateDisplayOraInizio();
			else if (tipoPickerOra_gl.equals("OraPickerFine"))
				updateDisplayOraFine();

			// The tag is cleared, so a later callback with no tap before it matches neither
			// branch.
			tipoPickerOra_gl = null;
			displayToast();
		}
	};
	
	/**
	 * Writes the start time as HH:mm and refills the end time from data.getTimeNowAddTrenta with
	 * the same hour and minute, so picking a start time overwrites any end time already chosen.
	 */
	private void updateDisplayOraInizio() {
		etOra.setText(new StringBuilder().append(pad(pHour_gl)).append(":").append(pad(pMinute_gl)));
		etOraf.setText(data.getTimeNowAddTrenta(pHour_gl, pMinute_gl));
	}
	
	/**
	 * Only the end-time field changes; the start time and both dates are untouched.
	 */
	private void updateDisplayOraFine() {
		etOraf.setText(new StringBuilder().append(pad(pHour_gl)).append(":").append(pad(pMinute_gl)));
	}
	
	private void displayToast() {
	}
	
	/**
	 * Two-digit zero padding for hours and minutes: 5 gives "05", 12 stays "12". Values from 0 to
	 * 99 give two characters.
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog calls this only the first time each id is shown and reuses the
		// dialog after that. The stored date and time therefore seed each dialog only when it is
		// first built.
		if(id==TIME_DIALOG_ID)
			return new TimePickerDialog(this,mTimeSetListener, pHour_gl, pMinute_gl, false);
		else if(id==DATE_DIALOG_ID)
			return new DatePickerDialog(this,mDateSetListener,mYear_gl, mMonth_gl, mDay_gl);
			
		return null;
	}

	/**
	 * Attaches the dialog opener and writes the stored date at once, so every inizialize resets
	 * the start date, end date and both times (see updateDisplayDataPickerInizio). Exceptions are
	 * only printed.
	 */
	private void caricaDataPickerInizio() {
		try {
			etData.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tipoPickerData_gl = "DataPickerInizio";
					showDialog(DATE_DIALOG_ID);
				}
			});
			updateDisplayDataPickerInizio();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the start-date setup but writes only the end date; it runs after the start-date setup,
	 * so the end date ends up equal to the start date.
	 */
	private void caricaDataPickerFine() {
		try {
			etDataf.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tipoPickerData_gl = "DataPickerFine";
					showDialog(DATE_DIALOG_ID);
				}
			});
			updateDisplayDataPickerFine();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picked date replaces the shared date state before redrawing; as with the time dialog,
	 * the tag picks the field and is then cleared.
	 */
	protected DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear_gl = year;
			mMonth_gl = monthOfYear;
			mDay_gl = dayOfMonth;
			
			if (tipoPickerData_gl.equals("DataPickerInizio"))
				updateDisplayDataPickerInizio();
			else if (tipoPickerData_gl.equals("DataPickerFine"))
				updateDisplayDataPickerFine();

			tipoPickerData_gl = null;
		}
	};

	// updates the datePicker()test ed etData con la data selezionata
	protected void updateDisplayDataPickerInizio() {
		// Zero-pads by prepending "00" and keeping the last two characters: day 7 gives "007",
		// then "07". The month is shifted by one because Calendar months start at 0: index 0
		// becomes "01".
		String dd = "00" + mDay_gl;
		dd = dd.substring(dd.length() - 2);
		String mm = "00" + (mMonth_gl+1);
		mm = mm.substring(mm.length() - 2);
		// Format is day-month-year joined by "-" with a trailing space; controlloTodo later
		// validates the field text as entered here.
		etData.setText(new StringBuilder().append(dd).append("-").append(mm).append("-").append(mYear_gl).append(" "));
		// A new start date also becomes the end date, and both time fields are reset from the data
		// helper, so any times chosen earlier are lost.
		etDataf.setText(etData.getText());
		etOra.setText(data.getTimeNow());
		etOraf.setText(data.getTimeNowAddTrenta(data.getOraOrMinuti("ora"), data.getOraOrMinuti("minuti")));
	}

	// updates the datePicker()test ed etData con la data selezionata
	protected void updateDisplayDataPickerFine() {
		String dd = "00" + mDay_gl;
		dd = dd.substring(dd.length() - 2);
		String mm = "00" + (mMonth_gl+1);
		mm = mm.substring(mm.length() - 2);
		// Same dd-mm-yyyy plus trailing space format, written only to the end-date field.
		etDataf.setText(new StringBuilder().append(dd).append("-").append(mm).append("-").append(mYear_gl).append(" "));
	}

	/**
	 * Fills the priority spinner from the helper's priority rows; ArrayAdapter shows each item
	 * through its toString(). If the view or the data is missing, the spinner is left as it is,
	 * and exceptions are only printed.
	 */
	private Spinner buildPriorityCombo() {
		Spinner spinner = null;
		try {
			// fill the spinner with values
			spinner = (Spinner)findViewById(R.id.spinnerPriority);
			if (spinner!=null) {
				ArrayList<PriorityGarraRia> spinnerArray = new ArrayList<PriorityGarraRia>();
				// A separate DatabaseHelper is opened for this lookup instead of the field; the
				// empty list built just above is replaced by the result.
				spinnerArray  = new DatabaseHelper(this).getPriorityData();
				if (spinnerArray != null) {
					final ArrayAdapter<PriorityGarraRia> spinnerArrayAdapter = new ArrayAdapter<PriorityGarraRia>(this, R.layout.spinner, spinnerArray);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinnerArrayAdapter);
				}
			}
		}
		catch (Exception e) {
		e.printStackTrace();
		}
		return spinner;
	}
	
	/**
	 * Same as buildPriorityCombo for categories; the spinner position is later saved directly as
	 * the category id.
	 */
	private Spinner buildCategoryCombo() {
		Spinner spinner = null;
		try {
			spinner = (Spinner)findViewById(R.id.spinnerCategory);
			if (spinner!=null) {
				ArrayList<CategoryGarraRia> spinnerArray = new ArrayList<CategoryGarraRia>();
				spinnerArray  = new DatabaseHelper(this).getCategoryData();
				if (spinnerArray != null) {
					final ArrayAdapter<CategoryGarraRia> spinnerArrayAdapter = new ArrayAdapter<CategoryGarraRia>(this, R.layout.spinner, spinnerArray);
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(spinnerArrayAdapter);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return spinner;
	}

	/**
	 * Clears the form, opens the main screen and then drops this screen from the history with its
	 * shared values; a failure to start the main screen is only printed, and removeKey still runs.
	 */
	public void back() {
		cleanFields();
		Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);			
		try {
			startActivityForResult(homeIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		removeKey();
	}

	/**
	 * Empties the description, date, time and link fields; the spinners, idTodo_gl and the
	 * insert/update mode are left as they are.
	 */
	private void cleanFields() {
		EditText titolo = (EditText)findViewById(R.id.editText1);
		titolo.setText("");
		EditText duein = (EditText)findViewById(R.id.editText2);
		duein.setText("");
		EditText durin = (EditText)findViewById(R.id.editText3);
		durin.setText("");
		EditText editText4 = (EditText)findViewById(R.id.editText4);
		editText4.setText("");
		EditText editText5 = (EditText)findViewById(R.id.editText5);
		editText5.setText("");
		EditText frm_field = (EditText)findViewById(R.id.editPrimary);
		frm_field.setText("");
		EditText editIdAnag = (EditText)findViewById(R.id.editIdAnagTodo);
		editIdAnag.setText("");
	}

	/**
	 *  Creo col vuote per la prima table in Intestazione alle colonne
	 */
	private void buildColonneTodo() {
		// The header is a separate table above the list. Its cell widths (100, widthDisplay-430,
		// 130, 120, at least 80) match add_row so the columns line up with the data below.
		try{
			TableLayout List_TodoList_Col = (TableLayout)findViewById(R.id.List_TodoList_Col);
			List_TodoList_Col.removeAllViews();
			TextView txtId = new TextView(this);
			TextView txtPrioritaCol = new TextView(this);
			TextView txtCategoryCol = new TextView(this);
			TextView txtDescrizioneCol = new TextView(this);
			TextView txtDataFineCol = new TextView(this);
			TextView txtHidden2 = new TextView(this);

			//creo text da inserire nelle colonne per l'intestazione della tableLayout
			txtId.setVisibility(View.GONE);
			txtPrioritaCol.setPadding(0,1,0,0);
			txtPrioritaCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_PRI", Credenziali.getLanguage_id()));
			txtPrioritaCol.setHeight(40);
			txtPrioritaCol.setWidth(100);
			txtPrioritaCol.setGravity(Gravity.CENTER);
			txtPrioritaCol.setTextColor(getResources().getColor(R.color.blueCp));
			txtPrioritaCol.setTextSize(14);

			txtDescrizioneCol.setPadding(20,0,0,0);
			txtDescrizioneCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_DESC", Credenziali.getLanguage_id()));
			txtDescrizioneCol.setTextColor(getResources().getColor(R.color.blueCp));
			txtDescrizioneCol.setWidth(widthDisplay-430);
			txtDescrizioneCol.setHeight(40);
			txtDescrizioneCol.setTextSize(14);
			txtDescrizioneCol.setGravity(Gravity.LEFT);
			txtDescrizioneCol.setSingleLine(true);
			txtDescrizioneCol.setLines(1);

			txtDataFineCol.setPadding(20,0,0,0);
			txtDataFineCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_DATAORA", Credenziali.getLanguage_id()));
			txtDataFineCol.setWidth(130);
			txtDataFineCol.setHeight(40);
			txtDataFineCol.setTextColor(getResources().getColor(R.color.blueCp));
			txtDataFineCol.setGravity(Gravity.LEFT);
			txtDataFineCol.setSingleLine(true);
			txtDataFineCol.setLines(1);
			txtDataFineCol.setTextSize(14);

			txtCategoryCol.setPadding(20,3,0,0);
			txtCategoryCol.setHeight(40);
			txtCategoryCol.setWidth(120);
			txtCategoryCol.setTextColor(getResources().getColor(R.color.blueCp));
			txtCategoryCol.setGravity(Gravity.CENTER);
			txtCategoryCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_CATEG", Credenziali.getLanguage_id()));
			txtCategoryCol.setTextSize(14);

			txtHidden2.setPadding(10,0,20,0);
			txtHidden2.setMinimumWidth(80);
			txtHidden2.setMaxHeight(40);

			TableRow rowTodoCol = new TableRow(this);
			rowTodoCol.addView(txtId);
			rowTodoCol.addView(txtPrioritaCol);
			rowTodoCol.addView(txtDescrizioneCol);
			rowTodoCol.addView(txtDataFineCol);
			rowTodoCol.addView(txtCategoryCol);
			rowTodoCol.addView(txtHidden2);
			rowTodoCol.setGravity(Gravity.CENTER_VERTICAL);
			rowTodoCol.setBackgroundColor(getResources().getColor(R.color.greyListCp));
			rowTodoCol.setClickable(false);
			rowTodoCol.setFocusable(false);
			// 9999 marks the header; colorRowAndCalculateId and getTodoLink paint a row with this
			// id grey instead of the selection green.
			rowTodoCol.setId(9999);//LO COLORO DEL MEDESIMO COLORE DELLA TABELLA E GLI DO IL 9999 COME ID. PER EVITARE LA COLORAZIONE
			List_TodoList_Col.addView(rowTodoCol);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Costruisce la TableLayout con la lista delle TODO
	 */
	private void buildTodo() {
		// Clears the list, measures the display, rebuilds the header, then adds one row per stored
		// to-do; counterBackground is both the stripe counter and the rowTodo index.
		List_TodoList.removeAllViews();
		int counterBackground = 0;
		widthDisplay = 0;
		display = getWindowManager().getDefaultDisplay();
		// Display.getWidth gives the width in pixels that feeds the description column formula.
		widthDisplay = display.getWidth();

		buildColonneTodo();
		try {
			tableDataTodo = databaseHelper.getTodo(false, "");
			// Collects the linked-record ids of rows that have one; add_row appends to it.
			ArrayList<String> arrList_AnagTodo = new ArrayList<String>(100);
			for (int i=0;i<tableDataTodo.size();i++) {
				HashMap <String, Object> elementMapTodo = new HashMap<String, Object>();
				elementMapTodo = tableDataTodo.get(i);
				// ID is read with toString() directly, without getNull, so a row with a null ID
				// throws and the catch below shows the NO_TODO toast.
				String id_gl = elementMapTodo.get("ID").toString();
				String category_gl = LibreriaBase.getNull(elementMapTodo.get("CATEGORY_ID"));
				String descrizione_gl = LibreriaBase.getNull(elementMapTodo.get("DESCRIPTION"));
				String dataInizio_gl = LibreriaBase.getNull(elementMapTodo.get("DUEDATE"));
				String dataFine_gl = LibreriaBase.getNull(elementMapTodo.get("DURATION"));
				String promemoria_gl = LibreriaBase.getNull(elementMapTodo.get("REMINDER"));
				String priorita_gl = LibreriaBase.getNull(elementMapTodo.get("PRIORITY_ID"));
				String id_anagTodo = LibreriaBase.getNull(elementMapTodo.get("ID_ANAG"));

				// Note the argument order: DURATION is passed as dataFine and DUEDATE as
				// dataInizio; the table shows the DURATION value.
				add_row(id_gl, category_gl, descrizione_gl, dataFine_gl, priorita_gl, promemoria_gl, dataInizio_gl, id_anagTodo, counterBackground, arrList_AnagTodo);
				counterBackground++;
			}
			
			// After all rows exist, the preselected to-do is highlighted and copied into the form;
			// its ID must parse as an int, otherwise the catch below shows NO_TODO.
			if (elementMapTodoByMain!=null) {
				//RIMETTO A POSTO LE RIGHE COLORATE
				String idTodoLink = LibreriaBase.getNull(elementMapTodoByMain.get("ID"));
				int idTodoLinkInt = Integer.parseInt(idTodoLink);
				getTodoLink(idTodoLinkInt);
			}
		}
		catch (Exception e) {
			// Any failure while loading, including an empty or failing query, ends here with the
			// localized NO_TODO toast.
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("NO_TODO", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Builds one table row with six children in a fixed order: hidden id, priority icon,
	 * description, end date/time, category icon and link icon. It stores the row and link icon at
	 * index counterBackground; a failure drops only this row.
	 */
	private void add_row(String id, String category, String descrizione, String dataFine, String priorita, String promemoria, String dataInizio, String id_anagTodo, int counterBackground, ArrayList<String> arrList_AnagTodo) {
		try {
			txtId = new TextView(this);
			imgCategory = new ImageView(this);
			txtDescrizione = new TextView(this);
			txtDataFine = new TextView(this);
			imgPriorita = new ImageView(this);

			txtId.setText(id);
			// The cell is invisible but, as child 0, it carries the to-do id that
			// colorRowAndCalculateId reads back.
			txtId.setVisibility(View.GONE);


			//PRENDO IL PATH DELL'IMMMAGINE A SECONDO DEL CAMPO PRIORITY
			if (priorita.equalsIgnoreCase("3"))
				imgPriorita.setImageResource(R.drawable.todo_priority_3);
			else if (priorita.equalsIgnoreCase("2"))
				imgPriorita.setImageResource(R.drawable.todo_priority_2);
			else if (priorita.equalsIgnoreCase("1"))
				imgPriorita.setImageResource(R.drawable.todo_priority_1);

			// A priority other than "1", "2" or "3" leaves the icon empty, but the cell still
			// takes its 100 px so the columns stay aligned.
			imgPriorita.setPadding(0,1,0,0);
			imgPriorita.setMaxWidth(100);
			imgPriorita.setMinimumWidth(100);
			imgPriorita.setMaxHeight(40);
			imgPriorita.setScaleType(ScaleType.CENTER_INSIDE);

			txtDescrizione.setPadding(20,0,0,0);
			txtDescrizione.setText(descrizione);
			txtDescrizione.setTextColor(getResources().getColor(R.color.black));
			// Same widthDisplay-430 as the header, so long descriptions are cut to one line within
			// the remaining width.
			txtDescrizione.setWidth(widthDisplay-430);
			txtDescrizione.setHeight(40);
			txtDescrizione.setTextSize(12);
			txtDescrizione.setSingleLine(true);
			txtDescrizione.setLines(1);

			txtDataFine.setPadding(20,0,0,0);
			// The stored value is shown after formatting through data.getDateTimeTodo.
			txtDataFine.setText(data.getDateTimeTodo(dataFine));
			txtDataFine.setWidth(130);
			txtDataFine.setHeight(40);
			txtDataFine.setTextColor(getResources().getColor(R.color.black));
			txtDataFine.setGravity(Gravity.LEFT);
			txtDataFine.setSingleLine(true);
			txtDataFine.setLines(1);
			txtDataFine.setTextSize(12);

			//PRENDO IL PATH DELL'IMMMAGINE A SECONDO DEL CAMPO CATEGORIA
			if (category.equalsIgnoreCase("2"))
				imgCategory.setImageResource(R.drawable.todo_category_2);
			else if (category.equalsIgnoreCase("1"))
				imgCategory.setImageResource(R.drawable.todo_category_1);
			else if (category.equalsIgnoreCase("3"))
				imgCategory.setImageResource(R.drawable.todo_category_3);
			else if (category.equalsIgnoreCase("5"))
				imgCategory.setImageResource(R.drawable.todo_category_5);
			else if (category.equalsIgnoreCase("4"))
				imgCategory.setImageResource(R.drawable.todo_category_4);
			else if (category.equalsIgnoreCase("6"))
				imgCategory.setImageResource(R.drawable.todo_category_6);

			// Only category ids "1" to "6" get an icon; any other value leaves an empty 120 px
			// cell.
			imgCategory.setPadding(20,3,0,0);
			imgCategory.setMaxWidth(120);
			imgCategory.setMinimumWidth(120);
			imgCategory.setMaxHeight(40);
			imgCategory.setScaleType(ScaleType.CENTER_INSIDE);

			rowTodo[counterBackground] = new TableRow(this);
			// Even positions are grey and odd positions white; onclickRow and confermaAddTodo
			// restore the same pattern by position.
			if ((counterBackground % 2) == 0)
				rowTodo[counterBackground].setBackgroundColor(getResources().getColor(R.color.greyListCp));
			else
				rowTodo[counterBackground].setBackgroundColor(getResources().getColor(R.color.white));
			rowTodo[counterBackground].setMinimumHeight(heightRowTodo);
			// The row's view id is the to-do id, so getTodoLink can find it. A non-numeric id
			// makes parseInt throw, and the catch drops the row. idRow_gl ends up holding the last
			// row's id.
			idRow_gl = Integer.parseInt(id);
			rowTodo[counterBackground].setId(idRow_gl);
			// Each row click re-runs the full selection: restripe, highlight, then load the form.
			rowTodo[counterBackground].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view_cliccata) {
					onclickRow(view_cliccata);
				}
			});

			// Created for every row, even without a link, so each row always has six children and
			// the last column keeps its width only when an icon is set.
			imgAnagraficaTodo[counterBackground] = new ImageView(this);
			if (!(id_anagTodo.equals(""))) {
				imgAnagraficaTodo[counterBackground].setImageResource(R.drawable.toanag);
				imgAnagraficaTodo[counterBackground].setPadding(10,0,20,0);
				imgAnagraficaTodo[counterBackground].setMinimumWidth(80);
				imgAnagraficaTodo[counterBackground].setMaxHeight(40);
				imgAnagraficaTodo[counterBackground].setId(idRow_gl);
				imgAnagraficaTodo[counterBackground].setScaleType(ScaleType.CENTER_INSIDE);
				imgAnagraficaTodo[counterBackground].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view_cliccata) {
						//ID DELLA TODO CLICCATA CHE POI MI SERVE PER TORNARE DA DETTTAGLIOPRIMARY
						Data.myHashMapVar.put("ID_TODO", view_cliccata.getId());
						// id_anagTodo is a parameter used inside the listener, so it must stay
						// effectively final.
						onclickImgAnagraficaTodo(view_cliccata, id_anagTodo);
					}
				});	
				arrList_AnagTodo.add(id_anagTodo);
			}

			rowTodo[counterBackground].addView(txtId);
			rowTodo[counterBackground].addView(imgPriorita);
			rowTodo[counterBackground].addView(txtDescrizione);
			rowTodo[counterBackground].addView(txtDataFine);
			rowTodo[counterBackground].addView(imgCategory);
			rowTodo[counterBackground].addView(imgAnagraficaTodo[counterBackground]);
			rowTodo[counterBackground].setGravity(Gravity.CENTER_VERTICAL);
			// While the return-from-search flag is still set, the first row is selected
			// automatically, before it is added to the table.
			if (counterBackground==0 && data.isAnag_toTodo()==true) {
				rowTodo[counterBackground].setFocusable(true);
				onclickRow(rowTodo[counterBackground]);
			}
			// Rows are appended in query order, so table child i and rowTodo[i] refer to the same
			// row.
			List_TodoList.addView(rowTodo[counterBackground]);		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the detail screen for the linked record, passing its id and the primary-table name and
	 * key as extras.
	 */
	private void onclickImgAnagraficaTodo(View view_cliccata, String id_anagTodo) {
		// The flag tells onCreate, on the way back, to skip the Intent-based update branch and
		// keep the current link fields.
		data.setDett_toTodo(true);
		
		Intent dettaglioIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);			
		try {
			dettaglioIntent.putExtra("cod_anagrafica",	id_anagTodo);
			dettaglioIntent.putExtra("namePrimaryTable",	namePrimaryTable);
			dettaglioIntent.putExtra("primaryKeyPrimary",	primaryKeyPrimary);
			startActivityForResult(dettaglioIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * PRIMA TOLGO IL VERDINO DA TUTTE LE ALTRE RIGHE E LO SETTO SOLO A QUELLA CLICCATA.
	 * INOLTRE LEGGO L'ID ASSOCIATO ALL'IMMAGINE DELLA RIGA PER POTER POI FARE POI L'UPDATE O IL DELETE
	 * PRENDO ANCHE L'ID ANAG SE LA TODO HA UN RIFERIMENTO A UNA ANAGRAFICA PER POI TORNARE DA DETTTAGLIOPRIMARY
	 * 
	 * @param view_cliccata
	 */
	private void onclickRow(View view_cliccata) {
		// The link fields are emptied first; they are refilled below only when the clicked to-do
		// has a linked record.
		EditText Frm_field = (EditText)findViewById(R.id.editPrimary);
		Frm_field.setText("");
		EditText IdAnag = (EditText)findViewById(R.id.editIdAnagTodo);
		IdAnag.setText("");
		
		// Any row click switches the form to editing the clicked to-do.
		data.setModalitaInsUpd_gl("update");

		int num_righe = List_TodoList.getChildCount();
		int i;
		// All rows are restriped by table position before the clicked one is painted green, so
		// only one row shows as selected.
		for(i=0;i<num_righe;i++){
			if((i % 2) == 0)
				List_TodoList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.greyListCp));
			else
				List_TodoList.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
		
		// Returns false for anything but a TableRow, in which case only the restripe and the
		// cleared link fields remain.
		if (colorRowAndCalculateId(view_cliccata)==true) {//COLORO LA RIGA CLICCATA E ME LA PRENDO
			ArrayList<HashMap<String, Object>> ArrayListTodoById = databaseHelper.getTodobyId(idTodo_gl.toString());
			HashMap <String, Object> elementMapTodoById = null;
			//METTO NEL BACKGROUND LA RIGA SELEZIONATA RIPRENDEDO L'ID DELLA RIGA E TROVANDO LA RIGA PROPRIO
			try {
				// The loop runs once and takes the first result; if getTodobyId returns no rows,
				// get(0) throws and the catch shows a toast.
				for (i=0;i<1;i++) {
					elementMapTodoById = new HashMap<String, Object>();
					elementMapTodoById = ArrayListTodoById.get(i);
				}
				
				EditText etDescrizione = (EditText)findViewById(R.id.editText1);
				etDescrizione.setText(elementMapTodoById.get("DESCRIPTION").toString());
				String dataorainizio = data.getDateTimeTodo(elementMapTodoById.get("DUEDATE").toString());
				// The formatted value is split on spaces; token 0 fills the date field and token 2
				// the time field, so the format must give at least three tokens.
				String[] elements_dinizio = dataorainizio.split(" ");
				etData.setText(elements_dinizio[0]);
				// The time and end fields are looked up again by id and reassigned, replacing the
				// references bound in loadCalendar with the same views.
				etOra = (EditText)findViewById(R.id.editText3);
				etOra.setText(elements_dinizio[2]);

				String dataorafine = data.getDateTimeTodo(elementMapTodoById.get("DURATION").toString());
				String[] elements_dfine = dataorafine.split(" ");

				etDataf = (EditText)findViewById(R.id.editText4);
				etDataf.setText(elements_dfine[0]);
				etOraf = (EditText)findViewById(R.id.editText5);
				etOraf.setText(elements_dfine[2]);
				
				// Only a non-empty ID_ANAG refills the link; the label is looked up again from the
				// primary table, not kept with the to-do.
				if (!elementMapTodoById.get("ID_ANAG").equals("")) {
					data.setIdAnagTodo_gl(LibreriaBase.getNull(elementMapTodoById.get("ID_ANAG")));
	
					IdAnag.setText(data.getIdAnagTodo_gl());
					//PRELEVO IL FIELD DA VISUALIZZARE
					data.setFrm_fieldTodo(databaseHelper.findFrm_fieldTodo(data.getIdAnagTodo_gl(), primaryKeyPrimary, namePrimaryTable, nameRagionePrimary));
					Frm_field.setText(data.getFrm_fieldTodo());
				}
				
				Spinner spinnerCategory = (Spinner)findViewById(R.id.spinnerCategory);
				// A CATEGORY_ID from "0" to "6" selects the spinner position with the same number,
				// for example "4" gives position 4; any other value selects position 0.
				int selectedCategory = 0;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("0"))
					selectedCategory = 0;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("1"))
					selectedCategory = 1;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("2"))
					selectedCategory = 2;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("3"))
					selectedCategory = 3;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("4"))
					selectedCategory = 4;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("5"))
					selectedCategory = 5;
				if (elementMapTodoById.get("CATEGORY_ID").toString().equals("6"))
					selectedCategory = 6;
				spinnerCategory.setSelection(selectedCategory);

				Spinner spinnerPriority = (Spinner)findViewById(R.id.spinnerPriority);
				// Priority positions are reversed against the stored codes: "1" gives position 3,
				// "2" gives 2, "3" gives 1, and "0" or anything else gives 0. updateInsertTodo
				// applies the inverse mapping.
				int selectedPriority = 0;
				if (elementMapTodoById.get("PRIORITY_ID").toString().equals("0"))
					selectedPriority = 0;
				if (elementMapTodoById.get("PRIORITY_ID").toString().equals("1"))
					selectedPriority = 3;
				if (elementMapTodoById.get("PRIORITY_ID").toString().equals("2"))
					selectedPriority = 2;
				if (elementMapTodoById.get("PRIORITY_ID").toString().equals("3"))
					selectedPriority = 1;
				spinnerPriority.setSelection(selectedPriority);
			}
			catch(Exception e){
				// The message shows the exception text and the stack-trace array reference.
				Toast.makeText(getApplicationContext(), "'onclickRow()' " + e.getMessage() + " - " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
				e.getStackTrace();
			}		
		}
	}

	/**
	 * For a TableRow, paints it green (grey for the 9999 header) and reads the id from its first
	 * child. It stores that id as text in idTodo_gl and under "ID_TODO", then returns true; for
	 * any other view it returns false.
	 */
	private boolean colorRowAndCalculateId(View view_cliccata) {
		if (view_cliccata instanceof TableRow) {
			((TableRow)view_cliccata).getId();
			if (view_cliccata.getId()==9999)
				view_cliccata.setBackgroundColor(getResources().getColor(R.color.greyListCp));
			else
				view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));
			// Relies on child 0 being the hidden id TextView that add_row places first.
			TextView primaTextView = (TextView)((ViewGroup)view_cliccata).getChildAt(0);
			idTodo_gl = primaTextView.getText().toString();//ID DELLA LISTA TODO 

			//ID DELLA TODO CLICCATA CHE POI MI SERVE PER TORNARE DA DETTTAGLIOPRIMARY
			Data.myHashMapVar.put("ID_TODO", idTodo_gl);
			return true;
		}
		else
			return false;
	}

	/**
	 * For an ImageView, stores its view id (an Integer) under "ID_TODO" and returns true; nothing
	 * is painted and idTodo_gl is not changed.
	 */
	private boolean colorRowAndCalculateIdFromImageView(View view_cliccata) {
		if (view_cliccata instanceof ImageView) {
			int id_riga_cliccata = ((ImageView)view_cliccata).getId();
			//ID DELLA TODO CLICCATA CHE POI MI SERVE PER TORNARE DA DETTTAGLIOPRIMARY
			Data.myHashMapVar.put("ID_TODO", id_riga_cliccata);

			return true;
		}
		else
			return false;
	}

	/**
	 * Metodo che lancia la query di eliminazione nel caso in cui si clicchi sull'immagine con il cestino
	 */
	@SuppressWarnings("unused")
	private void deleteTodo(String id) {
		// The id is checked before the dialog opens and again on confirm, since the selection
		// could change while the dialog is open.
		if (idTodo_gl==null) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MEX_SELECTION", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
		else {
			final Dialog ModelDialog = new Dialog(this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);
			TextView txtScale = (TextView)ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE", Credenziali.getLanguage_id()));
			txtScale.setPadding(0,0,0,30);
			Button btnOk = (Button)ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (idTodo_gl==null) {
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MEX_SELECTION", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					}
					else {
						// Deletes by the current idTodo_gl, not by the method argument; the id is
						// placed between single quotes in the statement.
						String queryDelete = "DELETE FROM TODO_LIST where ID ='" + idTodo_gl + "';";
						databaseHelper.executeQuery(queryDelete);
						ModelDialog.cancel();
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_TOAST_DELETE_OK", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
						// After deleting, the form returns to insert mode with nothing selected,
						// and the list is rebuilt without the removed row.
						idTodo_gl = null;
						data.setModalitaInsUpd_gl("insert");
						cleanFields();
						inizialize();
					}
				}
			});
			Button btnCancel = (Button)ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					ModelDialog.cancel();
				}
			});
			ModelDialog.show();
		}
	}

	/**
	 * Confirming only resets the form to insert mode: fields cleared, spinners on their first
	 * item, rows restriped. Nothing is written until the update button is pressed.
	 */
	public void confermaAddTodo() {
		// custom dialog
		final Dialog ModelDialog = new Dialog(this);
		ModelDialog.setContentView(R.layout.dialog_conferma_add_todo);
		ModelDialog.setCancelable(true);
		TextView txtScale = (TextView)ModelDialog.findViewById(R.id.TextView01);
		txtScale.setPadding(0,0,0,20);
		Button btnOk = (Button)ModelDialog.findViewById(R.id.Ok);
		//Il bottone provoca la chiusura del dialog al click
		btnOk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				//pulizia dei campi
				cleanFields();
				
				//SETTO LE COMBO DELLA CATEGORIA E DELLA PRIORITA' SUL PRIMO ELEMENTO
				Spinner spinnerCategory = (Spinner)findViewById(R.id.spinnerCategory);
				spinnerCategory.setSelection(0);
				Spinner spinnerPriority = (Spinner)findViewById(R.id.spinnerPriority);
				spinnerPriority.setSelection(0);

				//METTO LE RIGHE DI UN COLORE
				int i;
				// Rows are restriped through rowTodo by position, which matches the table children
				// as long as they were added in order.
				int counterBackground=0;
				for(i=0;i<List_TodoList.getChildCount();i++) {
					if((counterBackground % 2) == 0)
						rowTodo[counterBackground].setBackgroundColor(getResources().getColor(R.color.greyListCp));
					else
						rowTodo[counterBackground].setBackgroundColor(getResources().getColor(R.color.white));
					counterBackground++;
				}
				// idTodo_gl is left as it was; only the mode decides that the next save inserts.
				data.setModalitaInsUpd_gl("insert");
				ModelDialog.cancel();
			}
		});

		Button btnCancel = (Button)ModelDialog.findViewById(R.id.Cancel);
		btnCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ModelDialog.cancel();
			}
		});

		ModelDialog.show();
	}

	/**
	 * Reads the form, maps the spinners to stored codes and validates. In "insert" mode it writes
	 * at once; in "update" mode it asks for confirmation first. The idRow argument plays no part
	 * in the result.
	 */
	public void updateInsertTodo(int idRow) {
		// The same drawable is set as the background of both dialog buttons.
		final GradientDrawable gradientDrawable = (GradientDrawable)getResources().getDrawable(R.drawable.shapes_cp);

		EditText et5descrizione = (EditText)findViewById(R.id.editText1);
		final String descrizione =et5descrizione.getText().toString();

		EditText et6data = (EditText)findViewById(R.id.editText2);
		final String dataIniziale = et6data.getText().toString();

		EditText et7ora = (EditText)findViewById(R.id.editText3);
		final String oraIniziale = et7ora.getText().toString();

		EditText et4data = (EditText)findViewById(R.id.editText4);
		final String dataFinale = et4data.getText().toString();

		EditText et4ora = (EditText)findViewById(R.id.editText5);
		final String oraFinale = et4ora.getText().toString();
		
		EditText editPrimary = (EditText)findViewById(R.id.editPrimary);
		editPrimary.getText().toString();

		EditText editIdAnagTodo = (EditText)findViewById(R.id.editIdAnagTodo);
		String id_anagTodo = editIdAnagTodo.getText().toString();
		
		Spinner spinnerCategory = (Spinner)findViewById(R.id.spinnerCategory);
		// Category position n maps to id "n" for positions 1 to 6; position 0 or any other gives
		// "0".
		String selectedCategory = "0";
		if (spinnerCategory.getSelectedItemPosition()==1)
			selectedCategory = "1";
		else if (spinnerCategory.getSelectedItemPosition()==2)
			selectedCategory = "2";
		else if (spinnerCategory.getSelectedItemPosition()==3)
			selectedCategory = "3";
		else if (spinnerCategory.getSelectedItemPosition()==4)
			selectedCategory = "4";
		else if (spinnerCategory.getSelectedItemPosition()==5)
			selectedCategory = "5";
		else if (spinnerCategory.getSelectedItemPosition()==6)
			selectedCategory = "6";
		final String selectedCategoryFinal=selectedCategory;

		Spinner spinnerPriority = (Spinner)findViewById(R.id.spinnerPriority);
		// Priority positions map in reverse: 1 gives "3", 2 gives "2", 3 gives "1", and 0 gives
		// "0", matching the inverse in onclickRow.
		String selectedPriority = "0";
		if (spinnerPriority.getSelectedItemPosition()==1)
			selectedPriority = "3";
		else if (spinnerPriority.getSelectedItemPosition()==2)
			selectedPriority = "2";
		else if (spinnerPriority.getSelectedItemPosition()==3)
			selectedPriority = "1";
		final String selectedPriorityFinal=selectedPriority;
		
		//FACCIO SEMPRE I CONTROLLI PRIMA DI ESEGUIRE L'INSERT OD L'UPDATE
		if (controlloTodo(descrizione, dataIniziale, oraIniziale, dataFinale, oraFinale, data.getModalitaInsUpd_gl())) {
			if (data.getModalitaInsUpd_gl().equalsIgnoreCase("insert")) {
				// New local ids count downward from the lowest id in the table, capped at 0. With
				// a lowest id of 5, min(5, 0) - 1 = -1; with -3, min(-3, 0) - 1 = -4. A negative
				// id marks a to-do created on the device.
				idCounterNuovaTodo = databaseHelper.minIdTodo();
				idCounterNuovaTodo = Math.min(idCounterNuovaTodo, 0)-1;

				// Date and time fields are combined by the data helper into the stored DUEDATE and
				// DURATION values.
				String duedate = data.getDuedateorDuration(dataIniziale, oraIniziale);
				String duration = data.getDuedateorDuration(dataFinale, oraFinale);

				databaseHelper.addTodo(idCounterNuovaTodo, descrizione, duedate, duration, selectedCategory, selectedPriority, Credenziali.getIdUtente(), id_anagTodo);
				// The new to-do becomes the selection, both locally and in the shared map, so it
				// is highlighted after the rebuild.
				idTodo_gl = String.valueOf(idCounterNuovaTodo);
				Data.myHashMapVar.put("ID_TODO", idTodo_gl);

				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_TOAST_INSERT", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				// Switching to update makes the next save edit this same record instead of
				// inserting another one.
				data.setModalitaInsUpd_gl("update");
				inizialize();
			}
			else if (data.getModalitaInsUpd_gl().equalsIgnoreCase("update")) {
				try {
					// custom dialog
					final Dialog ModelDialog = new Dialog(this);
					ModelDialog.setContentView(R.layout.dialog_update_todo);
					ModelDialog.setCancelable(true);
					TextView txtScale = (TextView)ModelDialog.findViewById(R.id.TextView01);
					txtScale.setPadding(0, 0, 0, 30);

					//AGGIORNA TODO
					Button btnOk = (Button)ModelDialog.findViewById(R.id.Ok);
					// Ok runs the UPDATE; Cancel only closes the dialog and leaves the form as it
					// is.
					btnOk.setBackgroundDrawable(gradientDrawable);
					btnOk.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							String duedate = data.getDuedateorDuration(dataIniziale, oraIniziale);
							String duration = data.getDuedateorDuration(dataFinale, oraFinale);

							//UNA TODO CON ID NEGATIVO NON ESISTE ANCORA SUL SERVER: RESTA IN INSERT (I), ALTRIMENTI UPDATE (U)
							String CP_FLAG_MOBILE_VALUE;
							// A leading "-" means the to-do was created locally, so it keeps flag
							// "I"; any other id gets "U". For example "-4" gives "I" and "12"
							// gives "U". idTodo_gl must not be null or empty here.
							if (idTodo_gl.substring(0,1).equals("-"))//RECORD CHE NON ESISTE ANCORA  
								CP_FLAG_MOBILE_VALUE="I";
							else
								CP_FLAG_MOBILE_VALUE="U";

							// Values pass through LibreriaBase.ap. REMINDER is written as the bare
							// word null, because concatenating a null reference yields "null". The
							// link column name comes from Universe, and the id is appended
							// unquoted, so negative ids such as -4 work as numbers.
							String queryUpdate = "UPDATE TODO_LIST set DESCRIPTION="
									+ LibreriaBase.ap(descrizione)
									+ ",DUEDATE=" + LibreriaBase.ap(duedate)
									+ ",DURATION=" + LibreriaBase.ap(duration)
									+ ",CATEGORY_ID=" + LibreriaBase.ap(selectedCategoryFinal)
									+ ",PRIORITY_ID=" + LibreriaBase.ap(selectedPriorityFinal)
									+ ",REMINDER=" + null
									+ " ,'" + Universe.getPrimary_key_primary() + "'=" + LibreriaBase.ap(id_anagTodo)
									+ ", CP_FLAG_MOBILE='" + CP_FLAG_MOBILE_VALUE + "' where id="
									+ idTodo_gl;

							// After the write, the form fields are emptied and the list rebuilt;
							// the mode stays "update" and idTodo_gl keeps the edited id.
							databaseHelper.executeQuery(queryUpdate);
							ModelDialog.cancel();
							Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_UPDATE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
							EditText editText1 = (EditText)findViewById(R.id.editText1);
							editText1.setText("");
							EditText editText2 = (EditText)findViewById(R.id.editText2);
							editText2.setText("");
							EditText editText3 = (EditText)findViewById(R.id.editText3);
							editText3.setText("");
							EditText editText4 = (EditText)findViewById(R.id.editText4);
							editText4.setText("");
							EditText editText5 = (EditText)findViewById(R.id.editText5);
							editText5.setText("");
							EditText editPrimary = (EditText)findViewById(R.id.editPrimary);
							editPrimary.setText("");
							EditText editIdAnagTodo = (EditText)findViewById(R.id.editIdAnagTodo);
							editIdAnagTodo.setText("");
							inizialize();
						}
					});

					Button btnCancel = (Button)ModelDialog.findViewById(R.id.Cancel);
					btnCancel.setBackgroundDrawable(gradientDrawable);
					btnCancel.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							ModelDialog.cancel();
						}
					});
					ModelDialog.show();
				}
				catch(Exception e){
					// fillInStackTrace only records the stack in the exception; the user sees the
					// localized ERRORE toast.
					e.fillInStackTrace();
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("ERRORE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				}
			}
			else
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("ERRORE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast. The order is:
	 * required fields, date validity, time validity, then the start against now and the end
	 * against the start. The mode argument is not consulted.
	 */
	private boolean controlloTodo(String descrizione, String dataIniziale,
			String oraIniziale, String dataFinale, String oraFinale, String modalitaInsUpd_gl) {
		boolean res = true;
		// Emptiness is tested with equals(""), so these inputs must not be null when the method is
		// called.
		if (descrizione.toString().equals("")) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROL_DESCR", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			res = false;
		}
		else {
			if (dataIniziale.toString().equals("") || dataIniziale==null) {
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MANCA_DATA_INIZIO", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				res = false;
			}
			else {
				if (oraIniziale.toString().equals("") || oraIniziale==null) {
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MANCA_ORA_INIZIO", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					res = false;
				}
				else {
					if (dataFinale.toString().equals("") || dataFinale==null) {
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MANCA_DATA_FINE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
						res = false;
					}
					else {
						if (oraFinale.toString().equals("") || oraFinale==null) {
							Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_MANCA_ORA_FINE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
							res = false;
						}
					}
				}
			}
		}

		// Format checks run only while res is still true, so at most one format toast appears.
		if (res==true) {
			res = data.controlloSeiUnaData(dataIniziale);
			if (res==false)
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROL_CAMPO_DATA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}

		if (res==true) {
			res = data.controlloSeiUnaData(dataFinale);
			if (res==false)
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROL_CAMPO_DATA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}

		if (res==true) {
			res = data.controlloSeiUnCampoOra(oraIniziale);
			if (res==false)
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROL_CAMPO_ORA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}

		if (res==true) {
			res = data.controlloSeiUnCampoOra(oraFinale);
			if (res==false)
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROL_CAMPO_ORA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}

		// Dates and times are turned into strings by the data helper and compared as ints, so
		// those strings must parse as integers. A start before today fails, and so does a start
		// earlier today than the current time.
		if (res==true) {
			int duedateAdd = Integer.parseInt(data.getDateToString(dataIniziale));
			int dateNow = Integer.parseInt(data.getDateFormatoTodo());
			
			int durationAdd = Integer.parseInt(data.getDateToString(dataFinale));
			
			int oraFinaleAdd = Integer.parseInt(data.getTimeToString(oraFinale));
			int oraInizAdd = Integer.parseInt(data.getTimeToString(oraIniziale));
			int oraNowAdd = Integer.parseInt(data.getTimeToControllo());

			// Then an end date before the start fails, and on the same day an end time before the
			// start time fails. Equal start and end times pass.
			if (duedateAdd<dateNow) {
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_DATA_SCADUTA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				res = false;
			}
			else if (duedateAdd==dateNow && oraInizAdd<oraNowAdd) {
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_ORA_SCADUTA", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				res = false;
			}
			else if (durationAdd<duedateAdd) {
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROLLO_TRA_DATE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				res = false;
			}
			else if (durationAdd==duedateAdd && oraFinaleAdd<oraInizAdd) {
				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TODO_CONTROLLO_TRA_ORE", Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				res = false;
			}
		}
		return res;
	}

	/**
	 * Paints the row whose view id equals the given to-do id green and copies the fields of
	 * elementMapTodoByMain into the form, using the same splitting and spinner mappings as
	 * onclickRow.
	 */
	private void getTodoLink(int idTodoLinkInt) {
		try {
			for(int i=0;i<List_TodoList.getChildCount();i++){
				// Only matching rows are repainted here; buildTodo has just built the others with
				// their stripes.
				if (rowTodo[i].getId()==9999)
					rowTodo[i].setBackgroundColor(getResources().getColor(R.color.greyListCp));
				else if (rowTodo[i].getId()==idTodoLinkInt) {
					rowTodo[i].setBackgroundColor(getResources().getColor(R.color.greenCp));
				}
			}
			
			EditText etDescrizione = (EditText)findViewById(R.id.editText1);
			// The form is filled from the map passed in at start-up, not from a fresh query, so
			// edits saved after it was loaded are not reflected.
			etDescrizione.setText(elementMapTodoByMain.get("DESCRIPTION").toString());
			String[] elements_dinizio = data.getDateTimeTodo(elementMapTodoByMain.get("DUEDATE").toString()).split(" ");
			etData.setText(elements_dinizio[0]);
			etOra = (EditText)findViewById(R.id.editText3);
			etOra.setText(elements_dinizio[2]);

			String[] elements_dfine = data.getDateTimeTodo(elementMapTodoByMain.get("DURATION").toString()).split(" ");
			etDataf = (EditText)findViewById(R.id.editText4);
			etDataf.setText(elements_dfine[0]);
			etOraf = (EditText)findViewById(R.id.editText5);
			etOraf.setText(elements_dfine[2]);

			Spinner spinnerCategory = (Spinner)findViewById(R.id.spinnerCategory);
			int selectedCategory = 0;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("0"))
				selectedCategory = 0;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("1"))
				selectedCategory = 1;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("2"))
				selectedCategory = 2;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("3"))
				selectedCategory = 3;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("4"))
				selectedCategory = 4;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("5"))
				selectedCategory = 5;
			if (elementMapTodoByMain.get("CATEGORY_ID").toString().equals("6"))
				selectedCategory = 6;
			spinnerCategory.setSelection(selectedCategory);

			Spinner spinnerPriority = (Spinner)findViewById(R.id.spinnerPriority);
			int selectedPriority = 0;
			if (elementMapTodoByMain.get("PRIORITY_ID").toString().equals("0"))
				selectedPriority = 0;
			if (elementMapTodoByMain.get("PRIORITY_ID").toString().equals("1"))
				selectedPriority = 3;
			if (elementMapTodoByMain.get("PRIORITY_ID").toString().equals("2"))
				selectedPriority = 2;
			if (elementMapTodoByMain.get("PRIORITY_ID").toString().equals("3"))
				selectedPriority = 1;
			spinnerPriority.setSelection(selectedPriority);		
		}
		catch(Exception e){
			e.fillInStackTrace();
			Toast.makeText(getApplicationContext(), "Errore nel nel link della todo: " + e.getMessage() + " " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marks the search as made on behalf of this screen before opening it; the result comes back
	 * through the extras read in onCreate.
	 */
	private void findAnagforTodo() {
		data.setFindAnagforTodo("searchAnag");
		
		Intent findAnagForTodoIntent = new Intent(getApplicationContext(), PrimaryActivity.class);
		try {
			startActivityForResult(findAnagForTodoIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the two link fields are cleared; the next save then stores an empty ID_ANAG.
	 */
	private void removeAnagFieldTodo() {
		EditText frm_field = (EditText)findViewById(R.id.editPrimary);
		frm_field.setText("");
		EditText editIdAnag = (EditText)findViewById(R.id.editIdAnagTodo);
		editIdAnag.setText("");
	}
	
	/**
	 * The menu comes from R.menu.menu; only the e-mail item gets a localized title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);

		//FACCIO I SETTAGGI RISPETTIVI IN BASE ALLA LINGUA
		MenuItem menu_email = menu.findItem(R.id.email_talvaro);
		menu_email.setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", Credenziali.getLanguage_id()));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The event is reported as handled (true) for every item, including unknown ones.
		switch (item.getItemId()) {
		case R.id.info:
			dc.aboutDialog(this);
			break;

		case R.id.help:
			dc.help(this, "TODOLIST");
			break;

		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;

		default:

			break;
		}
		return true;
	}

	/**
	 * INVIA UN'EMAIL DI CONTATTO CON INDIRIZZO, OGGETTO E TESTO PRESI DALLA CONFIGURAZIONE.
	 */
	private void inviaEmailTalvaro() {
		// Recipient, subject and body come from Universe.getConfigurazioneEmailInfo; the send goes
		// through the system chooser, and a failure is only printed.
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  

			// The recipient array has a second, empty entry next to the configured address.
			String [] recipients={Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""}; 
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT")); 
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT")); 
			emailIntent.setType("text/plain"); 

			startActivity(Intent.createChooser(emailIntent, "Send mail..."));  
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Seeds the date and time state from cal, which was created with the activity and is not
	 * refreshed, then binds the four date/time fields.
	 */
	private void loadCalendar() {
		mYear_gl = cal.get(Calendar.YEAR);
        mMonth_gl = cal.get(Calendar.MONTH);
        mDay_gl = cal.get(Calendar.DAY_OF_MONTH);
        pHour_gl = cal.get(Calendar.HOUR_OF_DAY);
        pMinute_gl = cal.get(Calendar.MINUTE);
		
		etData = (EditText)findViewById(R.id.editText2);
		etDataf = (EditText)findViewById(R.id.editText4);
		etOra = (EditText)findViewById(R.id.editText3);
		etOraf = (EditText)findViewById(R.id.editText5);
		
		// TYPE_NULL keeps the soft keyboard away, so these fields change only through the dialogs
		// and the code.
		etData.setInputType(InputType.TYPE_NULL);
		etDataf.setInputType(InputType.TYPE_NULL);
		etOra.setInputType(InputType.TYPE_NULL);
		etOraf.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * RIMUOVE LA SCHERMATA CORRENTE
	 */
	private void removeKey() {
		// Undoes what onCreate registered: the history entry, the linked-record values, the search
		// flag and the remembered "ID_TODO".
		data.removeLastMyHistory("TODOLIST");
	
		//SE LO RIMETTO A VUOTO
		data.setIdAnagTodo_gl("");
		data.setFrm_fieldTodo("");
		data.setDett_toPrimary_back(false);
		data.setAnag_toTodo(false);
		//TOLGO ANCHE I PARAMETRI DELL'ORIGINE
		if (Data.myHashMapVar.containsKey("ID_TODO")) {
			Data.myHashMapVar.remove("ID_TODO");
		}
	}
}
