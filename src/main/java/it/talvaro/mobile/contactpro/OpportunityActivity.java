/*
 * Lists opportunity records from the local database as a table of rows, with a header row and a
 * row of filter fields above it, and draws two HTML charts in web views from weighted amounts
 * summed per level. onCreate pushes this screen onto the shared history, binds the views and
 * buttons, then buildOpportunityTable reads the form definition and the filtered record list. It
 * turns each record into a row through fill_List_Add_Row and adds amount times percentage to its
 * level's bucket. Selecting a row stores its key as ID_OPPU in the shared variable map, which the
 * detail and delete actions read. Filter fields, or filter keys left in the shared map by the
 * previous screen, feed filtraOpportunita; each filter change or deletion resets the row counter
 * and chart flag and rebuilds the whole table.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.ChartClass;
import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.librerie.LibreriaCpBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class OpportunityActivity extends Activity {
	private TableLayout List_Opportunity;
	private TableRow row_singola;
	private TableLayout List_Data_text;
	private TableLayout List_Data_filter;
	/**
	 * Primary key of the selected row as a string, or null while nothing is selected; deleteOppu
	 * treats a key starting with "-" as a record that exists only on the device.
	 */
	private String idOppu;
	DatabaseHelper databaseHelper;
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	DialogClass dialogClass= new DialogClass();
	Universe universe = new Universe();
	/**
	 * Chart levels from getCpOppLevel(false); the pipeline chart uses the list from
	 * getCpOppLevel(true) instead.
	 */
	private ArrayList<HashMap<String, Object>> tableDataChart;
	private ArrayList<HashMap<String, Object>> tableDataChartVisible;
	private ArrayList<HashMap<String, Object>> tableDataOppuList;	
	private ArrayList<HashMap<String, Object>> tableDataForm;
	/**
	 * Parallel filter lists: entry i of the key list is a column name and entry i of the value
	 * list is the text to match; both are null when no filter is set.
	 */
	private ArrayList<String>tableDataFilterkey=null;
	private ArrayList<String> tableDataFiltervalue=null;
	/**
	 * DATE_OPP and DESCRIZIONE_COLUMN hold column names, while STATO, IMPORTO and PERCENTUALE hold
	 * the current record's values; all are found through the form's content codes.
	 */
	private String DATE_OPP,STATO,IMPORTO,PERCENTUALE,DESCRIZIONE_COLUMN;
	/**
	 * TextListCounter is the index of the row being built, -1 before the first; TextListCounterTag
	 * counts the header and filter columns already built; sizes are in pixels.
	 */
	private int TextListCounter=-1,TextListCounterTag=0,rowHeight=36,textViewWidth=220;
	/**
	 * Weighted sum per level, indexed by the level number from selectedStatoCombo.
	 */
	private double[] arrSommaImporto;
	private int totaleArrSommaImporto=0; 
	private WebView webviewhorbar,webviewpipeline;
	private String nameOpporunityTable,primaryKeyOpp;
	/**
	 * Fixed-size arrays indexed by TextListCounterTag; tagFormTextFieldFilter[i] is the column key
	 * that filter field i filters on.
	 */
	private TextView[] textIntest = new TextView[1000];
	private EditText[] EditFilter = new EditText[1000];
	private String[]   tagFormTextFieldFilter = new String[100];
	/**
	 * True once the charts have been drawn; the rebuilds reset it to false when the sums need
	 * redrawing.
	 */
	private boolean giaCaricatoWebView=false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opportunity);
		databaseHelper= new DatabaseHelper(this);
		// Pushes "OPPU" onto the shared history. back() and the filter checks read the entry
		// before the last one, which is the screen that opened this one, and removeKey pops it
		// again.
		data.addMyHistory("OPPU");
		// Must run before buildOpportunityTable, which writes into the table layouts found here.
		inizialize();
		loadButton();
		buildOpportunityTable();
	}

	private void inizialize(){
		EditText textUtente = (EditText)findViewById(R.id.textUtente);
		// The user label is HTML: a bold coloured translated prefix followed by the login name.
		textUtente.setText(Html.fromHtml("<font color=#CDD522><b>"+ 
				databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id())+
				":&nbsp;&nbsp;&nbsp;</b></font>"+
				Credenziali.getUtenteLogin()));
		EditText textNodo =  (EditText)findViewById(R.id.textNodo);
		textNodo.setText(Html.fromHtml(Credenziali.getDb()));
		TextView textHome =  (TextView)findViewById(R.id.textHistory);
		textHome.setText(databaseHelper.getLanguageResource("TOOLBAR_OPPU", Credenziali.getLanguage_id()));
		List_Opportunity = (TableLayout) findViewById(R.id.List_Opportunity);
		List_Data_text = (TableLayout) findViewById(R.id.List_Data_text);
		List_Data_filter = (TableLayout) findViewById(R.id.List_Data_filter);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void buildOpportunityTable() {
		// Clears old rows first so that a rebuild after a filter or delete does not append to the
		// previous list.
		List_Opportunity.removeAllViews();
		try {
			String primaryKeyOppValue = "";
			tableDataChart=databaseHelper.getCpOppLevel(false);
			tableDataChartVisible=databaseHelper.getCpOppLevel(true);
			// The array is sized at the number of levels plus 30 spare slots, so a level number up
			// to that bound can be used as an index.
			arrSommaImporto = new double[tableDataChart.size()+30];
			for(int i=0;i<arrSommaImporto.length;i++){
				arrSommaImporto[i]=0;
			}
			
			int OPP_LEVEL=0;
			String col_type ="";
			nameOpporunityTable=Universe.getOpportunity_table_name();
			// The table name and its primary key column are read on each build and kept in fields
			// for the delete query and the filter calls.
			primaryKeyOpp=databaseHelper.getPrimaryKeyOpportunity();
			//elabora tabella form x
			tableDataForm=databaseHelper.getTabFrmxDataT(nameOpporunityTable,"T");
			//ottieni la lista con i soli dati che dovrai mostrare
			tableDataOppuList = databaseHelper.getTabPrimaryList(nameOpporunityTable,
					                                             primaryKeyOpp,
					                                             tableDataForm,
																 tableDataFilterkey,
																 tableDataFiltervalue);
			// One pass per record. Each form column is scanned to pick out the special fields and
			// to collect the columns the list shows.
			for (int i=0;i<tableDataOppuList.size();i++){
				HashMap<String,Object> elementMapOpp = new HashMap<String,Object>();
				elementMapOpp=tableDataOppuList.get(i);
				ArrayList<String> tableDataRowField = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowKey = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowText = new ArrayList<String>(1000);
				// Raised before the row is built, so the first record gets index 0. That index
				// drives header creation and the grey striping.
				TextListCounter++;
				for (int k=0;k<tableDataForm.size();k++){
					HashMap<String,Object> elementMap = new HashMap<String,Object>();
					elementMap=tableDataForm.get(k);
					// A frm_list value of "1" marks a column that appears in the list; only those
					// reach the three row lists below.
					String frm_listValue=elementMap.get("frm_list").toString();
					// Among form rows with frm_type T, a col_type of 08 names the date column.
					// Content codes 25, 23, 24 and 02 pick the status value with its level, the
					// amount, the percentage and the description column, as assigned below.
					if(elementMap.get("col_type").toString().equals("08")&&
							elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						DATE_OPP=elementMap.get("frm_field").toString();
					}
					if(elementMap.get("frm_conten").toString().equals("25")&&
							elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						STATO=elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
						OPP_LEVEL=databaseHelper.selectedStatoCombo(STATO);
					}
					if(elementMap.get("frm_conten").toString().equals("23")&&
							elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						IMPORTO=elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
					}
					if(elementMap.get("frm_conten").toString().equals("24")&&
							elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						PERCENTUALE=elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
					}
					if(elementMap.get("frm_conten").toString().equals("02")&&
							elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						DESCRIZIONE_COLUMN=elementMap.get("frm_field").toString();
					}
					// The primary key value becomes the row's tag in fill_List_Add_Row, and row
					// clicks read it back.
					if(elementMap.get("frm_field").toString().equals(primaryKeyOpp)&&
						elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						primaryKeyOppValue=elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
					}
					
					// col_type keeps only the last T column's type. That single value is passed
					// for the whole row, not per cell.
					if (elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
						col_type = elementMap.get("col_type").toString();
					}		
					
					if (frm_listValue.toString().equals("1")){						
						// Value, column key and label are appended in form order, so index i in
						// the three lists describes the same cell.
						String frm_field = LibreriaBase.getNull(elementMapOpp.get(elementMap.get("frm_field").toString()));						
						String frm_key =   elementMap.get("frm_field").toString();
						String frm_text=   elementMap.get("frm_text").toString();
						tableDataRowField.add(frm_field);
						tableDataRowKey.add(frm_key);
						tableDataRowText.add(frm_text);
					}
				}
				// IMPORTO and PERCENTUALE are fields and keep the previous row's values if this
				// row's form has no such column. An empty value counts as 0; a non-numeric one throws
				// here and ends the whole build in the catch. Weighted example: 2000 at 25 percent
				// adds 500 to the level's bucket.
				double importoi = IMPORTO.equals("") ? 0 : Double.parseDouble(IMPORTO);
				double percentualei = PERCENTUALE.equals("") ? 0 : Double.parseDouble(PERCENTUALE);
				double totale = (importoi*percentualei/100);
				arrSommaImporto[OPP_LEVEL]+=totale;
				fill_List_Add_Row(TextListCounter,tableDataRowField,tableDataRowKey,tableDataRowText,primaryKeyOppValue,col_type);
			}
		} catch (Exception e) {
			// On any failure a toast shows the message, and the charts are drawn with whatever
			// sums were gathered before the error. The method then returns without applying the
			// incoming filters.
			e.getStackTrace();
			Toast.makeText(getApplicationContext(), "Non ci sono Opportunità " +
													"o non è possibile caricare la pagina -->  "+e.getMessage(), Toast.LENGTH_LONG).show();			
			if (!giaCaricatoWebView)
				caricaWebView();
			
				giaCaricatoWebView=true;
			
			return;
		}
		
		
		// Because && binds tighter than ||, this reads as: (came from GRAFICI and any of the three
		// chart filters is set) or (came from MAIN and the status filter is set).
		// filtraOpportunita calls buildOpportunityTable again, clearing the shared map first under
		// the same history test.
		if((Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("GRAFICI"))&&
		   (Data.myHashMapVar.containsKey("VALUE_FILTRO_PRODOTTO_OPPU")||
			Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU")||
			Data.myHashMapVar.containsKey("VALUE_FILTRO_LOCALITA_OPPU"))
			||(Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("MAIN"))&&
			Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU"))		
				filtraOpportunita();
		
		// The charts are drawn only once per activity. The filter, remove-filter and delete buttons
		// reset the flag so the next rebuild redraws them with the new sums.
		if (!giaCaricatoWebView)
			caricaWebView();
		
			giaCaricatoWebView=true;
		
	}

	
	/**
	 * Appends one data row to List_Opportunity. On the first call it also builds the header row
	 * and the row of filter fields that filtraOpportunita reads later.
	 */
	private void fill_List_Add_Row(int TextListCounter,
								   ArrayList<String> tableDataRowField,
								   ArrayList<String> tableDataRowKey,
								   ArrayList<String> tableDataRowText,
								   String primaryKeyOppValue,
								   String col_type){
		try{
			// Only the first row builds the header and filter rows, while there are none yet.
			// TextListCounter starts at -1 and is raised before each row.
			if(TextListCounter==0 && TextListCounterTag==0){				
				TableRow row_intest	 = new TableRow(this);
				TableRow row_filter	 = new TableRow(this);
				// Each shown column gets a translated header label and a filter field. The first
				// column is 110 wide and the others textViewWidth.
				for (int i=0;i<tableDataRowText.size();i++){
					/**Costruisco Intestazione**/
					textIntest[TextListCounterTag]=new TextView(this);			
					textIntest[TextListCounterTag].setText(databaseHelper.getLanguageResource(tableDataRowText.get(i).toString(), 
																							  Credenziali.getLanguage_id()));
					if(i==0){
						textIntest[TextListCounterTag].setWidth(110);
					}
					else{
						textIntest[TextListCounterTag].setWidth(textViewWidth);	
					}						
					textIntest[TextListCounterTag].setTextColor(getResources().getColor(R.color.blueCp));
					textIntest[TextListCounterTag].setPadding(10, 0, 0, 0);
					textIntest[TextListCounterTag].setTextSize(12);
					textIntest[TextListCounterTag].setGravity(Gravity.CENTER);
					row_intest.setMinimumHeight(rowHeight);
					row_intest.addView(textIntest[TextListCounterTag]);
					
					TextView spazioBianco=new TextView(this);
					spazioBianco.setBackgroundColor(getResources().getColor(android.R.color.white));
					// Each filter field is 20 narrower than its header and follows a 20-wide white
					// spacer, so the two together match the column: 20 + 90 = 110, or 20 + 200 =
					// 220.
					spazioBianco.setWidth(20);
					/**Costruisco Riga dei FILTRI**/
					EditFilter[TextListCounterTag]=new EditText(this);
					EditFilter[TextListCounterTag].setTextSize(12);
					
					if(i==0){
						EditFilter[TextListCounterTag].setWidth(110-20);
					}
					else{
						EditFilter[TextListCounterTag].setWidth(textViewWidth-20);	
					}
					
					row_filter.addView(spazioBianco);
					row_filter.addView(EditFilter[TextListCounterTag]);
					
					// Remembers which column this filter field belongs to; filtraOpportunita pairs
					// EditFilter[i] with this key.
					tagFormTextFieldFilter[TextListCounterTag]=tableDataRowKey.get(i).toString();
					TextListCounterTag++;
				}
				List_Data_text.addView(row_intest);
				List_Data_filter.addView(row_filter);			
			}	
			
			// The row id is its counter and the tag is its primary key value; clickRow and the
			// link cells read the tag.
			row_singola = new TableRow(this);	
			row_singola.setId(TextListCounter);
			row_singola.setTag(primaryKeyOppValue);
			row_singola.setMinimumHeight(rowHeight);
			row_singola.setGravity(Gravity.CENTER);
			for (int i=0;i<tableDataRowField.size();i++){
				TextView TextList=new TextView(this);
				TextList.setTextSize(10);
				if(i==0){
					TextList.setWidth(110);
				}
				else{
					TextList.setWidth(textViewWidth);	
				}				
				TextList.setPadding(10, 0, 0, 0);
				TextList.setSingleLine(true);
				TextList.setGravity(Gravity.CENTER);
				TextList.setTextColor(Color.BLACK);
				/***DEFAULT STAMPA***/
				TextList.setText(tableDataRowField.get(i).toString().toUpperCase());
				// The date column text is rearranged from YYYY-MM-DD order to DD-MM-YYYY using
				// fixed character positions. A non-empty value shorter than 10 characters throws,
				// and the catch below then drops this row.
				if (tableDataRowKey.get(i).toString().equalsIgnoreCase(DATE_OPP)){
					if(tableDataRowField.get(i)==null){
						TextList.setText("");
					}
					else if(tableDataRowField.get(i).toString().equals("")){
						TextList.setText("");
					}
					else{
						TextList.setText(tableDataRowField.get(i).toString().substring(8,10)+
						       "-"+tableDataRowField.get(i).toString().substring(5,7)+
						       "-"+tableDataRowField.get(i).toString().substring(0,4));
					}
				}
				
				// Compared with "8", not the "08" used when reading the form. When it matches,
				// every cell of the row is replaced by getDtString's output.
				if(col_type.equals("8")){
					TextList.setText(LibreriaCpBase.getDtString(tableDataRowField.get(i).toString()));
				}
								
				// Description and primary key cells become underlined links. Tapping one colours
				// its row green, stores the row's tag as ID_OPPU and opens the detail screen at
				// once.
				if(tableDataRowKey.get(i).toString().equalsIgnoreCase(DESCRIZIONE_COLUMN) ||
					tableDataRowKey.get(i).toString().equalsIgnoreCase(primaryKeyOpp)    ){
						TextList.setText(Html.fromHtml("<i><u>"+tableDataRowField.get(i).toString().toUpperCase()+"</u></i>"));
						TextList.setTextColor(getResources().getColor(R.color.hiperCp));
						TextList.setHeight(rowHeight);
						TextList.setOnClickListener(new OnClickListener() {					
							public void onClick(View TextList_cliccata) {			            	
								TableRow riga_contenitore= (TableRow) TextList_cliccata.getParent();												
								riga_contenitore.setBackgroundColor(getResources().getColor(R.color.greenCp));				
								idOppu = riga_contenitore.getTag().toString();
								data.addMyHashMapVar("ID_OPPU", idOppu);								
								dettaglioOppu();
							}
						});	
				}
				row_singola.addView(TextList);	
				// Tapping elsewhere on the row only selects it through clickRow; the detail button
				// then opens it.
				row_singola.setOnClickListener(new OnClickListener() {					
					public void onClick(View view_cliccata) {			            	
						clickRow(view_cliccata);
					}
				});		
			}
			
			// Even-numbered rows are grey and odd ones keep the default background, the same
			// pattern clickRow restores.
			if(TextListCounter%2==0){
				row_singola.setBackgroundColor(getResources().getColor(R.color.greyListCp));
			}	
			List_Opportunity.addView(row_singola);
		}
		catch(Exception e){
			e.getStackTrace();
		}
	}
	
	
	private void clickRow(View view_cliccata){
		// Restores the stripes by child index before highlighting, so only the tapped row stays
		// green. Rows are added in counter order from 0, so child i has counter i.
		int num_righe= List_Opportunity.getChildCount();
		for(int i=0; i<num_righe; i++){
			if(i%2==0){
				List_Opportunity.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.greyListCp));							
			}
			else if(i%2!=0){
				List_Opportunity.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
		}
		// Only a TableRow is highlighted and stored; the link cells handle their own taps.
		if (view_cliccata instanceof TableRow) {				
			view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));			
			idOppu = ((TableRow) view_cliccata).getTag().toString();
			data.addMyHashMapVar("ID_OPPU", idOppu);								
		}
	}
	
	
	private void loadButton(){		
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {				
				back();
			}
		});	
		
		ImageButton delButton = (ImageButton) findViewById(R.id.delButton);
		delButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {			
				deleteOppu();
			}
		});	
		
		ImageButton detailsButton = (ImageButton) findViewById(R.id.dettaglioanag);
		detailsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// With no row selected, only a translated toast is shown.
				if (idOppu==null){
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPPU_SELECT", Credenziali.getLanguage_id()),
							Toast.LENGTH_SHORT).show();
				}
				else{
				dettaglioOppu();
				}
			}
		});	
		
		ImageButton addRecord = (ImageButton) findViewById(R.id.addRecord);
		addRecord.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {				
				addOppu();
				// Marks the detail screen for insertion; addOppu has already set ID_OPPU to "-",
				// and any ID_ANAG_OPPU left from earlier is dropped.
				Data.myHashMapVar.put("MODALITA_OPPU", "INSERT");
				Data.myHashMapVar.remove("ID_ANAG_OPPU");
			}
		});	
		
		ImageButton btnRemoveFilter = (ImageButton) findViewById(R.id.btnRemoveFilter);
		btnRemoveFilter.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				// Clears every filter field and both filter lists, resets the row counter and
				// chart flag, then rebuilds the full list with new sums.
				giaCaricatoWebView=false;
				for(int i=0;i<TextListCounterTag;i++)
					EditFilter[i].setText("");
				tableDataFilterkey=null;
				tableDataFiltervalue=null;
				databaseHelper.getTabPrimaryList(nameOpporunityTable,
                        primaryKeyOpp,
                        tableDataForm,
						tableDataFilterkey,
						tableDataFiltervalue);
				List_Opportunity.removeAllViews();				
				TextListCounter=-1;
				buildOpportunityTable();
			}
		});	
		
		
		ImageButton filterButton = (ImageButton) findViewById(R.id.btnFilter);
		filterButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Resetting the flag makes the rebuild inside filtraOpportunita redraw the charts
				// for the filtered sums.
				giaCaricatoWebView=false;
				filtraOpportunita();
			}
		});	
		
	}

	public void back() {
		
		Intent mainIntent = null;
		
		// The screen that opened this one decides the target: GRAFICI returns to the charts screen
		// and anything else to the main screen. This needs at least two history entries; onCreate
		// supplies this screen's own entry.
		if(Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("GRAFICI")){
			mainIntent = new Intent(getApplicationContext(), GraficiActivity.class);
			try {
				startActivityForResult(mainIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "'Back()' "+e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}	
		}
		else
		{
			mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			try {
				startActivityForResult(mainIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "'Back()' "+e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}	
		}
		
		// Pops this screen's history entry after the next screen has been started.
		removeKey();
		
	}


	private void deleteOppu() {
		if (idOppu==null){
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPPU_SELECT", Credenziali.getLanguage_id()),
					Toast.LENGTH_SHORT).show();
		}
		else{
			final Dialog ModelDialog = new Dialog(OpportunityActivity.this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);
			TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE", Credenziali.getLanguage_id()));
			txtScale.setPadding(0, 0, 0, 30);
			Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// cancello il record sia dal server che dal tablet
					if (idOppu==null){
						Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPPU_SELECT", Credenziali.getLanguage_id()),
								Toast.LENGTH_SHORT).show();
					}
					else{
						// Keys starting with "-" are deleted from the local table outright. Any
						// other record is only flagged with CP_FLAG_MOBILE = 'D', and the comment
						// below says sync removes it later.
						if(idOppu.substring(0, 1).equals("-")){
							// cancello l'oggetto dal tablet con primary key= idOppu
							databaseHelper.deleteAnagrafica(nameOpporunityTable,idOppu,primaryKeyOpp);
						}
						else{
							// altrimenti lo segno come cancellato al sync/delta il record verrà eliminato
							String query = "UPDATE "+nameOpporunityTable+" SET CP_FLAG_MOBILE='D' WHERE "+primaryKeyOpp+"="+sqlValue(idOppu)+";";
							databaseHelper.executeQuery(query);
						}
						ModelDialog.cancel();
						Toast.makeText(getApplicationContext(),  databaseHelper.getLanguageResource("TOAST_OPPU_DELETED", Credenziali.getLanguage_id()),
								Toast.LENGTH_SHORT).show();
						// Clearing idOppu makes the detail and delete buttons ask for a new
						// selection after the rebuild, which numbers the rows and draws the charts again.
						idOppu = null;		
						TextListCounter=-1;
						giaCaricatoWebView=false;
						buildOpportunityTable();
					}	
				}
			});
			Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ModelDialog.cancel();
					return;
				}
			});
			ModelDialog.show();
		}
	}


	/**
	 * Numeric text becomes a plain number literal: " 007 " is trimmed and parsed to 7, "1E3"
	 * becomes 1000. Anything BigDecimal rejects is wrapped in single quotes with inner quotes
	 * doubled, so ab'c becomes 'ab''c'.
	 */
	private static String sqlValue(String value) {
		try {
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(value);
		}
	}


	/**
	 * The key is passed both as an intent extra and in the shared map, with mode UPDATE, before
	 * the detail screen starts.
	 */
	private void dettaglioOppu() {
		Intent dettaglioIntent = new Intent(getApplicationContext(),DettaglioOpportunityActivity.class);		
		try {			
			dettaglioIntent.putExtra("idOppu", idOppu);
			Data.myHashMapVar.put("MODALITA_OPPU", "UPDATE");
			Data.myHashMapVar.put("ID_OPPU", idOppu);
			startActivityForResult(dettaglioIntent, 0);			
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void addOppu() {
		Intent dettaglioIntent = new Intent(getApplicationContext(),DettaglioOpportunityActivity.class);		
		// "-" as ID_OPPU tells the detail screen that no existing record is being edited.
		Data.myHashMapVar.put("ID_OPPU", "-");
		try {
			startActivityForResult(dettaglioIntent, 0);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//***************************************** ** Procedura di inizializzazione dei grafici ** *****************************************//
	
	private void caricaWebView() {		
		ChartClass chartClass =new ChartClass();

		try { //grafico a barre orizzontali
					
			webviewhorbar=(WebView) findViewById(R.id.webviewhorbar);
			webviewhorbar.removeAllViews();
			webviewhorbar.getSettings().setJavaScriptEnabled(true);
			webviewhorbar.getSettings().setBuiltInZoomControls(true);
			webviewhorbar.getSettings().setPluginsEnabled(true);
			webviewhorbar.clearCache(true);
			webviewhorbar.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webviewhorbar.clearHistory();
			// Returning false lets the web view follow links itself instead of handing them to
			// another app.
			webviewhorbar.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			
			// The total is truncated to int after each addition. Buckets of 0.4 and 0.4 give
			// (int)0.4 = 0 twice, so a total of 0 shows the "not available" page.
			totaleArrSommaImporto=0;
			for(int i=0;i<arrSommaImporto.length;i++){
				totaleArrSommaImporto=(int) (totaleArrSommaImporto+arrSommaImporto[i]);
			}
			
			if ((tableDataChart != null && tableDataChart.size() != 0)&&(totaleArrSommaImporto!=0)) {			
				
				String xAxisName = databaseHelper.getLanguageResource("LIVELLO", Credenziali.getLanguage_id());
				String yAxisName = databaseHelper.getLanguageResource("VALORE", Credenziali.getLanguage_id());
				Display display = getWindowManager().getDefaultDisplay();
				// Integer division comes before the multiply: a height of 800 gives 800 / 17 = 47,
				// times 6 = 282; a width of 1280 gives 182 * 6 = 1092.
				int webviewHeight = ((display.getHeight() / 17)*6);
				int webviewWidth = ((display.getWidth() / 7)*6);
				String heightChart = Integer.toString(webviewHeight);
				String widthChart = Integer.toString(webviewWidth);
				String titolo=databaseHelper.getLanguageResource("CHART_TITLE_TRATTATIVE", Credenziali.getLanguage_id());
				// ChartClass returns an HTML page. The asset base URL lets relative paths in that
				// page load files from the app's assets folder.
				webviewhorbar.loadDataWithBaseURL("file:///android_asset/",chartClass.Crea_Grafico_Hor_Bar(tableDataChart,arrSommaImporto,heightChart,widthChart,"",titolo,xAxisName,yAxisName), "text/html", "utf-8",null);
			}
			else {
				webviewhorbar.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile,"text/html","utf-8", null);
			}			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		try { //grafico PipeLine
			
			webviewpipeline=(WebView) findViewById(R.id.webviewpipeline);
			webviewpipeline.getSettings().setJavaScriptEnabled(true);
			webviewpipeline.getSettings().setPluginsEnabled(true);
			webviewpipeline.getSettings().setBuiltInZoomControls(true);
			webviewpipeline.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webviewpipeline.clearCache(true);
			webviewpipeline.clearHistory();
			webviewpipeline.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			
			totaleArrSommaImporto=0;
			for(int i=0;i<arrSommaImporto.length;i++){
				totaleArrSommaImporto=(int) (totaleArrSommaImporto+arrSommaImporto[i]);
			}
			
			if ((tableDataChart != null && tableDataChart.size() != 0)&&(totaleArrSommaImporto!=0)) {				
				
				Display display = getWindowManager().getDefaultDisplay();
				// The pipeline chart is drawn from the visible levels only, at 8/17 of the screen
				// height and a third of its width.
				int webviewHeight = ((display.getHeight() / 17)*8);
				int webviewWidth = ((display.getWidth() / 9)*3);
				String heightChart = Integer.toString(webviewHeight);
				String widthChart = Integer.toString(webviewWidth);
				webviewpipeline.loadDataWithBaseURL("file:///android_asset/",chartClass.Crea_Grafico_Pipeline(tableDataChartVisible,arrSommaImporto, heightChart,widthChart,"","Pipeline"), "text/html", "utf-8",null);
			}
			else {
				webviewpipeline.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile,"text/html","utf-8", null);
			}			
		} catch (Exception e) {
			
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Builds new filter lists from the filter fields and from any chart or main-screen filter left
	 * in the shared map, then rebuilds the table with them.
	 */
	private void filtraOpportunita() {
		tableDataFilterkey=new ArrayList<String>();
		tableDataFiltervalue=new ArrayList<String>();
		boolean trovatoFiltroGrafico=false;
			for(int i=0;i<TextListCounterTag;i++){
				// Only when coming from GRAFICI, or from MAIN with a status filter, is a shared
				// filter copied into the field whose column key matches. Only the first present of
				// product, status and location is tried.
				if((Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("GRAFICI"))||
				Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("MAIN")&&
				Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU")){
					if(Data.myHashMapVar.containsKey("VALUE_FILTRO_PRODOTTO_OPPU")){
						if(Data.myHashMapVar.get("KEY_FILTRO_PRODOTTO_OPPU").toString().equalsIgnoreCase(tagFormTextFieldFilter[i].toString())){
							tagFormTextFieldFilter[i]=Data.myHashMapVar.get("KEY_FILTRO_PRODOTTO_OPPU").toString();
							EditFilter[i].setText(Data.myHashMapVar.get("VALUE_FILTRO_PRODOTTO_OPPU").toString());
							trovatoFiltroGrafico=true;
						}
					}
					else if(Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU")){
						if(Data.myHashMapVar.get("KEY_FILTRO_STATO_OPPU").toString().equalsIgnoreCase(tagFormTextFieldFilter[i].toString())){
							tagFormTextFieldFilter[i]=Data.myHashMapVar.get("KEY_FILTRO_STATO_OPPU").toString();
							EditFilter[i].setText(Data.myHashMapVar.get("VALUE_FILTRO_STATO_OPPU").toString());
							trovatoFiltroGrafico=true;
						}
					}
					else if(Data.myHashMapVar.containsKey("VALUE_FILTRO_LOCALITA_OPPU")){
						if(Data.myHashMapVar.get("KEY_FILTRO_LOCALITA_OPPU").toString().equalsIgnoreCase(tagFormTextFieldFilter[i].toString())){
							tagFormTextFieldFilter[i]=Data.myHashMapVar.get("KEY_FILTRO_LOCALITA_OPPU").toString();
							EditFilter[i].setText(Data.myHashMapVar.get("VALUE_FILTRO_LOCALITA_OPPU").toString());
							trovatoFiltroGrafico=true;
						}
					}
				}
				// Every non-empty field adds its column and upper-cased text. Once a shared filter
				// has been placed, the first non-empty field at or after it ends the loop. With
				// fields A, B and C where B matches, A (if filled) and B are added and C is
				// skipped.
				if(!EditFilter[i].getText().toString().equals("")){
					tableDataFilterkey.add(tagFormTextFieldFilter[i].toString());
					tableDataFiltervalue.add(EditFilter[i].getText().toString().toUpperCase());
					if(trovatoFiltroGrafico){
						i=TextListCounterTag;
					}
				}
			}
			
			// If no shown column matched the shared filter key, that key and value are added
			// directly, without upper-casing.
			if(!trovatoFiltroGrafico){
				if(Data.myHashMapVar.containsKey("VALUE_FILTRO_PRODOTTO_OPPU")){
					tableDataFilterkey.add(Data.myHashMapVar.get("KEY_FILTRO_PRODOTTO_OPPU").toString());
					tableDataFiltervalue.add(Data.myHashMapVar.get("VALUE_FILTRO_PRODOTTO_OPPU").toString());
				}
				else if(Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU")){
					tableDataFilterkey.add(Data.myHashMapVar.get("KEY_FILTRO_STATO_OPPU").toString());
					tableDataFiltervalue.add(Data.myHashMapVar.get("VALUE_FILTRO_STATO_OPPU").toString());
				}	
				else if(Data.myHashMapVar.containsKey("VALUE_FILTRO_LOCALITA_OPPU")){
					tableDataFilterkey.add(Data.myHashMapVar.get("KEY_FILTRO_LOCALITA_OPPU").toString());
					tableDataFiltervalue.add(Data.myHashMapVar.get("VALUE_FILTRO_LOCALITA_OPPU").toString());
				}
			}
			databaseHelper.getTabPrimaryList(nameOpporunityTable,
											 primaryKeyOpp,
						                     tableDataForm,
											 tableDataFilterkey,
											 tableDataFiltervalue);
			List_Opportunity.removeAllViews();				
			// Resetting to -1 makes the rebuild number rows from 0 again. The header build is
			// skipped because TextListCounterTag is already non-zero.
			TextListCounter=-1;
			if((Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("GRAFICI"))||
				Data.myHistory.get(Data.myHistory.size() - 2).toString().equalsIgnoreCase("MAIN")&&
				Data.myHashMapVar.containsKey("VALUE_FILTRO_STATO_OPPU")){
					// The shared filters are cleared under the same history test, so the rebuild
					// below does not apply them again.
					data.cleanMyHashMapVar();				
			}			
			buildOpportunityTable();
	}

//***** Menu con Email - Help - Info ******************** //	
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu, menu);
		// The email menu item gets a translated title; the other items keep the titles from the
		// menu resource.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", Credenziali.getLanguage_id()));
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {    
		switch (item.getItemId()) {
		case R.id.info: dialogClass.aboutDialog(this);
			break;
		case R.id.help: dialogClass.help(this, "ABOUT_OPPORTUNITY");		
			break;
		case R.id.email_talvaro: inviaEmailTalvaro();
			break;
		}
		// Returns true for every item, including ids not handled by the switch.
		return true;
	}

	private void inviaEmailTalvaro() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
			// Recipient, subject and body come from Universe's email configuration; the chooser
			// lets the user pick the mail app.
			String[] recipients = {Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""};  
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));  
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));  
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void removeKey() {
		// Undoes the history push made in onCreate, so the previous screen is again the last
		// entry.
		data.removeLastMyHistory("OPPU");
	}	
}
