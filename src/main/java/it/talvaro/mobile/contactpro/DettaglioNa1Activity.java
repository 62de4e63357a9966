/*
 * Shows and edits one row of a secondary table linked to a primary record, drawing its fields and
 * labels from the layout rows that databaseHelper.getTabFrmxDataT returns. onCreate reads the
 * table name, the linked id and a ready-made WHERE condition from the intent extras, then builds
 * either an empty form for insert or a form filled from the row that getTabNa1List finds for
 * update. Text fields and their column names go into two parallel lists that share the index
 * FormTextFieldCounter, and the save and delete buttons build SQL from those lists and the
 * modalita flag. Each action ends in back(), which pops entries from the shared Data.myHistory
 * list and opens the screen its last entry names.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.classiLibrerie.EngineNa1Activity;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.librerie.LibreriaCpBase;

import java.util.ArrayList;
import java.util.HashMap;

/*Il dettaglio in questo caso poichè le chiavi sono completamente diverse mantiene le stesse
 * chiavi in sola lettura*/

public class DettaglioNa1Activity extends Activity {

	
	//Variabili globali
	DatabaseHelper databaseHelper;
	Universe universe = new Universe();
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	DialogClass dialogClass = new DialogClass();
	LibreriaCpBase libreriaCpBase = new LibreriaCpBase();
	
	/**
	 * Kept parallel with tagFormTextField: index i holds the EditText and the column name its
	 * value is written to. The 1000 is only an initial capacity; the size still grows one add at a
	 * time.
	 */
	private ArrayList<EditText> FormTextField = new ArrayList<EditText>(1000);
	private ArrayList<String> tagFormTextField = new ArrayList<String>(1000);

