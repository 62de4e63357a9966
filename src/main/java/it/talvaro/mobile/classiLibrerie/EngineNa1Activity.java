/*
 * Shows the rows of a table linked to a parent record as a grid, and lets the user filter, select,
 * open, add and delete rows. onCreate reads the table name and parent id from the intent,
 * inizialize binds the three TableLayouts, and buildForm queries the column definitions and the
 * rows. For each row, buildForm collects the visible columns and calls fillListAddRow, which
 * builds one TableRow; the first pass also calls fillListAddIntestazione to build the header and
 * filter rows. Each row's key columns form a SQL WHERE clause stored as the row tag. The selected
 * row's clause is copied into tagRow, which dettaglio and deleteRecord read.
 */
package it.talvaro.mobile.classiLibrerie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.DettaglioNa1Activity;
import it.talvaro.mobile.contactpro.DettaglioPrimaryActivity;
import it.talvaro.mobile.contactpro.R;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.util.ArrayList;
import java.util.HashMap;

public class EngineNa1Activity extends Activity {
	DatabaseHelper databaseHelper;
	Credenziali credenziali = new Credenziali();
	Data data = new Data();
	/**
	 * nomeTabellaNa1 and idLegato come from intent extras keyed by the package name, and are
	 * passed on to the detail activity.
	 */
	private String nomeTabellaNa1, pkg, idLegato;
	/**
	 * Parallel key/value lists of the active filter; null means no filter and is passed to
	 * getTabNa1List as is.
	 */
	private ArrayList<String> tableDataFilterkey=null;
	private ArrayList<String> tableDataFiltervalue=null;
	/**
	 * These three arrays are indexed by TextListCounterTag, one slot per visible column, so they
	 * hold at most 100 columns.
	 */
	private TextView[] textViewToolbar = new TextView[100]; 
	private EditText[] EditFilter = new EditText[100];
	private String[] tagFormTextFieldFilter = new String[100]; 
	/**
	 * Both lists are indexed by TextListCounter, the number of the data row being built.
	 */
	private ArrayList<TextView> TextList = new ArrayList<TextView>(10000);
	private ArrayList<TableRow> row_elenco = new ArrayList<TableRow>(1000);
	private TableLayout List_Data ,List_Data_text, List_Data_filter;
	private ArrayList<HashMap<String, Object>> tableDataForm;
	private ArrayList<HashMap<String, Object>> tableDataList;
	private int textViewHeight = 40;
	private int textViewWidth = 250;
	/**
	 * Starts at -1 and is incremented before each row, so the first row gets 0; filter and
	 * removeFilter set it back to -1 before rebuilding.
	 */
	private int TextListCounter = -1;
	/**
	 * Counts the header columns already built; once it is nonzero the header and filter rows are
	 * not built again.
	 */
	private int TextListCounterTag = 0;
	/**
	 * WHERE clause of the selected row; empty means nothing is selected.
	 */
	private String tagRow = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.elenco_record);
		// Pushes an entry onto the shared navigation history; removeKey and deleteRecord pop
		// entries from it.
		data.addMyHistory("Na1");
		databaseHelper = new DatabaseHelper(this);
		 
		Intent intent = getIntent();
		pkg = this.getPackageName();
		if(intent.getStringExtra(pkg + ".nomeTabellaNa1") != null){
			nomeTabellaNa1 = intent.getStringExtra(pkg + ".nomeTabellaNa1");
		}
		if(intent.getStringExtra(pkg + ".idLegato") != null){
			idLegato = intent.getStringExtra(pkg + ".idLegato");
		}
		// Must run before buildForm, because it assigns the TableLayouts that buildForm fills.
		inizialize(nomeTabellaNa1);
		buildForm();
		loadButton();
	}
	
	private void inizialize(String nomeTabellaNa1){
		EditText text = (EditText)findViewById(R.id.textUtente);
		text.setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", credenziali.getLanguage_id()) + ":&nbsp;&nbsp;&nbsp;</b></font>" + Credenziali.getUtenteLogin()));
		text = (EditText)findViewById(R.id.textNodo);
		text.setText(Html.fromHtml(Credenziali.getDb()));
		TextView textView = (TextView)findViewById(R.id.textHistory);
		// Keeps the first character and lowercases the rest, e.g. "CONTATTI" becomes "Contatti";
		// needs a non-empty table name.
		textView.setText(textView.getText() + " - " + nomeTabellaNa1.substring(0, 1) + nomeTabellaNa1.substring(1).toLowerCase());
		List_Data_text = (TableLayout)findViewById(R.id.List_Data_text);
		List_Data_filter = (TableLayout)findViewById(R.id.List_Data_filter);
		List_Data = (TableLayout)findViewById(R.id.List_Data);
		
	}
	
	private void buildForm(){
		List_Data.removeAllViews();
		try{
			// "T-L" gives the column metadata used for layout; the rows come from a query built
			// from the "T" form, the current filters and idLegato.
			tableDataForm = databaseHelper.getTabFrmxDataT(nomeTabellaNa1, "T-L");
			tableDataList = databaseHelper.getTabNa1List(nomeTabellaNa1, Universe.getPrimary_key_primary(), databaseHelper.getTabFrmxDataT(nomeTabellaNa1, "T"), tableDataFilterkey, tableDataFiltervalue, idLegato, 0, null);
			String frm_field = "";
			HashMap<String, Object> elementMapFormField,elementMapFormFieldReferenzaTemp;

			for(int i=0;i<tableDataList.size();i++){ 
				elementMapFormField = new HashMap<String, Object>(); 
				HashMap<String, Object> elementMapElenco = tableDataList.get(i);// dati nei fields
				ArrayList<String> tableDataRowChiaviFrmKey = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowFieldValue = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowFieldKey = new ArrayList<String>(1000);
				ArrayList<String> tableDataRowText = new ArrayList<String>(1000);
				TextListCounter++;
				
				for(int k=0; k<tableDataForm.size();k++){
					elementMapFormFieldReferenzaTemp = new HashMap<String, Object>();
					elementMapFormField = tableDataForm.get(k);// campo della maschera
					// Columns whose frm_list is "0" are left out of the grid, and out of the
					// header and the key clause as well.
					if(!elementMapFormField.get("frm_list").toString().equals("0")){
						if(elementMapFormField.get("frm_type").toString().equalsIgnoreCase("T")){
							// For type T columns, frm_field is used as the key into the row's
							// value map; the result is null-handled by LibreriaBase.getNull.
							frm_field = LibreriaBase.getNull(elementMapElenco.get(elementMapFormField.get("frm_field").toString()));
						}
						tableDataRowFieldValue.add(frm_field);
						tableDataRowFieldKey.add(elementMapFormField.get("frm_field").toString());
						tableDataRowText.add(elementMapFormField.get("frm_text").toString());
						tableDataRowChiaviFrmKey.add(elementMapFormField.get("frm_key").toString());
					}
				}
				// Starts empty for each row; fillListAddRow extends it with one condition per key
				// column.
				String WhereDettaglio = "";								
				// Header and filter rows are built only for row 0, and only if no header columns
				// exist yet, so rebuilds after filtering keep the old ones.
				if(TextListCounter == 0 && TextListCounterTag == 0){
					fillListAddIntestazione(TextListCounter,tableDataRowFieldKey,tableDataRowText);
				}
				fillListAddRow(TextListCounter, tableDataRowFieldValue, tableDataRowFieldKey, tableDataRowText, tableDataRowChiaviFrmKey, WhereDettaglio);
				
				
			}//fine for
		}catch(Exception e){
			e.printStackTrace();        
		}
	}

	private void fillListAddRow(int TextListCounter,ArrayList<String> tableDataRowField,ArrayList<String> tableDataRowKey,ArrayList<String> tableDataRowText,ArrayList<String> tableDataRowChiaviFrmKey, String WhereDettaglio){
		try{
			// One TableRow per data record; its tag ends up as the record's WHERE clause.
			TableRow row_elenco_singola = new TableRow(this);
			for(int i=0;i<tableDataRowField.size();i++){  
				TextView textView = new TextView(this);
				textView.setTextSize(10);
				textView.setWidth(textViewWidth);
				textView.setHeight(textViewHeight);
				textView.setPadding(10, 0, 10, 0);
				textView.setPressed(true);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setText(tableDataRowField.get(i).toString().toUpperCase());
				// frm_key "1" marks a key column. With keys COD = 12 and TIPO = A the clause
				// becomes "COD = '12' and TIPO = 'A'", and a value such as O'NEIL is written as
				// 'O''NEIL'.
				if(tableDataRowChiaviFrmKey.get(i).equals("1")){
					// apici raddoppiati per la clausola SQL
					String valoreChiave = tableDataRowField.get(i).toString().replace("'", "''");
					if(WhereDettaglio.equals("")){
						WhereDettaglio = tableDataRowKey.get(i).toString() + " = '" + valoreChiave + "'";
					}else{
						WhereDettaglio += " and " + tableDataRowKey.get(i).toString() + " = '" + valoreChiave + "'";
					}
					// The tag is set again after each key column, so after the loop it holds the
					// clause for every key column.
					row_elenco_singola.setTag(WhereDettaglio);
					textView.setText(Html.fromHtml("<i><u>" + tableDataRowField.get(i).toString().toUpperCase() + "</u></i>"));
					textView.setTextColor(getResources().getColor(R.color.hiperCp));
					// A click on a key cell highlights its row and opens the detail straight away,
					// without a separate selection step.
					textView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View TextList_cliccata) {
							TableRow riga_contenitore = (TableRow) TextList_cliccata.getParent();
							riga_contenitore.setBackgroundColor(getResources().getColor(R.color.greenCp));
							tagRow = riga_contenitore.getTag().toString();
	    				    dettaglio(tagRow);
						}
					});
				}else{
					textView.setTextColor(Color.BLACK);
					textView.setText(tableDataRowField.get(i).toString().toUpperCase());
				}
				
				// Each column of the row is inserted at the same index, so the entry at
				// TextListCounter is always the row's latest cell.
				TextList.add(TextListCounter, textView);
				row_elenco_singola.addView(TextList.get(TextListCounter));
				// Even-numbered rows get a grey background, which gives the list its striping.
				if(TextListCounter%2==0){
					row_elenco_singola.setBackgroundColor(getResources().getColor(R.color.greyListCp));    	    				
				}
				// The same row object is inserted once per column, so get(TextListCounter) returns
				// the row being built.
				row_elenco.add(TextListCounter, row_elenco_singola);
				final int counterClickRow = TextListCounter;
				row_elenco.get(TextListCounter).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view_cliccata) {
						clickRow(view_cliccata,counterClickRow);
					}
				});
			}
			// The row is added to the table only once, after all of its cells.
			List_Data.addView(row_elenco.get(TextListCounter));
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		} 
	}
	
	private void clickRow(View view_cliccata,int i){
		// Restores the striping on every row (even rows grey, odd rows white) before highlighting
		// the clicked one.
		for(int k=0;k<List_Data.getChildCount();k++){
			if(k%2 == 0){
				List_Data.getChildAt(k).setBackgroundColor(getResources().getColor(R.color.greyListCp));
			}else{
				List_Data.getChildAt(k).setBackgroundColor(Color.WHITE);
			}
		}
		if(view_cliccata instanceof TableRow){
			view_cliccata.setBackgroundColor(getResources().getColor(R.color.greenCp));
		}
		TableRow tableRowTag = new TableRow(this);
		tableRowTag = row_elenco.get(i);
		// Selection only records the row's WHERE clause; opening or deleting happens through other
		// buttons.
		tagRow = tableRowTag.getTag().toString();
	}
	
	public void dettaglio(String tag){
		// A non-empty clause opens the detail for that record, passed as chiavi_frm_key; otherwise
		// a toast asks the user to select a record.
		if(tag != null && !tag.equals("")){ 
			Intent dettaglioIntent = new Intent(getApplicationContext(), DettaglioNa1Activity.class);
			try {
				dettaglioIntent.putExtra(pkg+".nomeTabellaNa1", nomeTabellaNa1); 
				dettaglioIntent.putExtra(pkg+".idLegato", idLegato); 
				dettaglioIntent.putExtra(pkg+".chiavi_frm_key", tag.toString()); 
				startActivityForResult(dettaglioIntent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZIONA_RECORD", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void back(View v) {
		// Returns to the parent record's detail, identified by idLegato, then drops the last
		// history entry.
		Intent DettaglioPrimaryIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
	    DettaglioPrimaryIntent.putExtra("cod_anagrafica", idLegato);
	    try {
	    	startActivityForResult(DettaglioPrimaryIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    removeKey();
	}
	
	@Override
	public void onBackPressed() {
	    // The system back key follows the same path as the on-screen back button.
	    back(((ImageButton) findViewById(R.id.backButton)));
	}
	
	private void fillListAddIntestazione(int TextListCounter,ArrayList<String> tableDataRowKey,ArrayList<String> tableDataRowText){
		TableRow row_intest, row_filter;
		row_intest = new TableRow(this);
		row_filter = new TableRow(this);
		// Each visible column gets a translated header label and, below it, a 20px white spacer
		// plus an EditText 20 narrower than textViewWidth, so each filter cell matches the header
		// width.
		for(int i=0;i<tableDataRowText.size();i++){
			textViewToolbar[TextListCounterTag] = new TextView(this);
			textViewToolbar[TextListCounterTag].setText(databaseHelper.getLanguageResource(tableDataRowText.get(i).toString(), credenziali.getLanguage_id()));
			textViewToolbar[TextListCounterTag].setWidth(textViewWidth);
			textViewToolbar[TextListCounterTag].setHeight(textViewHeight);
			textViewToolbar[TextListCounterTag].setTextColor(getResources().getColor(R.color.blueCp));
			textViewToolbar[TextListCounterTag].setPadding(20, 0, 0, 0);
			textViewToolbar[TextListCounterTag].setTextSize(12);
			textViewToolbar[TextListCounterTag].setGravity(Gravity.CENTER);
			row_intest.addView(textViewToolbar[TextListCounterTag]);
			
			 //Filtri
		      
		      
		      TextView spazioBianco = new TextView(this);
		      spazioBianco.setBackgroundColor(Color.WHITE);
		      spazioBianco.setWidth(20);
		      
		      EditFilter[TextListCounterTag] = new EditText(this);
		      EditFilter[TextListCounterTag].setTextSize(12);
		      EditFilter[TextListCounterTag].setWidth(textViewWidth-20);
		      
		   
		      row_filter.addView(spazioBianco);
		      row_filter.addView(EditFilter[TextListCounterTag]);
		      
		      
		      
		      // Stores the field name for this filter slot, so filter() can map typed text back to
		      // its column.
		      tagFormTextFieldFilter[TextListCounterTag] = tableDataRowKey.get(i).toString(); 
			TextListCounterTag++;
		}
		List_Data_text.addView(row_intest);
		List_Data_filter.addView(row_filter);
	}
	
	private void loadButton(){
		//dettaglio
		ImageButton detailsButton = (ImageButton) findViewById(R.id.dettaglioButton);
		detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			    dettaglio(tagRow); 
			}
		});
	}
	public void removeFilter(View v) {
        //Svuoto i campi di testo
        for(int i=0;i<TextListCounterTag;i++){
        	EditFilter[i].setText("");
        }
        tableDataFilterkey=null;
        tableDataFiltervalue=null;
	    
	    databaseHelper.getTabNa1List(nomeTabellaNa1, Universe.getPrimary_key_primary(), tableDataForm, tableDataFilterkey, tableDataFiltervalue, "", 0, null);
	    List_Data.removeAllViews();
		TextListCounter = -1;
	    buildForm();
	}
	
	public void filter(View v) {
	    // Builds the filter from non-empty boxes only, with values uppercased: typing "ros" under
	    // NOME gives key NOME, value "ROS".
	    tableDataFilterkey = new ArrayList<String>(); 
	    tableDataFiltervalue = new ArrayList<String>(); 
	    HashMap<String, Object> elementMapFilter = new HashMap<String, Object>();
	    //Aggiunge filtro
	    for(int i=0;i<TextListCounterTag;i++){
	    	if(!EditFilter[i].getText().toString().equals("")){
	    		elementMapFilter.put(tagFormTextFieldFilter[i].toString(), EditFilter[i].getText());
		    	tableDataFilterkey.add(tagFormTextFieldFilter[i].toString());
		    	tableDataFiltervalue.add(EditFilter[i].getText().toString().toUpperCase());
	    	}
	    }
	    databaseHelper.getTabNa1List(nomeTabellaNa1, Universe.getPrimary_key_primary(), tableDataForm, tableDataFilterkey, tableDataFiltervalue, "", 0, null);
	    List_Data.removeAllViews();
	    // Rows are numbered from 0 again; the header stays, because TextListCounterTag is already
	    // nonzero.
	    TextListCounter = -1;
	    buildForm();
	}

	public void deleteRecord(View v) {
		// Deletion needs a selected row; otherwise a toast asks the user to select one.
		if(tagRow != null && !tagRow.equals("")){
			final Dialog ModelDialog = new Dialog(this);
			ModelDialog.setContentView(R.layout.dialog_delete);
			ModelDialog.setCancelable(true);
			TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
			txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE", credenziali.getLanguage_id()));
			txtScale.setPadding(0, 0, 0, 30);
	
			Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//E' un nuovo inserimento
					if(tagRow.contains("= '-")){
						databaseHelper.deleteRecord(nomeTabellaNa1,0 ,0 , "", "", tagRow);
					}else{//E' un record esistente 
						String query = "UPDATE " + quoteIdentifier(nomeTabellaNa1) + " SET CP_FLAG_MOBILE='D' WHERE " +  tagRow;	
						databaseHelper.executeQuery(query);
					} 

					ModelDialog.cancel();
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_DELETE_RECORD_OK", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			    	
					
					// Clears the selection, because the row it pointed to is gone.
					tagRow = "";
					//se ultima anagrafica torna indietro
					boolean esistonoNa1collegate = databaseHelper.getTabNa1ListExist(nomeTabellaNa1,2,Universe.getPrimary_key_primary(),idLegato,databaseHelper.getTabFrmxDataT(nomeTabellaNa1, "T"));
					if(!esistonoNa1collegate){
						Data.myHistory.removeLast();
						back(((ImageButton) findViewById(R.id.backButton)));
					}else{
						buildForm();
					}
				}
			});
	
			Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ModelDialog.cancel();
				}
			});
	
			ModelDialog.show();
		}else{
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG", credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
		}
	}

	//Questa funzione gestisce l'inserimento di un nuovo record
	public void addRecord(View v) {
		// Opens the detail in mode "I" with the table and parent id but no key clause, so the
		// detail starts a new record.
		Intent newIntent = new Intent(getApplicationContext(), DettaglioNa1Activity.class);
		newIntent.putExtra(pkg+".modalit\u00e0", "I"); 
		newIntent.putExtra(pkg+".nomeTabellaNa1", nomeTabellaNa1); 
		newIntent.putExtra(pkg+".idLegato", idLegato); 
	    try {
	    	
			startActivityForResult(newIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeKey() {
		// Drops the most recent entry of the shared history list.
		Data.myHistory.removeLast();
	}	

	private static String quoteIdentifier(String nome) {
		// Wraps the name in double quotes and doubles any embedded quote: a"b becomes "a""b".
		return "\"" + nome.replace("\"", "\"\"") + "\"";
	}
}
