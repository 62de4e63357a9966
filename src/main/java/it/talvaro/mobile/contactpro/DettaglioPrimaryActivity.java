/*
 * Shows one primary-table record in an editable form and manages its save, update, delete and back
 * flow. onCreate takes the id from the "cod_anagrafica" extra, or from the id remembered in Data
 * when the extra is missing, and pushes "PRI_DET" onto the shared history. It then fills the
 * header, wires four image buttons to FormEngine actions and adds the FormEngine to Tbl_Data.
 * saveRecord picks insert or update from the FormEngine's own flag. removeKey, run by back and
 * after an update, clears shared-map keys. When a form was marked as filled in, it also deletes
 * the temporary record stored under MemoryIdPriTmp.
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
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.objects.FormEngine;
import it.talvaro.mobile.objects.TextViewObj;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * CLASSE DI ANAGRAFICHE 
 * 
 * */
public class DettaglioPrimaryActivity extends Activity{

	DatabaseHelper databaseHelper;
	Universe universe = new Universe();
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	private RelativeLayout Tbl_Data;
	DialogClass dialogClass = new DialogClass();
	private String id_record;
	FormEngine formEngine;
	private boolean inInserimento=false;
	
	private String nameSecondaryTable;
	private String primaryKeySecondary;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio_anagrafiche);

		// getExtras() is dereferenced directly, so the starting intent must carry extras; a
		// missing "cod_anagrafica" key gives null, which is handled below.
		id_record = getIntent().getExtras().getString("cod_anagrafica");
		
		
		databaseHelper = new DatabaseHelper(this);
		data.addMyHistory("PRI_DET");
		
		
		
		//LETTURA CAMPO CODICE ANAGRAFICA
		if (id_record == null) {
			// A null id reuses the one saved on an earlier visit; a given id is saved, so a later
			// return without the extra reopens the same record.
			id_record = Data.getId_backProfPrimary();
		} else {
			Data.setId_backProfPrimary(id_record);
		}
	
		Tbl_Data = (RelativeLayout) findViewById(R.id.Tbl_Data);
		Tbl_Data.removeAllViews();
	
		// LISTA delle CREDENZIALI E titolo PAGINA
		((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + credenziali.getUtenteLogin()));
		((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(credenziali.getDb()));
		((TextView) findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource(universe.getPrimary_table_name(), credenziali.getLanguage_id())+" dettaglio");
		
		
		// The listeners set up here read formEngine only when clicked, and it is assigned right
		// after, so it is set before any click arrives.
		inizialize();
		
		formEngine = new FormEngine(this, databaseHelper, id_record, "PRIMARY");
		Tbl_Data.addView(formEngine);

	}
	
	
	public void inizialize() {
		
		// BACK BUTTON
		ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});

		// POSTA IN ARRIVO BUTTON
				ImageButton messaggiButton = (ImageButton) findViewById(R.id.messageButton);
				messaggiButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						formEngine.sendMessage();
					}
				});


		// CONTATTI BUTTON
		ImageButton contattiButton = (ImageButton) findViewById(R.id.contattiButton);
		contattiButton
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				formEngine.readContact();
			}
		});

		// GOOGLE MAPS BUTTON
				ImageButton mapButton = (ImageButton) findViewById(R.id.mapButton);
				mapButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						formEngine.getGoogleMaps(databaseHelper);
					}
				});
		
	}

	

	
	// BACK BUTTON
	@Override
	public void onBackPressed() {
		// Hardware back goes through back(); super.onBackPressed is not called, so navigation is
		// left to formEngine.preBack.
		back();
	}

	public void saveRecord(View v) {
		
		//DOBBIAMO SAPERE SE SI STA IN INSERIMENTO O IN AGGIORNAMENTO.
		if (formEngine.inInserimento) {
			insertRecord();
		} else {	// IN AGGIORNAMENTO
			updaterecord();
		}

	}
	
	

	/**
	 * Places a marquee TextViewObj 100 px below the given top, 20 px from the left and 90 px high;
	 * on a 720 px wide screen with a top of 500, the view is 620 wide at top margin 600.
	 */
	private void addButtonAggiungiCampo(int ifrm_xheight, int ifrm_xwidth,int maxTopUltimoCampo) {
		RelativeLayout.LayoutParams paramsCampo = new RelativeLayout.LayoutParams(universe.getWidthScreen() - 100, 90);
		paramsCampo.leftMargin = 20;
		paramsCampo.topMargin =  maxTopUltimoCampo + 100;
		TextViewObj textViewMarquee = new TextViewObj(this, true, true, "ADD_CAMPO", TextUtils.TruncateAt.MARQUEE);
		Tbl_Data.addView(textViewMarquee, paramsCampo);
	}


	/**
	 * Scans the "T-L" form rows of the secondary table. A type "T" row (any case) with content
	 * "03" names the first field, and one with "02" names the second. The last match wins, and a
	 * field stays null if nothing matches. Every row needs a non-null frm_conten, since toString
	 * is called on it. The id, the secondary primary key, the table and both field names go to
	 * nameAndSurnameSecondaryTable, whose string is returned.
	 */
	private String cercaCampiSecondary(String id_anSec){
		String primaCampo = null;
		String secondoCampo = null;
		ArrayList<HashMap<String, Object>> tableDataForm =  databaseHelper.getTabFrmxDataT(nameSecondaryTable, "T-L");
		for (int k = 0; k < tableDataForm.size(); k++) {
			HashMap<String, Object> elementMap = new HashMap<String, Object>();
			elementMap = tableDataForm.get(k);
			if (elementMap.get("frm_conten").toString().equals("03") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
				primaCampo = elementMap.get("frm_field").toString();
			}else if (elementMap.get("frm_conten").toString().equals("02") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) {
				secondoCampo =  elementMap.get("frm_field").toString();
			}
		}
		return databaseHelper.nameAndSurnameSecondaryTable(id_anSec, primaryKeySecondary, nameSecondaryTable, primaCampo, secondoCampo);
	}
	
	// BACK
	public void back() {
		// Keys are cleared before preBack, so the next screen starts without this record's shared
		// state.
		removeKey();
		formEngine.preBack();
	}

	public void deleteRecord(View v) {
		// A null id means there is no record to delete, so only the localized warning toast is
		// shown.
		if(id_record==null){
			Toast.makeText(getApplicationContext(),
					databaseHelper.getLanguageResource("TOAST_OPE_VIETATA", credenziali.getLanguage_id()),Toast.LENGTH_SHORT)
					.show();
		}else{
			formEngine.deleteRecord(this, id_record, databaseHelper);
		}
	}
	//UPDATE
	public void updaterecord() {
		formEngine.updaterecord();
		// The success toast follows once updaterecord returns. removeKey then pops "PRI_DET" and,
		// if a form was flagged as filled in, deletes the temporary record before FormEngine
		// returns with this id.
		Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_ANAG_UPDATE_OK", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		removeKey();
		formEngine.back(this, id_record, "PRIMARY");

	}
	//INSERT
	public void insertRecord() {
		formEngine.insertRecord();
	}

	
	// TASTO RICERCA
	private void onClickBtnFindSecondary(View btn) {
		if ((data.isBoFromSecondaryTable()) || (data.isBoFromSecondaryTableInsert())) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPERAZ_VIETATA", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		} else {

			Intent SecondaryIntent = new Intent(getApplicationContext(), SecondaryActivity.class);

			// id_anag null se sono in INSERIMENTO
			// altrimenti mi passa l'id_anag.
			SecondaryIntent.putExtra("id_anag", id_record);
			data.myHashMapVar.put("MemoryIdPri", id_record);
			// BoFromPrimaryTable mi indica che la lista in chiamata e' la
			// secondaria
			data.setBoFromPrimaryTable(true);

			// Concatenation gives, for example, "42tmp" from "42" and "nulltmp" from a null id;
			// from here on, delete and update on this screen use the suffixed value.
			id_record = id_record + "tmp";
			// salvo id_anag in un secondo momento per reindirizzarlo alla
			// detailPrimaryActivity
			data.myHashMapVar.put("MemoryIdPriTmp", id_record);
			data.setMascheraPrimaryCompilata(true);
	
			// The form is saved before the secondary list opens; the flag set just above makes
			// removeKey later delete the record kept under MemoryIdPriTmp.
			insertRecord();

			try {
				// Request code 0; a failure to start is only printed.
				startActivityForResult(SecondaryIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//TOGLIE DALL'ARRAY DATA TUTTE LE CHIAVI
	private void removeKey() {
		// Pops the "PRI_DET" history entry pushed in onCreate.
		data.removeLastMyHistory("PRI_DET");
		if (data.myHashMapVar.containsKey("NEW_ID_PRI")) {
			data.myHashMapVar.remove("NEW_ID_PRI");
		}
		if (data.myHashMapVar.containsKey("ID_SEC")) {
			data.myHashMapVar.remove("ID_SEC");
		}

		// Either flag triggers the cleanup. MemoryIdPriTmp must then be in the map, since toString
		// is called on its value, and the record with that id is deleted from the primary table by
		// its primary key.
		if (data.isMascheraPrimaryCompilata() || (data.isMascheraCompilata())) {
			data.setMascheraPrimaryCompilata(false);
			data.setMascheraCompilata(false);
			databaseHelper.deleteAnagrafica(universe.getPrimary_table_name(), LibreriaBase.getNull(data.myHashMapVar.get("MemoryIdPriTmp").toString()), databaseHelper.getPrimaryKeyTable(universe.getPrimary_table_name()));
			data.myHashMapVar.remove("MemoryIdPriTmp");
			data.myHashMapVar.remove("MemoryIdPri");
			data.myHashMapVar.remove("PROG_PRI_NEW");
		}
	}

	
	/**
	 * Accessors for this activity's flag; saveRecord decides from the FormEngine's flag instead.
	 */
	public boolean isInInserimento() {
		return inInserimento;
	}
	public void setInInserimento(boolean inInserimento) {
		this.inInserimento = inInserimento;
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
			dialogClass.help(this,"ABOUT_PRIMARY");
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
}
