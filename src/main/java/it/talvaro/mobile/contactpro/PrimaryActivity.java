/*
 * Lists the records of the primary table named by Universe as rows of a TableLayout, with a
 * localized header row and a row of per-column filter fields above them. buildPrimaryTable reads
 * the field structure and the records through DatabaseHelper, picks each record's listed columns
 * and hands them to fill_List_Add_Row, which tags each view row with the record's primary-key
 * value. Tapping a row or a link cell stores that value in id_Anag; clickRow and back then open
 * another activity based on navigation flags kept in Data, DatiAgenda and the Data history list.
 * removeKey clears those flags afterwards. TextListCounter numbers the rows of one build, while
 * TextListCounterTag counts the header columns.
 */
package it.talvaro.mobile.contactpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DatiAgenda;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.util.ArrayList;
import java.util.HashMap;

public class PrimaryActivity extends Activity
{
	// TABLE
  private TableLayout  List_Data, List_Data_filter, List_Data_text;
  /**
   * Replaced with new TableRow objects on every fill_List_Add_Row call, so each field only refers
   * to the most recently built rows.
   */
  private TableRow row_singola, row_intest, row_filter;
  /**
   * tableDataForm holds one map per field definition, with keys such as frm_field, frm_type,
   * frm_conten, frm_list and frm_text. tableDataPrimaryList holds one map per record, keyed by
   * field name.
   */
  private ArrayList<HashMap<String, Object>> tableDataForm,tableDataPrimaryList;
  DatabaseHelper databaseHelper = null;
  /**
   * These fixed arrays of 100 cap the header and filter at 100 columns. They are indexed by
   * TextListCounterTag, in parallel with tagFormTextFieldFilter.
   */
  private TextView[] textIntest=new TextView[100];
  private EditText[] EditFilter = new EditText[100];
  /**
   * Starts at -1 and is incremented before each row is built, so the first row of a build gets id
   * 0.
   */
  private int TextListCounter=-1;
  /**
   * Number of header/filter columns built so far. Nothing here resets it, so the header is built
   * at most once per activity instance.
   */
  private int TextListCounterTag=0;
  /**
   * Sizes in pixels, passed to TextView.setWidth/setHeight for both header and data cells so the
   * columns line up.
   */
  private int rowHeight=40;
  private int rowWidth=250;
  /**
   * Name of the primary-key column. It is refreshed on every buildPrimaryTable call and is also
   * used in the SQL of deleteRecord.
   */
  private String primaryKeyPrimary;
  /**
   * Primary-key value of the selected row, read from the row tag. It is null when nothing is
   * selected, and "-" while a new record is being added.
   */
  private String id_Anag=null;
  private String id_anag_back=null;
  
  // ############################VARIABILI#####################################
  private String ricerca1Name="";
  private String ricerca1="";
  private String ricerca2Name="";
  private String ricerca2="";
  private String nameRicerca1Primary;
  // ########################END VARIABILI#####################################
  
  // rendo accessibile da tutte le funzioni
  public String tagFormTextFieldFilter[]= new String[100];
  /**
   * Parallel lists: key i is the field whose filter text is value i. Both are null when no filter
   * is active.
   */
  private ArrayList<String> tableDataFilterkey =null;
  private ArrayList<String> tableDataFiltervalue =null;
  DatiAgenda datiAgenda = new DatiAgenda();
  Credenziali credenziali = new Credenziali();
  DialogClass dialogClass = new DialogClass();
  Data data = new Data();
  Universe universe = new Universe();
  
