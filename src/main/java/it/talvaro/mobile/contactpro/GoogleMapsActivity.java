/*
 * Shows a map for a contact's address in a WebView, with the logged-in user and database shown
 * above it. onCreate reads the address, locality, record id and caller name from the intent
 * extras, loads the map, and shows a progress dialog that a background thread closes after a fixed
 * delay. The back button and the system back key both go to back(), which opens the detail screen
 * named by classFrom and removes the history entry that onCreate added. The options menu offers
 * about, help and a preset email.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;

public class GoogleMapsActivity extends Activity {
	WebView mapView;
	private String indirizzo;
	private String localita;
	private String id_anag;
	private String classFrom;
	/**
	 * Shown at the end of onCreate and dismissed by the thread started right after it.
	 */
	private ProgressDialog progDailog;
	DatabaseHelper databaseHelper;	
	
	Credenziali credenziali = new Credenziali();
	Universe universe = new Universe();
	Data data = new Data();
	DialogClass dialogClass = new DialogClass();
	
	// inizializzazioni...
	private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
        }
    };
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		// Pushes this screen's key onto the shared history; removeKey pops it again when the user
		// leaves through back().
		data.addMyHistory("GOOGLE_MAPS");
		databaseHelper = new DatabaseHelper(this);
		// Every extra is read without a null check, so the caller must supply all four keys.
		// classFrom selects the back target, and id_anag is passed on to that screen.
		indirizzo = getIntent().getExtras().getString("indirizzo");
		localita = getIntent().getExtras().getString("localita");
		id_anag = getIntent().getExtras().getString("cod_anagrafica");
		classFrom = getIntent().getExtras().getString("classFrom");
		
		/* setto user login e db che si sta utilizzando */
		((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+ ":" + "&nbsp;&nbsp;&nbsp;</b></font>" +Credenziali.getUtenteLogin()));
		((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(Credenziali.getDb()));
		// inizializzo il bottone 'back'...
		inizialize();
		caricaWebView();

	    // The dialog stays up for 6000 ms whether or not the page has finished loading, then the
	    // thread dismisses it.
	    progDailog = ProgressDialog.show(this, "", databaseHelper.getLanguageResource("MAIN_PROGRESS_DIALOG",Credenziali.getLanguage_id()), true);
	    new Thread() { public void run() {
	        try{sleep(6000);}catch (Exception e) {}
	        handler.sendEmptyMessage(0);
	        progDailog.dismiss();
	    }}.start();
	}

	@Override
	public void onBackPressed() {
		back();
	}
	private void inizialize() {

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { back(); }
        });
	}

	private void caricaWebView() {
		mapView = (WebView) findViewById(R.id.webview);
		mapView.getSettings().setJavaScriptEnabled(true);
		mapView.getSettings().setBuiltInZoomControls(true);

		// Returning false lets the WebView load every link itself, so navigation stays inside this
		// screen.
		mapView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

		});
		// A case-insensitive match on "Montalto" loads a fixed preset map URL. Any other locality
		// builds a query by joining the two values with a comma, for example "Via Roma 1" and
		// "Torino" give q=Via Roma 1,Torino. The text goes into the URL unencoded.
		if (localita.equalsIgnoreCase("Montalto")) {
			mapView.loadUrl("http://maps.google.it/maps?q=Montalto+Dora,+Esempio+Azienda&hl=it&ll=45.48377,7.863282&spn=0.005942,0.009645&sll=45.484184,7.862928&sspn=0.005942,0.009645&vpsrc=6&hq=Esempio+Azienda&hnear=Montalto+Dora+Torino,+Piemonte&t=h&z=17");
		} else {
			mapView.loadUrl("http://maps.google.it/maps?f=q&hl=en&geocode=&q="
					+ indirizzo + "," + localita
					+ "&ie=UTF8&z=15&iwloc=cent&om=1");
		}
	}

	// bottone 'back'...
	private void back() {
		// The primary detail screen takes the id under "cod_anagrafica" and the secondary one
		// under "id_anag". If classFrom matches neither table name, no screen is started.
		if (classFrom.toString().equalsIgnoreCase(Universe.getPrimary_table_name())) {
			Intent DettaglioAnagIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
			DettaglioAnagIntent.putExtra("cod_anagrafica", id_anag);
			try {
				startActivityForResult(DettaglioAnagIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),"'Back()di dettaglio ' "+ e.getMessage()+" - "+ e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}
		} else if (classFrom.toString().equalsIgnoreCase(Universe.getSecondary_table_name())) {
			Intent DettaglioAnagIntent = new Intent(getApplicationContext(), DettaglioSecondaryActivity.class);
			DettaglioAnagIntent.putExtra("id_anag", id_anag);
			try {
				startActivityForResult(DettaglioAnagIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),"'Back()di dettaglio ' "+ e.getMessage()+" - "+ e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}
		}		
		
		// Runs on every path, including when no screen matched, so the history entry is always
		// popped once per back().
		removeKey();
	}
	
	private void removeKey() {
		data.removeLastMyHistory("GOOGLE_MAPS");
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		// Replaces the email item's title with the text for the current language.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",Credenziali.getLanguage_id()));
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
    		case R.id.info:
    		    dialogClass.aboutDialog(this);
    		    break;
    	    case R.id.help:
    		    dialogClass.help(this, "CONTACTPROMOBILE");
    		    break;
    	    case R.id.email_talvaro:
     		    inviaEmailTalvaro();
    		    break;
	    }
	    // Returns true for any item id, including ones that match no case.
	    return true;
	}
	
	
	private void inviaEmailTalvaro(){
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND) ;  
		    // The recipient array holds the configured address followed by an empty string.
		    String aEmailList[] = {Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""};
		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);  
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));  
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));  
		    emailIntent.setType("text/plain");
		    // The chooser lets the user pick a mail app. Any failure is only printed and the user
		    // sees nothing.
		    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}catch(Exception e){
			
			e.printStackTrace();
		}		
	}

}
