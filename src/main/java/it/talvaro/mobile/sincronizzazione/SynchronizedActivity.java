/*
 * Runs a two-way sync between the local SQLite data and a SOAP web service, and shows the sync
 * history and its state on screen. A button starts run() on a worker thread, which follows a fixed
 * chain of calls. The chain opens a transaction and uploads one Base64 text file per table with
 * pending rows. It then commits the upload, polls until the server has files ready, downloads and
 * commits them, and replays each downloaded line as SQL into a separate sync database. The worker
 * and the UI share static fields: the worker writes mProgress and messageDialog, and
 * mProgressHandler reads them every 2000 ms to update the progress dialog. When the worker ends,
 * handler calls validationSinchronized on the UI thread, which either reports the failure or
 * records the sync, copies local tables into the sync database and imports that database into the
 * main one.
 */
package it.talvaro.mobile.sincronizzazione;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.ChartClass;
import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.GeneralDialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.MainActivity;
import it.talvaro.mobile.contactpro.MyApplication;
import it.talvaro.mobile.contactpro.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own Runnable for the sync worker and its own dismiss listener for the
 * restore confirmation dialog.
 */
public class SynchronizedActivity extends Activity implements View.OnClickListener, Runnable, DialogInterface.OnDismissListener
{
	DatabaseHelper databaseHelper;
	MyApplication myApplication;
	GeneralDialogClass generalDialogClass;
	Data data = new Data();
	Credenziali credenziali = new Credenziali();
	ChartClass chartClass = new ChartClass();
	EngineSync engineSync = new EngineSync();
	DialogClass dialogClass = new DialogClass();
	
	Universe universe = new Universe();
	DatabaseSync dbSync;
	private WebView webviewUpload;
	private WebView webviewDownload;
	
	/**
	 * Set true once validationSinchronized records a sync; back and removeKey set it back to
	 * false.
	 */
	private boolean hoSincronizzato;
	public ConnectivityManager conn_manager;
	public NetworkInfo net_info;
	public boolean is_wifi_available = false;
	public boolean is_wifi_connected = false;
	public boolean is_mobile_available = false;
	public boolean is_mobile_connected = false;
	
	/**
	 * Number of rows waiting to be uploaded, as counted by countRecordUpload; shown in the form
	 * and stored as REC_UP of the new SYNCHRO_MOBILE row.
	 */
	private int recordUpload;
	private ArrayList<HashMap<String, Object>> tableDataSync;
	private HashMap <String, Object> elementMapSync;
	
	/**
	 * Filled by countRecordUpload with each table that has pending rows; its size is sent as
	 * total_files and each entry becomes one uploaded file.
	 */
	private ArrayList<String> arrayListTabelleDaSincronizzare;
	private ArrayList<String> arrayListRecordSincronizzati;
	private int counterUpload;
	private int counterDownloadRow;
	/**
	 * Starts true; any failing step of the chain sets it false, and validationSinchronized reads
	 * it to choose between the failure report and the import; azzeraVariabili sets it back to
	 * true.
	 */
	private boolean hoSincronizzatoCorrettamente = true;
	/**
	 * Transaction id returned by SyncronizationStart; the Stop button and onBackPressed only send
	 * an abort when it is not null.
	 */
	private String GUID_GLOBALE = null;
	
	/**
	 * Text shown to the user when the sync fails, built by whichever step failed.
	 */
	private String causaTabellaNonSincronizzata;

	/**
	 * Set to "SYNC_INTERRUPTED" by the Stop button and by onBackPressed; handler passes it on so
	 * validationSinchronized shows the interrupted toasts in their own order.
	 */
	private String ToastcausaTabellaNonSincronizzata = "";
	HttpTransportSE androidHttpTransport;
	private String mex_probl_web_serv;
	
	/**
	 * Parallel lists filled by DownloadFile: index i of the names list is the table whose decoded
	 * bytes sit at index i of the bytes list, and creaNuovoDatabase reads them together.
	 */
	private ArrayList<String> ArrayNomiTabelleImportate = new ArrayList<String>();
	private ArrayList<Object> ArrayByteTabelleImportate = new ArrayList<Object>();
	
	/**
	 * True from the start of run() until azzeraVariabili; onBackPressed only interrupts while it
	 * is set.
	 */
	private boolean sincronizzazioneInCorso = false;
	/**
	 * Number of imported records, read from the sync database after a successful run and stored as
	 * REC_DOWN.
	 */
	private int counterDownload;

	
	/**
	 * Empty: the interface is implemented but no click is handled here.
	 */
	@Override
	public void onClick(View v) 
	{		
	}
	
	//Inizio codice barra progress bar
	private static final int DIALOG1_KEY = 0;
	/**
	 * Percent shown by the progress dialog, written by the worker thread and read by
	 * mProgressHandler; any value of 100 or more, such as the 101 used on stop or failure, makes
	 * the handler dismiss the dialog and stop polling.
	 */
	private static int mProgress;
	/**
	 * Created in onCreateDialog; static so the handler and the worker reach the same dialog.
	 */
	private static ProgressDialog dialog;
	private static Handler mProgressHandler;
	/**
	 * Last progress value already applied to the dialog, so the handler adds only the difference.
	 */
	private static int mProgressValueMemory;
	/**
	 * Status line the worker sets between steps; onProgressUpdate copies it into the dialog on
	 * each poll.
	 */
	private static String messageDialog = "";

