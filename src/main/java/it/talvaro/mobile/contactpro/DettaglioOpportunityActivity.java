/*
 * Shows one opportunity record in an editable form and handles its save, delete and back actions.
 * onCreate pushes "OPPU_DET" onto the shared history and fills the header with the localized user
 * label, login and database node. It then reads the record id from the shared map key ID_OPPU and
 * hosts a FormEngine inside Tbl_Data. The View-taking handlers delegate to that FormEngine. back
 * first runs removeKey, so the opportunity keys in the shared Data map are gone before FormEngine
 * navigates away.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.objects.FormEngine;

public class DettaglioOpportunityActivity extends Activity {

	private RelativeLayout Tbl_Data;
	/**
	 * Stays null when ID_OPPU is not in the shared map; deleteRecord then refuses with a toast
	 * instead of deleting.
	 */
	private String idOppu;
	DatabaseHelper databaseHelper;
	FormEngine formEngine;
	Credenziali credenziali = new Credenziali();
	DialogClass dialogClass = new DialogClass();
	Universe universe = new Universe();
	Data data = new Data();
	LibreriaBase lb = new LibreriaBase();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio_opportunity);
		
		// removeKey pops the last history entry, so this push and that pop must stay paired for
		// the history to balance.
		data.addMyHistory("OPPU_DET");
		// LISTA delle CREDENZIALI
		databaseHelper = new DatabaseHelper(this);
		((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + credenziali.getUtenteLogin()));
		((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(credenziali.getDb()));
		((TextView) findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource("TOOLBAR_OPPU_DET", credenziali.getLanguage_id()));
		

		
		// Must run before the FormEngine is added, because it assigns Tbl_Data; it also replaces
		// the DatabaseHelper created above with a new one.
		inizialize();

		// Data.myHashMapVar is static, so this is the same map that removeKey clears through the
		// data instance.
		if(Data.myHashMapVar.containsKey("ID_OPPU")){
			idOppu = Data.myHashMapVar.get("ID_OPPU").toString();
		}
		
		formEngine = new FormEngine(this, databaseHelper, idOppu, "OPPORTUNITY");
		
		Tbl_Data.addView(formEngine);
		
		
	}

	// BACK BUTTON
	@Override
	public void onBackPressed() {
		// Hardware back follows the on-screen back button's path; super.onBackPressed is not
		// called, so leaving the screen is left to FormEngine.back.
		ImageButton btnBackPri = (ImageButton) findViewById(R.id.backButton);
		back(btnBackPri);
	}

	
	
	

	private void inizialize() {
		Tbl_Data = (RelativeLayout) findViewById(R.id.Tbl_Data);
		Tbl_Data.removeAllViews();
		
		databaseHelper = new DatabaseHelper(this);
	}

	public void back(View v) {
		removeKey();
		// An empty id is passed here, while the other detail screens pass their record id.
		formEngine.back(this, "", "OPPORTUNITY");
	}

	public void saveRecord(View v) {
		// The mode comes from MODALITA_OPPU. FormEngine clears the shared keys once the record is
		// saved, so a refused save can be corrected and saved again; any other value, or none once
		// a save has cleared it, does nothing.
		if ("UPDATE".equals(Data.myHashMapVar.get("MODALITA_OPPU"))) {
			formEngine.updaterecord();
		} else if ("INSERT".equals(Data.myHashMapVar.get("MODALITA_OPPU"))) {
			formEngine.insertRecord();
		}
	}

	public void deleteRecord(View v) {
		// A null id means there is no record to delete, so only the localized TOAST_OPE_VIETATA
		// message is shown.
		if(idOppu==null){
			Toast.makeText(getApplicationContext(),
					databaseHelper.getLanguageResource("TOAST_OPE_VIETATA", credenziali.getLanguage_id()),Toast.LENGTH_SHORT)
					.show();
		}else{
			formEngine.deleteRecord(this, idOppu, databaseHelper);
		}
		
	}

	public void removeKey() {

		// removeLast drops whatever entry is last, which is the "OPPU_DET" pushed in onCreate as
		// long as no later screen left an entry behind.
		data.myHistory.removeLast();
		if (data.isMascheraOpportunityCompilata()) {
			data.setOpportunityMascheraCompilata(false);

		}
		// The opportunity flag is cleared only when set, while the general filled-form flag is
		// reset every time.
		data.setMascheraCompilata(false);
		// Each key is removed only if present, so calling removeKey twice, or with keys never set,
		// does nothing extra.
		if (data.myHashMapVar.containsKey("MemoryIdOppuTmp")) {
			data.myHashMapVar.remove("MemoryIdOppuTmp");
		}
		if (data.myHashMapVar.containsKey("ID_OPPU")) {
			data.myHashMapVar.remove("ID_OPPU");
		}
		if (data.myHashMapVar.containsKey("ID_ANAG_OPPU")) {
			data.myHashMapVar.remove("ID_ANAG_OPPU");
		}
		if (data.myHashMapVar.containsKey("PROG_OPP_NEW")) {
			data.myHashMapVar.remove("PROG_OPP_NEW");
		}
		if (data.myHashMapVar.containsKey("MODALITA_OPPU")) {
			data.myHashMapVar.remove("MODALITA_OPPU");
		}
		if (data.myHashMapVar.containsKey("NEW_ID_OPP")) {
			data.myHashMapVar.remove("NEW_ID_OPP");
		}

		// The status filter key is dropped too, so a filter kept in the shared map does not
		// outlive this screen.
		if (data.myHashMapVar.containsKey("KEY_FILTRO_STATO_OPPU")) {
			data.myHashMapVar.remove("KEY_FILTRO_STATO_OPPU");
		}
	}
	
	
	
	
	
	
	/*
	 * MENU
	 * 
	 * */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu, menu);
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS", credenziali.getLanguage_id()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) {
		case R.id.info:
			dialogClass.aboutDialog(this);
			break;
		case R.id.help:
			dialogClass.help(this,"ABOUT_OPPORTUNITY");
			break;
		case R.id.email_talvaro:
			inviaEmailTalvaro();
			break;
		default:
			break;
		}

		// Every item, including ones the switch does not handle, is reported as consumed.
		return true;
	}


	private void inviaEmailTalvaro(){
		try {

			final Intent emailIntent = new Intent(

					android.content.Intent.ACTION_SEND);
			String[] recipients = { universe
					.getConfigurazioneEmailInfo("EXTRA_EMAIL"), "" };
			emailIntent
			.putExtra(
					android.content.Intent.EXTRA_EMAIL,
					recipients);
			emailIntent
			.putExtra(
					android.content.Intent.EXTRA_SUBJECT,
					universe
					.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent
			.putExtra(
					android.content.Intent.EXTRA_TEXT,
					universe
					.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent
			.setType("text/plain");
			// The chooser lets the user pick a mail app; any exception while building or starting
			// it is only printed.
			startActivity(Intent.createChooser(
					emailIntent, "Send mail..."));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

}