	private ArrayList<HashMap<String, Object>> tableDataForm;
	private ArrayList<HashMap<String, Object>> tableDataNa1;
	private RelativeLayout Tbl_Data;
	private String modalita="";
	private String pkg;	
	private String chiavi_frm_key;
	private String nomeTabellaNa1; 
	private String idLegato; 
	/**
	 * Starts at -1 so the first text row raises it to 0, matching the position used in the list
	 * add calls.
	 */
	private int FormTextFieldCounter=-1;
	/**
	 * Set while building an insert form to the stored PROG_NA1 counter plus one; updateSysProg
	 * writes it back after a successful insert.
	 */
	private int Progressivo;
	/**
	 * Negative text form of Progressivo, e.g. 8 gives "-8"; a leading "-" is what updateRecord and
	 * deleteRecord test to tell rows created on the device.
	 */
	private String ProgressivoMobile;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettaglio_na1);
		// Pushes this screen onto the history list; back() removes it again through removeKey
		// before reading the entry below.
		data.addMyHistory("Na1_DET");
		databaseHelper = new DatabaseHelper(this);
		//Recupero il parametro
		Intent intent = this.getIntent();
		pkg = this.getPackageName();
		//0)recupero il nome tabella dettaglio 
		if(intent.getStringExtra(pkg+".nomeTabellaNa1")!=null){
			// The table name must arrive here, because inizialize calls substring on it straight
			// away.
			nomeTabellaNa1 = intent.getStringExtra(pkg+".nomeTabellaNa1");
		}
		if(intent.getStringExtra(pkg+".idLegato")!=null){
			idLegato = intent.getStringExtra(pkg+".idLegato");
		}
		if(intent.getStringExtra(pkg+".chiavi_frm_key")!=null){
			chiavi_frm_key = intent.getStringExtra(pkg+".chiavi_frm_key");
		}
		//2)Inizializzo il video e carico la maschera
		inizialize(nomeTabellaNa1);
		// Runs after inizialize so the buttons are wired once the header and the emptied field
		// container are ready.
		loadButton();

		//1)controllo la modalita inserimento o modifica
		if(intent.getStringExtra(pkg+".modalità")==null){ // MODIFICA
			// A missing mode extra means update; only the exact, case-sensitive value "I" selects
			// insert.
			buildTable();
		}else{
			if(intent.getStringExtra(pkg+".modalità").equals("I")){ // INSERIMENTO
				//ASSEGNO AL PRIMO CAMPO UN VALORE string += Progressivo_mobile
				buildtableEmpty();
			}else{ // MODIFICA
				buildTable();
			}
		}

	}

	/**
	 * Costruisco le TextAera vuote
	 */
	private void buildtableEmpty() {
		// Read at click time by the save button to choose insertRecord over updateRecord.
		modalita = "I";
		tableDataForm = databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"F");
		for(int i = 0;i<tableDataForm.size();i++){
			HashMap<String, Object> elementMap = new HashMap<String, Object>();
			elementMap = tableDataForm.get(i);
			String frm_field = elementMap.get("frm_field").toString();

			String frm_xwidth = elementMap.get("frm_xwidth").toString();
			String frm_xheight = elementMap.get("frm_xheight").toString();
			String frm_xtop = elementMap.get("frm_xtop").toString();
			String frm_xleft = elementMap.get("frm_xleft").toString();
			String frm_type = elementMap.get("frm_type").toString();
			if(elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
				// The counter moves only for text rows, so a label row passes the index of the
				// previous text row, which fill_Table_Add_Row ignores for labels.
				FormTextFieldCounter++;
			}
			// In insert mode the column name goes in both as field and as text; field is compared
			// only with the primary key name, never shown.
			fill_Table_Add_Row(elementMap.get("frm_text").toString(),frm_field, elementMap.get("frm_field").toString(), FormTextFieldCounter, frm_xwidth, frm_xheight, frm_xtop, frm_xleft,frm_type, elementMap.get("frm_key").toString(),modalita);	
		}
	}



	/**
	 * Costruisco le TextAera 
	 */
	private void buildTable() {
		modalita = "U";
		try {
			tableDataForm = databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"T-L");
			// Loads the rows matching the chiavi_frm_key condition; only the first is used below,
			// and an empty result makes get(0) throw, which ends in the loading-error toast.
			tableDataNa1 = databaseHelper.getTabNa1List(nomeTabellaNa1, universe.getPrimary_key_primary(), databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"T"), null, null,  "", 0, chiavi_frm_key);
			// Declared outside the loop, so a label row passes whatever value the last text row
			// read, or null before any.
			String frm_field=null;
			tableDataForm = databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"F");
			for(int i = 0;i<tableDataForm.size();i++){
				HashMap<String, Object> elementMap = new HashMap<String, Object>();
				elementMap = tableDataForm.get(i);

				HashMap<String, Object> elementMapNa1 = new HashMap<String, Object>();
				elementMapNa1 = tableDataNa1.get(0);

				if(elementMap.get("frm_type").toString().equalsIgnoreCase("T")){
					// A column missing from the data row gives a null, and toString then throws;
					// the loop stops there and the form stays partly built.
					frm_field = LibreriaBase.getNull(elementMapNa1.get(elementMap.get("frm_field").toString()).toString());
					FormTextFieldCounter++;
				}
				String frm_xwidth = elementMap.get("frm_xwidth").toString();
				String frm_xheight = elementMap.get("frm_xheight").toString();
				String frm_xtop = elementMap.get("frm_xtop").toString();
				String frm_xleft = elementMap.get("frm_xleft").toString();
				String frm_type = elementMap.get("frm_type").toString();
				fill_Table_Add_Row(elementMap.get("frm_text").toString(), frm_field, elementMap.get("frm_field").toString(), FormTextFieldCounter, frm_xwidth, frm_xheight, frm_xtop, frm_xleft,frm_type, elementMap.get("frm_key").toString(),modalita);	
			}


		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),databaseHelper.getLanguageResource("TOAST_ERRORE_CARICAMENTO",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Aggiunge alla maschera un campo editabile (tipo T) o un'etichetta (tipo L)
	 * posizionati in proporzione allo schermo.
	 */
	public void fill_Table_Add_Row(String desc, String field,String text,
			int FormTextFieldCounter, String frm_xwidth, String frm_xheight,
			String frm_xtop, String frm_xleft, String frm_type, String chiavi_frm_key, String modalita) {
		try {
			/*Calcolo le proporzioni in base all'altezza dello schermo del device*/
			int ifrm_xheight = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xheight,"frm_xheight", frm_type);
			int ifrm_xwidth = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xwidth,"frm_xwidth", frm_type);
			int ifrm_xtop = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xtop,"frm_xtop", frm_type);
			int ifrm_xleft = libreriaCpBase.calculateProportionFieldMaskVideo(frm_xleft,"frm_xleft", frm_type);

			// Width and height set the view size and left/top become margins, so every field is
			// placed at an absolute offset inside the RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ifrm_xwidth, ifrm_xheight);	
			
			params.leftMargin=ifrm_xleft;
			params.topMargin=ifrm_xtop;

			//se il tipo e caratteri editabili
			if(frm_type.equalsIgnoreCase("T")){
				EditText editText_singola = new EditText(this);
				editText_singola.setTextSize(12);
				editText_singola.setTag(text);
				if(modalita.equals("I")){
					editText_singola.setText("");
				}else{
					editText_singola.setText(field);
				}
				//se il flag è a 1 o il campo è la chiave primaria il campo è in sola lettura
				if(chiavi_frm_key.equals("1") ||text.toString().equalsIgnoreCase(universe.getPrimary_key_primary())){
					// A field is read-only when its key flag is "1" or its column is the primary
					// key; it cannot take focus and is greyed.
					editText_singola.setFocusable(false);
					editText_singola.setClickable(false);
					editText_singola.setTextColor(getResources().getColor(R.color.greyToolBar));
					//se il campo e la chiave primaria
					if(field.equalsIgnoreCase(universe.getPrimary_key_primary()) && modalita.equals("I") ){
						editText_singola.setText(idLegato);
					}else{
						//se il campo non è la contabella primaria ed è in inserimento
						if(text.compareToIgnoreCase(universe.getPrimary_key_primary())!=0 && modalita.equals("I") ){
							// Other read-only fields in insert mode get the next device
							// progressive: if the stored counter returns 7, Progressivo becomes 8
							// and the field shows "-8".
							Progressivo = databaseHelper.getMaxSysProgMobile("PROG_NA1");
							Progressivo++; 
							ProgressivoMobile="-"+Progressivo;
							editText_singola.setText(ProgressivoMobile);
						}
					}

				}
				// Since the counter grows by one per text row, this insert always lands at the end
				// of the list; a counter ahead of the list size would throw
				// IndexOutOfBoundsException.
				FormTextField.add(FormTextFieldCounter, editText_singola);
				Tbl_Data.addView(FormTextField.get(FormTextFieldCounter), params);

				// Same index as the EditText, which keeps the two lists aligned for the SQL
				// builders.
				tagFormTextField.add(FormTextFieldCounter, text);

				//se il tipo e etichetta
			}else if(frm_type.equalsIgnoreCase("L")){
				TextView lbl_desc = new TextView(this);
				// desc is a resource key, translated for the current language id before display.
				lbl_desc.setText(databaseHelper.getLanguageResource(desc,Credenziali.getLanguage_id()));
				lbl_desc.setTextSize(12);
				lbl_desc.setTextColor(Color.BLACK);
				Tbl_Data.addView(lbl_desc, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),databaseHelper.getLanguageResource("TOAST_ERRORE_CARICAMENTO",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}

	private void inizialize(String nomeTabellaNa1){
		EditText TxtLogo = (EditText) findViewById(R.id.textUtente);
		TxtLogo.setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+":&nbsp;&nbsp;&nbsp;</b></font>" + Credenziali.getUtenteLogin()));
		EditText TxtNodo = (EditText) findViewById(R.id.textNodo);
		TxtNodo.setText(Html.fromHtml(Credenziali.getDb()));
		TextView textHistory = (TextView)findViewById(R.id.textHistory);
		// Capitalises only the first letter, e.g. "CONTATTI" shows "Contatti dettaglio"; an empty
		// name makes substring throw.
		textHistory.setText(nomeTabellaNa1.substring(0,1)+nomeTabellaNa1.substring(1).toLowerCase()+" dettaglio");
		Tbl_Data = (RelativeLayout) findViewById(R.id.Tbl_Data);
		// Clears the container before the builders add views, so the form starts empty.
		Tbl_Data.removeAllViews();
	}

	private void loadButton() {
		//bottone back
	    ImageButton backButton = (ImageButton)findViewById(R.id.backButton);
	    backButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	back();
	        }
	    });
	    //bottone modifica/insert
	    ImageButton updateRecord = (ImageButton)findViewById(R.id.updateRecord);
	    updateRecord.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The mode is read when the button is pressed, not when the listener is created.
	        	if(modalita.equals("I")){
	        		insertRecord();
	        	}else{
	        		updateRecord();
	        	}
	        }
	    });
	    //bottone elimina
	    ImageButton deleteButton = (ImageButton)findViewById(R.id.delButton);
	    deleteButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	deleteRecord();
	        }
	    });

	}
	//tasto back
	@Override
	public void onBackPressed() {
		// The hardware back key takes the same path as the back button, so the history is popped
		// the same way.
		back();
	}


	private void back() {
		// Pops this screen's entry; the entry now on top decides where to go, and the list must
		// still hold at least one entry.
		removeKey();
		Intent intent;
			
		//se arriviamo dall'elenco na1
		if(Data.myHistory.get(Data.myHistory.size()-1).toString().equalsIgnoreCase("Na1") 
						&& databaseHelper.getTabNa1ListExist(nomeTabellaNa1,2,universe.getPrimary_key_primary(),idLegato,databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"T"))){
				// Back to the list only if the previous screen was the list and rows linked to
				// idLegato still exist; otherwise the primary detail screen opens.
				intent = new Intent(getApplicationContext(), EngineNa1Activity.class);
				intent.putExtra(pkg+".nomeTabellaNa1",nomeTabellaNa1);
				intent.putExtra(pkg+".idLegato",idLegato);
		}else if(Data.myHistory.get(Data.myHistory.size()-1).toString().equalsIgnoreCase("PRI_DET")){
			intent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
			intent.putExtra("cod_anagrafica", idLegato);
		}else{
			// Neither known screen is on top, so one more entry is popped before opening the
			// primary detail screen.
			removeKey();
			intent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
			intent.putExtra("cod_anagrafica", idLegato);
		}
		try {
			// Request code 0; this activity is not finished here and stays on the back stack.
			startActivityForResult(intent, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void updateRecord() {

		String controlloIdPrimariaFrom = "";
		// Builds e.g. "UPDATE T SET A='x', B='y',  CP_FLAG_MOBILE='U' WHERE <condition>;" with the
		// flag closing the SET list, so every pair ends with a comma.
		String query = "UPDATE "+nomeTabellaNa1 + " SET ";
		try {
			for(int i = 0; i< FormTextField.size(); i++){
				if(tagFormTextField.get(i)!=null && FormTextField.get(i)!=null){
					// Single quotes are doubled for SQL, so O'Neil is stored from 'O''Neil'.
					query= query+tagFormTextField.get(i).toString()+"="+"'"+FormTextField.get(i).getText().toString().replace("'", "''")+"', ";
					//salvo il valore della chiave primaria
					if(tagFormTextField.get(i).toString().compareToIgnoreCase(universe.getPrimary_key_primary())==0){
						controlloIdPrimariaFrom= FormTextField.get(i).getText().toString();
					}
				}
			}

			//CONTROLLO SE E UN RECORD MOBILE O DA ALTRO DB
			if(controlloIdPrimariaFrom.substring(0,1).equals("-")){
				query = query+" CP_FLAG_MOBILE='I'";
			}else{
				query = query+" CP_FLAG_MOBILE='U'";	
			}
			
			
			// chiavi_frm_key is used as the whole WHERE condition, exactly as received from the
			// intent.
			query= query+" WHERE "+chiavi_frm_key+";";
			databaseHelper.executeQuery(query);
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_ANAG_UPDATE_OK",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			// Runs before back() so its possible history pop happens first and back() then reads
			// the entry beneath.
			controlloEsistonoAltreNa1Collegate();
			back();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_RECORD_NO_INSERT",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}	
	}

	private void insertRecord() {
		// Column list and value list are built by two loops over the same indexes, so both come
		// out in the same order.
		String query = "INSERT INTO "+nomeTabellaNa1 +" (";
		try {
			//INCOLONNAMENTO
			for(int i = 0; i< FormTextField.size(); i++){
				if(FormTextField.get(i)!=null){
					query= query+tagFormTextField.get(i).toString()+", ";
				}
			}
			query = query+"CP_FLAG_MOBILE) VALUES (";
			
			//VALORI
			for(int i = 0; i< FormTextField.size(); i++){
				if(FormTextField.get(i)!=null){
					if(tagFormTextField.get(i).toString().equalsIgnoreCase(universe.getPrimary_key_primary())){
						// The primary key column always takes the linked id, whatever the field
						// shows.
						query= query+"'"+idLegato+"', ";
					}else{
						query= query+"'"+FormTextField.get(i).getText().toString().replace("'", "''")+"', ";
					}		
				}
			}
			// Every inserted row is flagged 'I', as created on the device.
			query = query+" 'I')";
			//esegue l'insert
			databaseHelper.executeQuery(query);
			//aggiornamento progressivo mobile
			updateSysProg();
		} catch (Exception e) {
			e.getStackTrace();
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_RECORD_NO_INSERT",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}	

	}
	public void updateSysProg() {
		// Stores Progressivo as the new PROG_NA1 value so the next insert form gets the following
		// number; it runs only after the insert query completes.
		String query = "UPDATE SYS_PROG_MOBILE SET PROG_VALUE= "+Progressivo+" WHERE PROG_KEY='PROG_NA1' ;";

		databaseHelper.executeQuery(query);
		Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_ANAG_INSERT_OK",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		back();
	}


	private void deleteRecord() {
		//Conpare e visualizzare  il dialog di conferma
		if(chiavi_frm_key!=null && !chiavi_frm_key.equals("")){
			// The dialog is shown only when a key condition exists; otherwise the
			// operation-forbidden toast appears.
			final Dialog ModelDialog = new Dialog(this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);
			TextView txtScale = (TextView)ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE",Credenziali.getLanguage_id()));
			txtScale.setPadding(0, 0, 0, 30);
			Button btnOk = (Button)ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					String query="";
					//controllo se il record e mobile/server
					if(chiavi_frm_key.contains("= '-")){
						databaseHelper.deleteRecord(nomeTabellaNa1, 0, 0, "", "",chiavi_frm_key);	
					}else{
						query= "UPDATE "+nomeTabellaNa1+" SET CP_FLAG_MOBILE='D' WHERE "+chiavi_frm_key;
						databaseHelper.executeQuery(query);	
					}
									
					//<<TOAST_DELETE_RECORD_OK>>Record eliminato con successo!					
					ModelDialog.cancel();
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_DELETE_RECORD_OK",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
					// Checked after the delete so a removed last row is no longer counted.
					controlloEsistonoAltreNa1Collegate();
					back();
				}
			});
			Button btnCancel = (Button)ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					ModelDialog.cancel();
				}
			});
			ModelDialog.show();
			//attendo la conferma dell'utente!
		}else{
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_OPERAZ_VIETATA",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}
	/*controllo che esistano ancora na1 collegate al record primario*/
	private void controlloEsistonoAltreNa1Collegate() {
		// Counts the rows still linked to idLegato using the table's text-field layout.
		boolean esistonoNa1collegate= databaseHelper.getTabNa1ListExist(nomeTabellaNa1,2,universe.getPrimary_key_primary(),idLegato,databaseHelper.getTabFrmxDataT(nomeTabellaNa1,"T"));
		if(!esistonoNa1collegate){
			// With no linked rows left the list screen has nothing to show, so its history entry
			// is dropped and back() falls through to the primary detail screen.
			Data.myHistory.removeLast();
		} 
	}
	
	private void removeKey() {
		// Removes exactly one entry from the shared history list, the one most recently added.
		Data.myHistory.removeLast();
	}
	
}
