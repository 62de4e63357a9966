/*
 * Shows the login screen, choosing its form from the physical screen size. Under a 5-inch diagonal
 * it uses the portrait XML layout; otherwise it builds a landscape layout in code at pixel offsets
 * centred on the screen. Before either form is built, preInizialize opens a DatabaseHelper and
 * loads global variables, and that helper is later used to check credentials, title the menu and
 * restore the database. The language spinner writes a language id into Credenziali, and a
 * successful login stores the user there before starting MainActivity. The options menu offers
 * about, help, an email chooser and a database restore, which is confirmed through a dialog and
 * carried out in onDismiss.
 */
package it.talvaro.mobile.contactpro;

import GarraRia.LanguageGarraRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.ControlloAssets;
import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.DialogClass;
import it.talvaro.mobile.action.GeneralDialogClass;
import it.talvaro.mobile.action.LoginData;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.sincronizzazione.EngineSync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LoginActivity extends Activity implements DialogInterface.OnDismissListener 
{
	//PARAMETRI LOGIN
	private EditText userText;
	private EditText passwdText;
	private EditText languageText;
	private TextView userLabel;
	private TextView passwLabel;
	private TextView languageLabel;
	private Button loginButton;
	private Button exitButton;
	private ImageView imagelogin;
	private Spinner languageSpinner;
	/**
	 * Assigned in restoreDb and read in onDismiss, which runs for the restore dialog that
	 * restoreDb creates after setting this field.
	 */
	GeneralDialogClass generalDialogClass;
	
	//CLASSI PRINCIPALI
	Credenziali credenziali=new Credenziali();
	DialogClass dialogClass=new DialogClass();
	Data data=new Data();
	Universe universe=new Universe();
	ControlloAssets ca=new ControlloAssets();
	/**
	 * Assigned in preInizialize, so a fresh helper replaces it on every create, every restart and
	 * after each restore attempt; login, the options menu and onDismiss all read it.
	 */
	DatabaseHelper databaseHelper;
	
	/**
	 * Receives the return value of comboSelezionata each time the tablet spinner changes
	 * selection.
	 */
	private String linguaSelected="";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    //INSERISCO ACTIVITY NELLA LISTA DELLA CRONOLOGIA
		Data.myHistory.add("LOGIN");
		//DETERMINO LE DIMENSIONI LE METRICHE DELLO SMARTPHONE
		
		DisplayMetrics dm = new DisplayMetrics();
		// Raw pixel size and per-axis density of the default display; width and height go to
		// Universe for the tablet layout arithmetic.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		universe.setWidthScreen(dm.widthPixels);
		universe.setHeightScreen(dm.heightPixels);
		
		// Pixels divided by dots per inch give the physical size of each axis in inches. For
		// example, 1080x1920 at 480 dpi on both axes gives 2.25 by 4.0 inches and a diagonal of
		// about 4.59, so the phone branch is taken.
		float yInch = (float)dm.heightPixels/dm.ydpi;
	    float xInch = (float)dm.widthPixels/dm.xdpi;
	  //DETERMINO LUNGHEZZA DELLA DIAGONALE PER CAPIRE CHE TIPO DI DISPOSITIVO E'
	    float diagonalLog=(float)Math.sqrt(yInch*yInch+xInch*xInch);
	    // Stored on Universe as a static value; the branch below reads it back from there.
	    Universe.setLunghezzaDiagonale(diagonalLog);
	    //INIZIALIZZO LE COMPONENTI GRAFICHE IN BASE AL DEVICE
		if(Universe.getLunghezzaDiagonale()<5)
		{
			//SMARTPHONE
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Portrait phone form: the XML layout supplies the fields and the button, which
			// inizializeSmartphone looks up after preInizialize has run.
			setContentView(R.layout.login_s);
			preInizialize();
			inizializeSmartphone();
			
		}
		else
		{
			//TABLET
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// Landscape tablet form: here the layout only provides the RelativeLayout container,
			// which inizialize clears before adding every control in code.
			setContentView(R.layout.login);
			preInizialize();
			inizialize();
		}
		
	}
	/**
	 * METODO INIZIALIZZAZIONE
	 */
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Recreates the DatabaseHelper and reloads global variables each time the stopped activity
		// is shown again; onDismiss also calls onRestart directly after a restore attempt.
		preInizialize();
	}
	
	private void preInizialize()
	{
		//CARICO LE VARIABILI GLOBALI DAL DATABASE
		databaseHelper = new DatabaseHelper(this);
		// Must run before login or the options menu, because both read databaseHelper.
		universe.loadGlobalVariable(databaseHelper);
	}
	
	/**
	 * Wires the XML phone layout. The user and password fields get fixed values and cannot take
	 * focus, so the user cannot edit them, and the language spinner from the layout is filled by
	 * buildLanguageComboSmartphone.
	 */
	private void inizializeSmartphone()
	{
		Button buttonConferma=(Button) findViewById(R.id.buttonOk);
    	userText=(EditText) findViewById(R.id.textUser);
    	userText.setText("DEMO");
    	userText.setFocusable(false);
    	
    	passwdText=(EditText) findViewById(R.id.textPassword);
    	passwdText.setText("aaaaaa");
    	passwdText.setFocusable(false);
    	
    	
		buttonConferma.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				login(v);
			}
		});
		
		languageSpinner=(Spinner) findViewById(R.id.spinnerLanguage);
		
		// buildLanguageComboSmartphone returns the spinner it was given, so languageSpinner still
		// refers to the layout's view.
		languageSpinner = buildLanguageComboSmartphone(languageSpinner);
	}
	
	/**
	 * Builds the tablet form in code: each control is created fresh, styled, wired to login or
	 * exit, and then placed at absolute pixel margins inside the relativelogin container. Any
	 * exception is printed and can leave the form partly built.
	 */
	public void inizialize()
	{
		try
		{
			//DICHIARO IL LAYOUT
			RelativeLayout layoutLogin=(RelativeLayout) findViewById(R.id.relativelogin);
			// Clears whatever the XML put in the container, so only the controls added below are
			// shown.
			layoutLogin.removeAllViews();
			//INTANZIO
			userLabel=new TextView(this);
			passwLabel=new TextView(this);
			languageLabel=new TextView(this);
			userText=new EditText(this);
			loginButton=new Button(this);
			exitButton=new Button(this);
			imagelogin=new ImageView(this);
			passwdText=new EditText(this);
			languageText=new EditText(this);
			//PARAMETRIZZO LABEL
			userLabel.setText("Utente");
			userLabel.setTextColor(Color.BLACK);
			passwLabel.setText("Password");
			passwLabel.setTextColor(Color.BLACK);
			languageLabel.setText("Lingua");
			languageLabel.setTextColor(Color.BLACK);
			//PARAMETRIZZO TEXT BOX
			userText.setTextColor(Color.BLACK);
			userText.setText("DEMO");
			userText.setFocusable(false);
			// This second setTextColor replaces the black set just above, so the field is drawn in
			// the greyToolBar colour.
			userText.setTextColor(getResources().getColor(R.color.greyToolBar));
			passwdText.setTextColor(Color.BLACK);
			passwdText.setText("aaaaaa");
			// Masks the characters on screen; getText still returns the real text used by login.
			passwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwdText.setFocusable(false);
			passwdText.setTextColor(getResources().getColor(R.color.greyToolBar));
			//PARAMETRIZZO PULSANTI
			loginButton.setText("Conferma");
			loginButton.setTextColor(Color.BLACK);
			exitButton.setText("Uscita");
			exitButton.setTextColor(Color.BLACK);
			//GESTISCO EVENTO ONCLICK
			
			loginButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view)
				{
				login(view);
				}
			});
			
			exitButton.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View view) 
				{
				exitApp();
				}
			});
			//INIZIALIZZO COMBOBOX
			languageSpinner=buildLanguageCombo();
			
			//CALCOLARE DIMENSIONE DELLA TABELLA
			int leftTableLogin=(universe.getWidthScreen()-800)/2;
			int topTableLogin=(universe.getHeightScreen()-530)/2;
			//SET IMMAGINE GRAFICA(DIM.: 800x520)
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The full-size form is used only when the screen fits the 800x520 background image in
			// both directions; otherwise a 600x390 version with smaller controls is built.
			if (width >= 800 && height >= 520)
			{
				imagelogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_mobile));
				RelativeLayout.LayoutParams layoutParamsimagelogin = new RelativeLayout.LayoutParams(800, 520);
				layoutParamsimagelogin.leftMargin = leftTableLogin;
				// The image sits 50 pixels above the centred block, so on a 1280x800 screen it
				// starts at 240,85.
				layoutParamsimagelogin.topMargin=topTableLogin-50;  
				layoutLogin.addView(imagelogin,layoutParamsimagelogin);
				//AGGIUNGO LABEL COL NOME UTENTE
				RelativeLayout.LayoutParams layoutParamslabelUser = new RelativeLayout.LayoutParams(70, 20);
				// Labels sit in a column 85 pixels in from the block's left edge, fields at 155
				// and buttons at 260, with rows 40 pixels apart starting 225 to 230 below the
				// block's top.
				layoutParamslabelUser.leftMargin = leftTableLogin+85;
				layoutParamslabelUser.topMargin = topTableLogin+230;
				layoutLogin.addView(userLabel, layoutParamslabelUser);
				//AGGIUNGO LABEL COL NOME PASSWORD
				RelativeLayout.LayoutParams layoutParamslabelPassword = new RelativeLayout.LayoutParams(70, 20);
				layoutParamslabelPassword.leftMargin = leftTableLogin+85;
				layoutParamslabelPassword.topMargin = topTableLogin+270;
				layoutLogin.addView(passwLabel, layoutParamslabelPassword);
				//AGGIUNGO CASELLA USER
				RelativeLayout.LayoutParams layoutParamstextUser = new RelativeLayout.LayoutParams(105, 37);
				layoutParamstextUser.leftMargin = leftTableLogin+155;
				layoutParamstextUser.topMargin =topTableLogin+225;
				layoutLogin.addView(userText,layoutParamstextUser);
				//AGGIUNGO CASELLA PASSWORD
				RelativeLayout.LayoutParams layoutParamstextPassword = new RelativeLayout.LayoutParams(105, 37);
				layoutParamstextPassword.leftMargin = leftTableLogin+155;
				layoutParamstextPassword.topMargin =topTableLogin+265;
				layoutLogin.addView(passwdText,layoutParamstextPassword);
				//AGGIUNGO PULSANTE CONFERMA
				RelativeLayout.LayoutParams layoutParamsloginButton = new RelativeLayout.LayoutParams(85, 37);
				layoutParamsloginButton.leftMargin = leftTableLogin+260;
				layoutParamsloginButton.topMargin =topTableLogin+225;
				layoutLogin.addView(loginButton,layoutParamsloginButton);
				//AGGIUNGO PULSANTE USCITA
				RelativeLayout.LayoutParams layoutParamsexitButton = new RelativeLayout.LayoutParams(83, 37);
				layoutParamsexitButton.leftMargin = leftTableLogin+260;
				layoutParamsexitButton.topMargin =topTableLogin+265;
				layoutLogin.addView(exitButton,layoutParamsexitButton);
				//AGGIUNGO LABEL COL NOME LINGUA
				RelativeLayout.LayoutParams layoutParamslabelLanguage = new RelativeLayout.LayoutParams(114,20);
				layoutParamslabelLanguage.leftMargin = leftTableLogin+85;
				layoutParamslabelLanguage.topMargin =topTableLogin+310;
				layoutLogin.addView(languageLabel,layoutParamslabelLanguage);
				//AGGIUNGO COMBOBOX CHE IMPOSTA LA LINGUA PREDEFINITA
				RelativeLayout.LayoutParams layoutParamstextLanguage = new RelativeLayout.LayoutParams(105, 35);
				layoutParamstextLanguage.leftMargin = leftTableLogin+155;
				layoutParamstextLanguage.topMargin =topTableLogin+305;
				layoutLogin.addView(languageSpinner,layoutParamstextLanguage);
			}
			else
			{
				imagelogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_mobile));
				// Smaller form for screens narrower than 800 or shorter than 520. Here
				// leftTableLogin can be negative: a 640-wide screen gives (640-800)/2 = -80, which
				// the +80 image offset brings back to 0.
				RelativeLayout.LayoutParams layoutParamsimagelogin = new RelativeLayout.LayoutParams(600, 390);
				layoutParamsimagelogin.leftMargin = leftTableLogin+80;
				layoutParamsimagelogin.topMargin=topTableLogin+50;  
				layoutLogin.addView(imagelogin,layoutParamsimagelogin);
				
				//AGGIUNGO LABEL COL NOME UTENTE
				RelativeLayout.LayoutParams layoutParamslabelUser = new RelativeLayout.LayoutParams(50, 15);
				// Column offsets shrink to 140, 190 and 265, and rows are 30 pixels apart.
				layoutParamslabelUser.leftMargin = leftTableLogin+140;
				layoutParamslabelUser.topMargin = topTableLogin+260;
				layoutLogin.addView(userLabel, layoutParamslabelUser);
				//AGGIUNGO LABEL COL NOME PASSWORD
				RelativeLayout.LayoutParams layoutParamslabelPassword = new RelativeLayout.LayoutParams(50, 15);
				layoutParamslabelPassword.leftMargin = leftTableLogin+140;
				layoutParamslabelPassword.topMargin = topTableLogin+290;
				layoutLogin.addView(passwLabel, layoutParamslabelPassword);
				//AGGIUNGO CASELLA USER
				RelativeLayout.LayoutParams layoutParamstextUser = new RelativeLayout.LayoutParams(75, 30);
				layoutParamstextUser.leftMargin = leftTableLogin+190;
				layoutParamstextUser.topMargin =topTableLogin+255;
				layoutLogin.addView(userText,layoutParamstextUser);
				//AGGIUNGO CASELLA PASSWORD
				RelativeLayout.LayoutParams layoutParamstextPassword = new RelativeLayout.LayoutParams(75,30);
				layoutParamstextPassword.leftMargin = leftTableLogin+190;
				layoutParamstextPassword.topMargin =topTableLogin+285;
				layoutLogin.addView(passwdText,layoutParamstextPassword);
				//AGGIUNGO PULSANTE CONFERMA
				RelativeLayout.LayoutParams layoutParamsloginButton = new RelativeLayout.LayoutParams(65, 30);
				layoutParamsloginButton.leftMargin = leftTableLogin+265;
				layoutParamsloginButton.topMargin =topTableLogin+255;
				layoutLogin.addView(loginButton,layoutParamsloginButton);
				//AGGIUNGO PULSANTE USCITA
				RelativeLayout.LayoutParams layoutParamsexitButton = new RelativeLayout.LayoutParams(65, 30);
				layoutParamsexitButton.leftMargin = leftTableLogin+265;
				layoutParamsexitButton.topMargin =topTableLogin+285;
				layoutLogin.addView(exitButton,layoutParamsexitButton);
				//AGGIUNGO LABEL COL NOME LINGUA
				RelativeLayout.LayoutParams layoutParamslabelLanguage = new RelativeLayout.LayoutParams(60, 15);
				layoutParamslabelLanguage.leftMargin = leftTableLogin+140;
				layoutParamslabelLanguage.topMargin =topTableLogin+320;
				layoutLogin.addView(languageLabel,layoutParamslabelLanguage);
				//AGGIUNGO COMBOBOX CHE IMPOSTA LA LINGUA PREDEFINITA
				RelativeLayout.LayoutParams layoutParamstextLanguage = new RelativeLayout.LayoutParams(75,30);
				layoutParamstextLanguage.leftMargin = leftTableLogin+190;
				layoutParamstextLanguage.topMargin =topTableLogin+315;
				layoutLogin.addView(languageSpinner,layoutParamstextLanguage);
			}
			
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the typed user and password through databaseHelper; a null LoginData means no
	 * match, and only a toast is shown.
	 */
	public void login(View view)
    {
		boolean saved=checkData();
		if(saved)
		{
			LoginData loginData = databaseHelper.login(userText.getText().toString(), passwdText.getText().toString());
			if(loginData==null)
			{
				Toast.makeText(getApplicationContext(),"user o password invalidi",Toast.LENGTH_SHORT).show();
			}
			else
			{
				//SETTO I DATI DI LOGIN NELLA VARIABILE GLOBALE
				credenziali.setUtenteLogin(loginData.getNome());
				// Name, node and id are put into Credenziali before MainActivity is started.
				credenziali.setNodoLogin(loginData.getNodo());
				credenziali.setIdUtente(loginData.getId());
				//PRELEVO I DATI DAL MIO DATABASE
				Intent homeIntent= new Intent(getApplicationContext(),MainActivity.class);
				// The user type comes from a second database query with the same two strings, not
				// from loginData.
				credenziali.setUtenteType(databaseHelper.tipoUtente(userText.getText().toString(), passwdText.getText().toString()));
				
				try
				{
					// Started for a result with request code 0; a failure to launch is only
					// printed.
					startActivityForResult(homeIntent,0);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
    }
	
	/**
	 * Gate for login: returns true when both field texts are non-null; otherwise it shows a prompt
	 * toast and returns false.
	 */
	private boolean checkData()
	{
		boolean saved=false;
		if(userText.getText().toString()!=null && passwdText.getText().toString()!=null)
		{
			saved=true;
		}
		else
		{
			Toast.makeText(getApplicationContext(),"Inserire codice utente e password",Toast.LENGTH_SHORT).show();
		}
		return saved;
	}
	
	/**
	 * Builds the tablet language spinner from getLanguageData for the current language id. After
	 * setAdapter the spinner selects the first item, whose label sets the language id at once. The
	 * listener repeats that mapping on each selection and relabels the form. With an empty list
	 * getSelectedItem is null, the toString call throws, and the catch returns a spinner without a
	 * listener.
	 */
	private Spinner buildLanguageCombo()
	{
		//1. creo un'istanza dello spinner
		final Spinner spinner = new Spinner(this) ;
		try
		{
			//creo un arraylist che conterrà un elemento (LanguageGarraRia)
			ArrayList<LanguageGarraRia> spinnerArray=new ArrayList<LanguageGarraRia>();
			//2. casto gli elementi dresi dalla query al db del programma
			spinnerArray = new DatabaseHelper(this).getLanguageData(credenziali.getLanguage_id());
			if(spinnerArray!=null)
			{	
				//3.creare un array adapter per gli eleeenti dello spinner 
				final ArrayAdapter<LanguageGarraRia> spinnerArrayAdapter = new ArrayAdapter<LanguageGarraRia>(this,R.layout.spinner,spinnerArray);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				//4.Creo il set del singleListener legato all'adapter
				spinner.setAdapter(spinnerArrayAdapter);	
				
				// Matching uses the item's toString and ignores case: Italiano maps to ITA,
				// English maps to ENG, and any other label leaves the current id unchanged.
				if(spinner.getSelectedItem().toString().equalsIgnoreCase("Italiano"))
				{
					credenziali.setLanguage_id("ITA");
				}
				else if(spinner.getSelectedItem().toString().equalsIgnoreCase("English"))
				{
					credenziali.setLanguage_id("ENG");
				}
				
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
					{
						try
						{
								// comboSelezionata updates userLabel, languageLabel and both
								// buttons, which inizialize creates; the phone listener does not
								// call it.
								linguaSelected = comboSelezionata(spinner);
								if(spinner.getSelectedItem().toString().equalsIgnoreCase("Italiano"))
								{
									credenziali.setLanguage_id("ITA");
								}
								else if(spinner.getSelectedItem().toString().equalsIgnoreCase("English"))
								{
									credenziali.setLanguage_id("ENG");
								}
						}
						
						catch(Exception e)
						{
							e.getStackTrace();
						}
					}		
					@Override
					public void onNothingSelected(AdapterView<?> arg0) 
					{
					}
				});
			}
		}
		catch(Exception e)
		{
			e.getStackTrace();
		}
	return spinner;
	}
		
	/**
	 * Phone counterpart of buildLanguageCombo: fills the spinner taken from the XML layout and
	 * returns that same instance. It maps labels to ITA or ENG the same way but relabels no
	 * controls.
	 */
	private Spinner buildLanguageComboSmartphone(final Spinner spinner)
	{
		try
		{
			//creo un arraylist che conterrà un elemento (LanguageGarraRia)
			ArrayList<LanguageGarraRia> spinnerArray=new ArrayList<LanguageGarraRia>();
			//2. casto gli elementi dresi dalla query al db del programma
			spinnerArray = new DatabaseHelper(this).getLanguageData(credenziali.getLanguage_id());
			if(spinnerArray!=null)
			{	
				//3.creare un array adapter per gli eleeenti dello spinner 
				final ArrayAdapter<LanguageGarraRia> spinnerArrayAdapter = new ArrayAdapter<LanguageGarraRia>(this,R.layout.spinner,spinnerArray);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				//4.Creo il set del singleListener legato all'adapter
				spinner.setAdapter(spinnerArrayAdapter);
				
				
				if(spinner.getSelectedItem().toString().equalsIgnoreCase("Italiano"))
				{
					credenziali.setLanguage_id("ITA");
				}
				else if(spinner.getSelectedItem().toString().equalsIgnoreCase("English"))
				{
					credenziali.setLanguage_id("ENG");
				}
				
				
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				{
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
					{
						try
						{
								if(spinner.getSelectedItem().toString().equalsIgnoreCase("Italiano"))
								{
									credenziali.setLanguage_id("ITA");
								}
								else if(spinner.getSelectedItem().toString().equalsIgnoreCase("English"))
								{
									credenziali.setLanguage_id("ENG");
								}
						}
						
						catch(Exception e)
						{
							e.getStackTrace();
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) 
					{
					}
				});
			}
		}
		catch(Exception e)
		{
			e.getStackTrace();
		}

	return spinner;
	}
	
	/**
	 * Relabels the tablet form by spinner position: 0 gives Italian text and 1 gives English,
	 * while other positions change nothing. The password label reads Password in both languages,
	 * so it is not touched.
	 */
	private String comboSelezionata(Spinner spinnerLanguage)
	{
		String labelLanguage=null;
		
		if(spinnerLanguage.getSelectedItemPosition()==0)
		{
			userLabel.setText("Utente");
			languageLabel.setText("Lingua");
			loginButton.setText("Conferma");
			exitButton.setText("Uscita");
		}
		if(spinnerLanguage.getSelectedItemPosition()==1)
		{
			userLabel.setText("User");
			languageLabel.setText("Language");
			loginButton.setText("Confirm");
			exitButton.setText("Exit");
		}
		return labelLanguage;
	}
		
	//METODO CHIUDE L'APPLICAZIONE
	private void exitApp()
    {
		// Delegates closing to DialogClass, passing this activity.
		dialogClass.exitApp(this);
    }

	public boolean checkDataBaseHelperExists() 
	{

		// True when the main database file exists at the path and name held by Universe.
		File myPath = new File(Universe.DATABASE_PATH + Universe.DATABASE_NAME); 
	    return myPath.exists();
	}
	
	public void leggiDbFromAssets()
	{
		try 
		{
			// Copies the bundled database through ControlloAssets; an IOException is printed and
			// the method returns normally.
			ca.copyDatabase(this);
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
	}
	
	@Override
	public void onDismiss(DialogInterface arg0)
	{
		//VEDO QUAL'E' LO STATUS DEL DIALOG
		boolean button=generalDialogClass.checkDialog();
		if(button)
		{
			try
			{
				// The restore source is the recovery file in the database directory; if it is
				// missing, the user is told and nothing changes.
				String path=Universe.DATABASE_PATH+Universe.DATABASE_RECOVERY;
				File file=new File(path);
				if(!file.exists())
				{
					Toast.makeText(this,"Mi spiace, non è presente un database di ripristino",Toast.LENGTH_LONG).show();
				}
				else
				{
					EngineSync engineSync=new EngineSync();
					// Recovery runs through the current databaseHelper, and the globals are then
					// reloaded so they reflect the restored data.
					engineSync.recoveryDatabase(path,databaseHelper);
					universe.loadGlobalVariable(databaseHelper);
					Toast.makeText(this,"Database restorato correttamente",Toast.LENGTH_LONG).show();
				}
	
			}
			catch(Exception e)
			{
				// Any failure during recovery is printed and reported with a toast; onRestart
				// still runs afterwards.
				e.printStackTrace();
				Toast.makeText(this, "Operazione non riuscita",Toast.LENGTH_LONG).show();
			}
			// This direct call recreates the DatabaseHelper and reloads the globals after the
			// attempt, whether or not it succeeded.
			onRestart();
		}
	}
	
	private void restoreDb()
	{
		// generalDialogClass is set here, before the dialog can be dismissed, because onDismiss
		// reads it to learn the user's choice.
		generalDialogClass=new GeneralDialogClass(this);
		Dialog dialog= generalDialogClass.setDialog("ATTENZIONE", "Premendo OK ripristinerai il database precedente. Proseguire con l'operazione?");
		dialog.show();
		dialog.setOnDismissListener(this);
	}
	
	
	
	
	//AGGIUNGO MENU HAMBURGER
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		MenuItem email= menu.findItem(R.id.email_talvaro);
		// The email item's title is a language resource looked up by key for the current language
		// id; this needs databaseHelper, which onCreate has already set.
		email.setTitle(databaseHelper.getLanguageResource("MENU_EMAIL_SYS",credenziali.getLanguage_id()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch (item.getItemId()) 
		{
		case R.id.info:
			dialogClass.aboutDialog(this);
			break;
		case R.id.help:
			dialogClass.help(this, "ABOUT_LOGIN");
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
		// Returns true for every item, unmatched ones included, so each click counts as handled.
		return true;
	}
	
	private void inviaEmailTalvaro()
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
			// Recipient, subject and body come from the email configuration in Universe; the
			// recipient array carries an empty second address.
			String to[] = {Universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"),""};
			emailIntent .putExtra(android.content.Intent.EXTRA_EMAIL, to);  
			emailIntent .putExtra(android.content.Intent.EXTRA_SUBJECT, Universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
			emailIntent .putExtra(Intent.EXTRA_TEXT, Universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
			emailIntent.setType("text/plain");
			// Shown through a chooser so the user picks the sending app.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
