/*
 * Shows one week of appointments as a grid of 24 hourly rows by seven day columns, Monday to
 * Sunday. The user selects a cell, then adds, opens or deletes an appointment, and moves between
 * weeks with buttons, swipes or a date picker. The shared calendar field chooses the week; each
 * change to it is copied to data.calendar and followed by buildTable. buildTable rebuilds the
 * header row and all 168 cells, then calls riempiCelleAppu to mark the cells that hold stored
 * appointments. Three parallel 168-slot arrays tie each cell view to its yyyyMMddHHmm key and its
 * appointment id. clickRow reads them to set the selection (viewappuS, app_prog) that addAppu,
 * onDoubleTap and deleteApp act on.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DatiAgenda;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.SimpleGestureFilter;
import it.talvaro.mobile.action.Universe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class AgendaActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener{
	
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	DatiAgenda datiAgenda = new DatiAgenda();
	DialogClass dc = new DialogClass();
	Universe universe = new Universe();
	private TextView txt_view_sel_data;
	private TextView viewOrari;
	private TableLayout tbl_giorni;
	private TableLayout tbl_agenda;
	/**
	 * One label column plus seven day columns; viewGiorniS holds the matching yyyyMMdd string for
	 * each day slot.
	 */
	private TextView[] viewGiorni = new TextView[8];
	private String[] viewGiorniS = new String[8];
	/**
	 * 24 hours times 7 days; a cell's index is hour*7 + day-of-week index, so Thursday 09.00 is
	 * 9*7+3 = 66.
	 */
	private TextView[] viewappu = new TextView[168];
	/**
	 * Same indexing as viewappu; each slot holds that cell's yyyyMMddHHmm key, which
	 * riempiCelleAppu matches against appointment times.
	 */
	private String[] viewappuString = new String[168];
	private TableRow rowDay;
	/**
	 * Key of the last clicked cell; stays null until a cell is clicked.
	 */
	private String viewappuS = null;
	/**
	 * Appointment id per cell, "" meaning an empty cell; indexed like viewappu.
	 */
	private String[] arrAppuId = new String[168];
	private int year;
	private int month;
	private int day;
	Calendar calendar = GregorianCalendar.getInstance();
	/**
	 * Today's date, taken once when the activity is built and used to highlight today's column;
	 * the month is made 1-based to match the month values in buildTable.
	 */
	int dayOggi = calendar.get(Calendar.DAY_OF_MONTH);
	int yearOggi = calendar.get(Calendar.YEAR);
	int monthOggi = calendar.get(Calendar.MONTH)+1;
	private ArrayList<HashMap<String, Object>> tableDataAppuntamenti;
	private ArrayList<HashMap<String, Object>> tableDataForm;
	/**
	 * Id of the selected appointment, or "" when the selected cell is empty or nothing is
	 * selected.
	 */
	private String app_prog = "";
	/**
	 * Pixel height given to every header and grid cell.
	 */
	private int heightCella = 50;
	
	private SimpleGestureFilter detector;
	DatabaseHelper databaseHelper;
	static final int DATE_DIALOG_ID = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenda);
		// Pushes this screen onto the shared history; back() pops it again through removeKey.
		data.addMyHistory("AGENDA");
		// An optional day to open on, read by character position: 0-2 day, 3-5 month, 6-10 year;
		// the characters between are skipped.
		String dataApp = getIntent().getStringExtra("dataApp");
		if(dataApp!=null){
			String yearApp = dataApp.substring(6,10);
			String monthApp = dataApp.substring(3,5);
			String dayApp = dataApp.substring(0,2);
			year = Integer.parseInt(yearApp);
			month = Integer.parseInt(monthApp);
			// Calendar months are 0-based, so the parsed 1-based month is lowered by one.
			month = month-1;
			day = Integer.parseInt(dayApp);
			calendar.set(year, month, day);
			// Both calendars are kept on the same day so the detail screens see the week shown
			// here.
			data.calendar.set(year, month, day);
		}

		// Needs the activity as both context and listener, so swipes arrive in onSwipe and double
		// taps in onDoubleTap.
		detector = new SimpleGestureFilter(this,this);
		databaseHelper = new DatabaseHelper(this);
		
		EditText txtViewHeader = (EditText) findViewById(R.id.textUtente);
		txtViewHeader.setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + credenziali.getUtenteLogin()));

		EditText txtViewDB = (EditText) findViewById(R.id.textNodo);
		txtViewDB.setText(Html.fromHtml(credenziali.getDb()));
		
		inizialize();
		
	}

	@Override
	public void onBackPressed() {  
		// Routes the system back key through back(), so the history entry added in onCreate is
		// removed.
		back();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			try{
				// Uses the year, month and day fields, which the toolbar click sets to today just
				// before showDialog.
				return new DatePickerDialog(this, datePickerListener, year, month,day);
			} catch (Exception e){e.printStackTrace();}
		}
		return null;
	}

	public void inizialize(){
		// Empties every appointment id before the table is built, so no cell counts as holding an
		// appointment until riempiCelleAppu fills it again.
		for(int i=0; i<arrAppuId.length; i++) {
			arrAppuId[i]="";
		}	

		txt_view_sel_data = (TextView) findViewById(R.id.TextViewMeseAnno);
		tbl_giorni = (TableLayout) findViewById(R.id.tbl_giorni);
		tbl_agenda = (TableLayout) findViewById(R.id.tbl_agenda);

		txt_view_sel_data.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Replaces the shared calendar with today before the picker opens, so the picker
				// starts on today's date.
				calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.backButton); 
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				back();
			}
		});

		ImageButton addAppu = (ImageButton) findViewById(R.id.addAppu); 
		addAppu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				addAppu();		
			}
		});

		ImageButton dettaglioAppu = (ImageButton) findViewById(R.id.dettaglioAppu); 
		dettaglioAppu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				// The detail button does the same as a double tap: it opens the selected
				// appointment.
				onDoubleTap();
			}
		});

		ImageButton btnSettimanaIndietro = (ImageButton) findViewById(R.id.btnSettimanaIndietro); 
		btnSettimanaIndietro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				settimanaIndietro();
			}
		});

		ImageButton btnSettimanaAvanti = (ImageButton) findViewById(R.id.btnSettimanaAvanti); 
		btnSettimanaAvanti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) { 
				settimanaAvanti();
			}
		});
		
		ImageButton btnDelete = (ImageButton) findViewById(R.id.delButton);
		btnDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteApp();
			}
		});
		// Runs last, after all views and listeners are in place. deleteApp calls inizialize again
		// to redraw the grid after a deletion.
		buildTable();
	}

	public void back(){
		// Pops this screen's history entry before going to the main screen; the main screen is
		// started as a new activity rather than by finishing this one.
		removeKey();
		Intent indexIntent = new Intent(getApplicationContext(), MainActivity.class);
		try{ 
			startActivityForResult(indexIntent, 0); 
		}catch (Exception e){ 
			e.printStackTrace();
		}
	}

	private void buildTable(){  
		// Both tables are emptied first, because a week change rebuilds every row.
		tbl_agenda.removeAllViews();
		tbl_giorni.removeAllViews();
		GradientDrawable shapes_border_green = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_colonna_agenda_ora);
		GradientDrawable shapes_border_colonna = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_colonna);
		GradientDrawable shapes_border_interno = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_interno_agenda);
		GradientDrawable shapes_border_colonna_day = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_colonna_day);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Sunday goes back six days, and any
		// other day goes back dayOfWeek-2, so Wednesday the 10th (4) gives inizio 8 and fine 15.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int yearNow = calendar.get(Calendar.YEAR);
		int monthPulito = calendar.get(Calendar.MONTH)+1;
		int month = calendar.get(Calendar.MONTH)+1;			
		// Day count of the starting month; day numbers above it belong to the next month.
		int giorniDelMese = data.giorniInMese(month);	
		int inizio;
		int fine;

		//GIORNO DEL MESE DEL LUNEDI' DELLA SETTIMANA (PUO' ESSERE <= 0 O OLTRE LA FINE DEL MESE)
		if(dayOfWeek==1)
			inizio = day - 6;
		else
			inizio = day - (dayOfWeek - 2);
		fine = inizio + 7;
		
		int counter = 0;
				
		TextView toolbarAnnoMese = (TextView) findViewById(R.id.TextViewMeseAnno);
		// Stays 0 unless the week starts in the previous month; then it holds that month's day
		// count and also signals that reaching day 1 means moving forward one month.
		int gMesePrima = 0;
		String monthS = null;
		String mese = null;
		String meseIn = null;
		String meseFin = null;
		String ddsIn = null;
		String ddsfin = null;

		//STAMPO NELLA TOOLBAR IL MESE E L'ANNO
		for(int i=inizio; i<fine; i++){
			day = i;
			// Day numbers run past the month's end into the next month, or reach 1 after starting
			// in the previous one. Either way the month goes up, and after December it wraps to
			// January of the next year.
			if(i==(giorniDelMese+1) || (i==1 && gMesePrima>0)){
				month=month+1;
				if(month == 13){
					month = 1;
					yearNow ++;
				}
			} 

			if(i> giorniDelMese)
				day = day-giorniDelMese;

			// Runs only on the first day, and only when it falls in the previous month. Example:
			// inizio -2 with a 31-day previous month gives days 29, 30, 31, then day 1 moves the
			// month forward again.
			if(i<=0 && i==inizio){
				month = month-1;
				if(month== 0){
					month = 12;
					yearNow--;
				}
				gMesePrima = data.giorniInMese(month);
			}

			if(i<=0)
				day = gMesePrima-Math.abs(i);

			monthS = "00"+month;
			monthS = monthS.substring(monthS.length()-2);
			String ddS = "00"+day;
			ddS = ddS.substring(ddS.length()-2);
			mese = monthS + ddS;
			// Keeps the first and last day of the week for the toolbar range; the month name and
			// year shown are those of the last day, the Sunday.
			if(i == inizio){
				meseIn = mese.substring(0,2);
				ddsIn = mese.substring(2,4);
			}
			if(i == (fine-1)){
				meseFin = mese.substring(0,2);
				ddsfin = mese.substring(2,4);
			}
		}
		toolbarAnnoMese.setText(Html.fromHtml("<i><u>" + data.calcolaNomeMese(monthS) + " " + yearNow + "</u></i>" + " &nbsp;&nbsp; " + ddsIn + "/" + meseIn + " - " + ddsfin + "/" + meseFin));
		toolbarAnnoMese.setTextSize(16);
		toolbarAnnoMese.setTextColor(Color.WHITE);
		toolbarAnnoMese.setGravity(Gravity.CENTER);

		// Restores the starting month and year, which the toolbar pass changed.
		month = monthPulito;
		yearNow = calendar.get(Calendar.YEAR);
		final String[] giorniSettimana = {"Lun","Mar","Mer","Gio","Ven","Sab","Dom"};
		final String[] weekDays = {"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
		final String[] orariDay ={"00.00","01.00","02.00","03.00","04.00","05.00","06.00","07.00",
				"08.00","09.00","10.00","11.00","12.00","13.00","14.00","15.00","16.00","17.00",
				"18.00","19.00","20.00","21.00","22.00","23.00"};

		viewGiorni[0] = new TextView(this);
		viewGiorni[0].setText(credenziali.getUtenteLogin());
		// Eight equal columns share the screen width: one for labels and seven for days.
		viewGiorni[0].setWidth(universe.getWidthScreen()/8);
		viewGiorni[0].setHeight(heightCella);
		viewGiorni[0].setGravity(Gravity.CENTER);
		viewGiorni[0].setTextColor(getResources().getColor(R.color.black));
		viewGiorni[0].setBackgroundDrawable(shapes_border_colonna);
		viewGiorniS[0] = credenziali.getUtenteLogin();

		rowDay = new TableRow(this);
		rowDay.addView(viewGiorni[0]);		
		int giorniMesePrima = 0;

		int counterDayWeek = 0;
		try{
			// Same month walk as the toolbar pass, now building the seven day header cells.
			for(int i=inizio; i<fine; i++){
				day = i;									
				if(i==(giorniDelMese+1) || (i==1 && giorniMesePrima>0)){
					month=month+1;
						if(month == 13){
							month = 1;
							yearNow ++;
						}
				} 
				if(i> giorniDelMese)
					day = day-giorniDelMese;	

				if(i<=0 && i==inizio){
					month = month-1;
					if(month== 0){
						month = 12;
						yearNow--;
					}
					giorniMesePrima = data.giorniInMese(month);
				}
				if(i<=0)
					day = giorniMesePrima-Math.abs(i);
				mese = "00"+month;
				mese = mese.substring(mese.length()-2);
				String ddS = "00"+day;
				ddS = ddS.substring(ddS.length()-2);
				
				viewGiorni[counterDayWeek+1] = new TextView(this);
				if(credenziali.getLanguage_id().equals("ITA"))
					viewGiorni[counterDayWeek+1].setText(giorniSettimana[counterDayWeek] + " " + ddS + "-" + mese + "-" + yearNow);
				else
					viewGiorni[counterDayWeek+1].setText(weekDays[counterDayWeek] + " " + ddS + "-" + mese + "-" + yearNow);
						
				//evidenzio il giorno
				if(day == dayOggi && month == monthOggi && yearNow == yearOggi){
					viewGiorni[counterDayWeek+1].setText(Html.fromHtml("<i><u>" + viewGiorni[counterDayWeek+1].getText().toString() + "</u></i>"));
					viewGiorni[counterDayWeek+1].setTextColor(Color.BLUE);
					viewGiorni[counterDayWeek+1].setBackgroundDrawable(shapes_border_colonna_day);				
				}else{
					viewGiorni[counterDayWeek+1].setBackgroundDrawable(shapes_border_green);
					viewGiorni[counterDayWeek+1].setTextColor(getResources().getColor(R.color.black));
				}
						
				viewGiorni[counterDayWeek+1].setWidth(universe.getWidthScreen()/8);
				viewGiorni[counterDayWeek+1].setHeight(heightCella);
				viewGiorni[counterDayWeek+1].setGravity(Gravity.CENTER);
				// yyyyMMdd of this column, e.g. year, "03" and "09" joined into eight digits.
				viewGiorniS[counterDayWeek+1] = yearNow + mese + ddS;

				rowDay.addView(viewGiorni[counterDayWeek+1]);
				counterDayWeek++;
			}
			tbl_giorni.addView(rowDay);

			String app_dateIniz = null;
			String app_dateFin = null;
			// Builds one table row per hour; preparoOreMin turns "09.00" into "0900" for the cell
			// keys.
			for(int i=0;i<orariDay.length;i++){
				String ore = orariDay[i].substring(0,2);
				String minuti = orariDay[i].substring(3,5);
				String preparoOreMin = ore + minuti;

				TableRow rowAppu = new TableRow(this);
				final TextView viewOrari = new TextView(this);
				viewOrari.setText(orariDay[i]);
				// Only the 14.00 label is made focusable and asks for focus, so that row is the
				// focused one after each rebuild.
				if(orariDay[i].equals("14.00")){
					viewOrari.setFocusable(true);
					viewOrari.setFocusableInTouchMode(true);
					viewOrari.requestFocus();
				}
				viewOrari.setWidth(universe.getWidthScreen()/8);
				viewOrari.setHeight(heightCella);
				viewOrari.setGravity(Gravity.CENTER);
				viewOrari.setTextColor(getResources().getColor(R.color.black));
				viewOrari.setBackgroundDrawable(shapes_border_colonna);
				rowAppu.addView(viewOrari);

				// The month walk advanced month and yearNow during the previous row, so both are
				// reset to the week's start before each hour row.
				month = monthPulito;
				yearNow = calendar.get(Calendar.YEAR);
				for(int j=inizio; j<fine; j++){
					day = j;

					if(j==(giorniDelMese+1) || (j==1 && giorniMesePrima>0)){
						month=month+1;
						if(month == 13){
							month = 1;
							yearNow ++;
						}
					} 
					if(j> giorniDelMese)
						day = day-giorniDelMese;					
					if(j<=0 && j==inizio){
						month = month-1;
						if(month== 0){
							month = 12;
							yearNow--;
						}
						giorniMesePrima = data.giorniInMese(month);
					}
					if(j<=0)
						day = giorniMesePrima-Math.abs(j);
					
					mese = "00"+month;
					mese = mese.substring(mese.length()-2);
					String ddS = "00"+day;
					ddS = ddS.substring(ddS.length()-2);
					viewappu[counter] = new TextView(this);
					String dataApp = yearNow+mese+ddS+preparoOreMin;
					viewappu[counter].setWidth(universe.getWidthScreen()/8); 
					viewappu[counter].setHeight(heightCella);
					viewappu[counter].setGravity(Gravity.CENTER);
					viewappu[counter].setTextColor(getResources().getColor(R.color.black));
					viewappu[counter].setBackgroundDrawable(shapes_border_interno);
					// The cell key is yyyyMMddHHmm, the same shape as the datetimeApp built in
					// riempiCelleAppu.
					viewappuString[counter] = yearNow+mese+ddS+preparoOreMin;

					// The first and last columns give the yyyyMMdd bounds passed to the
					// appointment query.
					if(j == inizio){
						app_dateIniz = dataApp.substring(0,8);
						String app_timeiniz = dataApp.substring(8,12);
						app_timeiniz = app_timeiniz.substring(0,2)
								+ "." + app_timeiniz.substring(2,4) + ".00";
					}
					if(j==(fine-1)){
						app_dateFin = dataApp.substring(0,8);
						String app_timeFin = dataApp.substring(8,12);
						app_timeFin = app_timeFin.substring(0,2)
								+ "." + app_timeFin.substring(2,4) + ".00";			
					}
					
					// A final copy of the index is needed, because the listener is called long
					// after counter has moved on.
					final int counterI=counter;
					viewappu[counter].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view_cliccata) { 
							clickRow(view_cliccata, viewappuString, counterI, viewappu);		
						}
					});
					rowAppu.addView(viewappu[counter]);

					counter++;
				}

				tbl_agenda.addView(rowAppu);
			}
			// Runs only after all 168 keys are set, since it finds cells by matching those keys.
			riempiCelleAppu(app_dateIniz, app_dateFin);

		}catch(Exception exc){
			 exc.getStackTrace();
			 // Any failure while building the table ends in this toast, and the grid is left as
			 // far as it got.
			 Toast.makeText(this, "Errore durante il caricamento degli appuntamenti, contattare l'amministratore di sistema.",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Selects a cell. app_prog becomes the cell's appointment id ("" if empty) and viewappuS its
	 * key. Then every cell's background is redrawn from arrAppuId, which clears the previous
	 * highlight.
	 */
	private void clickRow(View view_cliccata, String[] viewappuString, int counterI, TextView[] viewappu){
		GradientDrawable shapes_border_interno = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_interno_agenda);
		GradientDrawable shapes_border_interno_selezione = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_border_text_view_interno_agenda_selezione);
		GradientDrawable shapes_border_appu = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_text_view_interno_agenda_appu);
		
		app_prog = arrAppuId[counterI]; 
		viewappuS = viewappuString[counterI];
		try{
			for(int i=0; i<arrAppuId.length;i++){
				if(arrAppuId[i].equals("")) 
					viewappu[i].setBackgroundDrawable(shapes_border_interno);
				else 
					viewappu[i].setBackgroundDrawable(shapes_border_appu);
			}		
			// A cell with an appointment is highlighted with a solid colour; an empty cell gets
			// the selection border instead.
			if(!arrAppuId[counterI].equals("")){
				view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));
			}else
				view_cliccata.setBackgroundDrawable(shapes_border_interno_selezione);
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	private void deleteApp(){
		// Deletion needs a selected appointment; selecting an empty cell leaves app_prog at "" and
		// only shows this toast.
		if(app_prog.equals(""))
			Toast.makeText(AgendaActivity.this, databaseHelper.getLanguageResource("AGENDA_NO_APPU_SELECTED", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		else{	
			//PREPARO IL DIALOG E LO MANDO IN PRINT
			final Dialog ModelDialog = new Dialog(this); 
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true); 
			TextView txtcampo = (TextView) ModelDialog.findViewById(R.id.TextView01);
			txtcampo.setText(databaseHelper.getLanguageResource("TOAST_DELETE", credenziali.getLanguage_id()));
			txtcampo.setPadding(0, 0, 0, 30);
			Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					//CANCELLO L'APPUNTAMENTO DAL DATABASE
					databaseHelper.deleteAppu(app_prog);		
					// Cleared so that a later delete or open does not act on the removed id.
					app_prog = "";
					ModelDialog.cancel();
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("AGENDA_APPU_DELETE", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();

					// Rebuilds ids, listeners and the grid for the same week, so the deleted
					// appointment disappears.
					inizialize();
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
	
	private void settimanaAvanti(){
		//PULISCO LA TABELLA DALLE EVIDENZE
		for(int i=0; i<viewappu.length; i++)
			viewappuString[i] = "";
		// Moves both calendars by the same 7 days, keeping them on the same week.
		calendar.add(Calendar.DATE,  7);
		data.calendar.add(Calendar.DATE,  7);
		// Ids belong to cells of the old week, so they are cleared before the rebuild fills them
		// again.
		svuotaArrAppuId();
		buildTable();   
	}
	
	private void settimanaIndietro(){
		//PULISCO LA TABELLA DALLE EVIDENZE
		for(int i=0; i<viewappu.length; i++)
			viewappuString[i] = "";
		// Same as settimanaAvanti, but one week back.
		calendar.add(Calendar.DATE, -7);
		data.calendar.add(Calendar.DATE, -7);
		svuotaArrAppuId();
		buildTable();			
	}

	private void svuotaArrAppuId(){
		for(int i=0; i<arrAppuId.length; i++)				
			arrAppuId[i]="";
	}
	
	/**
	 * Fetches the form's field list, then the appointments between the two yyyyMMdd bounds, and
	 * marks each matching cell with the appointment's APP_PROG value.
	 */
	private void riempiCelleAppu(String app_dateIniz, String app_dateFin){
		GradientDrawable shapes_border_appu = (GradientDrawable) getResources().getDrawable(R.drawable.shapes_text_view_interno_agenda_appu);
		tableDataForm = databaseHelper.getTabFrmxDataT("CPA_APP", "T");
		datiAgenda.setTableDataForm(tableDataForm);			

		// Field names in form order; entry 1 starts the cell text and entries from 0 feed the
		// detail text.
		ArrayList<String> arrList_frm_fieldApp = new ArrayList<String>(tableDataForm.size());
		for(int i = 0; i < tableDataForm.size(); ++i) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = tableDataForm.get(i);		
			arrList_frm_fieldApp.add(map.get("frm_field").toString());
		}
									
		tableDataAppuntamenti = databaseHelper.getCpa_App_mobile(tableDataForm, app_dateIniz, app_dateFin);
		if(tableDataAppuntamenti != null) {		
			String element_date = null;
			String element_time = null;
			String datetimeApp = null;
			String datiCpaAppMob = "";
			String visualizzazioneCella = null;

			for(int i = 0; i < tableDataAppuntamenti.size(); ++i){
				HashMap<String, Object> mapApp = new HashMap<String, Object>();							
				mapApp = tableDataAppuntamenti.get(i);				
				// Takes characters 0-4, 5-7 and 8-10 of APP_DATE, dropping the two separators, to
				// get yyyyMMdd.
				element_date = mapApp.get("APP_DATE").toString().substring(0, 4) + mapApp.get("APP_DATE").toString().substring(5, 7) + mapApp.get("APP_DATE").toString().substring(8, 10);					
				element_time  = mapApp.get("APP_TIME").toString();			
				// Only the hour is kept, so an appointment at "09:45" gives "0900" and lands in
				// the 09.00 row.
				element_time = element_time.substring(0, 2) + "00";
				datetimeApp = element_date + element_time;				
				String contenutoCella = mapApp.get(arrList_frm_fieldApp.get(1)).toString();	

				for(int k = 0; k < mapApp.size()-4; k++)	{	
					datiCpaAppMob += mapApp.get(arrList_frm_fieldApp.get(k)) + "<br>";
					if(k>0)
						contenutoCella = contenutoCella + " " + mapApp.get(arrList_frm_fieldApp.get(k));
				}
				datiCpaAppMob = "<p style=color:blue;margin-top:1px;}>" + datiCpaAppMob + "</p>";
				// The cell shows the appointment's APP_PROG, or "" when it is null.
				if(mapApp.containsKey("APP_PROG")){
					if(mapApp.get("APP_PROG") != null)
						visualizzazioneCella = mapApp.get("APP_PROG").toString();
					else
						visualizzazioneCella = "";
				}
				
				// Keys are unique within the grid, so at most one cell matches. If two
				// appointments fall in the same hour, the later one overwrites the text and id of
				// the earlier.
				for(int s=0; s<viewappu.length;s++){
					if(viewappuString[s].equals(datetimeApp)){
						viewappu[s].setSingleLine(true);
						viewappu[s].setText(visualizzazioneCella);
						viewappu[s].setTextColor(getResources().getColor(R.color.blueCp));
						viewappu[s].setHeight(heightCella);
						app_prog = mapApp.get("APP_PROG").toString();
						arrAppuId[s] = app_prog;
						viewappu[s].setBackgroundDrawable(shapes_border_appu);
						// Reset after use, so filling the grid does not leave an appointment
						// selected.
						app_prog = "";
						break;
					}
				}	

			}
		}		
	}

	/**
	 * Opens the detail screen in add mode for the selected cell's time, but not for a time before
	 * now.
	 */
	private void addAppu(){
		//SE NON E' STATA SELEZIONATA NESSUNA CELLA, MANDO IL TOAST
		if(viewappuS == null && app_prog.equals(""))
			Toast.makeText(AgendaActivity.this, databaseHelper.getLanguageResource("AGENDA_SELECTED_TIME", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		//SE LA DATA SELEZIONATA E' PRECEDENTE ALLA DATA ODIERNA
		else if(Long.parseLong(viewappuS) < Long.parseLong(new Data().getDataTimeNowControlloNuovoAppuntamentoAgenda()))
			Toast.makeText(AgendaActivity.this, databaseHelper.getLanguageResource("AGE_EXPIRED_DATE", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		else{ 
			try{
				Intent AgendaDettaglioIntent = new Intent(getApplicationContext(), DettaglioCpaAppActivity.class);
				// The static flag and myHashMapVar pass the selected time and the mode to the
				// detail screen.
				DatiAgenda.setAgendaToAgendaDett(true);
				datiAgenda.setViewappuS(viewappuS);
				//INSERISCO I DATI CHE MI SERVONO ALL'INTERNO DI MYHASHMAPVAR
				data.myHashMapVar.put("DATA_ORA_AGENDA", viewappuS);
				data.myHashMapVar.put("MODALITA_DETT_AGENDA", "addAppu");
				startActivityForResult(AgendaDettaglioIntent, 0);
			}catch (Exception e){
				e.printStackTrace();
			}
		}						
	}
	
	@Override
	public void onSwipe(int direction) {
		// A left swipe moves a week forward and a right swipe a week back; other directions are ignored.
		switch (direction) {
			case SimpleGestureFilter.SWIPE_LEFT :
				settimanaAvanti();
				break;
			case SimpleGestureFilter.SWIPE_RIGHT :
				settimanaIndietro();
				break;
		}
	}
		 
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Call onTouchEvent of SimpleGestureFilter class
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onDoubleTap() {
		 //APRO IL DETTAGLIO DELL'APPUNTAMENTO
		try{ 
			// Opens the detail screen in view mode, with the appointment id passed as the mode
			// value, only when a cell holding an appointment is selected.
			if(!(app_prog.equals("")) && app_prog!=null){
				data.myHashMapVar.put("DATA_ORA_AGENDA", viewappuS);
				//APRO LA FINESTRA DI AGENDA DETTAGLIO
				Intent AgendaDettaglioIntent = new Intent(getApplicationContext(), DettaglioCpaAppActivity.class);
				DatiAgenda.setAgendaToAgendaDett(true);
				data.myHashMapVar.put("MODALITA_DETT_AGENDA", app_prog);
				startActivityForResult(AgendaDettaglioIntent, 0);
			}else{
				Toast.makeText(this, databaseHelper.getLanguageResource("AGENDA_NO_APPU_SELECTED", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e){
			 e.printStackTrace();
		 }
	}
	
	protected DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener(){
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			// The picker gives a 0-based month, which calendar.set expects as well.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			calendar.set(year, month, day);
			data.calendar.set(year, month, day);
			
			//PULISCO L'ARRAY CON LA LISTA DEGLI APPUNTAMENTI (QUELLA USATA AL MOMENTO DEL CLICK SUGLI APPUNTAMENTI NELL'AGENDA)
			svuotaArrAppuId();
			buildTable();   
		}
	};
	
	//MENU' DI SISTEMA ======================================================================================================================================
	
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu){
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.menu, menu);
		  // Only the email item's title is translated at run time; the other items keep their menu
		  // resource titles.
		  menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", credenziali.getLanguage_id()));
		  return true;
	 }

	 @Override
	public boolean onOptionsItemSelected(MenuItem item){
		
		// Returns true for every item, including ones not listed here.
		switch (item.getItemId()) {
		 case R.id.info:
			 dc.aboutDialog(this);
			 break;
		case R.id.help:
			dc.help(this,"AGENDA");
			break;
		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;
		}
		return true;
	}
	 
	private void inviaEmailTalvaro(){
		try{ 
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			String email = universe.getConfigurazioneEmailInfo("EXTRA_EMAIL");
			// The recipient list has the configured address plus an empty second entry.
			String aEmailList[] = {email,""};
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			// Lets the user pick the mail app; the exception handler only prints the error.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				
		}catch (Exception e){ 
			e.printStackTrace();
		}	
	}
	// METODO che cancella l'ultimo elemento aggiunto a myHistory
		public void removeKey(){
			data.removeLastMyHistory("AGENDA");
		}
}
