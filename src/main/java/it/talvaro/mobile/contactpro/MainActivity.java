/*
 * Builds and refreshes the app's home screen: a web page or logo, a chart of opportunity data,
 * localized navigation buttons and a table of to-dos that are due, all filled from DatabaseHelper
 * and the static settings in Credenziali, Universe and Data. onCreate checks the network first,
 * because the web page choice reads the Wi-Fi flag it sets, and builds the to-do rows before the
 * header row, because the header's width needs the display width measured while the rows are
 * built. onRestart rebuilds the page, the chart and the rows, and relabels the buttons only after
 * a sync. Clicks on rows, icons, buttons, menu items and chart elements store values in the shared
 * Data.myHashMapVar or in intent extras, then start the matching activity with request code 0.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import it.talvaro.mobile.localservice.LocalServiceTestActivity;
import it.talvaro.mobile.sincronizzazione.SynchronizedActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements Runnable 
{
	
	DatabaseHelper databaseHelper; 
	private ProgressDialog progDailog;
	private WebView webViewBrowser,webviewChart;
	public ConnectivityManager conn_manager;
	public NetworkInfo net_info;
	public String  nodo, utente;
	private TableLayout List_Todo,List_Data_Todo_Col;
	private TextView txtId,txtDescrizione,txtDataFine;
	/**
	 * One icon per to-do row, indexed by the same counter as rowTodo; slot 0 stays empty because
	 * the counter starts at 1.
	 */
	private ImageView imgAnagraficaTodo[] = new ImageView[1000];
	private ImageView imgCategory,imgPriorita ;
	/**
	 * heightRowTodo is the minimum row height set in onCreate (35); idRow_gl holds the numeric ID
	 * of the last row built.
	 */
	private int idRow_gl, heightRowTodo, totaleArrSommaImporto = 0;
	private Display display;
	/**
	 * Width of the default display in pixels. It is set at the start of buildTodoInScadenza and
	 * read by both the row builder and the header builder.
	 */
	private int widthDisplay;
	/**
	 * Row views indexed by counterBackground, so the first to-do goes in slot 1. A list with more
	 * than 999 rows throws on the array index, and the catch in add_row skips that row.
	 */
	private TableRow rowTodo[] = new TableRow[1000];
	/**
	 * Lets the branch block in Check_Network_Connection run only on its first call.
	 */
	private boolean primaVoltaInHome = true;
	/**
	 * is_wifi_connected starts true, but onCreate overwrites it through Check_Network_Connection
	 * before caricaBrowserWeb reads it.
	 */
	boolean is_wifi_available, is_wifi_connected = true;
	Data data = new Data();
	DialogClass dialogClass = new DialogClass();
	ChartClass chartClass = new ChartClass();
    
   
    private Handler handler = new Handler()
	{   
		 public void handleMessage(Message msg) 
		 {
            
		 }
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Records this screen in the navigation history kept by Data before any view is filled.
		data.addMyHistory("MAIN");
		databaseHelper = new DatabaseHelper(this); 
		
		//recupero la connectivityi manager (rete dati e/o wifi)
		conn_manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Must run before caricaBrowserWeb, which picks the remote page or the bundled logo from
        // is_wifi_connected.
        Check_Network_Connection(); //richiamo funzione per la connettività

       
        ((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id())+":"+"&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));
        ((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(Credenziali.getDb()));

       
        List_Todo = (TableLayout) findViewById(R.id.List_Data_Todo);
        List_Data_Todo_Col = (TableLayout) findViewById(R.id.List_Data_Todo_Col);
        // Used as the minimum height of every to-do row in add_row.
        heightRowTodo = 35;

        
        //carico i dati all'avvio della Activity
        caricaBrowserWeb();
        caricaWebView();
        inizialize();
    	// Must come before buildColonneTodo: it sets widthDisplay, which the header's description
    	// column uses. With widthDisplay still 0, that column would be given a width of -430.
    	buildTodoInScadenza(); //costruisco la lista di tutti i to-do in scadenza
    	buildColonneTodo();
    
	}
	
	public void onBackPressed()
	{
		// Replaces the default back behaviour, which would finish the activity, with the exit
		// dialog from DialogClass.
		dialogClass.exitApp(this);
	}

	@Override
	protected void onRestart() 
	{	
		super.onRestart();
		// Check_Network_Connection is not called again here, so the web page choice reuses the
		// Wi-Fi state measured in onCreate.
		caricaBrowserWeb();
		caricaWebView();
		// buildTodoInScadenza clears List_Todo first, so calling it again does not duplicate rows.
		// buildColonneTodo is left out because its header table is never cleared and a second call
		// would add a second header.
		buildTodoInScadenza(); //costruisco la lista di tutti i Todo in scadenza
		
		// Button labels are refreshed only once after a sync; clearing the flag stops later
		// restarts from rebuilding them again.
		if(Data.isHO_SINCRONIZZATO())
		{
			inizialize();
			Data.setHO_SINCRONIZZATO(false);
		}
	}
	
    public void Check_Network_Connection()//********** check network per connessione WIFI e DATI*****************/
    {
    	 //Condizione di rete: CONNESSIO  
       net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);         
       // The Wi-Fi NetworkInfo is used without a null check. The mobile one below is checked, so a
       // device with no mobile network reports both mobile flags as false.
       is_wifi_available = net_info.isAvailable();
       is_wifi_connected = net_info.isConnected();
       
       net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);        
   	   boolean is_mobile_available = net_info != null && net_info.isAvailable();
   	   boolean is_mobile_connected = net_info != null && net_info.isConnected();
	
	   // Only the first call reaches this block. It sets primaVoltaInHome to false, so later calls
	   // only refresh the Wi-Fi flags.
	   if (primaVoltaInHome)
	   {
		   
		   if (!is_wifi_connected && !is_mobile_connected)
		   {
		   }
		   else if(is_mobile_connected && is_wifi_connected)
		   {
			   
		   }
		   else if(is_wifi_connected)
		   {
		   }
	       primaVoltaInHome = false;
	   }
    }
    
    private void caricaBrowserWeb()
	{
    	try
    	{
		 	webViewBrowser =(WebView) findViewById(R.id.webview);
		 	
			// Starts at 70% zoom; the built-in zoom controls let the user change it.
			webViewBrowser.setInitialScale(70);
	        webViewBrowser.getSettings().setJavaScriptEnabled(true);
	        webViewBrowser.getSettings().setBuiltInZoomControls(true);
	        webViewBrowser.setWebViewClient(new WebViewClient()
		    	{
		    		// Returning false lets this WebView load every followed link itself instead of
		    		// handing it to an external browser.
		    		public boolean shouldOverrideUrlLoading(WebView view, String url)
		    		{
		    			                             
		    			return false;
		    			
		    }});  //END SETTING WEB_VIEW MAIN PAGE
			
			// With Wi-Fi connected, loads the configured remote page. Otherwise it shows the logo
			// bundled in the app's assets, so mobile data alone never loads the remote page.
			if(is_wifi_connected)
			{
				webViewBrowser.loadUrl(Credenziali.getSiteWebViewMain());
			}
			else
			{
				webViewBrowser.loadUrl("file:///android_asset/Image/logo_talvaro.png");
			}
    	}
    	
    	 catch (Exception e) 
		 { 	e.printStackTrace();		 
		 }
	}
    
    
	private void caricaWebView()
	{
		
		try
		{
			
			this.webviewChart = (WebView)findViewById(R.id.webviewChart);         
			
		   //imposto la webview e pulisco la cache
			this.webviewChart.getSettings().setJavaScriptEnabled(true);
            // Plugins, JavaScript and a cleared cache and history make each call render the chart
            // fresh, not from a previous load.
            this.webviewChart.getSettings().setPluginsEnabled(true);
            this.webviewChart.clearHistory();
            this.webviewChart.clearCache(true);
            this.webviewChart.getSettings().setBuiltInZoomControls(true);
           
            //aggiungo il javascript
            this.webviewChart.addJavascriptInterface(new Javascript_Interface(), "javascript_interface");

            // All chart settings are looked up for the "Home" screen: first the chart type, then
            // the title and x-axis name for that type.
            String tipoGrafico = databaseHelper.getTipoGrafico("Home"),
            title = databaseHelper.getTitle(tipoGrafico, "Home"),
            xAxisName = databaseHelper.getXAxisName( tipoGrafico,"Home");
            HashMap <String,Integer> dati = databaseHelper.getSeries(tipoGrafico,"Home");
            
            // A null or empty series shows the "chart not available" page instead of an empty
            // chart. Any exception in this method falls back to the same page.
            if(dati != null && dati.size()!= 0)
            {
		        String heightChart = "380", widthChart = "360";
		
		        // Height and width are passed to ChartClass as strings, 380 by 360. The y-axis
		        // label is fixed as "Conteggio", and the grouping of minor values comes from the
		        // database for this chart type.
		        String DATIGRAFICO = chartClass.CreaGrafico(tipoGrafico,dati,heightChart,widthChart,title,xAxisName,"Conteggio",databaseHelper.getRaggruppamentoAltri(tipoGrafico,"Home")) ;
		        // The asset folder is the base URL, so relative script and style references in the
		        // generated HTML resolve to files bundled with the app.
		        this.webviewChart.loadDataWithBaseURL("file:///android_asset/", DATIGRAFICO, "text/html", "utf-8", null);
            }
            else
            {
            	this.webviewChart.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
            }
            
		}
		 catch (Exception e) 
		 {
			 
			 e.printStackTrace();
			 this.webviewChart.loadDataWithBaseURL("file:///android_asset/", Data.graficoNonDisponibile, "text/html", "utf-8", null);
		}
	}
	
	
	/**
	 * Sums the weighted value of every opportunity by status level. Each opportunity's amount
	 * times its percentage, divided by 100, is added to the slot for its level, so an amount of
	 * 2000 at 25% adds 500. The result has 50 slots, and it is null if any step throws.
	 */
	private double [] buildOpportunityTable()
    {    	 
    	    	
    	 try
    	 {		
    	    // The 50 slots cover levels 0 to 49; a level returned by selectedStatoCombo outside
    	    // that range throws and leads to a null return.
    	    int  DIM_ARRAY_CONTEGGIO_LIVELLI = 50,i, k;
    	    int OPP_LEVEL = 0;
    	    String IMPORTO = null, PERCENTUALE = null;
    	    double ELEM_IMPORTO,ELEM_PERCENT,MOLT_IMP_PER,arrSommaImporto[] = new double[DIM_ARRAY_CONTEGGIO_LIVELLI];
    		
    	    // Java already zeroes a new double array, so this loop only restates the starting
    	    // sums.
    	    for(i=0;i<arrSommaImporto.length;i++) arrSommaImporto[i] = 0.00;
    		
    		//richiamo la tabella delle opportunità
            String nameOpporunityTable,primaryKeyOpp;
    		nameOpporunityTable = Universe.getOpportunity_table_name();
    	    primaryKeyOpp = databaseHelper.getPrimaryKeyOpportunity();
    	    
    	    // Form definition rows of type "T" for the opportunity table. Each row maps a field
    	    // name (frm_field) to a content code (frm_conten) that says what the field holds.
    	    ArrayList <HashMap<String, Object>>  tableDataForm = databaseHelper.getTabFrmxDataT(nameOpporunityTable,"T");
    	    
			// Both filters stay null, so getTabPrimaryList is asked for every opportunity without
			// filtering.
			ArrayList<String> tableDataFilterkey = null;
			ArrayList<String> tableDataFiltervalue = null;
  	       
    	    //ricavo le tuple
    	    ArrayList <HashMap<String, Object>>  tableDataOppuList =  databaseHelper.getTabPrimaryList(nameOpporunityTable,primaryKeyOpp,tableDataForm,tableDataFilterkey,tableDataFiltervalue);
    	  
    	    // IMPORTO, PERCENTUALE and OPP_LEVEL are declared outside this loop. A row whose form
    	    // lacks one of these fields reuses the value left by the previous row.
    	    for(i=0;i<tableDataOppuList.size();i++)
    	    {
    	    	HashMap<String, Object> elementMapOpp = new  HashMap<String, Object>();   
    	    	elementMapOpp = tableDataOppuList.get(i);
    	        
    	        for(k=0;k<tableDataForm.size();k++)
				{	
    	        	HashMap<String, Object> elementMap = new  HashMap<String, Object>();    
    				elementMap = tableDataForm.get(k);
    				
    				// Content code "25" marks the status field. Its value is turned into a level
    				// index, and the field name is saved in the shared map under
    				// KEY_FILTRO_STATO_OPPU for later filtering by status.
    				if((elementMap.get("frm_conten").toString()).equals("25") && (elementMap.get("frm_type").toString()).equalsIgnoreCase("T"))
    			    {
    			    	// prendo lo STATO dell'attuale opportunità 	  	    	
    			    	String STATO = elementMapOpp.get(elementMap.get("frm_field").toString()).toString();
    	                OPP_LEVEL = databaseHelper.selectedStatoCombo(STATO);
    	                Data.myHashMapVar.put("KEY_FILTRO_STATO_OPPU", elementMap.get("frm_field").toString());
    	            }
    				
					//salvo il valore del field associato al frm_conten 23 
    				if((elementMap.get("frm_conten").toString()).equals("23") && (elementMap.get("frm_type").toString()).equalsIgnoreCase("T"))
    				{
    					// Content code "23" marks the amount field, kept as text until it is
    					// parsed after the scan.
    					IMPORTO = (elementMapOpp.get(elementMap.get("frm_field").toString())).toString(); 
    					//IMPORTO è inizialmente un valore String return to numeric*****************/
    				}
    				
    				//salvo il valore del field associato al frm_conten 24 
    				if((elementMap.get("frm_conten").toString()).equals("24") && (elementMap.get("frm_type").toString()).equalsIgnoreCase("T"))
    				{
    					// Content code "24" marks the percentage field, read as a number out of
    					// 100.
    					PERCENTUALE  = (elementMapOpp.get(elementMap.get("frm_field").toString())).toString(); 
    				}
				} //END K_CICLO Primary Table union Opportunity Table

    	       // elemento dell'array arrImporto da moltiplicare con il corrispettivo in  arrPercentuale,
    	        //convertito in double per creare il totale da inserire nell'array della somma degli importi
    			ELEM_IMPORTO = Double.parseDouble(IMPORTO);
    			// If no amount or percentage field was found at all, parsing null throws and the
    			// method returns null. Non-numeric text fails the same way.
    			ELEM_PERCENT = Double.parseDouble(PERCENTUALE);
    			MOLT_IMP_PER = (ELEM_IMPORTO*ELEM_PERCENT)/100;
    			  				
				//riempio l'array arrSommaImporto
				arrSommaImporto[OPP_LEVEL] = arrSommaImporto[OPP_LEVEL] + MOLT_IMP_PER;
				}// END I_CICLO Opportunity Table 
    	    
    	    return arrSommaImporto;
    		
    }
    catch (Exception e) 
    {
		try 
		{
			e.getStackTrace();
			return null;
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
    }
    
    return null;
}
	
	
	/**
	 * Sets the localized label and click handler of each home button, looking up each label by key
	 * and the user's language id. onCreate calls it, and onRestart calls it again after a sync.
	 */
	private void inizialize()
	{
	     	//Bottone Grafici
		    final Button graficiButton = (Button)findViewById(R.id.graficiButton);
		    graficiButton.setText(databaseHelper.getLanguageResource("MAIN_BTN_CHART", Credenziali.getLanguage_id()));
		    graficiButton.setOnClickListener(new OnClickListener()
		  		 {
		  			 
		  			  
		  			 public void onClick(View button_cliccato)
		  			 {					  
		  				  getGraficiActivity();
		  			  }
		  		});
		     		 	
		  		//Bottone PRIMARY
		    final Button primaryButton = (Button)findViewById(R.id.PrimaryButton);
		    primaryButton.setText(databaseHelper.getLanguageResource("MAIN_BTN_PRIMARY", Credenziali.getLanguage_id()));
		    primaryButton.setOnClickListener(new OnClickListener()
		  		 {
		  			 
		  			  
		  			 public void onClick(View button_cliccato)
		  			 {					  
		  				getPrimaryActivity();
		  			  }
		  		});
		  			
				 //Bottone OPPORTUNITA				
			final Button opportunitaButton = (Button)findViewById(R.id.opportunitaButton);
			opportunitaButton.setText(databaseHelper.getLanguageResource("MAIN_BTN_OPPU", Credenziali.getLanguage_id()));
			opportunitaButton.setOnClickListener(new OnClickListener()
		  		 {
		  			 
		  			  
		  			 public void onClick(View button_cliccato)
		  			 {					  
		  				
		  				getOpportunitaActivity();
		  			  }
		  		});
		   			
		     	 //Bottone SINCRONIZZAZIONE
			final Button sincronizedButton = (Button)findViewById(R.id.sincronizedButton);
			sincronizedButton.setText(databaseHelper.getLanguageResource("MAIN_BTN_SYNC", Credenziali.getLanguage_id()));
			// The sync button opens DialogClass.funzioneApagamento through this activity's own
			// wrapper, not SynchronizedActivity directly.
			sincronizedButton.setOnClickListener(new OnClickListener()
		  		 {
		  			 
		  			  
		  			 public void onClick(View button_cliccato)
		  			 {					  
		  				funzioneApagamento();
		  			  }
		  		});
			
		  		//Bottone REFERENTI
			final Button secondaryButton = (Button)findViewById(R.id.referentiButton);
			
			//cambio il nome dei campi in base al tipo di modello dati del DB
	        if (Universe.getDATAMODELTYPE().equals("AZIENDE") || Universe.getDATAMODELTYPE().equals("PERSONE"))
	        {
	        	secondaryButton.setVisibility(View.GONE);
	        }
	        else
	        {
	        	secondaryButton.setText(databaseHelper.getLanguageResource("MAIN_BTN_SECONDARY", Credenziali.getLanguage_id()));
	        	secondaryButton.setOnClickListener(new OnClickListener()
			  		 {			  			 
			  			 public void onClick(View button_cliccato)
			  			 {			  				   				
			  				getSecondaryActivity();
			  			 }
			  		});
	        }
		  			
	}//=======================================FINE  INIZIALIZZA=======================================
	
	
	
	/**
	 * The public method taking a View has the signature that a layout's android:onClick attribute
	 * requires. It shows the same exit dialog as the back key.
	 */
	public void exit(View ImageButton)
	{
		dialogClass.exitApp(this);
	}
	
	/**
	 * The "insert" mode tells the to-do screen, through Data, to open a new record rather than an
	 * existing one.
	 */
	public void getTodoListActivity(View Button)
	{
		
		//Chiamo la Lista di Todo
		data.setModalitaInsUpd_gl("insert");
		Intent todoIntent = new Intent(getApplicationContext(),TodoListActivity.class);
		try
		{
			startActivityForResult(todoIntent, 0);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	 }
	
	
	/**
	 * Opens the to-do screen in "update" mode for one record. It expects getTodobyId to return at
	 * least one row and passes only the first row, whole, as the extra elementMapTodoByMain.
	 */
	public void getTodoListActivityLink(String id)
	{
		ArrayList <HashMap<String, Object>> ArrayListTodoById = databaseHelper.getTodobyId(id);
		HashMap<String, Object> elementMapTodoByMain = null;

		data.setModalitaInsUpd_gl("update");

		// The loop runs once, for i = 0. It is equivalent to taking ArrayListTodoById.get(0).
		for(int i=0; i<1; i++)
		{
			elementMapTodoByMain = new HashMap<String, Object>();
			elementMapTodoByMain = ArrayListTodoById.get(i);
			
		}
//Chiamo la Lista di Todo

		Intent todoIntent = new Intent(getApplicationContext(),TodoListActivity.class);
		try
		{
			// HashMap is Serializable, so the whole row map travels in the intent and the
			// receiving activity must read it back as a Serializable extra.
			todoIntent.putExtra("elementMapTodoByMain",elementMapTodoByMain);
			startActivityForResult(todoIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getAgendaActivity(View Button)
	{
		Intent AgendaIntent = new Intent(getApplicationContext(),AgendaActivity.class);
		try
		{
			startActivityForResult(AgendaIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	 }
	
	private void getGraficiActivity()
	{
		Intent graficiIntent = new Intent(getApplicationContext(),GraficiActivity.class);
		try
		{
			startActivityForResult(graficiIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
 		}
	 }
	
	private void getPrimaryActivity()
	{
		Intent primaryIntent = new Intent(getApplicationContext(),PrimaryActivity.class);
		try
		{
			startActivityForResult(primaryIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	 }
	
	private void getSecondaryActivity()
	{
		Intent referentiIntent = new Intent(getApplicationContext(),SecondaryActivity.class);
		try
		{
			startActivityForResult(referentiIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
 		}
	}
	private void getOpportunitaActivity()
	{
		Intent OpportunityIntent = new Intent(getApplicationContext(),OpportunityActivity.class);
		try
		{
			startActivityForResult(OpportunityIntent, 0); //chiamo la richiesta con startActivityForResult
		}
		catch (Exception e)
		{
			e.printStackTrace(); //stampo errore nel logCat
		}
	 }
	
	
	private void getSincronizedActivity()
	{
		Intent syncIntent = new Intent(getApplicationContext(),SynchronizedActivity.class);
		try
		{
			startActivityForResult(syncIntent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
 		}
	 }
	
	@Override
	public void run() 
	{	   }
	
	
	/**
	 * Builds the single header row of the to-do table in its own TableLayout. Its columns mirror
	 * add_row: a hidden cell for the id, priority 100 px, description widthDisplay - 430, date 130
	 * px, category 120 px, and an 80 px spacer for the record icon.
	 */
	private void buildColonneTodo()
	{
		
		TextView txtPrioritaCol,txtCategoryCol,txtDescrizioneCol,txtDataFineCol,txtHidden,txtHidden2;
		//Creating widgets and properties 
		  
		try
		{
			//NEW COLUMN
			txtPrioritaCol = new TextView(this);
			txtCategoryCol = new TextView(this);
			txtDescrizioneCol = new TextView(this);
			txtDataFineCol = new TextView(this);
		
			txtHidden2 = new TextView(this);
			txtHidden = new TextView(this);	
			// Stands in for the hidden id cell of each data row. Being GONE, it keeps the header's
			// cells lined up with the data columns without taking space.
			txtHidden.setVisibility(View.GONE);
			
		   	 //Column Priorita			
		   	txtPrioritaCol.setPadding(0, 1, 0, 0);
		   	txtPrioritaCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_PRI", Credenziali.getLanguage_id()));
		   	txtPrioritaCol.setHeight(40);
		   	txtPrioritaCol.setWidth(100);
		   	txtPrioritaCol.setGravity(Gravity.CENTER);
		   	txtPrioritaCol.setTextColor(this.getResources().getColor(R.color.blueCp));
		    txtPrioritaCol.setTextSize(14);
		    
		   	 //Column Descrizione	
		    txtDescrizioneCol.setPadding(20, 0, 0, 0);
		    txtDescrizioneCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_DESC", Credenziali.getLanguage_id()));
		    txtDescrizioneCol.setTextColor(this.getResources().getColor(R.color.blueCp));
		    // 430 equals the fixed columns added up, 100 + 130 + 120 + 80. On an 800 px display
		    // the description gets 370 px and the row fills the width.
		    txtDescrizioneCol.setWidth(widthDisplay-430);
		    txtDescrizioneCol.setHeight(40);
		    txtDescrizioneCol.setTextSize(14);
		    txtDescrizioneCol.setGravity(Gravity.LEFT);
		    txtDescrizioneCol.setSingleLine(true);    						
		    txtDescrizioneCol.setLines(1); 							
		    
		   	 //Column DATAFINE	
		    txtDataFineCol.setPadding(20, 0, 0, 0);
		    txtDataFineCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_DATAORA", Credenziali.getLanguage_id()));
		    txtDataFineCol.setWidth(130);
		    txtDataFineCol.setHeight(40);
		    txtDataFineCol.setTextColor(this.getResources().getColor(R.color.blueCp));
		    txtDataFineCol.setGravity(Gravity.LEFT);
		    txtDataFineCol.setSingleLine(true);    						
		    txtDataFineCol.setLines(1); 
		    txtDataFineCol.setTextSize(14);
		    
		   	 //Column Category	
		    txtCategoryCol.setPadding(20, 3, 0, 0);
		    txtCategoryCol.setHeight(40);
		    txtCategoryCol.setWidth(120);
		    txtCategoryCol.setTextColor(this.getResources().getColor(R.color.blueCp));
		    txtCategoryCol.setGravity(Gravity.CENTER);
		    txtCategoryCol.setText(databaseHelper.getLanguageResource("MAIN_TXT_CATEG", Credenziali.getLanguage_id())); 
		    txtCategoryCol.setTextSize(14);

		    
		    
		   	 //Column NULL	
		    txtHidden2.setPadding(10, 0, 20, 0);
		    // Matches the 80 px minimum width of the record icon column in add_row, so the last
		    // header cell covers it.
		    txtHidden2.setMinimumWidth(80);
		    txtHidden2.setMaxHeight(40);
		    
		    
		   //NEW ROW
		    TableRow rowTodoCol = new TableRow(this);
			rowTodoCol.addView(txtHidden);
			rowTodoCol.addView(txtPrioritaCol);
			rowTodoCol.addView(txtDescrizioneCol);
			rowTodoCol.addView(txtDataFineCol);
			rowTodoCol.addView(txtCategoryCol);
			rowTodoCol.addView(txtHidden2);
			rowTodoCol.setGravity(Gravity.CENTER_VERTICAL);
			rowTodoCol.setBackgroundColor(this.getResources().getColor(R.color.greyListCp));
			rowTodoCol.setClickable(false);
			rowTodoCol.setFocusable(false);
			// Fixed id for the header row. It stays apart from the data rows, which use to-do IDs
			// as their ids.
			rowTodoCol.setId(9998);
			
			//Attach the row to the TableLayout
			List_Data_Todo_Col.addView(rowTodoCol);
	}
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	}
	
	/**
	 * Clears the to-do table, measures the display, then adds one row per to-do that getTodo
	 * returns for the current formatted date-time. Any exception stops the remaining rows but
	 * keeps those already added.
	 */
	private void buildTodoInScadenza()
	{
		ArrayList <HashMap<String, Object>> tableDataTodo;
		int  counterBackground = 0;
		String id,category,descrizione,dataInizio,dataFine,promemoria,priorita,id_anagTodo;
		List_Todo.removeAllViews();
		widthDisplay = 0;
		
		display = getWindowManager().getDefaultDisplay(); 
		widthDisplay = display.getWidth(); 
		
		try
		{
			tableDataTodo = databaseHelper.getTodo(true,data.getDateTimeFormatoTodo());
			
			// Collects the record ids of rows that show a record icon. The list lives only for
			// this rebuild.
			ArrayList<String> arrList_AnagTodo = new ArrayList<String>(100);
			HashMap<String, Object> elementMapTodo = new  HashMap<String, Object>(); 
			for (int i=0;i<tableDataTodo.size();i++) 
			{
				elementMapTodo = new  HashMap<String, Object>(); 
				elementMapTodo = tableDataTodo.get(i);
				id = elementMapTodo.get("ID").toString();
				category = LibreriaBase.getNull(elementMapTodo.get("CATEGORY_ID"));
				descrizione = LibreriaBase.getNull(elementMapTodo.get("DESCRIPTION"));
				dataInizio = LibreriaBase.getNull(elementMapTodo.get("DUEDATE"));	
				dataFine = LibreriaBase.getNull(elementMapTodo.get("DURATION"));	
				promemoria = LibreriaBase.getNull(elementMapTodo.get("REMINDER"));
				priorita = LibreriaBase.getNull(elementMapTodo.get("PRIORITY_ID"));
				id_anagTodo = LibreriaBase.getNull(elementMapTodo.get("ID_ANAG"));

				// The counter is incremented before the call, so rows are numbered from 1. add_row
				// colours even numbers grey and odd ones white, giving alternating stripes that
				// start with white.
				counterBackground ++;
				add_row(id, category, descrizione, dataFine, priorita, promemoria, dataInizio, id_anagTodo,counterBackground,arrList_AnagTodo);

			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Builds one row's views and adds the row to List_Todo only at the very end. Any exception,
	 * such as a non-numeric ID, leaves that row out while the rest of the list still builds. The
	 * txt and img fields are reused for every row, so after a rebuild they refer to the last row
	 * only.
	 */
	private void add_row(final String id,String category,String descrizione,String dataFine,String priorita,String promemoria,String dataInizio,final String id_anagTodo,int counterBackground,ArrayList<String> arrList_AnagTodo)
	{
		try
		{
			//Creating widgets and properties 
			txtId = new TextView(this);
			imgCategory = new ImageView(this);
			txtDescrizione = new TextView(this); 
			txtDataFine = new TextView(this);
			imgPriorita = new ImageView(this);	
			
			txtId.setText(id);
			txtId.setVisibility(View.GONE);
			
			// Only priorities "1" to "3" get an icon. Any other value leaves the cell empty but
			// still 100 px wide, so the columns stay aligned.
			if(priorita.equalsIgnoreCase("3"))
			{			
			imgPriorita.setImageResource(R.drawable.todo_priority_3);
			}
			else if(priorita.equalsIgnoreCase("2"))
			{
			imgPriorita.setImageResource(R.drawable.todo_priority_2);
			}
			else if(priorita.equalsIgnoreCase("1"))
			{
			imgPriorita.setImageResource(R.drawable.todo_priority_1);
			}
			
			
			imgPriorita.setPadding(0, 1, 0, 0);
			imgPriorita.setMaxWidth(100);
			imgPriorita.setMinimumWidth(100);
			imgPriorita.setMaxHeight(40);
			imgPriorita.setScaleType(ScaleType.CENTER_INSIDE);

			
			txtDescrizione.setPadding(20, 0, 0, 0);
			txtDescrizione.setTextColor(getResources().getColor(R.color.black));
			txtDescrizione.setWidth(widthDisplay-430);
			txtDescrizione.setHeight(40);
			txtDescrizione.setTextSize(12);
			// Italic and underlined to mark the description as the clickable link to the record.
			txtDescrizione.setText(Html.fromHtml("<i><u>"+descrizione+"</u></i>"));		
			txtDescrizione.setTextColor(this.getResources().getColor(R.color.blueCp));
			txtDescrizione.setSingleLine(true); 
			txtDescrizione.setLines(1);
			
			//Click Descrizione cliccato
			txtDescrizione.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View TextList_cliccata) 
				{
		  			// The description's parent is the row built here, so the cast holds. The row
		  			// turns green to mark the choice before the to-do screen opens.
		  			TableRow riga_contenitore = (TableRow)TextList_cliccata.getParent();
		  			
		  			riga_contenitore.setBackgroundColor(getResources().getColor(R.color.greenCp));
					
					// id is final, so each listener keeps the ID of its own row rather than the
					// last one built.
					getTodoListActivityLink(id);
					 

				}
		    
			});
			
			txtDataFine.setPadding(20, 0, 0, 0);
			txtDataFine.setText(data.getDateTimeTodo(dataFine));
			txtDataFine.setWidth(130);
			txtDataFine.setHeight(40);
			txtDataFine.setTextColor(getResources().getColor(R.color.black));
			txtDataFine.setGravity(Gravity.LEFT);
			txtDataFine.setSingleLine(true);    						
			txtDataFine.setLines(1); 
			txtDataFine.setTextSize(12);
		  	
			// Categories "1" to "6" each have an icon; any other value leaves the cell empty but
			// keeps its 120 px width.
			if(category.equalsIgnoreCase("2"))
			{			
				imgCategory.setImageResource(R.drawable.todo_category_2);
			}
			else if(category.equalsIgnoreCase("1"))
			{
				imgCategory.setImageResource(R.drawable.todo_category_1);
			}
			else if(category.equalsIgnoreCase("3"))
			{
				imgCategory.setImageResource(R.drawable.todo_category_3);
			}
			else if(category.equalsIgnoreCase("5"))
			{
				imgCategory.setImageResource(R.drawable.todo_category_5);
			}
			else if(category.equalsIgnoreCase("4"))
			{
				imgCategory.setImageResource(R.drawable.todo_category_4);
			}
			else if(category.equalsIgnoreCase("6"))
			{
				imgCategory.setImageResource(R.drawable.todo_category_6);
			}
			imgCategory.setPadding(20, 3, 0, 0);
		    imgCategory.setMaxWidth(120);
		    imgCategory.setMinimumWidth(120);
		    imgCategory.setMaxHeight(40);
		    imgCategory.setScaleType(ScaleType.CENTER_INSIDE);
		    
		  	
		   //Nuova ROW
			rowTodo[counterBackground] = new TableRow(this);
			if(counterBackground % 2 == 0)
			{
				rowTodo[counterBackground].setBackgroundColor(this.getResources().getColor(R.color.greyListCp));
			}
			else
			{
				rowTodo[counterBackground].setBackgroundColor(this.getResources().getColor(R.color.white));
			}
			rowTodo[counterBackground].setMinimumHeight(heightRowTodo);	
			// The to-do ID becomes the row id and the record icon's id. A non-numeric ID throws
			// here, before the row is attached, so that row is skipped.
			idRow_gl = Integer.parseInt(id);

			rowTodo[counterBackground].setId(idRow_gl);
			
			// An ImageView is created for every row, even one without a linked record. The empty
			// view still fills the last column so each row has the same number of cells.
			imgAnagraficaTodo[counterBackground] = new ImageView(this);			
			
			if(!id_anagTodo.equals(""))
			{
				
				imgAnagraficaTodo[counterBackground].setImageResource(R.drawable.toanag);
				imgAnagraficaTodo[counterBackground].setPadding(10, 0, 20, 0);
				imgAnagraficaTodo[counterBackground].setMinimumWidth(80);
				imgAnagraficaTodo[counterBackground].setMaxHeight(40);
				imgAnagraficaTodo[counterBackground].setId(idRow_gl);

				imgAnagraficaTodo[counterBackground].setScaleType(ScaleType.CENTER_INSIDE);
				
				imgAnagraficaTodo[counterBackground].setOnClickListener(new OnClickListener()//Click move to next activity 
				{
					public void onClick(View view_cliccata) 
					{
						// The icon's id was set to the numeric to-do ID, so the shared map
						// receives the ID as an Integer under ID_TODO.
						Data.myHashMapVar.put("ID_TODO", view_cliccata.getId());
						
						onclickImgAnagraficaTodo(view_cliccata,id_anagTodo);
						
	
					}
			    
				}); //CLICK ei bottoni
				
				arrList_AnagTodo.add(id_anagTodo);
				

			}
						

			//Attach widgets to the row
			rowTodo[counterBackground].addView(txtId);
			rowTodo[counterBackground].addView(imgPriorita);
			
			rowTodo[counterBackground].addView(txtDescrizione);
			rowTodo[counterBackground].addView(txtDataFine);
			rowTodo[counterBackground].addView(imgCategory);
			rowTodo[counterBackground].addView(imgAnagraficaTodo[counterBackground]);

			rowTodo[counterBackground].setGravity(Gravity.CENTER_VERTICAL);

			//Attach the row to the TableLayout
			List_Todo.addView(rowTodo[counterBackground]);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Opens the detail screen for the record linked to a to-do. It passes the record id, plus the
	 * primary table name and key from Universe, so the detail screen can query the right table.
	 */
	private void onclickImgAnagraficaTodo(View view_cliccata, String id_anagTodo)
	{
		
			Intent dettaglioIntent = new Intent(getApplicationContext(),DettaglioPrimaryActivity.class);
			try
			{
				//passo l'id del Primary da visualizzare con il tasto dettagli
				dettaglioIntent.putExtra("cod_anagrafica", id_anagTodo);
				//passo il nome della tabella primary dal data model
				dettaglioIntent.putExtra("namePrimaryTable", Universe.getPrimary_table_name());
		    	//passo la primary key della tabella primary dal data model
				dettaglioIntent.putExtra("primaryKeyPrimary", Universe.getPrimary_key_primary());
			
				startActivityForResult(dettaglioIntent, 0);
				
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
	}
	private void funzioneApagamento()
	{
		dialogClass.funzioneApagamento(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
			MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.menu, menu);
	        // The menu comes from a resource file; only the email entry's title is replaced with
	        // the localized text.
	        menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", Credenziali.getLanguage_id()));
	        return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		switch(item.getItemId())
		{
			case R.id.info:
				
				dialogClass.aboutDialog(this);
				
				break;
			case R.id.help:
				  dialogClass.help(this,"ABOUT_MAIN");  			
			
				break;				
			case R.id.email_talvaro:
				
				inviaEmailTalvaro(); //INVIO EMAIL X SUGGERIMENTI
				
				break;			
		}
			
		// Returns true for every item, including ids not handled above, so the menu event is
		// always reported as consumed.
		return true;
	}

	
	private void inviaEmailTalvaro()
	{
			try
			{		        
				 // Builds a plain-text email whose recipient, subject and body come from
				 // Universe's email configuration, and lets the user pick a mail app from the
				 // chooser.
				 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				 final String[] recipients = { Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),"" };
				 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);		 
				 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT") );		 
				 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));		 
				 emailIntent.setType("text/plain");
				 startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	
	/**
	 * Methods reachable from the chart page's JavaScript as
	 * javascript_interface.Grafico_Cliccato(...) and
	 * javascript_interface.onClickChartPipeline(...). Each ends by opening the opportunity list.
	 */
	public class Javascript_Interface 
	{    
		public void Grafico_Cliccato (String valore)
		{
			// The overload with a value ignores that value. It shows a short toast and opens the
			// opportunities without touching the shared filters.
			Toast.makeText(MainActivity.this, "Opportunità", Toast.LENGTH_SHORT).show();
			getOpportunitaActivity();
		}	
	
    
	    public void Grafico_Cliccato ()
		{
	    	
	    	
	    	// The no-argument overload first empties the shared map, so the opportunity screen
	    	// opens without filters left over from earlier clicks.
	    	data.cleanMyHashMapVar(); // ripulisco la HashMap 		       
			
			try 
			{
				getOpportunitaActivity();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
		}	
	    
	    
	    /**
	     * The parameter named data hides the activity's data field inside this method. Only the
	     * first element, the clicked label, is read.
	     */
	    public void onClickChartPipeline (String data[])
		{
	    	
	    	
	    	
			try 
			{
				//ricavo l'OPP_LEVEL cliccato
				String opp_filter = data[0];//viene passato solo un valore quindi basta una stringa
				ArrayList <HashMap<String, Object>> tableDataChart =  databaseHelper.getCpOppLevel(true);
				HashMap<String, Object> elementMapOpp = new  HashMap<String, Object>();
				String finalFilter = "";
				
				// Compares the clicked label, ignoring case, with each level's OPP_DESCR and adds
				// every match to the filter. With no match the filter is the empty string; two
				// equal descriptions would be joined end to end.
				for(int i=0;i<tableDataChart.size();i++)
				{
					String dbElement = tableDataChart.get(i).get("OPP_DESCR").toString();
					if (opp_filter.equalsIgnoreCase(dbElement))
					finalFilter += dbElement;
				}
				
				Toast.makeText(getApplicationContext(),finalFilter,Toast.LENGTH_SHORT).show();
				
				// Saves the chosen status value under VALUE_FILTRO_STATO_OPPU, next to the field
				// name that buildOpportunityTable stores under KEY_FILTRO_STATO_OPPU.
				Data.myHashMapVar.put("VALUE_FILTRO_STATO_OPPU", finalFilter);
				getOpportunitaActivity();

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
		}	
	    
	 
	
	
	}

	
	private void service()
	{
		// Opens LocalServiceTestActivity with the same request code 0 as the other screens.
		Intent intent = new Intent(getApplicationContext(),LocalServiceTestActivity.class);
		try
		{
			startActivityForResult(intent, 0); //chiamo la richiesta con startActivityForResult
		}
		catch (Exception e)
		{
			e.printStackTrace(); //stampo errore nel logCat
		}
	}
}
