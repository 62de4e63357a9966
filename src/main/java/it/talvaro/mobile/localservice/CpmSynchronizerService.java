/*
 * Posts up to ten status-bar notifications from a background thread at random 2 to 12 second
 * intervals, then stops the service. It also holds a SOAP synchronization chain:
 * SyncronizationStart, FileUploadStart, UploadFile, FileUploadCommit, FileDownloadAvailable and
 * FileDownloadStart. Each link calls the next only when the response's Value property equals
 * "true", ignoring case. Other answers go to erroreDuranteSync, and exceptions go to
 * gestioneCatchMetodiSync, which sends SyncronizationAbort. All links share one HttpTransportSE,
 * the status fields and the table list, so onCreate must run before any of them.
 */
package it.talvaro.mobile.localservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.MyApplication;
import it.talvaro.mobile.contactpro.R;
import it.talvaro.mobile.sincronizzazione.EngineSync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CpmSynchronizerService extends Service {
	private static final String LOG_TAG = "MyLocalService";
	private static final int SIMPLE_NOTIFICATION_ID = 1;
	/**
	 * Upper bound on notificationNumber; the background loop exits once ten notifications have
	 * been sent since the last onStartCommand.
	 */
	private static final int MAX_NOTIFICATION_NUMBER = 10;
	private int notificationNumber;

	private BackgroundThread backgroundThread;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pIntent;

	MyApplication applicationShare;
	/**
	 * Read once in onCreate; sets total_files in FileUploadStart and the number of list entries
	 * UploadFile reads.
	 */
	private int	NUM_TABELLE_DA_SINCRONIZZARE;
	/**
	 * Holds the latest error text, whether a server Status, a localized no-connection message or
	 * exception details.
	 */
	private String STATUS_SYNC;
	private boolean STATUS_PROBLEM_SYNC;
	private ArrayList <String> arrayListTabelleDaSincronizzare;
	private ArrayList <String> arrayListRecordSincronizzati;
	private int recordUpload;
	Credenziali credenziali = new Credenziali();
	private HttpTransportSE androidHttpTransport;
	EngineSync engineSync = new EngineSync();
	ConnectivityManager conn_manager; NetworkInfo net_info;
	boolean is_wifi_available=false;	boolean is_wifi_connected=false;
	boolean is_mobile_available=false;	boolean is_mobile_connected=false;
	DatabaseHelper databaseHelper;
	/**
	 * Set from the Status property of the SyncronizationStart reply and passed to the abort call
	 * if that step throws.
	 */
	private String GUID_GLOBALE = null;

	@Override
	public void onCreate() {
		super.onCreate();

		backgroundThread=new BackgroundThread();
		// The thread sleeps at least MIN_DELAY before its first sendNotification, which reads
		// notification and notificationManager assigned below.
		backgroundThread.start();

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

		Log.i(LOG_TAG, "Service Created");

		notification = new Notification(R.drawable.icona_cpro, "Cp Mobile Notification", 
				System.currentTimeMillis());

		// The notification is removed from the status bar when the user taps it.
		notification.flags|=Notification.FLAG_AUTO_CANCEL;

		// Intent that is used to invoke this activity if user touches the notification in the status bar.
		// Here we are using Explicit Binding by specifying the target class name
		Intent intent=new Intent(this, NotificationActivity.class);

		// The PendingIntent to launch our activity if the user selects this notification
		intent.putExtra("notificationType", "Sincronizzazione terminata");
		// FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras
		// instead of creating a new one.
		pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		applicationShare = (MyApplication)getApplication();	
		NUM_TABELLE_DA_SINCRONIZZARE = applicationShare.getNUM_TABELLE_DA_SINCRONIZZARE();
		conn_manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		// The table list and transport must exist before any sync step runs, since every step
		// reads them without null checks.
		inizialize();
		inizializeAndroidHttpTransport();

		databaseHelper = new DatabaseHelper(CpmSynchronizerService.this);
	}

	private void inizialize() {
		arrayListTabelleDaSincronizzare = new ArrayList <String>();
		// The new empty list is discarded at once; the field ends up holding whatever list the
		// application returns.
		arrayListTabelleDaSincronizzare = applicationShare.getArrayListTabelleDaSincronizzare();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOG_TAG, "Service Started");

		// Resetting the counter lets a running thread post another ten notifications after each
		// start command.
		notificationNumber = 0;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// The loop sees the flag only at its next check, so a thread in its sleep may still send
		// one more notification.
		backgroundThread.running = false;
		super.onDestroy();

		Log.i(LOG_TAG, "Service Destroyed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service works only when started.
		return null;
	}

	public void sendNotification() {
		// The id stays SIMPLE_NOTIFICATION_ID, so each notify replaces the previous notification
		// and number shows the running count.
		notificationNumber++;
		notification.number=notificationNumber;

		notification.setLatestEventInfo(this, "Sincronizzazione terminata",
				"Simple Notification Extended", pIntent);

		notificationManager.notify(SIMPLE_NOTIFICATION_ID, notification);
	}

	private final class BackgroundThread extends Thread {
		private static final long MIN_DELAY=2000;
		private static final long MAX_RANDOM_DELAY=10000;

		public volatile boolean running=true;

		public void run() {
			Log.i(LOG_TAG, "BackgroundThread Started");
			Random random = new Random();

			while (running && notificationNumber<MAX_NOTIFICATION_NUMBER) {
				// The int remainder is taken against a long, giving a value in -9999..9999 before
				// abs. Example: nextInt -123456 % 10000 is -3456, abs 3456, so the delay is 5456
				// ms. The range is 2000..11999 ms.
				long delay=MIN_DELAY+Math.abs(random.nextInt() % MAX_RANDOM_DELAY);

				Log.i(LOG_TAG, "Delay is (ms) "+delay);

				try {
					Thread.sleep(delay);
				}
				catch (InterruptedException e) {
					// Actually do nothing
				}
				
				sendNotification();
			}
			// Runs once the loop ends, either after ten notifications or when onDestroy cleared
			// running.
			stopSelf();
		}
	}

	private void inizializeAndroidHttpTransport() {
		// One transport serves every call below; debug=true keeps requestDump and responseDump
		// filled for the log lines.
		androidHttpTransport = new HttpTransportSE(Universe.getSOAP_ADDRESS());
		androidHttpTransport.debug= true;
	}

	private SoapSerializationEnvelope inizializzaSoapSerializationEnvelope() {
		// dotNet sends parameters in the service namespace; no adornments drops id/root
		// attributes; implicitTypes omits xsi:type on values.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet =true ;
		envelope.setAddAdornments(false);
		envelope.implicitTypes = true;
		return envelope;
	}

	public String EngineCreatedColumnTable(String NOME_TABELLA){
		// Returns null when the helper throws, which UploadFile then concatenates into the file
		// text.
		String Column = null;
		try {
			Column = databaseHelper.getTabListColumn(NOME_TABELLA);  
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return Column;
	}
	public String EngineCreatedRecordTable(String NOME_TABELLA){
		String Record = null;
		try {
			Record = databaseHelper.getTabListRecord(NOME_TABELLA);  
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return Record;
	}

	/**
	 * If getNetworkInfo returns null, the exception is swallowed and the remaining flags keep
	 * their previous values; they start false.
	 */
	private void Check_Network_Connection() {
		try{
			net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// check for wifi
			is_wifi_available = net_info.isAvailable();
			// check if connected with wifi
			is_wifi_connected = net_info.isConnected();
			// if no network is available networkInfo will be null
			net_info = conn_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			is_mobile_available = net_info.isAvailable();
			is_mobile_connected = net_info.isConnected();
		}catch(Exception e){


		}
	}

	private void erroreDuranteSync(String resultInfo) {
		STATUS_SYNC = resultInfo;
		// Every failure path sets this flag to false, the same as the catch handler and the
		// no-connection branch.
		STATUS_PROBLEM_SYNC = false;
	}


	/**
	 * Implementazione del protocollo di SINCRONIZZAZIONE WEBSERVICE<br>
	 * <b>- 1 SyncronizationStart -</b><br>
	 * 
	 */
	private void SyncronizationStart() {
		Check_Network_Connection();
		
		// Either network being connected is enough; otherwise no SOAP call is made and only the
		// localized message is stored.
		if(is_wifi_connected || is_mobile_connected)
		{		
			SoapObject request = null;
			SoapSerializationEnvelope envelope = null;
			try {
				// SET AND CALL to SyncronizationStart
				request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "SyncronizationStart");
				envelope = inizializzaSoapSerializationEnvelope();
				
				request.addProperty("user", Universe.getUserWebService());
				request.addProperty("password_hash", Universe.getPasswordWebService());
				request.addProperty("DB_ID", Universe.getDb_id());

				envelope.setOutputSoapObject(request);
				// The SOAP action is the namespace string followed directly by the method name;
				// every step below builds it the same way.
				androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "SyncronizationStart", envelope);

				Log.i("", "" + androidHttpTransport.responseDump);
				Log.i("call", "call");

				SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();    	       
				Log.i("SoapObject", "Result" + resultsRequestSOAP);
				// Status is stored before Value is checked. On success it is the GUID passed down
				// the chain; on failure it is the error text.
				GUID_GLOBALE = resultsRequestSOAP.getProperty("Status").toString();
				
				/* sono andato a buon fine */
				if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
					FileUploadStart(resultsRequestSOAP.getProperty("Status").toString());
				else 
					erroreDuranteSync(resultsRequestSOAP.getProperty("Status").toString());

			}
			catch (Exception e) {
				// If the exception happened before GUID_GLOBALE was set, the abort carries the
				// field's earlier value, null on the first run.
				gestioneCatchMetodiSync(e, GUID_GLOBALE);
				e.printStackTrace();
			}
		}
		else
		{
			STATUS_SYNC = databaseHelper.getLanguageResource("NO_CONNESSIONE", credenziali.getLanguage_id()); 
			STATUS_PROBLEM_SYNC = false;
		}
	}

	private void FileUploadStart(String GUID) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		try {		
			// SET AND CALL to FileUploadStart
			request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileUploadStart");
			envelope = inizializzaSoapSerializationEnvelope();

			request.addProperty("GUID", GUID);
			// Tells the server how many UploadFile calls to expect, matching the loop count in
			// UploadFile.
			request.addProperty("total_files", NUM_TABELLE_DA_SINCRONIZZARE);

			envelope.setOutputSoapObject(request);
			androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "FileUploadStart", envelope);

			Log.i("", "" + androidHttpTransport.requestDump);
			Log.i("", "" + androidHttpTransport.responseDump);
			Log.i("call", "call");

			SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse(); 
			Log.i("SoapObject", "Result" + resultsRequestSOAP);	
		
			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
				UploadFile(GUID);
			else 
				erroreDuranteSync("");

		}catch (Exception e) {
			gestioneCatchMetodiSync(e, GUID);
		}
	}

	private void UploadFile(String GUID) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		try {	
			String filestream;
			SoapObject resultsRequestSOAP = null;

			// With zero tables a single UploadFile call with empty strings is still sent, so the
			// server sees an upload before the commit.
			if(NUM_TABELLE_DA_SINCRONIZZARE != 0)
			{
				// The list must hold at least NUM_TABELLE_DA_SINCRONIZZARE names; a shorter list
				// throws IndexOutOfBounds, which triggers the abort.
				for(int i=0;i<NUM_TABELLE_DA_SINCRONIZZARE;i++)
				{			
					// SET AND CALL to UploadFile
					request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "UploadFile");
					envelope = inizializzaSoapSerializationEnvelope();

					// formo la stringa del file
					String Column  = EngineCreatedColumnTable(arrayListTabelleDaSincronizzare.get(i).toString());
					String Record = EngineCreatedRecordTable(arrayListTabelleDaSincronizzare.get(i).toString());
					// The file is the column header line, CRLF, then the records; with no records
					// only the header is sent.
					if(Record != null)
						filestream = Column + "\r\n" + Record;
					else
						filestream = Column ;

					// BASE 64
					filestream = new String(Base64.encodeBase64(filestream.getBytes()));		

					// Recreated on every pass, so afterwards the list holds only the last table's
					// record string.
					arrayListRecordSincronizzati = new ArrayList<String>();
					arrayListRecordSincronizzati.add(Record);


					request.addProperty("guid", GUID);
					request.addProperty("filestream", filestream);
					request.addProperty("filename", arrayListTabelleDaSincronizzare.get(i).toString()+".TXT");
					// Each table goes as a single file, so fileNumber is always 0.
					request.addProperty("fileNumber", 0);
					request.addProperty("secureKey", "");

					envelope.setOutputSoapObject(request);
					androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "UploadFile", envelope);

					Log.i("", "" + androidHttpTransport.requestDump);
					Log.i("", "" + androidHttpTransport.responseDump);
					Log.i("call", "call");

					resultsRequestSOAP = (SoapObject) envelope.getResponse();
					Log.i("SoapObject", "Result" + resultsRequestSOAP);	


					// Only an explicit "false" stops the loop early; other non-true values let the
					// next table go and are caught by the final check.
					if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("false"))
					{
						erroreDuranteSync(resultsRequestSOAP.getProperty("Status").toString());
						return;
					}
				}
			}else	
			{
				// SET AND CALL to UploadFile
				request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "UploadFile");
				envelope = inizializzaSoapSerializationEnvelope();

				request.addProperty("guid", GUID);
				request.addProperty("filestream", "");
				request.addProperty("filename", "");
				request.addProperty("fileNumber", 0);
				request.addProperty("secureKey", "");

				envelope.setOutputSoapObject(request);
				androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "UploadFile", envelope);

				Log.i("", "" + androidHttpTransport.requestDump);
				Log.i("", "" + androidHttpTransport.responseDump);
				Log.i("call", "call");

				resultsRequestSOAP = (SoapObject) envelope.getResponse();
				Log.i("SoapObject", "Result" + resultsRequestSOAP);
			}

			/* tutto a buon fine */
			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
				FileUploadCommit(GUID);
			else 
				erroreDuranteSync(resultsRequestSOAP.getProperty("Status").toString());

		}catch (Exception e) {
			gestioneCatchMetodiSync(e, GUID);
		}
	}

	private void FileUploadCommit(String GUID) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		try {
			// SET AND CALL to FileUploadCommit
			request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileUploadCommit");
			envelope = inizializzaSoapSerializationEnvelope();


			request.addProperty("GUID", GUID);
			envelope.setOutputSoapObject(request);

			androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "FileUploadCommit", envelope);

			Log.i("", "" + androidHttpTransport.requestDump);
			Log.i("", "" + androidHttpTransport.responseDump);
			Log.i("call", "call");
			SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
			Log.i("SoapObject", "Result" + resultsRequestSOAP);	

			/* a buon fine */
			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true"))
				FileDownloadAvailable(GUID);
			else 
				erroreDuranteSync(resultsRequestSOAP.getProperty("Status").toString());

		}catch (Exception e) {
			gestioneCatchMetodiSync(e, GUID);
		}
	}

	private void FileDownloadAvailable(String GUID) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		try {
			// SET AND CALL to FileDownloadAvailable
			request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileDownloadAvailable");
			envelope = inizializzaSoapSerializationEnvelope();


			// The request and envelope are built once and reused on every poll, so each call sends
			// the same GUID.
			request.addProperty("GUID", GUID);
			envelope.setOutputSoapObject(request);

			// poll every 5 seconds until the server has files ready for download
			do
			{
				androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "FileDownloadAvailable", envelope);

				Log.i("", "" + androidHttpTransport.requestDump);
				Log.i("", "" + androidHttpTransport.responseDump);
				Log.i("call", "call");

				SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
				Log.i("SoapObject", "Result" + resultsRequestSOAP);	


				if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true")) //a buon fine
				{
					FileDownloadStart(GUID);
					return;
				}
				else
					Thread.sleep(5000);

			}while(true);

		}catch (Exception e) {
			gestioneCatchMetodiSync(e, GUID);
		}
	}

	private void FileDownloadStart(String GUID) {
		SoapObject request = null;
		SoapSerializationEnvelope envelope = null;
		try {
			// SET AND CALL to FileDownloadStart
			String FilenamesList;
			request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "FileDownloadStart");
			envelope = inizializzaSoapSerializationEnvelope();

			request.addProperty("GUID", GUID);
			envelope.setOutputSoapObject(request);
			androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "FileDownloadStart", envelope);

			Log.i("", "" + androidHttpTransport.requestDump);
			Log.i("", "" + androidHttpTransport.responseDump);
			Log.i("call", "call");

			SoapObject resultsRequestSOAP = (SoapObject) envelope.getResponse();
			Log.i("SoapObject", "Result" + resultsRequestSOAP);	

			if(resultsRequestSOAP.getProperty("Value").toString().equalsIgnoreCase("true")) //a buon fine
			{
				FilenamesList = resultsRequestSOAP.getProperty("FilenamesList").toString();
				// The list is split at semicolons; for example "A.TXT;B.TXT" gives two names.
				String[] separatedFilenamesList = FilenamesList.split(";");
			}
			else
				erroreDuranteSync("");

		}catch (Exception e) {
			gestioneCatchMetodiSync(e, GUID);
		}
	}

	private void gestioneCatchMetodiSync(Exception e, String GUID) {
		// A null cause appears as the text "null" after the newline.
		STATUS_SYNC = e.getMessage() + "\n" + e.getCause();
		// Records the failure before the abort call, so the status is set even if the abort itself
		// fails.
		STATUS_PROBLEM_SYNC = false;

		SoapObject request = new SoapObject(Universe.getWSDL_TARGET_NAMESPACE(), "SyncronizationAbort");
		SoapSerializationEnvelope envelope = inizializzaSoapSerializationEnvelope();
		request.addProperty("GUID", GUID);
		envelope.setOutputSoapObject(request);
		try {
			try {
				// IO and parse failures of the abort are printed, and the outer Throwable catch
				// drops anything else, so this handler does not throw from the call.
				androidHttpTransport.call(Universe.getWSDL_TARGET_NAMESPACE() + "SyncronizationAbort", envelope);
				Log.i("", "" + androidHttpTransport.requestDump);
				Log.i("", "" + androidHttpTransport.responseDump);
				Log.i("call", "call");
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (XmlPullParserException e1) {
				e1.printStackTrace();
			}
		}catch (Throwable e1) {
		}
	}
}
