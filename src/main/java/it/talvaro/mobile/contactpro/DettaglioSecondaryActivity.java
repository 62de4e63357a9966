/*
 * Shows one secondary-table record in an editable form and manages its save, delete, back and
 * contact actions. onCreate pushes "SEC_DET" and reads the "id_anag" extra. When Data's
 * BoFromSecondaryTable flag is set, it also reads "id_anagPrimary" and resets that flag.
 * inizialize caches the secondary table name and its primary key, clears Tbl_Data and fills the
 * header before the FormEngine is added. The View-taking handlers delegate to FormEngine.
 * removeKey pops the history and deletes any temporary record stored under MemoryIdSecTmp.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import it.talvaro.mobile.objects.FormEngine;
import it.talvaro.mobile.objects.TextViewObj;

/*
 * CLASSE DI ANAGRAFICHE SECONDARY TABLE
 * 
 * */
public class DettaglioSecondaryActivity extends Activity {

	private RelativeLayout Tbl_Data;
	private String id_anag,secondaryTable,primaryKeySecondaryTable;
	/**
	 * Set only when the screen opens with BoFromSecondaryTable set; otherwise it stays null.
	 */
	private String id_primary_toString=null;
	
	DatabaseHelper databaseHelper;
	Universe universe = new Universe();
	Credenziali credenziali = new Credenziali();
	DialogClass dialogClass = new DialogClass();
	Data data = new Data();
	FormEngine formEngine;

	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio_anagrafiche);
		data.addMyHistory("SEC_DET");
		
		// LISTA delle CREDENZIALI
		databaseHelper = new DatabaseHelper(this);
		
		// getExtras() is dereferenced directly, so the starting intent must carry extras; a
		// missing key leaves id_anag null, which deleteRecord refuses.
		id_anag = getIntent().getExtras().getString("id_anag");
		if (data.isBoFromSecondaryTable()){
			id_primary_toString = getIntent().getExtras().getString("id_anagPrimary");
			// The flag is consumed here, so a later opening of this screen reads "id_anagPrimary"
			// only if the flag is set again.
			data.setBoFromSecondaryTable(false);
		}
		
		// Must follow the DatabaseHelper creation, since it queries the primary key, and must
		// precede addView, since it assigns Tbl_Data.
		inizialize();
		
		formEngine = new FormEngine(this, databaseHelper, id_anag, "SECONDARY");
		Tbl_Data.addView(formEngine);
		
	}

	// BACK BUTTON
	@Override
	public void onBackPressed() {
		// Hardware back shares the on-screen button's path; super.onBackPressed is not called.
		ImageButton btnBackPri = (ImageButton) findViewById(R.id.backButton);
		back(btnBackPri);
	}

	
	
	private void inizialize() {
		secondaryTable = universe.getSecondary_table_name();
		// Cached so removeKey can delete the temporary record without another lookup.
		primaryKeySecondaryTable = databaseHelper.getPrimaryKeyTable(universe.getSecondary_table_name());
		Tbl_Data = (RelativeLayout) findViewById(R.id.Tbl_Data);
		Tbl_Data.removeAllViews();

		// LISTA delle CREDENZIALI E titolo PAGINA
		((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + credenziali.getUtenteLogin()));
		((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(credenziali.getDb()));
		((TextView) findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource(universe.getSecondary_table_name(), credenziali.getLanguage_id())+" dettaglio");

	}

	public void saveRecord(View v) {
		// formEngine.back opens the list once (insertRecord calls it itself when the record is
		// saved); removeKey then drops this screen's history entry.
		if(!data.isBoFromSecondaryTableInsert()){
			formEngine.updaterecord();
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_ANAG_UPDATE_OK", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			formEngine.back(this, id_anag, "SECONDARY");
		}else{
			formEngine.insertRecord();
		}
		
		// Runs after both branches, so a record still stored under MemoryIdSecTmp is deleted after
		// a save as well.
		removeKey();
		
	}
	

	/**
	 * Uses the same placement as the primary screen: on a 720 px screen with a top of 500, it is a
	 * 620 by 90 marquee view at left 20 and top 600.
	 */
	private void addButtonAggiungiCampo(int ifrm_xheight, int ifrm_xwidth,int maxTopUltimoCampo) {
		RelativeLayout.LayoutParams paramsCampo = new RelativeLayout.LayoutParams(universe.getWidthScreen() - 100, 90);
		paramsCampo.leftMargin = 20;
		paramsCampo.topMargin =  maxTopUltimoCampo + 100;
		TextViewObj textViewMarquee = new TextViewObj(this, true, true, "ADD_CAMPO", TextUtils.TruncateAt.MARQUEE);
		Tbl_Data.addView(textViewMarquee, paramsCampo);
	}


	// TASTO RICERCA
	private void onClickBtnFindPrimary(View btn) {
		if (data.isBoFromPrimaryTable()) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPERAZ_VIETATA", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		} else {
			Intent PrimaryIntent = new Intent(getApplicationContext(), PrimaryActivity.class);
			PrimaryIntent.putExtra("id_anag", id_anag);
			data.myHashMapVar.put("MemoryIdSec", id_anag);
			data.setBoFromSecondaryTable(true);
			// For example, "7" becomes "7tmp"; id_anag keeps the suffix afterwards, so back and
			// delete on this screen use the suffixed value.
			id_anag = id_anag + "tmp";
			data.myHashMapVar.put("MemoryIdSecTmp", id_anag);
			data.setSecondaryMascheraCompilata(true);
			formEngine.insertRecord();
			
			try {
				// Request code 0; a start failure is only printed.
				startActivityForResult(PrimaryIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteRecord(View v) {
		// A null id means there is no record to delete, so only the localized warning toast is
		// shown.
		if(id_anag==null){
			Toast.makeText(getApplicationContext(),
					databaseHelper.getLanguageResource("TOAST_OPE_VIETATA", credenziali.getLanguage_id()),Toast.LENGTH_SHORT)
					.show();
		}else{
			formEngine.deleteRecord(this, id_anag, databaseHelper);
		}
	}
	public void back(View v) {
		// Keys and the temporary record are cleared before FormEngine navigates back with the
		// current id.
		removeKey();
		formEngine.back(this, id_anag, "SECONDARY");
		
	}
	

	/**
	 * Thin delegates that forward message, contact and map actions to FormEngine.
	 */
	public void sendMessage(View v) {
		formEngine.sendMessage();
	}

	public void readContact(View v) {
		formEngine.readContact();
	}
	public void getGoogleMaps(View v) {
		formEngine.getGoogleMaps(databaseHelper);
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
			dialogClass.help(this,"ABOUT_SECONDARY");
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
	 * Builds a plain-text mail from the Universe email settings and offers it through a chooser;
	 * failures are only printed.
	 */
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
			startActivity(Intent.createChooser(
					emailIntent, "Send mail..."));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

		private void removeKey() {
			// Pops the "SEC_DET" entry and resets the filled-form flag set by the primary search.
			data.removeLastMyHistory("SEC_DET");
			data.setSecondaryMascheraCompilata(false);
			// The temporary record is deleted from the secondary table by the table name and
			// primary key cached in inizialize.
			if (data.myHashMapVar.containsKey("MemoryIdSecTmp")) {
				// read the temporary id before removing its key
				String id_secondary_tmp = data.myHashMapVar.get("MemoryIdSecTmp").toString();
				data.myHashMapVar.remove("MemoryIdSecTmp");
				databaseHelper.deleteAnagrafica(secondaryTable, id_secondary_tmp, primaryKeySecondaryTable);
			}
			if (data.myHashMapVar.containsKey("MemoryIdSec")) {
				data.myHashMapVar.remove("MemoryIdSec");
			}
			
		}
	
}