	//Fine codice barra progress bar

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncro);
		
		data.addMyHistory("SYNC");
		//connettivita
		conn_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//end connettivita
		databaseHelper = new DatabaseHelper(this);
		myApplication = (MyApplication)getApplication();
		// With debug on, ksoap2 keeps dumps of the last request and response on the transport; the
		// same transport serves every call of the sync chain.
		androidHttpTransport = new HttpTransportSE(Universe.getSOAP_ADDRESS());
		androidHttpTransport.debug=true;
		// Order matters: inizialize computes recordUpload, which buildForm displays, and buildForm
		// loads tableDataSync, which both charts need.
		inizialize();
		buildForm();
		caricaWebViewDownload();
		caricaWebViewUpload();
		
	    //------------------------------------------------START PROGRESS BAR
		//----------------------------------------------------------------
	    mProgressHandler = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	            super.handleMessage(msg);

	            // Example: with mProgress at 20 and mProgressValueMemory at 10, the bar moves
	            // forward by 10 and the memory becomes 20; if mProgress has not grown, the bar
	            // stays where it is.
	            if (mProgress >= 100) 
	            {
	                // No new message is sent on this branch, so dismissing also ends the 2000 ms
	                // polling loop.
	                dialog.dismiss();
	            } 
	            else 
	            {
	            	if(mProgress > mProgressValueMemory)
	            	{
	            		dialog.incrementProgressBy(mProgress - mProgressValueMemory);
	            		mProgressValueMemory = mProgress;
	            	}
	            	else
	            		dialog.incrementProgressBy(0);
	            	
	            	// A failing message update is printed and ignored so that polling goes on.
	            	try 
	            	{
	            		onProgressUpdate();
					} 
	            	catch (RuntimeException e) 
					{
						e.printStackTrace();
					}
	            	// Polls again after 2000 ms; the loop only ends through the dismiss branch
	            	// above.
	            	mProgressHandler.sendEmptyMessageDelayed(0, 2000);
	            	
	            }
	        }

	    };
	    //------------------------------------------------END PROGRESS BAR
	}
	
	/**
	 * Draws the upload chart from the sync history in tableDataSync, which buildForm must have
	 * loaded first; with no history only a toast is shown.
	 */
	private void caricaWebViewUpload()
	{
		webviewUpload = (WebView) findViewById(R.id.webviewupload);
		webviewUpload.getSettings().setJavaScriptEnabled(true);
		webviewUpload.getSettings().setPluginsEnabled(true); 
		webviewUpload.getSettings().setBuiltInZoomControls(true);
		webviewUpload.clearCache(true);
		webviewUpload.clearHistory();
		
		// carico i valori per il grafico sync
		
		if(tableDataSync == null || tableDataSync.size() == 0)
			Toast.makeText(getApplicationContext(), "Non è possibile visualizzare il grafico", Toast.LENGTH_SHORT).show();			
		else
		{
			// Returning false lets this WebView load any clicked link itself instead of handing it
			// to another app.
			webviewUpload.setWebViewClient(new WebViewClient() 
			{
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{ 
					// quando viene selezianto un link allora carica su questa webview
					return false;
				} 
			});
			String heightChart = "240";
			String widthChart = "360";
			webviewUpload.loadDataWithBaseURL("file:///android_asset/", chartClass.Crea_Grafico_Sync(tableDataSync, heightChart, widthChart, "Upload", "UPLOAD"), "text/html", "utf-8", null);				
		}
	}
	
	/**
	 * Same as caricaWebViewUpload, but draws the chart with the Download labels in the download
	 * WebView.
	 */
	private void caricaWebViewDownload()
	{
		webviewDownload = (WebView) findViewById(R.id.webviewdownload);
		webviewDownload.getSettings().setJavaScriptEnabled(true);
		webviewDownload.getSettings().setPluginsEnabled(true); 
		webviewDownload.getSettings().setBuiltInZoomControls(true);
		webviewDownload.clearCache(true);
		webviewDownload.clearHistory();
		
		// carico i valori per il grafico sync
		
		if(tableDataSync == null || tableDataSync.size() == 0)
			Toast.makeText(getApplicationContext(), "Non è possibile visualizzare il grafico", Toast.LENGTH_SHORT).show();			
		else
		{
			webviewDownload.clearCache(true);
			webviewDownload.clearHistory();
			
			webviewDownload.setWebViewClient(new WebViewClient() 
			{
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{ 
					// quando viene selezianto un link allora carica su questa webview
					return false;
				} 
			});
			
			String heightChart = "240";
			String widthChart = "360";
			webviewDownload.loadDataWithBaseURL("file:///android_asset/", chartClass.Crea_Grafico_Sync(tableDataSync, heightChart, widthChart, "Download", "DOWNLOAD"), "text/html", "utf-8", null);
		}
	}
	
	/**
	 * Must run before buildForm: it fills recordUpload and the list of tables to upload, and loads
	 * the web service error message used by gestioneCatchMetodiSync and erroreDuranteSync.
	 */
	private void inizialize()
	{
		recordUpload = countRecordUpload();
		this.mex_probl_web_serv = databaseHelper.getLanguageResource("PROBLEMI_DI_COMUNICAZIONE_CON_WEB_SERVICE", credenziali.getLanguage_id());
	}
	
	/**
	 * Writes the column line, a newline and the record text of a table to TABLE.TXT under the app
	 * data folder; errors are printed and the File object is returned either way.
	 */
	public File EngineCreatedFileSynch(String NOME_TABELLA)
	{
		//creo un file
		File file = new File("/data/data/it.talvaro.mobile.contactpro/file/"+NOME_TABELLA+".TXT");
		
		try
		{
			//leggo il contenuto dalla tabella
			String Column = databaseHelper.getTabListColumn(NOME_TABELLA);
			String Record = databaseHelper.getTabListRecord(NOME_TABELLA);
			
			//costruisco una stringa
			String fileString = Column + "\n" + Record;
			
			if(!file.exists())
				file.mkdirs();
			
			if(file.exists())
				file.delete();
			
			//referenzio il flusso di uscita sul file appena cerato
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
			//scrivo il contenuto della stringa all'interno del file
			bw.write(fileString);
			bw.flush();
			//chiudo il file
			bw.close();
	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return file;
		
	}
	
	/**
	 * Returns the column list of a table, or null if DatabaseHelper throws.
	 */
	public String EngineCreatedColumnTable(String NOME_TABELLA)
	{
		String Column = null;
		try
		{
			Column = databaseHelper.getTabListColumn(NOME_TABELLA);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return Column;
	}
	
	/**
	 * Returns the record text of a table, or null if it fails; UploadFile then sends the column
	 * line alone.
	 */
	public String EngineCreatedRecordTable(String NOME_TABELLA)
	{
		String Record = null;
		try
		{
			Record = databaseHelper.getTabListRecord(NOME_TABELLA);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return Record;
	}
	
	/**
	 * Fills the labels in the current language and the sync figures. The figures come from the
	 * first row returned by getSyncData, so an empty SYNCHRO_MOBILE result makes get(0) throw.
	 */
	private void buildForm()
	{
		EditText textUtente = (EditText) this.findViewById(R.id.textUtente);
		// The label is built as HTML and rendered with Html.fromHtml so the colour and bold tags
		// take effect.
		String htmlText = "<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" +  Credenziali.getUtenteLogin() ;
		textUtente.setText(Html.fromHtml(htmlText));
		EditText textNodo = (EditText) this.findViewById(R.id.textNodo);
		htmlText = Credenziali.getDb();
		textNodo.setText(Html.fromHtml(htmlText));
		TextView textHistory =(TextView) this.findViewById(R.id.textHistory);		
		textHistory.setText(databaseHelper.getLanguageResource("TOOLBAR_SYNCH", credenziali.getLanguage_id()));
		
		tableDataSync = databaseHelper.getSyncData();
		elementMapSync = new HashMap<String, Object>();
		elementMapSync = tableDataSync.get(0);
		TextView textRecordExport = (TextView) this.findViewById(R.id.textRecordExport);		
		textRecordExport.setText(databaseHelper.getLanguageResource("SYNCH_REC_EXP", credenziali.getLanguage_id()));
		TextView textRecordImport = (TextView) this.findViewById(R.id.textRecordImport);
		textRecordImport.setText(databaseHelper.getLanguageResource("SYNCH_REC_IMP", credenziali.getLanguage_id()));
		TextView textData = (TextView) this.findViewById(R.id.textData);
		textData.setText(databaseHelper.getLanguageResource("SYNCH_LAST_DATE", credenziali.getLanguage_id()));
		
		EditText recordExport = (EditText) this.findViewById(R.id.recordExport);
		recordExport.setText(String.valueOf(recordUpload));
		EditText recordImport = (EditText) this.findViewById(R.id.recordImport);
		recordImport.setText(elementMapSync.get("REC_DOWN").toString()); 
		EditText editData = (EditText) this.findViewById(R.id.data);
		// The date goes through Data.setDateToFormatCorrect; the time is appended as stored.
		editData.setText(data.setDateToFormatCorrect(elementMapSync.get("DATE_SYNC").toString()) + " " + elementMapSync.get("TIME_SYNC").toString());

	}
	
	/**
	 * Redraws the whole screen from the database; lastEndThread and onDismiss also call it
	 * directly after the data has changed.
	 */
	@Override
    protected void onRestart()
    {
        super.onRestart();
        inizialize();
        buildForm();
        caricaWebViewUpload();
        caricaWebViewDownload();
    }

	/**
	 * Runs on the UI thread through handler once the worker has ended, and turns the outcome of
	 * the run into toasts and database changes.
	 */
	private void validationSinchronized(String ToastcausaTabellaNonSincronizzata)
	{
		if(hoSincronizzatoCorrettamente == false)
		{
			// 101 makes mProgressHandler dismiss the dialog on its next poll.
			mProgress = 101;
			try 
			{
				// Waits 2200 ms, just longer than the 2000 ms polling interval of
				// mProgressHandler.
				Thread.sleep(2200);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			// An interrupted run shows the cause first and then SYNC_KO; any other failure shows
			// SYNC_FAILED first and then the cause.
			if(ToastcausaTabellaNonSincronizzata.equals("SYNC_INTERRUPTED"))
			{
				Toast.makeText(this, causaTabellaNonSincronizzata, Toast.LENGTH_LONG).show();
				Toast.makeText(this, databaseHelper.getLanguageResource("SYNC_KO", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			}
			else
			{ 
				Toast.makeText(this, databaseHelper.getLanguageResource("SYNC_FAILED", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				Toast.makeText(this, causaTabellaNonSincronizzata ,Toast.LENGTH_LONG).show();	
			}			
		}
		else
		{	
			// Parsed from the count string of the sync database; a non-numeric value throws
			// NumberFormatException here.
			counterDownload =  Integer.parseInt(dbSync.getCountRecordSyncro());
			// The new SYNCHRO_MOBILE row is written to the main database before
			// transfertRecordFromSynchMobileToSynchMobile copies that table, so the row also
			// reaches the sync database.
			uploadSyncMobile(); // faccio l'insert della tabella synchro
			transfertRecordFromSynchMobileToSynchMobile(); // copio le tabelle locali nel database di sincronizzazione
			
			hoSincronizzato = true;
			try
			{
				// Imports the sync database file contactprosync.db into the main database through
				// databaseHelper; an I/O failure clears the success flag.
				engineSync.importDatabase(Universe.DATABASE_PATH + "contactprosync.db", databaseHelper);
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
				hoSincronizzatoCorrettamente = false;
			} catch (IOException e) {
				e.printStackTrace();
				hoSincronizzatoCorrettamente = false;
			}
			if(hoSincronizzatoCorrettamente == false) // il database ricevuto non è stato importato: la sincronizzazione registrata sopra non vale
				databaseHelper.executeQuery("DELETE FROM SYNCHRO_MOBILE WHERE PROG_SYNC=(SELECT MAX(PROG_SYNC) FROM SYNCHRO_MOBILE)");
			mProgress = 101;
			try 
			{
				Thread.sleep(2200);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// The result key depends on whether the import worked; the record count is only shown
			// on success.
			Toast.makeText(this, databaseHelper.getLanguageResource(hoSincronizzatoCorrettamente ? "SYNC_OK" : "SYNC_FAILED", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			if(hoSincronizzatoCorrettamente)
				Toast.makeText(this, "Importati " + counterDownload + " record" , Toast.LENGTH_LONG).show();		
			azzeraVariabili();
		}
	}
	
	/**
	 * Resets the state of a run so the next press of the button starts clean.
	 */
	private void azzeraVariabili()
	{
		hoSincronizzatoCorrettamente = true;
		causaTabellaNonSincronizzata = "";
		sincronizzazioneInCorso = false;
		counterDownload=0;
		counterDownloadRow = 0;
		messageDialog="";
	}
	
	/**
	 * Runs after creaNuovoDatabase has filled the sync database. It copies the sync history,
	 * language resources, parameters and analyses from the main database into it, then reloads the
	 * global variables and marks the data as synced.
	 */
	private void transfertRecordFromSynchMobileToSynchMobile()
	{
		loadSychroMobile();
		
		loadlanguageResource();
		
		loadCpmParam();
		
		loadCpmAnalysis();
		
		// ricarico i parametri globali
		universe.loadGlobalVariable(databaseHelper);
		
		data.setHO_SINCRONIZZATO(true);
		
	}

	// raddoppia gli apici per inserire il valore in una stringa SQL
	private static String escapeSql(String valore)
	{
		return valore.replace("'", "''");
	}

	/**
	 * Copies every SYNCHRO_MOBILE row into the sync database: the counters go in as bare numbers
	 * and the date and time in quotes. A row whose insert throws is printed and skipped.
	 */
	private void loadSychroMobile()
	{
		ArrayList<HashMap<String, Object>> tableDataSyncNew = databaseHelper.getSyncData();
		for(int i=0; i< tableDataSyncNew.size(); i++)
		{
			try
			{
				String Select = "";
				HashMap <String, Object> elementMapSyncNew = new HashMap<String, Object>();
				elementMapSyncNew = tableDataSyncNew.get(i);
				Select += elementMapSyncNew.get("PROG_SYNC").toString();
				Select += ",'" + elementMapSyncNew.get("DATE_SYNC").toString() + "'";
				Select += ",'" + elementMapSyncNew.get("TIME_SYNC").toString() + "'";
				Select += "," + elementMapSyncNew.get("REC_UP").toString();
				Select += "," + elementMapSyncNew.get("REC_DOWN").toString();
				Select += "," + elementMapSyncNew.get("REC_UP_KO").toString();
				Select += "," + elementMapSyncNew.get("REC_DOWN_KO").toString();
	
				String queryInsert = "INSERT INTO SYNCHRO_MOBILE (PROG_SYNC,DATE_SYNC,TIME_SYNC,REC_UP,REC_DOWN,REC_UP_KO,REC_DOWN_KO) VALUES (" + Select + ");";
				dbSync.executeQuery(queryInsert);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Copies the language resources with all four columns escaped; the table is not created here,
	 * so it must already exist in the sync database.
	 */
	private void loadlanguageResource()
	{
		ArrayList<HashMap<String, Object>> tableData = databaseHelper.getSyncLanguageResource();
		for(int i=0; i< tableData.size(); i++)
		{
			try
			{
				String campi = "";
				HashMap <String, Object> elementMapSyncNew = new HashMap<String, Object>();
				elementMapSyncNew = tableData.get(i);
				campi += "'" + escapeSql(elementMapSyncNew.get("ID").toString()) + "'";
				campi += ",'" + escapeSql(elementMapSyncNew.get("ITA").toString()) + "'";
				campi += ",'" + escapeSql(elementMapSyncNew.get("ENG").toString()) + "'";
				campi += ",'" + escapeSql(elementMapSyncNew.get("TYPE").toString()) + "'";
	
				String queryInsert = "INSERT INTO LANGUAGE_RESOURCE (ID,ITA,ENG,TYPE) VALUES (" + campi + ")";
				dbSync.executeQuery(queryInsert);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Creates CPM_PARAM in the sync database and then copies each parameter row into it, escaping
	 * all three text columns.
	 */
	private void loadCpmParam()
	{
		String queryCreateTableParam = "CREATE TABLE CPM_PARAM(PAR_SECTION text,PAR_KEY text,PAR_VALUE text);";
		dbSync.executeQuery(queryCreateTableParam);
		ArrayList<HashMap<String, Object>> tableData = databaseHelper.getCpmParam();
		for(int i=0; i< tableData.size(); i++)
		{
			try
			{
				String Select = "";
				HashMap <String, Object> elementMapSyncNew = new HashMap<String, Object>();
				elementMapSyncNew = tableData.get(i);
				Select += "'" + escapeSql(elementMapSyncNew.get("PAR_SECTION").toString()) + "'";
				Select += ",'" + escapeSql(elementMapSyncNew.get("PAR_KEY").toString()) + "'";
				Select += ",'" + escapeSql(elementMapSyncNew.get("PAR_VALUE").toString()) + "'";
	
				String queryInsert = "INSERT INTO CPM_PARAM (PAR_SECTION,PAR_KEY,PAR_VALUE) VALUES (" + Select + ")";
				dbSync.executeQuery(queryInsert);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Creates CPM_ANALYSIS in the sync database and copies the analyses into it; when
	 * getCpmAnalysisSync returns null only the empty table is made.
	 */
	private void loadCpmAnalysis(){
		
		String queryCreateTableSync = "CREATE TABLE CPM_ANALYSIS (CODICE INTEGER NOT NULL,DESCRIZIONE TEXT,DATA_ORA TEXT,CATEGORIA TEXT,TABELLA TEXT,ASCISSA TEXT,ORDINATA TEXT,ABILITATO TEXT,AREA_DISPLAY TEXT,RAGGR_ALTRI TEXT)";
		dbSync.executeQuery(queryCreateTableSync);
		ArrayList<HashMap<String, Object>> tableData = databaseHelper.getCpmAnalysisSync();
		
		if(tableData != null)
		{
			for(int i=0; i< tableData.size(); i++)
			{
				try
				{
					String field_value = "";
					HashMap <String, Object> elementMapSyncNew = new HashMap<String, Object>();
					elementMapSyncNew = tableData.get(i);
					// CODICE is sent quoted like the others; SQLite's INTEGER affinity stores a
					// quoted number such as '5' as the integer 5.
					field_value += "'" + escapeSql(elementMapSyncNew.get("CODICE").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("DESCRIZIONE").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("DATA_ORA").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("CATEGORIA").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("TABELLA").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("ASCISSA").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("ORDINATA").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("ABILITATO").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("AREA_DISPLAY").toString()) + "'";
					field_value += ",'" + escapeSql(elementMapSyncNew.get("RAGGR_ALTRI").toString()) + "'";
		
					String queryInsert = "INSERT INTO CPM_ANALYSIS (CODICE,DESCRIZIONE,DATA_ORA,CATEGORIA,TABELLA,ASCISSA,ORDINATA,ABILITATO,AREA_DISPLAY,RAGGR_ALTRI) VALUES (" + field_value + ")";
					dbSync.executeQuery(queryInsert);
					
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Adds one SYNCHRO_MOBILE row for this run to the main database. Example: with a highest
	 * PROG_SYNC of 7 the new row gets 8, REC_UP is recordUpload, REC_DOWN is counterDownload, and
	 * both KO counters are 0.
	 */
	private void uploadSyncMobile()
	{
		// Sets the calendar to now before getDateFormatoTodo and getTimeFormatoSync format it.
		data.calendar = Calendar.getInstance();
		int prog_sync = databaseHelper.getMaxSyncMobile();
		prog_sync++;
		String queryInsert = "INSERT INTO SYNCHRO_MOBILE (PROG_SYNC, DATE_SYNC,TIME_SYNC,REC_UP,REC_DOWN,REC_UP_KO,REC_DOWN_KO)"	+ "VALUES" + " (" + prog_sync + ",'" + data.getDateFormatoTodo() + "','" + data.getTimeFormatoSync() + "'," + recordUpload + "," + counterDownload + ",0,0);";
		databaseHelper.executeQuery(queryInsert);
	}
	
	/**
	 * Writes the downloaded bytes of one table to the file that Leggi_File_Da_Disco reads back.
	 * Nothing is written when Cancella_File_Vecchio returns false.
	 */
	private void WritetToFile(byte[] byteInIngresso, String tableName)
	{
		boolean ok = engineSync.Cancella_File_Vecchio(tableName);
		if(ok)
		{
			try
			{  
				File file_destinazione = new File(getApplicationInfo().dataDir + 
						 				   MyApplication.Directory_Salvataggio +
										   MyApplication.File_Salvataggio + "_" + tableName + ".txt"
									      );                                            
				
				BufferedWriter scrivi_su_file = new BufferedWriter( new FileWriter(file_destinazione));                	
				// new String uses the platform default charset, as getBytes does in DownloadFile,
				// so the text converts back the same way.
				scrivi_su_file.write(new String(byteInIngresso));
				scrivi_su_file.flush();                	
				scrivi_su_file.close();                
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// Runs on the worker thread, so the error toast is posted through runOnUiThread.
				hoSincronizzatoCorrettamente = false;
				runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						Toast.makeText(getApplicationContext(), "Errore: " + ex.getMessage(), Toast.LENGTH_SHORT).show();               	                    	                   	
					}
				});
			}
		}
	}
	
	/**
	 * Copies the whole input file with a single transferTo from offset 0 to its size. The nested
	 * finally still closes the output channel when closing the input channel throws.
	 */
	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException 
	{
		FileChannel fromChannel = null;
	    FileChannel toChannel = null;
	    try 
	    {
	        fromChannel = fromFile.getChannel();
	        toChannel = toFile.getChannel();
	        fromChannel.transferTo(0, fromChannel.size(), toChannel);
	    } 
	    finally 
	    {
	        try 
	        {
	            if (fromChannel != null) 
	            {
	            	fromChannel.close();
	            }
	        } 
	        finally {
	        	if (toChannel != null) 
	        	{
	        		toChannel.close();
	            }
	        }
	    }
	    
	}
	
	/**
	 * Replays one downloaded table into the sync database. Each line of its file is run as one SQL
	 * statement on a single handle from dbSync.openDb, and the first failing line stops the table.
	 */
	private void Leggi_File_Da_Disco(String tableName)
	{
		String una_riga = "";
		boolean continuaCicloWhile = true;
		SQLiteDatabase sqlDB;
		
		try
		{
			File file_destinazione = new File(getApplicationInfo().dataDir + 
											  MyApplication.Directory_Salvataggio +
										      MyApplication.File_Salvataggio + "_" + tableName + ".txt"
										     );                                            
			
			
			BufferedReader leggi_da_file = new BufferedReader(new FileReader(file_destinazione));
			String messaggio_a_video = "";
			
			
			sqlDB = dbSync.openDb();
			while ( (una_riga = leggi_da_file.readLine()) != null && continuaCicloWhile)
			{
				messaggio_a_video += una_riga;
				messaggio_a_video += "\r\n";
				String query = new String(una_riga);
				try
				{
					dbSync.executeQuery2(query, sqlDB); 
					// Counts successful lines across every table of the run; only azzeraVariabili
					// resets it.
					counterDownloadRow++;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hoSincronizzatoCorrettamente = false;
					// The cause holds the number of lines done so far, the failing line, the table
					// and the error, so the user can see where the import stopped.
					causaTabellaNonSincronizzata = "Riga del file: " + counterDownloadRow + " --> " + "\n" + una_riga + "\n" + " Sincronizzazione non riuscita per la tabella--> " + tableName + " : " + "\n" + e.getMessage() + " " + e.getCause();	
					continuaCicloWhile = false;
				}			
			}
			dbSync.close();
		}
		catch(Exception ex)
		{
			// An error outside the loop, such as a missing file, clears the success flag without
			// setting a cause.
			hoSincronizzatoCorrettamente = false;
			ex.printStackTrace();
		}	
	}
	
	
	
	
	/**
	 * Opens the sync settings screen with request code 0.
	 */
	public void settings(View view)
	{
		Intent settingsIntent = new Intent(getApplicationContext(), SettingSyncActivity.class);
		try
		{
			startActivityForResult(settingsIntent, 0);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the worker thread. All four flags are cleared first, so any exception, for example
	 * from a missing NetworkInfo, leaves the flags it did not reach false.
	 */
	public void Check_Network_Connection()
	{
		is_wifi_available = false;
		is_wifi_connected = false;
		is_mobile_available = false;
		is_mobile_connected = false;
		
		try
		{
			net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			is_wifi_available = net_info.isAvailable();
			is_wifi_connected = net_info.isConnected();			
			net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			is_mobile_available = net_info.isAvailable();
			is_mobile_connected = net_info.isConnected();
		}
		catch(Exception ex)
		{
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					Toast.makeText(getApplicationContext(), "Errore: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Trims the navigation history to its first entry and returns to MainActivity.
	 */
	public void back(View view)
	{
		removeKey();
		hoSincronizzato = false;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		try
		{
			startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}
	
	/**
	 * super is not called, so the back key never leaves this screen; it only interrupts a running
	 * sync that already has a transaction id.
	 */
	@Override 
	public void onBackPressed()
	{
		if(sincronizzazioneInCorso && GUID_GLOBALE != null)
		{
			// Ends progress polling and marks the run as failed, with the interrupted message as
			// its cause.
			mProgress = 101;
			Toast.makeText(getApplicationContext(), "Interruzione in corso...", Toast.LENGTH_LONG).show();
			causaTabellaNonSincronizzata = databaseHelper.getLanguageResource("SYNC_INTERRUPTED", credenziali.getLanguage_id());
			hoSincronizzatoCorrettamente = false;
			// la chiamata al web service non va fatta sul thread dell'interfaccia
			new Thread(new Runnable() 
			{
				public void run() 
				{
					try 
					{
						// The abort is sent from its own thread after a 2200 ms wait, so the UI
						// thread never waits on the network call.
						Thread.sleep(2200);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					SyncronizationAbort(GUID_GLOBALE);
				}
			}).start();
			// Tells validationSinchronized to show the interrupted toasts.
			ToastcausaTabellaNonSincronizzata = "SYNC_INTERRUPTED";
		}		
	}
	
	/**
	 * Removes every history entry from the last down to index 1. Example: with 4 entries, indexes
	 * 3, 2 and 1 go and index 0 stays; with 0 or 1 entries nothing happens.
	 */
	private void removeKey()
	{
		hoSincronizzato = false;
		for(int i=Data.myHistory.size() - 1; i>0; i--)
		{
			Data.myHistory.remove(i);
		}
	}	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_login, menu);
		// The email menu title comes from the language resources in the current language.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", credenziali.getLanguage_id()));
		return true;
	}

	
	
	/**
	 * Returns true for every item, including ones not handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.info:

			dialogClass.aboutDialog(this);
			break;

		case R.id.help:
			dialogClass.help(this, "CONTACTPROMOBILE");
			break;
			
		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;

		case R.id.restore:
			restoreDb();
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * The activity calls this for DIALOG1_KEY and stores the progress dialog in the static field
	 * read by mProgressHandler and RichiamaWebServer.
	 */
	@ Override
 	protected Dialog onCreateDialog(int id)
	{
 		Dialog dialogCreato;
 		switch (id) 
 		{
		case DIALOG1_KEY:
			
			dialog = new ProgressDialog(this);
		 	dialog.setTitle("Attendere prego...");
		 	dialog.setMessage("Inizio sincronizzazione..");
		 	dialog.setIndeterminate(false);
		 	dialog.setMax(100);
		 	
		 	//add a button
		 	dialog.setButton("Stop", new DialogInterface.OnClickListener() 
		 	{
		 		// Stop only acts once SyncronizationStart has set a transaction id, and it sends
		 		// the abort on a new thread because it is a network call.
		 		public void onClick(DialogInterface dialog, int which) 
		 		{
		 			if(GUID_GLOBALE != null)
		 			{
		 				Toast.makeText(getApplicationContext(), "Interruzione in corso...", Toast.LENGTH_LONG).show();
		 				causaTabellaNonSincronizzata = databaseHelper.getLanguageResource("SYNC_INTERRUPTED", credenziali.getLanguage_id());
		 				hoSincronizzatoCorrettamente = false;
		 				new Thread(new Runnable() 
		 				{
		 					public void run() 
		 					{
		 						SyncronizationAbort(GUID_GLOBALE);
		 					}
		 				}).start();
		 				ToastcausaTabellaNonSincronizzata = "SYNC_INTERRUPTED";
		 			}

		 		}
		 	});
		 	
		 	
		 	dialog.setProgress(0);		 	
		 	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 	// Being cancelable lets the dialog close without Stop; the worker thread keeps running
		 	// in that case.
		 	dialog.setCancelable(true);
		 	dialogCreato = dialog;
			break;
		default:
			dialogCreato = null;
 		}
 		return dialogCreato;
 	}
	
	/*
	 * bottone di richiama web server
	 */
	public void RichiamaWebServer(View view)
	{
		// showDialog comes first so the dialog exists before its progress is reset below.
		showDialog(DIALOG1_KEY);
		// I need to set the progress to 0 here otherwise I will not see the progress bar in the next steps.
		mProgress = 0; 
		mProgressValueMemory = 0;
		dialog.setProgress(0);
		// Starts the 2000 ms polling loop of mProgressHandler.
		mProgressHandler.sendEmptyMessage(0);
		
		// The whole web service chain runs on this new thread through run().
		new Thread(this).start();
	}
	
	//Esegue la sincronizzazione in un thread separato
	public void run() 
	{
		// Worker body: it prepares the sync database and clears the lists of the last download
		// before the chain starts.
		try 
		{		
			// Creo il database per la sincronizzazione
			dbSync = new DatabaseSync(this);
			sincronizzazioneInCorso = true;
			engineSync.deleteDbSynch();
			// i file ricevuti da una sincronizzazione precedente non vanno riapplicati
			ArrayNomiTabelleImportate.clear();
			ArrayByteTabelleImportate.clear();
			SyncronizationStart();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// An error before or outside the chain is handled like a failed web service step.
			gestioneCatchMetodiSync(e, GUID_GLOBALE);
		}
		
		// Posts to handler whether the chain worked or not, so the result is always handled on the
		// UI thread.
		handler.sendEmptyMessage(0);
	}	
		
	/**
	 * Created with the activity on the main thread, so lastEndThread runs on the UI thread.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message messaggio_ricevuto)
		{
				lastEndThread(ToastcausaTabellaNonSincronizzata);
		}
	};

	private void onProgressUpdate() 
	{
		dialog.setMessage(messageDialog);
	}
	
	/**
	 * Each call builds a fresh SOAP 1.1 envelope in .NET style, without type adornments and with
	 * implicit types.
	 */
	private SoapSerializationEnvelope nuovoSoapSerializationEnvelope()
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet=true;
		envelope.setAddAdornments(false);
		envelope.implicitTypes = true;
		
		return envelope;
	}
	
	/**
	 * Called from UploadFile when the server rejects a file. It shows the generic error and, when
	 * it is not empty, the server's Status text, then marks the run as failed and aborts the
	 * transaction.
	 */
	private void erroreDuranteSync(String resultInfo) 
	{
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				Toast.makeText(getApplicationContext(), mex_probl_web_serv, Toast.LENGTH_SHORT).show();
				if(!resultInfo.equals(""))
					Toast.makeText(getApplicationContext(), resultInfo, Toast.LENGTH_SHORT).show();
			}
		});
		
		hoSincronizzatoCorrettamente = false;
		gestioneCatchMetodiSync(null, GUID_GLOBALE);
	}
	
	/**
	 * Reports the result of the run, then redraws the screen from the updated data.
	 */
	private void lastEndThread(String ToastcausaTabellaNonSincronizzata)
	{
		validationSinchronized(ToastcausaTabellaNonSincronizzata);
		onRestart();
	}
		
	
	/*** I METODI DEL WEB SERVICE INIZIANO QUI ***/
	
	private void SyncronizationStart()
	{	
		/** CHECK NETWORK CONNECTION **/
		Check_Network_Connection();
		
		// Example: with Wi-Fi off and mobile data connected the sync goes on; with neither it
		// stops here.
		if ((is_wifi_connected) || (is_mobile_connected))
		{
			boolean eccezione = false;
			try
			{
				// The upload steps move the bar from here up to 30.
				mProgress = 10;
				
				SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "SyncronizationStart");
				SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
				
				request.addProperty("user" , universe.getUserWebService().toUpperCase());
				request.addProperty("password_hash" , universe.getPasswordWebService());
				request.addProperty("DB_ID" , universe.getDb_id());		
				
				envelope.setOutputSoapObject(request);
				androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "SyncronizationStart", envelope);
					
				// la richiesta contiene le credenziali, quindi non viene scritta nel log
			    Log.i("call","call");
			    // Every reply in this chain is read as a SoapObject with a Value of true or false
			    // and a Status text.
			    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
			    Log.i("SoapObject","Result"+ resultsRequestSOAP);
			    
			    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("false"))
			    {
			    	//gestione dell'errore
			    	String delimiter = ":";
			    	// On refusal, Status carries the id after a colon. Example: KO:abc gives abc,
			    	// which the abort call then uses.
			    	GUID_GLOBALE = resultsRequestSOAP.getProperty("Status").toString().split(delimiter)[1];
			    	eccezione = true;
					gestioneCatchMetodiSync(null, GUID_GLOBALE);
			    	
			    }
			    else if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
		    	{
		    		// On success, Status is the transaction id passed to every later call.
		    		GUID_GLOBALE = resultsRequestSOAP.getProperty("Status").toString();
			    	FileUploadStart(resultsRequestSOAP.getProperty("Status").toString());
		    	}											
			}
			catch(Exception e)
			{					
				// The flag skips a second abort when the refusal branch above has already sent
				// one.
				if(!eccezione)
					gestioneCatchMetodiSync(e, GUID_GLOBALE);			
			}
		}
		else 
		{
        	// With no connection there is no transaction to abort, so only the cause is set.
        	causaTabellaNonSincronizzata =  databaseHelper.getLanguageResource("NO_CONNESSIONE", credenziali.getLanguage_id());
        	hoSincronizzatoCorrettamente = false; 
		}	
	}
	
	private void FileUploadStart(String GUID)
	{
		boolean eccezione = false;
		try
		{
			messageDialog = "Richiesta di una nuova transazione al Web Service";
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileUploadStart");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
	
			request.addProperty("GUID" , GUID);
			// Tells the server how many files will follow, one per table in
			// arrayListTabelleDaSincronizzare.
			request.addProperty("total_files" , arrayListTabelleDaSincronizzare.size());  		
			
			envelope.setOutputSoapObject(request);
			
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "FileUploadStart", envelope);
			
		    Log.i("call","call");
		    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
		    
		    Log.i("SoapObject","Result"+ resultsRequestSOAP);
		    
		    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
	    	{
		    	UploadFile(GUID);
		    	
	    	}else{
	    		eccezione = true;
	    		gestioneCatchMetodiSync(null,  GUID_GLOBALE);
		    }
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}
	
	/**
	 * Sends each pending table as its own file, then commits the upload; with no pending table it
	 * goes straight to the commit.
	 */
	private void UploadFile(String GUID)
	{
		messageDialog = "Inizio upload dei file..";
		mProgress = 20;
		boolean eccezione = false;
		try
		{
			SoapObject resultsRequestSOAP = null;
			if(arrayListTabelleDaSincronizzare.size() != 0)
			{
				for(int i=0; i<arrayListTabelleDaSincronizzare.size(); i++)
				{
					SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "UploadFile");
					SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
					
					String Column = EngineCreatedColumnTable(arrayListTabelleDaSincronizzare.get(i).toString());
					String Record = EngineCreatedRecordTable(arrayListTabelleDaSincronizzare.get(i).toString());
					String stringaFile;
					
					// Example: column text C and record text R give C, CRLF, R; a null record text
					// sends only C.
					if(Record != null){
						stringaFile = Column + "\r\n" + Record;
					}
					else
						stringaFile = Column;
					
					// Encoded to Base64 with commons-codec from the bytes in the platform default
					// charset.
					String encodedText = new String(Base64.encodeBase64(stringaFile.getBytes()));
					
					// Rebuilt for each table, so it only holds the record text of the table being
					// sent.
					arrayListRecordSincronizzati = new ArrayList<String>();
					arrayListRecordSincronizzati.add(Record);
					
			        request.addProperty("guid" , GUID);
			        request.addProperty("filestream" , encodedText);
			        request.addProperty("filename" , arrayListTabelleDaSincronizzare.get(i).toString() + ".TXT");
			        // Every file is sent with fileNumber 0 and an empty secureKey.
			        request.addProperty("fileNumber" , 0);
			        request.addProperty("secureKey" , "");

			        envelope.setOutputSoapObject(request);
			        androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "UploadFile" , envelope);			        
			        

				    Log.i("call","call");		          
				    resultsRequestSOAP = (SoapObject) envelope.getResponse();
				    Log.i("SoapObject","Result"+ resultsRequestSOAP);
				    
				    // One step per file, capped at 30, which FileUploadCommit then sets exactly.
				    if(mProgress < 30)
				    	mProgress++;
				    
				    // The first rejected file ends the upload and aborts the transaction through
				    // erroreDuranteSync.
				    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("false"))
				    {
				    	erroreDuranteSync(resultsRequestSOAP.getProperty("Status").toString());
				    	return;
				    }					    
				}		        
				// Only the reply to the last file is checked here, because any earlier refusal has
				// already returned.
				if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
				{
					FileUploadCommit(GUID);
				}
				else
				{
					eccezione = true;
					gestioneCatchMetodiSync(null,  GUID_GLOBALE);
				}
			}
			else
			{
				FileUploadCommit(GUID);
			}
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}

	
	
	
	private void FileUploadCommit(String GUID)
	{
		messageDialog = "Fine upload dei file..";
		mProgress = 30;
		boolean eccezione = false;
		try
		{
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileUploadCommit");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
			
			request.addProperty("GUID" , GUID); 
			envelope.setOutputSoapObject(request);				
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "FileUploadCommit" , envelope);
			
		    Log.i("call","call");
		    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
		    Log.i("SoapObject","Result"+ resultsRequestSOAP);
		    
		    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
		    {
		    	FileDownloadAvailable(GUID);		    
		    }
		    else
		    {
		    	eccezione = true;
		    	gestioneCatchMetodiSync(null, GUID_GLOBALE);
		    }
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}
	
	/**
	 * Asks the server every 5 seconds whether the download files are ready, reusing the same
	 * envelope, and moves on to FileDownloadStart once the answer is true.
	 */
	private void FileDownloadAvailable(String GUID) 
	{
		mProgress = 35;
		try
		{
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileDownloadAvailable");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
			
			request.addProperty("GUID" , GUID);
			envelope.setOutputSoapObject(request);
			int counterPoll = 0;
			// The loop only ends on a true answer or an exception; the exception aborts through
			// gestioneCatchMetodiSync.
			while(true)
			{
				androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "FileDownloadAvailable", envelope);
			
			    Log.i("call","call");
			    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
			    Log.i("SoapObject","Result"+ resultsRequestSOAP);
			    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
		    	{
			    	FileDownloadStart(GUID);
			    	break;
		    	}
			    else
			    {
			    	Thread.sleep(5000);
			    	
			    	// Alternates two waiting messages: even polls show the first one and odd polls
			    	// the second.
			    	if(counterPoll % 2 == 0)
			    		messageDialog = "Il web service sta preparando i file da inviare..";
			    	else 
			    		messageDialog = "Questa operazione può durare diversi minuti..";
			    	
			    	counterPoll++;
			    	
			    	// Creeps the bar by one per poll, up to 45.
			    	if(mProgress < 45)
			    		mProgress++;
			    }
			}		        		
		}
		catch(Exception e)
		{
			gestioneCatchMetodiSync(e,  GUID);
		}
	}
	
	private void FileDownloadStart(String GUID)
	{
		boolean eccezione = false;
		try
		{
			messageDialog = "File pronti. Richiesta di download in corso..";
			mProgress = 45;
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileDownloadStart");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
			
			request.addProperty("GUID" , GUID);            
			envelope.setOutputSoapObject(request);
			
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "FileDownloadStart", envelope);
	
		    Log.i("call","call");
		    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
		    Log.i("SoapObject","Result"+ resultsRequestSOAP);
		    
			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
	    	{
				String filenamesList = resultsRequestSOAP.getProperty("FilenamesList").toString();
				
				String ArrayTabelle[];
		    	String delimiter = ";";
		    	// FilenamesList is split on semicolons. Example: A;B gives the tables A and B,
		    	// downloaded in that order.
		    	ArrayTabelle = filenamesList.split(delimiter);
		    	richiamaDownloadFile(GUID, ArrayTabelle);
	    	}
			else
			{
				eccezione = true;
				gestioneCatchMetodiSync(null,  GUID_GLOBALE);
			}
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}
	
	/**
	 * Downloads each listed table in order, then commits the download. Example: 3 tables move the
	 * bar from 50 to 53 before it is set to 70; more than 20 tables stop at 70.
	 */
	private void richiamaDownloadFile(String GUID, String [] ArrayTabelle)
	{
		messageDialog = "Download dei file in corso..";
		mProgress = 50;
		int counterArray = -1;
		for(int i=0; i<ArrayTabelle.length; i++)
		{
			// counterArray follows i exactly and is passed on to DownloadFile.
			counterArray++;
			DownloadFile(GUID, ArrayTabelle[i].toString(), counterArray);
			if(mProgress < 70)
				mProgress++;
		}
		mProgress = 70;
		FileDownloadCommit(GUID);
	}
	
	/**
	 * Fetches one table by sending its name as SecureKey, decodes the Base64 reply and appends it
	 * to the two parallel lists.
	 */
	private void DownloadFile(String GUID, String tableName, int counterArray)
	{
      try
      {
    	  SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "DownloadFile");
    	  SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
    	  
    	  request.addProperty("guid", GUID);
    	  request.addProperty("SecureKey",tableName); 
    	  envelope.setOutputSoapObject(request);
    	  
    	  androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "DownloadFile", envelope);	        	  
    	  
	      Log.i("call","call");
    	  
		  Object resultsRequest = envelope.getResponse();
		    
		  String decodedText = new String(Base64.decodeBase64(resultsRequest.toString().getBytes()));       	  
        	  
    	  byte[] theByteArray = decodedText.getBytes();
      	  ArrayByteTabelleImportate.add(theByteArray);
      	  ArrayNomiTabelleImportate.add(tableName);
      }
      catch(Exception e)
      {
    	  // A failure sends the abort, but richiamaDownloadFile still goes on to the next table
    	  // and the commit.
    	  gestioneCatchMetodiSync(e, GUID);
      }
	}
	
	private void FileDownloadCommit(String GUID)
	{
		messageDialog = "Fine del download in corso..";
		boolean eccezione = false;
		try
		{
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileDownloadCommit");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
			
			request.addProperty("GUID" , GUID); 
			envelope.setOutputSoapObject(request);				
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "FileDownloadCommit" , envelope);
			
		    Log.i("call","call");
		    
		    // The reply is read twice: first logged as a plain object, then cast to SoapObject to
		    // check Value.
		    Object resultsRequest = envelope.getResponse();
		    Log.i("SoapObject","Result"+ resultsRequest);
		    
		    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
		    Log.i("SoapObject","Result"+ resultsRequestSOAP);
		    
		    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
		    {
		    	SyncronizationCommit(GUID);		    
		    }
		    else
		    {
		    	eccezione = true;
		    	gestioneCatchMetodiSync(null, GUID_GLOBALE);
		    }
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}	
	
	/**
	 * Closes the server transaction and, on success, builds the sync database from the downloaded
	 * files.
	 */
	private void SyncronizationCommit(String GUID)
	{
		boolean eccezione = false;
		try
		{
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "SyncronizationCommit");
	        
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
		          
			request.addProperty("GUID" , GUID); 
			envelope.setOutputSoapObject(request);
		
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "SyncronizationCommit" , envelope);
			
		    Log.i("call","call");
		    
		    SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
		    Log.i("SoapObject","Result"+ resultsRequestSOAP);
		    
		    if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
			{		    	
		    	// Setting the flag true here replaces any false left earlier in the run, for
		    	// example by a failed DownloadFile.
		    	hoSincronizzatoCorrettamente = true;
		    	mProgress = 80;
		    	creaNuovoDatabase();
		    }
		    else
		    {			    	
		    	eccezione = true;
		    	gestioneCatchMetodiSync(null, GUID_GLOBALE);
		    }
		    
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}
	}
	
	/**
	 * Replays every downloaded table into the sync database, each written to disk first and then
	 * read back, and moves the bar from 85 toward 95.
	 */
	private void creaNuovoDatabase()
	{
		messageDialog =  "Configurazione del nuovo database..";
		mProgress = 85;
		try
		{
			for(int i=0; i<ArrayByteTabelleImportate.size(); i++)
			{
				byte[] byteSingolo = (byte[]) ArrayByteTabelleImportate.get(i);
				WritetToFile(byteSingolo, ArrayNomiTabelleImportate.get(i));
				Leggi_File_Da_Disco(ArrayNomiTabelleImportate.get(i));                     		
           	
				if(mProgress < 95)
					mProgress++;
			}	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		mProgress = 95;
	}
	
	/*** I METODI DEL WEB SERVICE FINISCONO QUI ***/

	private void SyncronizationAbort(String GUID)
	{	
		// Used by the Stop button and by onBackPressed on their own threads; 101 closes the
		// progress dialog.
		messageDialog = "Sincronizzazione interrotta..";
		mProgress = 101;
		boolean eccezione = false;
		try
		{
			SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(),"SyncronizationAbort");
			SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
					
			request.addProperty("GUID" , GUID); 
			envelope.setOutputSoapObject(request);
			androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "SyncronizationAbort" , envelope);
			
			Log.i("call","call");
				    
			SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
			Log.i("SoapObject","Result"+ resultsRequestSOAP);
				    
			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
			{
				// A confirmed abort sets the flag back to true; the Stop and back handlers have
				// already set it false before this runs.
				hoSincronizzatoCorrettamente = true;											    
			}
			else
			{
				eccezione = true;
				gestioneCatchMetodiSync(null, GUID_GLOBALE);
			}
		}
		catch(Exception e)
		{
			if(!eccezione)
				gestioneCatchMetodiSync(e,  GUID_GLOBALE);
		}	
	}
	
	/**
	 * Shared failure path: it builds the cause from the web service message plus any exception
	 * text, marks the run as failed and tells the server to abort the transaction.
	 */
	private void gestioneCatchMetodiSync(Exception e, String GUID)
	{
		causaTabellaNonSincronizzata = this.mex_probl_web_serv;
		if(e != null)
			causaTabellaNonSincronizzata += " \n " + e.getMessage() + "\n" +  e.getCause();
		hoSincronizzatoCorrettamente = false;
		SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "SyncronizationAbort");
		SoapSerializationEnvelope envelope = nuovoSoapSerializationEnvelope();
		
		request.addProperty("GUID" , GUID); 
		envelope.setOutputSoapObject(request);
		// The abort reply is never read, and any error here is printed or ignored so that
		// reporting a failure cannot throw.
		try 
		{
			try
			{
				androidHttpTransport.call(Universe.WSDL_TARGET_NAMESPACE + "SyncronizationAbort" , envelope);
				
			    Log.i("call","call");
			}
			catch (IOException e1) 
			{
				e1.printStackTrace();
			} 
			catch (XmlPullParserException e1) 
			{
				e1.printStackTrace();
			}
		} 
		catch (Throwable e1)
		{
			// qualsiasi altro errore durante l'abort viene ignorato
		}
	}	
	
	private int countRecordUpload()
	{
		arrayListTabelleDaSincronizzare = new ArrayList<String>();		
		String query;
		String condizioneCpFlagMobile = " WHERE CP_FLAG_MOBILE='D' OR CP_FLAG_MOBILE='I' OR CP_FLAG_MOBILE='U';";
		query = "SELECT COUNT(*) FROM "+ universe.getPrimary_table_name() + condizioneCpFlagMobile;
		counterUpload = databaseHelper.countUploadSynch(query);
		// The count query runs a second time for the test, so each table is queried twice.
		if(databaseHelper.countUploadSynch(query) != 0)
			arrayListTabelleDaSincronizzare.add(universe.getPrimary_table_name());
		
		query = "SELECT COUNT(*) FROM "+ databaseHelper.getParam("ENVIRONMENT", "SOCIETYTABLE", "CP_PARAM") + condizioneCpFlagMobile;
		counterUpload += databaseHelper.countUploadSynch(query);
		if(databaseHelper.countUploadSynch(query) != 0)
			arrayListTabelleDaSincronizzare.add(universe.getSecondary_table_name());
		
		query = "SELECT COUNT(*) FROM "+ databaseHelper.getParam("ENVIRONMENT", "OPPORTUNITYTABLE", "CP_PARAM") + condizioneCpFlagMobile;
		counterUpload += databaseHelper.countUploadSynch(query);
		if(databaseHelper.countUploadSynch(query) != 0)
			arrayListTabelleDaSincronizzare.add(universe.getOpportunity_table_name());
		
		query = "SELECT COUNT(*) FROM "+ "TODO_LIST" + condizioneCpFlagMobile;
		counterUpload += databaseHelper.countUploadSynch(query);
		if(databaseHelper.countUploadSynch(query) != 0)
			arrayListTabelleDaSincronizzare.add("TODO_LIST");
		
		query = "SELECT COUNT(*) FROM "+ "CPA_APP" + condizioneCpFlagMobile;
		counterUpload += databaseHelper.countUploadSynch(query);
		if(databaseHelper.countUploadSynch(query) != 0)
			arrayListTabelleDaSincronizzare.add("CPA_APP");
		
		// The list and its size are also stored on MyApplication for other screens.
		myApplication.setArrayListTabelleDaSincronizzare(arrayListTabelleDaSincronizzare);
		myApplication.setNUM_TABELLE_DA_SINCRONIZZARE(arrayListTabelleDaSincronizzare.size());
		
		return counterUpload;
	}
	
	/**
	 * Asks for confirmation in a dialog; onDismiss acts on the answer when the dialog closes.
	 */
	private void restoreDb()
	{
		generalDialogClass = new GeneralDialogClass(this);
		Dialog dialog = generalDialogClass.setDialog("ATTENZIONE", "Premendo OK ripristinerai il database precedente. Proseguire con l'operazione?");
		dialog.show();
		dialog.setOnDismissListener(this);
	}
	
	/**
	 * Copies the main database file in 1024-byte chunks to the external cache folder and offers it
	 * as an email attachment through the system chooser.
	 */
	private void inviaEmailTalvaro()
	{
		
		try
		{
			InputStream dataDB = new FileInputStream(getApplicationContext().getDatabasePath(Universe.DATABASE_NAME));
			OutputStream dbOut = new FileOutputStream(getExternalCacheDir() +File.separator+"ContactProMobileDb.s3db");
			
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = dataDB.read(buffer)) > 0)
	        {
	        	dbOut.write(buffer, 0, length);
	        }
	        
	        dbOut.flush();
	        dbOut.close();
	        
	        Calendar c = Calendar.getInstance();
        	SimpleDateFormat dataS = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        	String dataFormattata = dataS.format(c.getTime());
		   
			Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"assistenza@mail.example"});
			// Subject and body include the device id from TelephonyManager.
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invio automatico SQLITE da Device Android IMEI: " +   ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId());
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "Questa email è stata inviata dal terminale - IMEI: " + ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getDeviceId() + "- il " + dataFormattata + " e contiene in allegato: \n" +						
							"il backup del database sqlite attuale" + "\n");
			intent.setType("application/zip"); 
			// The attachment is a file URI to the copy in the external cache folder.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + getExternalCacheDir()+File.separator+"ContactProMobileDb.s3db"));
			startActivity(Intent.createChooser(intent, "Scegli come inviare l'email:"));
		} 
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
	}

	/**
	 * Runs when the restore confirmation closes. Only a confirmed choice restores from
	 * DATABASE_PATH plus DATABASE_RECOVERY, then reloads the global variables, resets the run
	 * state and redraws the screen.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

		boolean flag = generalDialogClass.checkDialog();
		if(flag)
		{
			try 
			{
				String path = Universe.DATABASE_PATH + Universe.DATABASE_RECOVERY;
				File recoveryDb = new File (path);
				if(!recoveryDb.exists())
					Toast.makeText(this, "Mi spiace, non è presente un database di ripristino", Toast.LENGTH_LONG).show();
				else
				{
					engineSync.recoveryDatabase(path, databaseHelper);
					universe.loadGlobalVariable(databaseHelper);
					azzeraVariabili();
					onRestart();
					Toast.makeText(getApplicationContext(), "Database restorato correttamente", Toast.LENGTH_LONG).show();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Operazione non riuscita", Toast.LENGTH_LONG).show();
			}
			// Redraws once more whether the restore worked, failed or found no recovery file.
			onRestart();
		}
	}
}