  @Override
	  public void onCreate(Bundle savedInstanceState) 
  	{
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.elenco_record);
    	// Pushes this screen onto the shared history before anything else, so the entry at size-2
    	// checked in clickRow and back is the screen that opened this one.
    	data.addMyHistory("PRI");
    	// Mi creo il databasehelper
    	databaseHelper = new DatabaseHelper(this);
    	inizialize();
  	  	buildPrimaryTable();
    
	  }
 /**
   * Qui faccio le inizializzazioni da fare per forza
   */
	  
  private void inizialize() 
  	{
	  // The three layouts hold the header row, the filter row and the data rows. Only List_Data is
	  // cleared on rebuilds.
	  List_Data  =  (TableLayout) findViewById( R.id.List_Data );
	  List_Data_text  =  (TableLayout) findViewById( R.id.List_Data_text );
	  List_Data_filter  =  (TableLayout) findViewById( R.id.List_Data_filter );
	  ((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+":&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));
	  ((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(Credenziali.getDb()));
	  ((TextView)this.findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource( Universe.getPrimary_table_name(), Credenziali.getLanguage_id()));
	  // When coming back from a detail screen, but not via the secondary table, the id comes from
	  // the intent extra "id_anag". If that extra is missing, it falls back to
	  // Data.getId_backProfSecondary.
	  if(data.isDett_toPrimary_back() && !data.isBoFromSecondaryTable())
	  {
			 // devo ricalcolare l'id anagrafica
			 id_anag_back=getIntent().getExtras().getString("id_anag");
			 if(id_anag_back== null)
			 {
				 // rifaccio Id_Anag
				 id_anag_back=Data.getId_backProfSecondary();
			 }
	  }
	  // Arriving from the secondary table takes the id from the shared map entry MemoryIdSec
	  // instead.
	  if(data.isBoFromSecondaryTable())
	  {
		  	// rifaccio Id_Anag
		  id_anag_back=Data.myHashMapVar.get("MemoryIdSec").toString();
	  }
	  
	  loadButton();
  	}
	 
  /**
   * Gestisco il backbutton
   */
  @Override
  public void onBackPressed()
  {
	// The hardware back key reuses the same routing as the on-screen back button. back does not
	// read the view passed in.
	back((ImageButton)findViewById(R.id.backButton));
  }
  	
  /*
   ************************************************************************
   * Funzioni associate all'operatività con il modulo
   ***********************************************************************/
  
  
  	/*
  	 * Funzioni richieste dal modulo
  	 * 
  	 * 
  	 */
  	
  	private void loadButton() 
	{
	}
  	
  	/**
  	 * Builds the filter from every header column whose filter field is non-empty, then reloads the
  	 * list. For example, with columns NAME and CITY and "rome" typed under CITY, the keys become
  	 * [CITY] and the values [ROME], because values are upper-cased.
  	 */
  	public void filter(View v) 
  	{
  		// Prendo i valori dall'apposito filtro e li inserisco negli array 
  		// Crezione Array filtro con nome campo e valore
  	    tableDataFilterkey = new ArrayList<String>();
  	    tableDataFiltervalue = new ArrayList<String>();
  	    
		HashMap<String, Object> elementMapFilter = new HashMap<String, Object>();

	  		// Prendo i valori del Filtro
	  		for (int i = 0; i < TextListCounterTag; i++) 
	  		{
	  			// Blank filter fields are skipped, so an all-blank filter leaves both lists empty
	  			// rather than null.
	  			if (!EditFilter[i].getText().toString().equals("")) 
	  			{
	  			elementMapFilter.put(tagFormTextFieldFilter[i].toString(),	EditFilter[i].getText());
	  			// Inserisco i campi key del filtro
	  			tableDataFilterkey.add(tagFormTextFieldFilter[i].toString());
	  			// Inserisco i campi value del filtro
	  			tableDataFiltervalue.add(EditFilter[i].getText().toString().toUpperCase());
	  			
	  			}
	  	    }
	  		// buildPrimaryTable queries getTabPrimaryList again with the same lists, and that
	  		// second result is the one it displays.
	  		databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(),primaryKeyPrimary,tableDataForm,tableDataFilterkey,tableDataFiltervalue);
	  		
	  		List_Data.removeAllViews();
	  		// Reset to -1 so the first rebuilt row gets id 0. Id 0 also builds the header row
	  		// while there is none yet.
	  		TextListCounter=-1;
	  		buildPrimaryTable();
	 }
  	
  /*
   * Tasto RIMUOVI FILTRO
   */
  public void removeFilter(View v) 
	  	{
	  		// Azzero il filtro
	  		for (int i = 0; i < TextListCounterTag; i++) 
	  			{
	  				// Clearing every filter field keeps the screen consistent with the null filter
	  				// lists set below.
	  				EditFilter[i].setText("");
	  			}
	  		// azzero le arraylist del filtro
	  		tableDataFilterkey=null;
		  	// buildPrimaryTable passes these null lists on to getTabPrimaryList, the same as on
		  	// the first load.
		  	tableDataFiltervalue=null;
	  		// Ricostruisco la tabella
	  		databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(),primaryKeyPrimary,tableDataForm,tableDataFilterkey,tableDataFiltervalue);
		  	List_Data.removeAllViews();
	  		TextListCounter=-1;
	  		buildPrimaryTable();
	  	}
  
  
  /**
   * Metodo privato che costruisce via via la tabella successiva
   * delegato ad incolonnare i dati
   * Leggo l'array con i valori della tabella
   * Costruisco una lista
   */
  private void buildPrimaryTable() 
	  {
	  	// Mi pulisco la tabella
	  	List_Data.removeAllViews();
	  	// Any exception is printed and ends the build early, so rows already added to List_Data
	  	// stay on screen.
	  	try 
	  		{
	  		
	  		String frm_field=""; // Campi da mettere nella lista
		    String primaryKeyPrimaryValue="";
		    // The key name and the field structure are fetched before the records because
		    // getTabPrimaryList takes both as arguments.
		    primaryKeyPrimary=databaseHelper.getPrimaryKeyTable(Universe.getPrimary_table_name());
		    nameRicerca1Primary=databaseHelper.getRicerca1Primary();
			// Prendo la struttura dei campi della tabella
			tableDataForm = databaseHelper.getTabFrmxDataT(Universe.getPrimary_table_name(),"T");
			tableDataPrimaryList = databaseHelper.getTabPrimaryList(Universe.getPrimary_table_name(),primaryKeyPrimary,tableDataForm,tableDataFilterkey,tableDataFiltervalue); 
			// apro Ciclo x prendere Anagrafica
			for (int i = 0; i < tableDataPrimaryList.size(); i++) 
				{
					// One record, keyed by field name. Each field definition's frm_field value is
					// looked up in it.
					HashMap<String, Object> elementMapPrimary = new HashMap<String, Object>();
					elementMapPrimary = tableDataPrimaryList.get(i);
					  // ArrayList con i risultati finali
					  ArrayList<String> tableDataRowFieldValue=new ArrayList<String>(1000); 
					  ArrayList<String> tableDataRowFieldKey=new ArrayList<String>(1000); 
					  ArrayList<String> tableDataRowText=new ArrayList<String>(1000); 
				      // Gives this record its row id, which also drives the even/odd shading.
				      // After a reset to -1, three records get ids 0, 1 and 2, and rows 0 and 2
				      // are shaded grey.
				      TextListCounter++;
				     // APRO CICLO PER PRENDERE I DATI DALLA struttura
				     
				      for (int k = 0; k < tableDataForm.size(); k++) 
					     	 {
					  	    	HashMap<String, Object> elementMap = new HashMap<String, Object>();
							    // Only definitions with frm_type "T" read a value from the record.
							    elementMap = tableDataForm.get(k);
							    //Vedo ricerca 1
							    if (elementMap.get("frm_conten").toString().equals("03") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) 
							    	{
								    // The field with frm_conten "03" becomes the first search
								    // column and "02" the second. Their names later mark which
								    // cells become links to the detail screen.
								    ricerca1=elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
								    ricerca1Name=elementMap.get("frm_field").toString();
								    }
							    //VEdo ricerca 2
							    else if (elementMap.get("frm_conten").toString().equals("02") && elementMap.get("frm_type").toString().equalsIgnoreCase("T")) 
							    	{
							    	ricerca2=elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
							    	ricerca2Name=elementMap.get("frm_field").toString();
							    	}
							    //Prendo la primarykey
							    if(elementMap.get("frm_field").toString().equals(primaryKeyPrimary) && elementMap.get("frm_type").toString().equalsIgnoreCase("T"))
							    	{
							    	 // This value becomes the row's tag, which is how a click
							    	 // finds out which record was chosen.
							    	 primaryKeyPrimaryValue=elementMapPrimary.get(elementMap.get("frm_field").toString()).toString();
							    	}
							    // Se il campo va in lista lo prendo
							    if (!elementMap.get("frm_list").toString().equals("0")) 
							    	{
							    		// Controllo specialità
							    		if (elementMap.get("frm_type").toString().equalsIgnoreCase("T")) 
								    		{
								    			frm_field=LibreriaBase.getNull(elementMapPrimary.get(elementMap.get("frm_field").toString()));
								    		}
							    		// All three lists are added to together, so index i in
							    		// each refers to the same column.
							    		tableDataRowFieldValue.add(frm_field);
							    		tableDataRowFieldKey.add(elementMap.get("frm_field").toString());
							    		tableDataRowText.add(elementMap.get("frm_text").toString());
							    	}
							}
				      // Shown columns are those whose frm_list is not "0".
				      fill_List_Add_Row(TextListCounter,tableDataRowFieldValue,tableDataRowFieldKey,tableDataRowText,primaryKeyPrimaryValue); 
				  }    
		    // ChiudoCICLO PER PRENDERE I DATI DALLA STRUTTURA 
	  		} 
	  	catch (Exception e) 
	  		{
	  		e.printStackTrace();
	  		}
	  	}
  /*
   * Costruisco la riga
   * 
   */
  
  private void fill_List_Add_Row(final int TextListCounter, ArrayList<String> tableDataRowField,
		  ArrayList<String> tableDataRowKey, ArrayList<String> tableDataRowText,String primaryKeyPrimaryValue) 
	  {
		        // Row di intestazione
		        row_intest = new TableRow(this);
		        // Row di filtro
		        row_filter = new TableRow(this);
		        // RIga per la riga singola
		        row_singola = new TableRow(this);
		        
		        // Setto l'id
		        row_singola.setId(TextListCounter);
		        // Taggo la riga con un valore supplementare
		        row_singola.setTag(primaryKeyPrimaryValue);
			     // Se TextListCounter=0 costruisco la prima riga dell'header
		        if(TextListCounter==0 && TextListCounterTag==0)
		        {
		        	// The header is built from the first row's column list, and it only happens
		        	// when no header exists yet. Each column adds a header label, a white spacer
		        	// plus an EditText in the filter row, and its field key in
		        	// tagFormTextFieldFilter at the same index.
		        	for(int i=0; i< tableDataRowText.size();i++) 
			        {
		        		// Costruisco l'intestazione della tabella
			        	textIntest[TextListCounterTag] = new TextView(this);  
			        	// Carico la lingua
			        	textIntest[TextListCounterTag].setText(databaseHelper.getLanguageResource(tableDataRowText.get(i).toString(),Credenziali.getLanguage_id()));
			        	// Header text comes from getLanguageResource using each column's frm_text,
			        	// not the raw field name.
			        	textIntest[TextListCounterTag].setWidth(rowWidth);
			        	textIntest[TextListCounterTag].setHeight(rowHeight);
			        	textIntest[TextListCounterTag].setTextColor(getResources().getColor(R.color.blueCp));
			        	textIntest[TextListCounterTag].setPadding(20, 0, 0, 0);
			        	textIntest[TextListCounterTag].setTextSize(12);
			        	textIntest[TextListCounterTag].setGravity(Gravity.CENTER);
			        	// row di intestazione
			        	row_intest.addView(textIntest[TextListCounterTag]);
			        	/*
			        	 * Apro row con textview e edittext di intestazione
			        	 */
			        	TextView spazioBianco = new TextView(this);
			        	spazioBianco.setBackgroundColor(getResources().getColor(android.R.color.white));
			        	// The 20-pixel spacer plus the rowWidth-20 EditText make each filter cell
			        	// as wide as a header cell.
			        	spazioBianco.setWidth(20);
			        	EditFilter[TextListCounterTag] = new EditText(this);  
			        	EditFilter[TextListCounterTag].setTextSize(12);
			        	EditFilter[TextListCounterTag].setWidth(rowWidth-20);
			        	// row di filtro
			        	// Aggiungo spazio bianco fra i campi
			        	row_filter.addView(spazioBianco);
			        	row_filter.addView(EditFilter[TextListCounterTag]);
			        	// Metto il tag text-id
			        	tagFormTextFieldFilter[TextListCounterTag]=tableDataRowKey.get(i).toString();
			        	TextListCounterTag++;
			        	
			        	
			        }
		        	// Aggiungo la riga di intestazione
		        	List_Data_text.addView(row_intest);
		            // Aggiungo la riga di filtro
		        	List_Data_filter.addView(row_filter);

		        }
     
		        // Ciclo per aggiungere le TextView alla row
			    for (int i = 0; i< tableDataRowField.size(); i++) 
			        { //Costruisco la row
			        	  // One cell per listed column, in the order of the lists built in
			        	  // buildPrimaryTable. All text is upper-cased.
			        	  final TextView TextListView = new TextView(this);  
						  TextListView.setTextSize(10);
						  TextListView.setWidth(rowWidth);
						  TextListView.setHeight(rowHeight);
						  TextListView.setPadding(10, 0, 10, 0);
						  TextListView.setPressed(true);
						  TextListView.setGravity(Gravity.CENTER);
						 // Colonne di ricerca: link al dettaglio
						  if((tableDataRowKey.get(i).toString().equals(ricerca2Name)) || (tableDataRowKey.get(i).toString().equals(ricerca1Name)))
						  {
						    // Cells in either search column are shown underlined and italic and
						    // act as links.
						    TextListView.setText(Html.fromHtml("<i><u>"	+ tableDataRowField.get(i).toString().toUpperCase()	+ "</u></i>"));
						    TextListView.setTextColor(getResources().getColor(R.color.hiperCp));
				    		TextListView.setOnClickListener(new OnClickListener()
				    			{
								public void onClick(View TextList_cliccata) 
								{
									// A link click colours its parent row, reads that row's tag as
									// the selected id and opens the detail screen directly,
									// without going through clickRow.
									TableRow riga_contenitore = (TableRow) TextList_cliccata.getParent(); // restituisce RowLayout
									riga_contenitore.setBackgroundColor(getResources().getColor(R.color.greenCp));
									// Id della riga riga cliccata 
									id_Anag= riga_contenitore.getTag().toString();
									dettaglio((ImageButton)findViewById(R.id.dettaglioButton));
								}  
					  			
				    			});	
				    		
						  }
						  // Ciclo per le altre colonne e metto il nero
						  else
						  {
							TextListView.setTextColor(Color.BLACK);
							TextListView.setText(tableDataRowField.get(i).toString().toUpperCase());
						  }
						 
				    	    row_singola.addView(TextListView);
				    	    // The same row listener is set on every pass of this loop, and each
				    	    // call replaces the previous identical one.
				    	    row_singola.setOnClickListener(new OnClickListener() 
				    		    {  
				    		        public void onClick(View view_cliccata) 
				    		            {
				    		        	clickRow(view_cliccata);
				    		            }
				    		    	});
				    	    
				    	
			        }
			    // pari e dispari
			    if(TextListCounter%2==0)
				{
					// Only even row ids are shaded here; odd rows keep the default background
					// until clickRow repaints them.
					row_singola.setBackgroundColor(getResources().getColor(R.color.greyListCp));
				}
			    //##############################
			    //Inizio dall'Evento
			    //##############################
			    if((data.isDett_toPrimary_back()) )
			    	{
			    	// Both branches clear the flag, so the back-from-detail flag is consumed when
			    	// the first row is built.
			    	if(data.getFindAnagforTodo().equalsIgnoreCase("searchAnag")|| datiAgenda.isAgendaToPrimary())
			    		{
					    	data.setDett_toPrimary_back(false);
			    		}
			    	else
			    		{
			    		data.setDett_toPrimary_back(false);	
			    		}
			    	
			    	}
			    //##############################
			    //FINE Inizio dall'Evento
			    //##############################
			    List_Data.addView(row_singola);
		}
  /*
   * Click sulla riga
   */
	private void clickRow(View view_cliccata) 
	{
		
		// Repaints every row by its position in List_Data, greying even positions and whitening
		// odd ones, to undo a previous green highlight.
		int num_righe = List_Data.getChildCount(); // Prendo il numero delle righe
		       // Alterno i coolori tra le righe
		       for(int i=0; i<num_righe; i++) 
		       { 
		    	    if(i%2==0)
		    	    {
		    	    	List_Data.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.greyListCp));
		    	    }
	                else 
	                {
	                	List_Data.getChildAt(i).setBackgroundColor(Color.WHITE);
	                }
	                
		       }
		       // Se ho scelto la riga (escludo bottoni) la setto verde
		       if(view_cliccata instanceof TableRow) {
		    	    ((TableRow) view_cliccata).setBackgroundColor(getResources().getColor(R.color.greenCp));
		    	    
		    	    // Only a tap on the row itself sets the selection here. A tap on a link cell
		    	    // is handled by that cell's own listener.
		    	    id_Anag=((TableRow) view_cliccata).getTag().toString();
		    	    
		       }
		       
		       // Se vengo da Force Search
		       if(data.getFindAnagforTodo().equalsIgnoreCase("searchAnag"))
		       {
		    	   // The checks below are separate ifs, not else-ifs, so more than one destination
		    	   // can be started by a single click when several flags are set.
		    	   addTodoAnag();
		    	   removeKey();
		       }
		       
		       // Se vengo da Agenda
		       if(datiAgenda.isAgendaToPrimary())
		       {
		    		addAnagToAgenda();
		    		removeKey();
		       }
		       
		       // Se vengo dalla tabella secondaria
		       if (data.isBoFromSecondaryTable())
		       {
		    	   addPrimarytoDettSecondaryTable();
		    	   removeKey();
		       }
		       //verifico provenienza
		       if(Data.myHistory.get(Data.myHistory.size()-2).toString().equalsIgnoreCase("OPPU_DET"))
		       {
		       		returnOppDet();
		    	    removeKey();
		       }
		       
		       
	}
  
	/**
	 * Tasto back
	 * @param v
	 */
	public void back(View v)
	{
	 if(data.getFindAnagforTodo().equalsIgnoreCase("searchAnag"))
	 	{
		 // risetto a false per rientrare nel todo con l'opzione es.
		 data.setFindAnagforTodo("");
		 data.setAnag_toTodo_back(true);
		 Intent todoIntent = new Intent(getApplicationContext(), TodoListActivity.class);
		 try 
			{
			startActivityForResult(todoIntent, 0);
			} 
		catch (Exception e) 
			{
			e.printStackTrace();
			// The toast shows the exception message and the stack-trace array object, not the
			// individual trace lines.
			Toast.makeText(getApplicationContext(), "'Back()' " +e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}
	 	}
	 // Se vengo da Agenda
	 else if(datiAgenda.isAgendaToPrimary())
	 	{
		 Intent agendaIntent = new Intent(getApplicationContext(), DettaglioCpaAppActivity.class);
		 data.setAnag_toTodo_back(true);
		 try 
			{
			startActivityForResult(agendaIntent, 0);
			} 
		catch (Exception e) 
			{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "'Back()' " +e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}
	 	}
	 // Se vengo dalla tabella secondaria
	 else if(!datiAgenda.isAgendaToPrimary() && !data.getFindAnagforTodo().equalsIgnoreCase("searchAnag") && data.isBoFromSecondaryTable())
	 	{
		 // Also runs when nothing is selected, in which case id_Anag is null in the extra.
		 addPrimarytoDettSecondaryTable();
	 	}
	 // Se vengo dal dettaglio opportunità
	 else if(Data.myHistory.get(Data.myHistory.size()-2).toString().equalsIgnoreCase("OPPU_DET"))
	 	{
		 Intent DettaglioOpportunityIntent = new Intent(getApplicationContext(), DettaglioOpportunityActivity.class);
		 // The opportunity id comes from the shared map entry ID_OPPU, which has to be present.
		 DettaglioOpportunityIntent.putExtra("idOppu", Data.myHashMapVar.get("ID_OPPU").toString());
		 try 
			{
			startActivityForResult(DettaglioOpportunityIntent, 0);
			} 
		catch (Exception e) 
			{
			e.printStackTrace();
			}
	 	}
	 // Altrimenti torno al menu principale
	 else if(!datiAgenda.isAgendaToPrimary() && !data.getFindAnagforTodo().equalsIgnoreCase("searchAnag") && !data.isBoFromSecondaryTable())
	 	{
		 Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
		 try 
			{
			startActivityForResult(mainIntent, 0);
			} 
		catch (Exception e) 
			{
			e.printStackTrace();
			}
	 	}
	 // Runs whichever branch was taken, removing this screen from the history and clearing the
	 // navigation keys.
	 removeKey();
	 }

	/**
	 * Clicco un indirizzo rubrica
	 * addTodoAnag
	 */
	private void addTodoAnag() 
	{
		// risetto a false per rientrare nel todo con l'opzione es.
		data.setFindAnagforTodo("");
		Intent todoIntent = new Intent(getApplicationContext(), TodoListActivity.class);
		String frm_fieldTodo=databaseHelper.findFrm_fieldTodo(id_Anag,primaryKeyPrimary,Universe.getPrimary_table_name() , nameRicerca1Primary);
		data.setAnag_toTodo(true);
		todoIntent.putExtra("IdAnagTodo", id_Anag);
		todoIntent.putExtra("namePrimaryTableTodo", Universe.getPrimary_table_name());
		todoIntent.putExtra("primaryKeyPrimaryTodo", primaryKeyPrimary);
		todoIntent.putExtra("frm_fieldTodo", frm_fieldTodo);
		try 
			{
			startActivityForResult(todoIntent, 0);
			} 
		catch (Exception e) 
			{
			Toast.makeText(getApplicationContext(), "addTodoAnag() " +e.getMessage()+" - "+e.getStackTrace(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			}
	}
	
	public void dettaglio(View view) 
		{
			// Without a selection, only a localized toast is shown. addRecord avoids this check by
			// setting the id to "-" first.
			if(id_Anag == null) 
				{
					Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
				}
			else 
				{
					Intent dettaglioIntent = new Intent(getApplicationContext(), DettaglioPrimaryActivity.class);
						
						try 
							{
								 // The detail screen receives the selected id under the key
								 // "cod_anagrafica".
								 dettaglioIntent.putExtra("cod_anagrafica", id_Anag);  
			    				 startActivityForResult(dettaglioIntent, 0);
			    			}
			    		catch (Exception e) 
		    				{
		    					e.printStackTrace();
		    				}
			 	}
		}
	
	
	public void deleteRecord(View view) 
	{
		if(id_Anag == null) {
			Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
	    	
		}
		else {
	  		// Asks for confirmation in a cancelable dialog before deleting. The OK handler reads
	  		// id_Anag again when it is pressed.
	  		final Dialog ModelDialog = new Dialog(this);
	  		ModelDialog.setContentView(R.layout.dialog_delete);
	  		ModelDialog.setCancelable(true);
	  		
	  		TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
	  		txtScale.setText(databaseHelper.getLanguageResource("TOAST_DELETE",Credenziali.getLanguage_id()));
	  		txtScale.setPadding(0, 0, 0, 30);
	   		// if button is clicked, close the custom dialog
	  		Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
	    	btnOk.setOnClickListener(new OnClickListener() {
	 
	    		public void onClick(View v) {
	    			
	    			// Checks the field as it is at the moment OK is tapped, not as it was when the
	    			// dialog opened.
	    			if(id_Anag == null) {
	    				Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_SELEZ_ANAG",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
	    		    	
	    			}
	    			else {
	    				
	    				// NEL CASO DI ANAGRAFICA LOCALE
			    		if(id_Anag.substring(0, 1).equals("-"))  
				    		{
				    			// Faccio il delete dalla tabella locale
				    			databaseHelper.deleteAnagrafica(Universe.getPrimary_table_name(), id_Anag,primaryKeyPrimary);
				    		} 
							// Altrimenti segno l'anagrafica come cancellata
		    		   	 else 
				    		{
		    		   		// Ids not starting with "-" are not removed; the row is updated to
		    		   		// CP_FLAG_MOBILE='D' instead.
		    		   		String _query = ("UPDATE "+ Universe.getPrimary_table_name() +" SET CP_FLAG_MOBILE='D' WHERE "+primaryKeyPrimary+"=" + LibreriaBase.ap(id_Anag) + ";");
		    		   		databaseHelper.executeQuery(_query);
				    		}
			    		
			    	 	ModelDialog.cancel();
			    	 	// (Annullato con successo)
			    	 	Toast.makeText(getApplicationContext(), databaseHelper.getLanguageResource("TOAST_DELETE_ANAG_OK",Credenziali.getLanguage_id()), Toast.LENGTH_SHORT).show();
			    	 	// The selection is cleared before the rebuild so the deleted record cannot
			    	 	// be opened or deleted again.
			    	 	id_Anag=null;
				    	buildPrimaryTable();
	    			}
	    		}
	    	});
	 
	    	Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
	    	btnCancel.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			ModelDialog.cancel();
	    		}
	    	});
	 
	    	ModelDialog.show();
		}
	}
	
	
	/**
	 * Nuova anagrafica: apro il dettaglio con id "-"
	 * @param view
	 */
	public void addRecord(View view)
	{
		// "-" is also the prefix deleteRecord treats as a local record.
		id_Anag="-";
		dettaglio((ImageButton)findViewById(R.id.dettaglioButton));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		// Only the email item gets a localized title; the other items keep their titles from the
		// menu resource.
		menu.findItem(R.id.email_talvaro).setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",Credenziali.getLanguage_id()));
		return true;
	}
	
	@Override
	   public boolean onOptionsItemSelected(MenuItem item) 
	   {
		  // Every item, handled or not, reports the event as consumed by returning true.
		  switch (item.getItemId()) 
		  	{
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
	
	private void inviaEmailTalvaro() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Recipient, subject and body all come from Universe email configuration, and the user
			// picks the mail app through a chooser.
			String[] recipients={Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""};
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*===================
	 * FINE EMAIL
	 ======================*/
	
	
	//#################################################################
	//#### 		   MODULO ANAGRAFICA CLIENTE    	             ####
	//#################################################################
	
	private void returnOppDet() 
	{
		// Returns to the opportunity detail with its id from ID_OPPU, and leaves the chosen record
		// id in the shared map under ID_ANAG_OPPU for that screen.
		Intent DettaglioOpportunityIntent = new Intent(getApplicationContext(), DettaglioOpportunityActivity.class);  
   		 	// Metto in variable statiche l'id pubblico
   		 	DettaglioOpportunityIntent.putExtra("idOppu", Data.myHashMapVar.get("ID_OPPU").toString());  
   		 	// Metto il cod anagrafica sul memory
   		 	Data.myHashMapVar.put("ID_ANAG_OPPU", id_Anag);
   		 	try {
				startActivityForResult(DettaglioOpportunityIntent, 0);
			} 
   		 	catch (Exception e) {
				e.printStackTrace();
			}
	}
	//#################################################################
	//#################### MODULO ANAGRAFICA SECONDARIA ###############
	//#################################################################
	
	/*
	 * ####################################################################
	############## CLICCO TASTO DI INSERIMENTO DATI CHE RIENTRA IN DETTAGLIO SECONDARY ###
	###################################################################
	*/
	private void addPrimarytoDettSecondaryTable() 
	{
		// Sends back both ids: the secondary record from MemoryIdSecTmp and the primary record
		// just chosen.
		Intent dettaglioSecondarytableIntent = new Intent(getApplicationContext(),DettaglioSecondaryActivity.class);
		// id anag Secondary
		dettaglioSecondarytableIntent.putExtra("id_anag", Data.myHashMapVar.get("MemoryIdSecTmp").toString());
		dettaglioSecondarytableIntent.putExtra("id_anagPrimary", id_Anag);
		
		try {
			startActivityForResult(dettaglioSecondarytableIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	/*
	 * ===================================================================
	 * MODULO AGENDA
	 ***************************************************************/
	private void addAnagToAgenda() 
	{
		Intent agendaIntent = new Intent(getApplicationContext(),DettaglioCpaAppActivity.class);
			// The static flag is set before launching so the agenda detail screen can tell that
			// the record came from this list.
			DatiAgenda.setPrimaryAnagToAgendaDett(true);
			agendaIntent.putExtra("IdAnagAgenda", id_Anag);
			agendaIntent.putExtra("namePrimaryTable", Universe.getPrimary_table_name());
			agendaIntent.putExtra("primaryKeyPrimary", primaryKeyPrimary);
		try { 
			startActivityForResult(agendaIntent, 0); 
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "'Back()' " + e.getMessage()
					+ " - " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
			}
	}
	/*************************************************************************
	 * FINE Modulo AGENDA
	 * ********************************************************/
	
	
	/**
	 * Tolgo la pagina dalla history e azzero le chiavi di navigazione
	 */
	private void removeKey() {
		// Along with the history entry, this clears the back and secondary-table flags and the
		// ID_SEC and ID_PRI entries, so the next screen starts without the previous route.
		data.removeLastMyHistory("PRI");
		data.setDett_toPrimary_back(false);
		Data.setBoFromPrimaryTable(false);

		if (Data.myHashMapVar.containsKey("ID_SEC")) {
			Data.myHashMapVar.remove("ID_SEC");
		}
		if (Data.myHashMapVar.containsKey("ID_PRI")) {
			Data.myHashMapVar.remove("ID_PRI");
		}
	}

}
