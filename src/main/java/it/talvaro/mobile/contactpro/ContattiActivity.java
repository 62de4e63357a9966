/*
 * Shows the messages stored for one registry record as a scrollable table, with a separate header
 * table above it. onCreate records "CONTACT" in the Data history, builds the user and node labels,
 * and reads the record code and the calling screen from the Intent extras. It then calls
 * buildForm, which loads rows through DatabaseHelper.getContact and hands each one to add_row.
 * Both the device back key and the addContact button go through back(), which opens the detail
 * screen named by classFrom and then pops the history entry. databaseHelper is only set in
 * onCreate, so buildForm and the menu code depend on onCreate having run first.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class ContattiActivity extends Activity {
	Credenziali credenziali = new Credenziali();
	Universe universe = new Universe();
	DialogClass dialogClass = new DialogClass();
	LibreriaBase lb=new LibreriaBase();
	private Data data= new Data();
	/**
	 * Filled by buildForm with one map per record from getContact, read by upper-case column keys
	 * such as "SO_ID" and "SO_DATE".
	 */
	private ArrayList<HashMap<String, Object>> tableDataContact;
	private String id_anag;
	/**
	 * The six txtSo_ fields are shared scratch space: add_row and add_row_intestazione assign
	 * fresh views to them on each call, so afterwards they point only at the cells built last.
	 */
	private TextView txtSo_id;
	private TextView txtSo_to;
	private TextView txtSo_subject;
	private TextView txtSo_type;
	private TextView txtSo_date;
	private TextView txtSo_text;
	private String classFrom;
	
	/**
	 * Slot count holds the row built for the count-th record, so slot i matches result index i.
	 */
	private TableRow[] rowContact = new TableRow[1000000];
	private TableRow rowTodoInt;
	/**
	 * Pixel sizes shared by data and header cells, which keeps the two tables' columns aligned: id
	 * 30, recipient 150+80=230, subject, type and date 150 each, and text 150+130=280.
	 */
	private int heightRowTodo=40; 
	private int widthRowTodo=150;
	private TableLayout table_Contact;
	private TableLayout table_intestazione;
	/**
	 * Created in onCreate and used for the language labels, the contact query and the menu title.
	 */
	DatabaseHelper databaseHelper ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contatti);
		
		// Paired with removeKey, which back() calls to remove this same "CONTACT" entry.
		data.addMyHistory("CONTACT");
		databaseHelper = new DatabaseHelper(this);
        EditText text=(EditText)findViewById(R.id.textUtente);
        text.setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+":&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));
        
        text=(EditText)findViewById(R.id.textNodo);
        text.setText(Html.fromHtml(Credenziali.getDb()));
        
        TextView textH=(TextView)findViewById(R.id.textHistory);
        textH.setText(databaseHelper.getLanguageResource("TOOLBAR_CONTACTS",Credenziali.getLanguage_id()));
        

		// getExtras() returns null when the starting Intent carries no extras, so the caller must
		// supply both "cod_anagrafica" and "classFrom". A null classFrom would also make back()
		// throw.
		id_anag= getIntent().getExtras().getString("cod_anagrafica");  
		classFrom= getIntent().getExtras().getString("classFrom"); 

		inizialize();			
		buildForm();
	}
	
	@Override
	public void onBackPressed() {
		// Goes to the matching detail screen instead of the default behaviour; super.onBackPressed
		// is not called.
		back();
	}
	
	 /**
	  * Wires the addContact image button to the same back() path as the device back key.
	  */
	 private void inizialize(){    		
	        ImageButton button = (ImageButton) findViewById(R.id.addContact);
	        button.setOnClickListener(new View.OnClickListener(){	 
				@Override
				public void onClick(View v){
					back();
				}
	        });	        
	 }
	
	
	/**
	 * Both tables are emptied first, so a second call rebuilds them rather than appending
	 * duplicate rows. The header is added only while i is 0, so an empty result shows neither
	 * header nor rows. An exception from getContact or the loop is only printed, and any rows
	 * already appended stay visible.
	 */
	private void buildForm(){
		// Incremented once per record, so it always equals i when passed to add_row.
		int count = 0;

		table_Contact=(TableLayout)findViewById(R.id.table_Contact);
		table_Contact.removeAllViews();

		table_intestazione=(TableLayout)findViewById(R.id.table_intestazione);
		table_intestazione.removeAllViews();

		try
		{
			this.tableDataContact= databaseHelper.getContact(id_anag);
		
		
			HashMap<String, Object> elementMapContact = new HashMap<String, Object>();
	
			for (int i = 0; i < tableDataContact.size(); i++) 
			{
				elementMapContact = new HashMap<String, Object>();
				elementMapContact = tableDataContact.get(i);
		
				String so_id= lb.getNull(elementMapContact.get("SO_ID"));
				String so_to= lb.getNull(elementMapContact.get("SO_TO"));
				String so_subject= lb.getNull(elementMapContact.get("SO_SUBJECT"));
				String so_text= lb.getNull(elementMapContact.get("SO_TEXT"));
				String so_type= lb.getNull(elementMapContact.get("SO_TYPE"));
				String so_date= lb.getNull(elementMapContact.get("SO_DATE"));
				String so_time= lb.getNull(elementMapContact.get("SO_TIME"));
				String so_id_anag= lb.getNull(elementMapContact.get("SO_ID_ANAG"));
		
				add_row( so_id,  so_to, so_subject, so_text, so_type, so_date ,so_time  ,so_id_anag ,count++ );
				// The header goes into table_intestazione, not table_Contact, so it does not shift
				// the row parity used for the alternating colours.
				if (i == 0) add_row_intestazione();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}				
	}
	

	
	/**
	 * Formats the date and time, builds six cells, and appends one coloured, clickable row to
	 * table_Contact. If any step throws, for example substring on a date shorter than 8 characters
	 * or a time shorter than 5, a toast is shown and that record gets no row.
	 */
	private void add_row(String so_id, String so_to , String so_subject ,String so_text  ,String so_type ,String so_date ,String so_time  ,String so_id_anag , int count){
		String anno ="";
		String mese  ="";
		String giorno ="";
		String ore="";
		String minuti="";
		String secondi="";

		try
		{
			// so_date is expected as yyyyMMdd, so_time as HH:mm
			anno=so_date.substring(0,4);
			mese=so_date.substring(4,6);
			giorno=so_date.substring(6,8);
		
			// Characters 0-1 and 3-4 are taken and index 2 is skipped; for so_time "09:45" this
			// gives ore "09" and minuti "45".
			ore=so_time.substring(0,2);
			minuti=so_time.substring(3,5);
			// Seconds are not read from the data and are always shown as "00".
			secondi="00";
			// Builds day-month-year with dashes, then the time with dots: "09:45" ends as "
			// 09.45.00" after the date part.
			final String dataOra = new StringBuilder(giorno)
									.append("-")
									.append(mese)
									.append("-")
									.append(anno)
									.append(" ")
									.append(ore)
									.append(".")
									.append(minuti)
									.append(".")
									.append(secondi)
									.toString();
		
			
			// New views are created for every row because a view can belong to only one parent
			// row.
			txtSo_id = new TextView (this);

			txtSo_to = new TextView(this);	

			txtSo_subject = new TextView(this);	

			txtSo_type = new TextView (this);

			txtSo_date  = new TextView (this);  

			txtSo_text = new TextView (this);  


			txtSo_id.setPadding(5, 0, 0, 0);  
			txtSo_id.setText(so_id);
			txtSo_id.setWidth(30);
			txtSo_id.setHeight(heightRowTodo);
			txtSo_id.setTextColor(getResources().getColor(R.color.black));
			txtSo_id.setGravity(Gravity.CENTER);
			txtSo_id.setTextSize(12);
			
			txtSo_to.setPadding(10, 0, 0, 0);  
			txtSo_to.setText(so_to);
			txtSo_to.setWidth(widthRowTodo+80);
			txtSo_to.setHeight(heightRowTodo);
			txtSo_to.setTextColor(getResources().getColor(R.color.black));
			txtSo_to.setGravity(Gravity.CENTER);
			txtSo_to.setTextSize(12);
			txtSo_to.setSingleLine(true);

			txtSo_subject.setPadding(10, 0, 0, 0);  
			txtSo_subject.setText(so_subject);
			txtSo_subject.setWidth(widthRowTodo);
			txtSo_subject.setHeight(heightRowTodo);
			txtSo_subject.setTextColor(getResources().getColor(R.color.black));
			txtSo_subject.setGravity(Gravity.CENTER);   
			txtSo_subject.setTextSize(12);
			
			txtSo_type.setPadding(10, 0, 0, 0);  
			txtSo_type.setText(so_type);
			txtSo_type.setWidth(widthRowTodo);
			txtSo_type.setHeight(heightRowTodo);
			txtSo_type.setTextColor(getResources().getColor(R.color.black));
			txtSo_type.setGravity(Gravity.CENTER);    
			txtSo_type.setTextSize(12);
			
			txtSo_date.setPadding(10, 0, 0, 0);  
			txtSo_date.setText(dataOra);
			txtSo_date.setWidth(widthRowTodo);
			txtSo_date.setHeight(heightRowTodo);
			txtSo_date.setTextColor(getResources().getColor(R.color.black));
			txtSo_date.setGravity(Gravity.CENTER);    
			txtSo_date.setTextSize(12);
			
			txtSo_text.setPadding(10, 0, 0, 0);  
			txtSo_text.setText(so_text);
			txtSo_text.setWidth(widthRowTodo+130);
			txtSo_text.setHeight(heightRowTodo);
			txtSo_text.setTextColor(getResources().getColor(R.color.black));
			txtSo_text.setGravity(Gravity.CENTER);
			txtSo_text.setSingleLine(true);
			txtSo_text.setTextSize(12);
			

			rowContact[count] = new TableRow(this);
			// Even child positions get the grey background and odd ones white, the same parity
			// onclickRow uses, also when an earlier row was skipped.
			if((table_Contact.getChildCount()%2)==0)
				rowContact[count].setBackgroundColor(getResources().getColor(R.color.greyListCp)); 
			else
				rowContact[count].setBackgroundColor(getResources().getColor(R.color.white));
			// Uses the same height as the cells, so every row is at least heightRowTodo pixels
			// tall.
			rowContact[count].setMinimumHeight(heightRowTodo);	
	
			// Every row gets the same handler; onclickRow repaints the whole table rather than
			// only the clicked row.
			rowContact[count].setOnClickListener(new View.OnClickListener() { 
				public void onClick(View view_cliccata) { 
				onclickRow(view_cliccata) ; 
				}}); 
	    
			rowContact[count].addView(txtSo_id);
			rowContact[count].addView(txtSo_to);
			rowContact[count].addView(txtSo_subject);
			rowContact[count].addView(txtSo_type);
			rowContact[count].addView(txtSo_date);
			rowContact[count].addView(txtSo_text);

			// Stretches the row to the screen width reported by Universe, the same minimum width
			// the header row gets.
			rowContact[count].setMinimumWidth(universe.getWidthScreen());
			table_Contact.addView(rowContact[count]);	   
		} 
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), "I contatti sono stati caricati in modo errato: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Resets every child of table_Contact to the grey/white parity pattern. Index j matches the
	 * child count each row had when add_row chose its colour, so the pattern agrees with the one
	 * add_row set.
	 */
	private void onclickRow(View view_cliccata){
		int num_righe =table_Contact.getChildCount();  
		
		// restores the alternating background of all rows
		for (int j = 0; j < num_righe; j++)
		{
			if((j%2)==0)
				table_Contact.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.greyListCp));
			else
				table_Contact.getChildAt(j).setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Builds the single header row with the same widths and padding as add_row, so labels sit over
	 * their columns. Each label's text colour is set to black and then to blueCp, so blueCp is the
	 * colour shown, at size 14 instead of 12.
	 */
	private void add_row_intestazione(){
		
		txtSo_id = new TextView (this);
		txtSo_to = new TextView(this);	
		txtSo_subject = new TextView(this);		
		txtSo_type = new TextView (this);
		txtSo_date  = new TextView (this);  
		txtSo_text = new TextView (this);  



		txtSo_id.setPadding(5, 0, 0, 0);  
		txtSo_id.setText("Id");
		txtSo_id.setWidth(30);
		txtSo_id.setHeight(heightRowTodo);
		txtSo_id.setTextColor(getResources().getColor(R.color.black));    
		txtSo_id.setGravity(Gravity.CENTER);    
		txtSo_id.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_id.setTextSize(14);
		
		
		txtSo_to.setPadding(10, 0, 0, 0);  
		txtSo_to.setText("Destinatario");
		txtSo_to.setWidth(widthRowTodo+80);
		txtSo_to.setHeight(heightRowTodo);
		txtSo_to.setTextColor(getResources().getColor(R.color.black));    
		txtSo_to.setGravity(Gravity.CENTER);
		txtSo_to.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_to.setTextSize(14);

		txtSo_subject.setPadding(10, 0, 0, 0);  
		txtSo_subject.setText("Oggetto");
		txtSo_subject.setWidth(widthRowTodo);
		txtSo_subject.setHeight(heightRowTodo);
		txtSo_subject.setTextColor(getResources().getColor(R.color.black));
		txtSo_subject.setGravity(Gravity.CENTER);   
		txtSo_subject.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_subject.setTextSize(14);
		
		txtSo_type.setPadding(10, 0, 0, 0);  
		txtSo_type.setText("Tipo");
		txtSo_type.setWidth(widthRowTodo);
		txtSo_type.setHeight(heightRowTodo);
		txtSo_type.setTextColor(getResources().getColor(R.color.black));
		txtSo_type.setGravity(Gravity.CENTER);    
		txtSo_type.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_type.setTextSize(14);
		
		txtSo_date.setPadding(10, 0, 0, 0);  
		txtSo_date.setText("Data");
		txtSo_date.setWidth(widthRowTodo);
		txtSo_date.setHeight(heightRowTodo);
		txtSo_date.setTextColor(getResources().getColor(R.color.black));
		txtSo_date.setGravity(Gravity.CENTER);    
		txtSo_date.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_date.setTextSize(14);
		
		txtSo_text.setPadding(10, 0, 0, 0);  
		txtSo_text.setText("Testo");
		txtSo_text.setWidth(widthRowTodo+130);
		txtSo_text.setHeight(heightRowTodo);
		txtSo_text.setTextColor(getResources().getColor(R.color.black));
		txtSo_text.setGravity(Gravity.CENTER);
		txtSo_text.setTextColor(getResources().getColor(R.color.blueCp));
		txtSo_text.setTextSize(14);
		

		// Given the same minimum height and screen width as the data rows.
		rowTodoInt = new TableRow(this);
		rowTodoInt.setMinimumHeight(heightRowTodo);	
		rowTodoInt.setMinimumWidth(universe.getWidthScreen());	
		rowTodoInt.addView(txtSo_id);
		rowTodoInt.addView(txtSo_to);
		rowTodoInt.addView(txtSo_subject);
		rowTodoInt.addView(txtSo_type);
		rowTodoInt.addView(txtSo_date);
		rowTodoInt.addView(txtSo_text);
		
		table_intestazione.addView(rowTodoInt);
		
		
	}
	/**
	 * classFrom is compared case-insensitively, first with the primary table name and then with
	 * the secondary one. The primary detail screen receives the code under "cod_anagrafica" and
	 * the secondary under "id_anag". If neither name matches, no screen is started, but removeKey
	 * still runs. finish() is not called here, so this activity remains on the back stack.
	 */
	private void back() {
		
		if(classFrom.toString().equalsIgnoreCase(universe.getPrimary_table_name())){
			Intent DettaglioAnagIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
			DettaglioAnagIntent.putExtra("cod_anagrafica",id_anag);
			try 
	    	{
				startActivityForResult(DettaglioAnagIntent, 0);
	    	}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "'Back()di dettaglio ' "  + e.getMessage() + " - " +  e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}}
			else if(classFrom.toString().equalsIgnoreCase(universe.getSecondary_table_name())){
				Intent DettaglioAnagIntent = new Intent(getApplicationContext(), DettaglioSecondaryActivity.class);
				DettaglioAnagIntent.putExtra("id_anag",id_anag);
				try 
		    	{
					startActivityForResult(DettaglioAnagIntent, 0);
		    	}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "'Back()di dettaglio ' "  + e.getMessage() + " - " +  e.getStackTrace(), Toast.LENGTH_SHORT).show();
				}
			} 
			removeKey();
		}


	/**
	 * Inflates the shared menu and replaces the email item's title with the localized
	 * "MENU_EMAIL_SYS" text for the logged-in language.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		MenuItem item=menu.findItem(R.id.email_talvaro);
		item.setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",Credenziali.getLanguage_id()));
		return true;
	}
	
	/** Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Info and help open dialogs through DialogClass; help passes the "CONTACTPROMOBILE" key.
		case R.id.info:
			dialogClass.aboutDialog(this);
			break;
		case R.id.help:
    		dialogClass.help(this,"CONTACTPROMOBILE");
			break;	
		
		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;	
		default:
			break;
		}
		// true is returned for every item, including unknown ones, so the selection always counts
		// as handled.
		return true;
	}
	/**
	 * Fills an ACTION_SEND plain-text Intent from Universe's email settings: recipients from
	 * "EXTRA_EMAIL", plus subject and body. It then lets the user pick the mail app through a
	 * chooser. A failure, such as no matching app, is only printed.
	 */
	private void  inviaEmailTalvaro (){
		try
		{
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] recipients = { universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""};
			
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the "CONTACT" history entry added in onCreate; back() calls it after starting the
	 * detail screen.
	 */
	private void removeKey()
	{
		data.removeLastMyHistory("CONTACT");
	}
}
