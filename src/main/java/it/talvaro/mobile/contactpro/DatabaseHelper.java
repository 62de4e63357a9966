/*
 * Gives the program access to its local SQLite database. The constructor makes sure the file on
 * the device is a copy of the one bundled in the assets. Every other method opens that database
 * through openDataBase, runs one query, turns the cursor into lists, maps or small value objects,
 * and closes cursor and database in a finally block. Failures are printed and turned into null, 0,
 * -1 or false, so callers must read those as "nothing found". Much of the SQL is built at run time
 * from the form metadata in TAB_FORM and TAB_FRMX and from table names held in Universe. Rows
 * whose CP_FLAG_MOBILE is 'D' count as deleted in most lists, and because each method closes the
 * helper's shared connection, no method should call another while it still holds its own handle.
 */
package it.talvaro.mobile.contactpro;

import GarraRia.CategoryGarraRia;
import GarraRia.LanguageGarraRia;
import GarraRia.MessageTypeGarraRia;
import GarraRia.OraGarraRia;
import GarraRia.PriorityGarraRia;
import GarraRia.ProdottoOppuGarraRia;
import GarraRia.StatoOppuGarraRia;
import GarraRia.TodoElement;
import GarraRia.TodoElementTable;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.LoginData;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;
import it.talvaro.mobile.librerie.LibreriaCpBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends SQLiteOpenHelper only to detect a missing or outdated database file. Its onCreate and
 * onUpgrade callbacks build no schema; they raise mInvalidDatabaseFile, and the constructor then
 * replaces the file with the copy bundled in the assets. The many create* methods can build and
 * seed individual tables on a database handed to them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = Universe.DATABASE_NAME;
	private static String DATABASE_PATH = Universe.DATABASE_PATH;
	/**
	 * SCHEMA_VERSION is what SQLiteOpenHelper compares with the file's user_version, and VERSION
	 * is what setDatabaseVersion writes after a copy. The two must stay equal. If they differed,
	 * every new helper would find an older version, call onUpgrade and copy the asset again over
	 * the local data.
	 */
	private final static int SCHEMA_VERSION = 2;
	private final static int VERSION = SCHEMA_VERSION;
	/**
	 * Static and reassigned by every constructor from Context.getDatabasePath, so it names the
	 * same file the helper opens. copyDatabase writes to it and setDatabaseVersion reopens it by
	 * absolute path.
	 */
	private static File DATABASE_FILE;
	private Context mContext;
	/**
	 * Used by getSeries to test and format chart values.
	 */
	LibreriaBase LB= new LibreriaBase();

	// impostato quando il database va copiato dalla cartella assets
	private boolean mInvalidDatabaseFile = false;

	/**
	 * Opens the database once only to let SQLiteOpenHelper run its checks: a missing file triggers
	 * onCreate, and a lower user_version triggers onUpgrade. Either one sets mInvalidDatabaseFile.
	 * The handle is closed before copyDatabase overwrites the file, so no open connection refers
	 * to the replaced contents. If the check throws an SQLiteException, the constructor returns
	 * silently without copying.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);			
		mContext = context;
		// Must be set before getReadableDatabase, because the callbacks that call triggers lead to
		// copyDatabase, which writes to this file.
		DATABASE_FILE = mContext.getDatabasePath(DATABASE_NAME);

		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			if (db != null) {
				db.close();
			}

			// Example: on first install no file exists, so SQLiteOpenHelper creates an empty one
			// and calls onCreate; the flag becomes true and the asset copy replaces the empty file
			// here. On later launches the stored user_version equals SCHEMA_VERSION, neither
			// callback runs, and the file is left as it is.
			if (mInvalidDatabaseFile)
				copyDatabase();
		} catch (SQLiteException e) {
			return;
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}


	/**
	 * Builds no tables. The schema and data come from the asset copy that the constructor makes
	 * afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDB) {  
		mInvalidDatabaseFile = true;
	}
 
	/**
	 * An older file is handled the same way as a missing one: the whole database is replaced by
	 * the asset copy, so rows kept in the old file are not carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlDB, int oldV, int newV) {            
		mInvalidDatabaseFile = true;
	}


	// apre il database in scrittura; il parametro non viene usato.
	private SQLiteDatabase openDataBase(int mode) {
		SQLiteDatabase checkDB = null;
		try {
			Environment.getExternalStorageDirectory();
			Environment.getDataDirectory();
			Environment.getRootDirectory();
			Environment.getExternalStorageState();

			// The helper keeps this instance, so each caller that closes it in its finally block
			// closes the shared connection, and the next call here opens a fresh one. For the same
			// reason a method must not call another query method while it still holds its own
			// handle.
			checkDB = this.getWritableDatabase();
			checkDB.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkDB;
	}
 
	// copia del DB dalla cartella assets al folder dei database.
	public void copyDatabase() {
		AssetManager assetManager = mContext.getResources().getAssets();

		InputStream in = null;
		OutputStream out = null;

		try {
			in = assetManager.open("Database/"+ DATABASE_NAME);

			out = new FileOutputStream(DATABASE_FILE);

			byte[] buffer = new byte[1024];
			int length;


			// read returns -1 only at end of stream. Writing just length bytes keeps the last
			// partial chunk from adding stale bytes: a 2500-byte asset is written as 1024, 1024
			// and 452 bytes.
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer,0,length);
			}

		}
		catch (IOException e){
			e.getStackTrace();
		}
		finally {
			if(in != null){
				try {
					in.close();
				}
				catch (IOException e) {

				}
			}
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {

				}
			}
		}
		// Reached after the streams are closed, both after a successful copy and after a caught
		// IOException.
		setDatabaseVersion();
		mInvalidDatabaseFile = false;
	}


	private void setDatabaseVersion() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("PRAGMA user_version = " + VERSION);
		} catch (SQLiteException e) {
			return;
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	/**
	 * Returns the number of rows in TABLE, reading the single row that COUNT always yields. The
	 * result is also 0 when the query fails.
	 */
	public int getCountSpinnerFromTable(String TABLE) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// COUNT(ID) skips rows whose ID is NULL, so those rows are not counted.
			data = sqlDB.rawQuery("SELECT COUNT(ID) FROM "+TABLE+" ", null);
		
			if (data.getCount() == 0) 
			{  
				return 0;
			} 
				int tmp=0;
				 while (data.moveToNext())
				 {
					tmp = data.getInt(0);   
				 }
			return tmp;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return 0; 
	}


	/**
	 * Reads nome_campo of the row whose nomeCampoId equals id. With several matches the last row
	 * read wins. The result is null when no row matches or the query fails.
	 */
	public String getFieldSpinnerFromTable(String TABLE,String nome_campo,String id,String nomeCampoId)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The field names go into the SQL text, and id is compared as a quoted string.
			data = sqlDB.rawQuery("SELECT "+ nome_campo+" FROM "+TABLE+" WHERE " +nomeCampoId+"='"+ id+"'", null);
			
			if (data.getCount() == 0) 
			{  
				return null;
			} 
				String tmp=null;
				 while (data.moveToNext())
				 {
					tmp = data.getString(0);   
				 }
			return tmp; 
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 
	}


	/**
	 * Builds spinner items from the DESCRIPTION column, with an empty string in slot 0 as the
	 * "nothing selected" entry. The literal text "NULL" in where means no filter; any other value
	 * is appended as an SQL condition. numeroElementi must be at least the number of rows read,
	 * because the working array has numeroElementi + 1 slots.
	 */
	public String[] getArraySpinner(String TABLE,int numeroElementi, String where) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String[] array_spinner=new String[numeroElementi+1];
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			
		if(where.equals("NULL")){
			data = sqlDB.rawQuery("SELECT DESCRIPTION FROM "+TABLE+" ", null);
		}
		else{
		data = sqlDB.rawQuery("SELECT DESCRIPTION FROM "+TABLE+" WHERE "+where, null);
		}
		
		// A filter that matches nothing falls back to the whole table instead of giving an empty
		// list. In that case numeroElementi must cover the full table too.
		if (data.getCount() == 0) 
		{  
			data.close();
			data = sqlDB.rawQuery("SELECT DESCRIPTION FROM "+TABLE+" ", null);
		} 
		 
		 array_spinner[0] = "";
		 int counter = 1;
		 
		 while (data.moveToNext())
		 {
			 array_spinner[counter] = data.getString(0);
			 counter++;
		 }
		 // Trims the array to the slots actually filled. Example: numeroElementi 5 and 3 rows
		 // leave counter at 4, so the result is {"", d1, d2, d3} with no trailing nulls.
		 String[] elementiComboNew = new String[counter];
		 System.arraycopy(array_spinner, 0, elementiComboNew, 0, counter);
		 
		 return elementiComboNew;
		} 
		catch (SQLiteException e) 
		{
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		// Reached only after an SQLiteException. It returns the untrimmed array, holding whatever
		// was filled before the failure and nulls elsewhere.
		return array_spinner; 
	}
	
	/**
	 * Works like getArraySpinner with three differences: the filter is the equality where =
	 * 'where2', no rows gives null, and the array is returned untrimmed. With numeroElementi 5 and
	 * 3 rows, slots 4 and 5 stay null.
	 */
	public String[] getArraySpinnerB(String TABLE,int numeroElementi,String where,String where2) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String[] array_spinner=new String[numeroElementi+1];
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Only "" and a single space count as blank; any other value of where2 becomes the
			// compared value.
			if(where2.equals("") || where2.equals(" ") )
				data = sqlDB.rawQuery("SELECT DESCRIPTION FROM "+TABLE+" ", null);
			else
					 data= sqlDB.rawQuery("SELECT DESCRIPTION FROM "+TABLE+" WHERE "+where+"='"+where2+"'", null);
			if (data.getCount() == 0) 
			{  
				return null;
			} 
			int counter = 1; 
			 array_spinner[0] = "";
			 while (data.moveToNext())
			 {
				 array_spinner[counter] = data.getString(0); 
				 counter++;
			 }
			 return array_spinner;
		} 
		catch (SQLiteException e) 
		{
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 

		return array_spinner; 
	}

	public Cursor getPriorita(){
		String[] COLUMNS = new String[] {"ID", "DESCRIPTION", "COLOR"};
		SQLiteDatabase db = getReadableDatabase();
		return db.query("TODO_PRIORITY", COLUMNS, null, null, null, null, null);
	}


	/**
	 * Creates LANGUAGE_COMBO and seeds it with language names, where ID_LANGUAGE tells which
	 * language each DESCRIPTION is written in. Like the other create* methods, it expects the
	 * table not to exist yet, because CREATE TABLE fails on an existing one.
	 */
	public void createlanguageTable(SQLiteDatabase sqlDB){  

		String sql = "create table LANGUAGE_COMBO(ID int PRIMARY KEY, DESCRIPTION text, ID_LANGUAGE int)";  

		sqlDB.execSQL(sql);  

		ContentValues cv = new ContentValues();  

		cv.put("ID", "0");  
		cv.put("DESCRIPTION", "Italiano"); 
		cv.put("ID_LANGUAGE", "0"); 
		sqlDB.insert("LANGUAGE_COMBO", null, cv);  

		cv = new ContentValues();  

		cv.put("ID", "1");  
		cv.put("DESCRIPTION", "Italian"); 
		cv.put("ID_LANGUAGE", "1"); 
		sqlDB.insert("LANGUAGE_COMBO", null, cv);          

		cv = new ContentValues();  
		cv.put("ID", "2");  
		cv.put("DESCRIPTION", "Inglese"); 
		cv.put("ID_LANGUAGE", "0"); 
		sqlDB.insert("LANGUAGE_COMBO", null, cv);  

		cv = new ContentValues();  
		cv.put("ID", "2");  
		cv.put("DESCRIPTION", "English"); 
		cv.put("ID_LANGUAGE", "1"); 
		sqlDB.insert("LANGUAGE_COMBO", null, cv);  

	}

	/**
	 * Creates the users table with text columns for login, name and node, and seeds demo accounts;
	 * the last one has an empty user and password.
	 */
	public void createUsersTable(SQLiteDatabase sqlDB){  

		//creazione della tabella
		String sql = "create table users(id integer PRIMARY KEY, user text, password text, nome text, cognome text, nodo text);";  
		sqlDB.execSQL(sql);
		//***************Inserisci dati insert*********************
		ContentValues cv = new ContentValues(); 
		cv = new ContentValues(); 
		cv.put("id", "1");  
		cv.put("user", "pb"); 
		cv.put("password", "pb");
		cv.put("nome", "Paolo");
		cv.put("cognome", "Bianchi");
		cv.put("nodo", "Demo");
		sqlDB.insert("users", null, cv);  

		cv.put("id", "2");  
		cv.put("user", "mario");  
		cv.put("password", "rossi"); 
		cv.put("nome", "Mario"); 
		cv.put("cognome", "Rossi"); 
		cv.put("nodo", "Demo"); 
		sqlDB.insert("users", null, cv);  

		cv = new ContentValues(); 
		cv.put("id", "3");    
		cv.put("user", "luigi");  
		cv.put("password", "verdi");  
		cv.put("nome", "Luigi");
		cv.put("cognome", "Verdi"); 
		cv.put("nodo", "Demo");
		sqlDB.insert("users", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("id", "4");    
		cv.put("user", "");  
		cv.put("password", "");  
		cv.put("nome", "Mario");
		cv.put("cognome", "Rossi"); 
		cv.put("nodo", "Demo");
		sqlDB.insert("users", null, cv); 
	}
	
	/**
	 * Creates CP_PARAM, the section/key/value store read by getParam, getPasteFiledFromCpParam and
	 * getCountRecordSyncro. It seeds the ENVIRONMENT entries that name the primary, opportunity
	 * and society tables.
	 */
	public void createCpParam(SQLiteDatabase sqlDB){  
		String sql = "CREATE TABLE CP_PARAM (PAR_SECTION text, PAR_KEY text, PAR_VALUE text);";
		sqlDB.execSQL(sql);
		ContentValues cv = new ContentValues(); 
		cv = new ContentValues(); 
		cv.put("PAR_SECTION", "ENVIRONMENT");  
		cv.put("PAR_KEY", "PRIMARYTABLE");  
		cv.put("PAR_VALUE", "AZIENDE"); 
		sqlDB.insert("CP_PARAM", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("PAR_SECTION", "ENVIRONMENT");  
		cv.put("PAR_KEY", "OPPORTUNITYTABLE");  
		cv.put("PAR_VALUE", "OPPORTUNITY"); 
		sqlDB.insert("CP_PARAM", null, cv); 
	
		cv = new ContentValues(); 
		cv.put("PAR_SECTION", "ENVIRONMENT");  
		cv.put("PAR_KEY", "SOCIETYTABLE");  
		cv.put("PAR_VALUE", "PERSONE"); 
		sqlDB.insert("CP_PARAM", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("PAR_SECTION", "ENVIRONMENT");  
		cv.put("PAR_KEY", "SOCIETYTABLE");  
		cv.put("PAR_VALUE", "PERSONE"); 
		sqlDB.insert("CP_PARAM", null, cv); 
	}
		
	/**
	 * Creates SYNCHRO_MOBILE, one row per synchronization with its upload and download counters,
	 * and seeds five sample runs. Five is also the number of rows that getSyncData shows and
	 * deleteSyncDataOutTop5 keeps.
	 */
	public void createSyncTable(SQLiteDatabase sqlDB){  
		//creazione della tabella
		String sql = "CREATE TABLE SYNCHRO_MOBILE (PROG_SYNC INTEGER PRIMARY KEY, DATE_SYNC text,TIME_SYNC text,REC_UP int,REC_DOWN int,REC_UP_KO int,REC_DOWN_KO int);";
		sqlDB.execSQL(sql);
		ContentValues cv = new ContentValues(); 

		cv = new ContentValues(); 
		cv.put("PROG_SYNC", "1");  
		cv.put("DATE_SYNC", "20120202");  
		cv.put("TIME_SYNC", "13.50"); 
		cv.put("REC_UP", "5"); 
		cv.put("REC_DOWN", "8"); 
		cv.put("REC_UP_KO", "3"); 
		cv.put("REC_DOWN_KO", "10"); 
		sqlDB.insert("SYNCHRO_MOBILE", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("PROG_SYNC", "2");  
		cv.put("DATE_SYNC", "20120212");  
		cv.put("TIME_SYNC", "13.50"); 
		cv.put("REC_UP", "33"); 
		cv.put("REC_DOWN", "22"); 
		cv.put("REC_UP_KO", "2"); 
		cv.put("REC_DOWN_KO", "7"); 
		sqlDB.insert("SYNCHRO_MOBILE", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("PROG_SYNC", "3");  
		cv.put("DATE_SYNC", "20120218");  
		cv.put("TIME_SYNC", "13.50"); 
		cv.put("REC_UP", "10"); 
		cv.put("REC_DOWN", "20"); 
		cv.put("REC_UP_KO", "6"); 
		cv.put("REC_DOWN_KO", "2"); 
		sqlDB.insert("SYNCHRO_MOBILE", null, cv); 
		
		
		cv = new ContentValues(); 
		cv.put("PROG_SYNC", "4");  
		cv.put("DATE_SYNC", "20120220");  
		cv.put("TIME_SYNC", "13.50"); 
		cv.put("REC_UP", "20"); 
		cv.put("REC_DOWN", "70"); 
		cv.put("REC_UP_KO", "4"); 
		cv.put("REC_DOWN_KO", "5"); 
		sqlDB.insert("SYNCHRO_MOBILE", null, cv); 
		
		
		cv = new ContentValues(); 
		cv.put("PROG_SYNC", "5");  
		cv.put("DATE_SYNC", "20120222");  
		cv.put("TIME_SYNC", "13.50"); 
		cv.put("REC_UP", "10"); 
		cv.put("REC_DOWN", "4"); 
		cv.put("REC_UP_KO", "2"); 
		cv.put("REC_DOWN_KO", "2"); 
		sqlDB.insert("SYNCHRO_MOBILE", null, cv); 
	}
	
	
	/**
	 * Creates SYS_PROG_MOBILE, a counter per PROG_KEY read by getMaxSysProgMobile, and starts four
	 * counters at 1. The same ContentValues is reused for every insert; each pair of puts replaces
	 * both keys, so every row gets its own values.
	 */
	public void createSysProg(SQLiteDatabase sqlDB){  
		//creazione della tabella
		String sql = "CREATE TABLE SYS_PROG_MOBILE (PROG_KEY text, PROG_VALUE int);";
		sqlDB.execSQL(sql);
		ContentValues cv = new ContentValues(); 

		cv.put("PROG_KEY", "PROG_SEC");  
		cv.put("PROG_VALUE", "1");  
		sqlDB.insert("SYS_PROG_MOBILE", null, cv); 
		
		cv.put("PROG_KEY", "PROG_PRI");  
		cv.put("PROG_VALUE", "1");  
		sqlDB.insert("SYS_PROG_MOBILE", null, cv); 
		
		cv.put("PROG_KEY", "PROG_CPA_APP");  
		cv.put("PROG_VALUE", "1");  
		sqlDB.insert("SYS_PROG_MOBILE", null, cv); 
		
		cv.put("PROG_KEY", "PROG_OPPORTUNITY");  
		cv.put("PROG_VALUE", "1");  
		sqlDB.insert("SYS_PROG_MOBILE", null, cv); 
		
	}

	/**
	 * Creates REQUEST_OUTBOX, the message log read by getContact and getMin_so_id_request_outbox.
	 * It seeds sample messages of each channel listed in MESSAGE_TYPE, all linked to the same
	 * SO_ID_ANAG key.
	 */
	public void createRequestOutbox(SQLiteDatabase sqlDB){  
		String sql = "CREATE TABLE REQUEST_OUTBOX (SO_ID text,SO_TO text,SO_SUBJECT text,SO_TEXT text,SO_TYPE text,SO_DATE text,SO_TIME text, SO_ID_ANAG text);";
		sqlDB.execSQL(sql); 
		ContentValues cv = new ContentValues(); 

		cv.put("SO_ID", "1");  
		cv.put("SO_TO", "reply@demo-company.example");  
		cv.put("SO_SUBJECT", "Informazioni");
		cv.put("SO_TEXT", "Salve volevo sapere.."); 
		cv.put("SO_TYPE", "Email"); 
		cv.put("SO_DATE", "20120124");
		cv.put("SO_TIME", "11.26");
		cv.put("SO_ID_ANAG", "6SYS*");
		sqlDB.insert("REQUEST_OUTBOX", null, cv);  
		
		cv = new ContentValues(); 
		cv.put("SO_ID", "2");  
		cv.put("SO_TO", "www.facebook.com/demo-company");  
		cv.put("SO_SUBJECT", "Aggiornamento");
		cv.put("SO_TEXT", "Ciao Marco.."); 
		cv.put("SO_TYPE", "Facebook"); 
		cv.put("SO_DATE", "20120120");
		cv.put("SO_TIME", "16.26");
		cv.put("SO_ID_ANAG", "6SYS*");
		sqlDB.insert("REQUEST_OUTBOX", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("SO_ID", "3");  
		cv.put("SO_TO", "www.linkedin.com/demo-company");  
		cv.put("SO_SUBJECT", "Investimento");
		cv.put("SO_TEXT", "Salve.."); 
		cv.put("SO_TYPE", "Linkedin"); 
		cv.put("SO_DATE", "20111130");
		cv.put("SO_TIME", "18.00");
		cv.put("SO_ID_ANAG", "6SYS*");
		sqlDB.insert("REQUEST_OUTBOX", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("SO_ID", "4");  
		cv.put("SO_TO", "reply@demo-company.example");  
		cv.put("SO_SUBJECT", "Notizie");
		cv.put("SO_TEXT", "Come da accordi.."); 
		cv.put("SO_TYPE", "Email"); 
		cv.put("SO_DATE", "20120124");
		cv.put("SO_TIME", "19.00");
		cv.put("SO_ID_ANAG", "6SYS*");
		sqlDB.insert("REQUEST_OUTBOX", null, cv);  
	}
	
	/**
	 * Creates MESSAGE_TYPE with the three channels that getMessageTypeCombo returns.
	 */
	public void createTypeMessage(SQLiteDatabase sqlDB){  
		String sql = "create table MESSAGE_TYPE(ID integer,T_MESSAGE text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		 cv = new ContentValues(); 
		cv.put("ID", "1");  
		cv.put("T_MESSAGE", "Email"); 
		sqlDB.insert("MESSAGE_TYPE", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "2");  
		cv.put("T_MESSAGE", "Facebook"); 
		sqlDB.insert("MESSAGE_TYPE", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("ID", "3");  
		cv.put("T_MESSAGE", "Linkedin"); 
		sqlDB.insert("MESSAGE_TYPE", null, cv); 
	}
	
	/**
	 * Seeds TIME_COMBO with 48 half-hour slots. Each ID is the slot's index from midnight: ID =
	 * hours × 2, plus 1 for the half hour, so "13.30" gets 13 × 2 + 1 = 27. The time-combo queries
	 * below rely on IDs rising with the time.
	 */
	public void createTimeTable(SQLiteDatabase sqlDB){  
		String sql = "create table TIME_COMBO(ID integer,TIME text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues(); 
		cv.put("ID", "0");  
		cv.put("TIME", "00.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "1");  
		cv.put("TIME", "00.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "2");  
		cv.put("TIME", "01.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "3");  
		cv.put("TIME", "01.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "4");  
		cv.put("TIME", "02.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "5");  
		cv.put("TIME", "02.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "6");  
		cv.put("TIME", "03.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "7");  
		cv.put("TIME", "03.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "8");  
		cv.put("TIME", "04.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "9");  
		cv.put("TIME", "04.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "10");  
		cv.put("TIME", "05.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "11");  
		cv.put("TIME", "05.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "12");  
		cv.put("TIME", "06.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "13");  
		cv.put("TIME", "06.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "14");  
		cv.put("TIME", "07.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "15");  
		cv.put("TIME", "07.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "16");  
		cv.put("TIME", "08.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "17");  
		cv.put("TIME", "08.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "18");  
		cv.put("TIME", "09.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "19");  
		cv.put("TIME", "09.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "20");  
		cv.put("TIME", "10.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "21");  
		cv.put("TIME", "10.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "22");  
		cv.put("TIME", "11.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "23");  
		cv.put("TIME", "11.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "24");  
		cv.put("TIME", "12.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "25");  
		cv.put("TIME", "12.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "26");  
		cv.put("TIME", "13.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "27");  
		cv.put("TIME", "13.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  
		
		cv = new ContentValues(); 
		cv.put("ID", "28");  
		cv.put("TIME", "14.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "29");  
		cv.put("TIME", "14.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "30");  
		cv.put("TIME", "15.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "31");  
		cv.put("TIME", "15.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "32");  
		cv.put("TIME", "16.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "33");  
		cv.put("TIME", "16.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "34");  
		cv.put("TIME", "17.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "35");  
		cv.put("TIME", "17.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "36");  
		cv.put("TIME", "18.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "37");  
		cv.put("TIME", "18.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "38");  
		cv.put("TIME", "19.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "39");  
		cv.put("TIME", "19.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "40");  
		cv.put("TIME", "20.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "41");  
		cv.put("TIME", "20.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "42");  
		cv.put("TIME", "21.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "43");  
		cv.put("TIME", "21.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "44");  
		cv.put("TIME", "22.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "45");  
		cv.put("TIME", "22.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "46");  
		cv.put("TIME", "23.00"); 
		sqlDB.insert("TIME_COMBO", null, cv);  

		cv = new ContentValues(); 
		cv.put("ID", "47");  
		cv.put("TIME", "23.30"); 
		sqlDB.insert("TIME_COMBO", null, cv);  
		
	}


	/**
	 * Creates OPPORTUNITY_PRODOTTO, product lines with an ID and a hex display color, read by
	 * getProdottoOpportunity, getProdottoCombo and selectedProdottoCombo.
	 */
	public void createProdottoOppuTable(SQLiteDatabase sqlDB){  
		String sql = "create table OPPORTUNITY_PRODOTTO (OPP_DESCRIZIONE text, OPP_ID INT, LEV_COLOR text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues(); 
		cv.put("OPP_DESCRIZIONE", "Vendita");  
		cv.put("OPP_ID", "1"); 
		cv.put("LEV_COLOR", "#99CC00"); 
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, cv);   

		cv = new ContentValues(); 
		cv.put("OPP_DESCRIZIONE", "Consulenza");  
		cv.put("OPP_ID", "2"); 
		cv.put("LEV_COLOR", "#F6BD0F"); 
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, cv);   

		cv = new ContentValues(); 
		cv.put("OPP_DESCRIZIONE", "Norma Pro");  
		cv.put("OPP_ID", "3");  
		cv.put("LEV_COLOR", "#FF8E46"); 
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, cv);
		
		cv = new ContentValues(); 
		cv.put("OPP_DESCRIZIONE", "Finanziamento");  
		cv.put("OPP_ID", "4");  
		cv.put("LEV_COLOR", "#008E8E"); 
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, cv);
		
		cv = new ContentValues(); 
		cv.put("OPP_DESCRIZIONE", "Installazione");  
		cv.put("OPP_ID", "5");  
		cv.put("LEV_COLOR", "#FF0800"); 
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, cv); 
		
	}   

	/**
	 * Creates CP_OPP_STATE, the opportunity states. Each row gives its own level plus the levels
	 * reachable backwards and forwards, and getStatoCombo2 follows these links. Example: Offerta
	 * is level 2, with previous 1 and next 3.
	 */
	public void createCpOppState(SQLiteDatabase sqlDB){  
		String sql = "create table CP_OPP_STATE (OPP_STATE text PRIMARY KEY, OPP_LEVEL int, OPP_PREV_LEVEL int, OPP_NEXT_LEVEL int)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Qualificazione");   
		cv.put("OPP_LEVEL", "1"); 
		cv.put("OPP_PREV_LEVEL", "1");
		cv.put("OPP_NEXT_LEVEL", "2");
		sqlDB.insert("CP_OPP_STATE", null, cv);   
		
		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Offerta");   
		cv.put("OPP_LEVEL", "2");  
		cv.put("OPP_PREV_LEVEL", "1");
		cv.put("OPP_NEXT_LEVEL", "3"); 
		sqlDB.insert("CP_OPP_STATE", null, cv);
		
		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Trattativa");   
		cv.put("OPP_LEVEL", "3");    
		cv.put("OPP_PREV_LEVEL", "2");
		cv.put("OPP_NEXT_LEVEL", "4"); 
		sqlDB.insert("CP_OPP_STATE", null, cv);
		
		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Sospesa");   
		cv.put("OPP_LEVEL", "4");    
		cv.put("OPP_PREV_LEVEL", "2");
		cv.put("OPP_NEXT_LEVEL", "5"); 
		sqlDB.insert("CP_OPP_STATE", null, cv);    
		
		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Vinta");   
		cv.put("OPP_LEVEL", "5");    
		cv.put("OPP_PREV_LEVEL", "4");
		cv.put("OPP_NEXT_LEVEL", "6"); 
		sqlDB.insert("CP_OPP_STATE", null, cv);
		
		cv = new ContentValues(); 
		cv.put("OPP_STATE", "Persa");   
		cv.put("OPP_LEVEL", "6");  
		cv.put("OPP_PREV_LEVEL", "4");		
		cv.put("OPP_NEXT_LEVEL", "5"); 
		sqlDB.insert("CP_OPP_STATE", null, cv); 
		
	}   

	/**
	 * Creates CP_OPP_LEVEL, one display row per level with its chart color and whether the chart
	 * shows it; the last two levels are seeded as not visible.
	 */
	public void createCpOppLevel(SQLiteDatabase sqlDB){  
		String sql = "create table CP_OPP_LEVEL (OPP_LEVEL int PRIMARY KEY, OPP_DESCR text, LEV_COLOR text, LEV_VISIBLE_CHART text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "1");  
		cv.put("OPP_DESCR", "Qualificazione"); 
		cv.put("LEV_COLOR", "#99CC00"); 
		cv.put("LEV_VISIBLE_CHART", "True"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv);  

		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "2");  
		cv.put("OPP_DESCR", "Offerta"); 
		cv.put("LEV_COLOR", "#F6BD0F"); 
		cv.put("LEV_VISIBLE_CHART", "True"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv);  

		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "3");  
		cv.put("OPP_DESCR", "Trattativa"); 
		cv.put("LEV_COLOR", "#333333"); 
		cv.put("LEV_VISIBLE_CHART", "True"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv);   

		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "4");  
		cv.put("OPP_DESCR", "Sospesa"); 
		cv.put("LEV_COLOR", "#FF8E46"); 
		cv.put("LEV_VISIBLE_CHART", "True"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv); 

		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "5");  
		cv.put("OPP_DESCR", "Vinta"); 
		cv.put("LEV_COLOR", "#008E8E"); 
		cv.put("LEV_VISIBLE_CHART", "False"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv); 
		
		cv = new ContentValues(); 
		cv.put("OPP_LEVEL", "6");  
		cv.put("OPP_DESCR", "Persa"); 
		cv.put("LEV_COLOR", "#FF0800"); 
		cv.put("LEV_VISIBLE_CHART", "False"); 
		sqlDB.insert("CP_OPP_LEVEL", null, cv); 
		
	}   

	public void createPriorityTable(SQLiteDatabase sqlDB){  
		String sql = "create table TODO_PRIORITY(id int PRIMARY KEY, description text, color text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues(); 
		cv.put("id", "0");  
		cv.put("description", "nulla"); 
		cv.put("color", "bianca"); 
		sqlDB.insert("TODO_PRIORITY", null, cv);  

		cv = new ContentValues(); 
		cv.put("id", "3");  
		cv.put("description", "bassa"); 
		cv.put("color", "verde"); 
		sqlDB.insert("TODO_PRIORITY", null, cv);  

		cv = new ContentValues(); 
		cv.put("id", "2");  
		cv.put("description", "media"); 
		cv.put("color", "gialla"); 
		sqlDB.insert("TODO_PRIORITY", null, cv);   

		cv = new ContentValues(); 
		cv.put("id", "1");  
		cv.put("description", "alta"); 
		cv.put("color", "rossa"); 
		sqlDB.insert("TODO_PRIORITY", null, cv); 
	}   

	public void createCategoryTable(SQLiteDatabase sqlDB){  
		String sql = "create table TODO_CATEGORIES(id int PRIMARY KEY, description text, editable text)";              
		sqlDB.execSQL(sql);  
		ContentValues cv = new ContentValues();  

		cv = new ContentValues();  
		cv.put("id", "0");  
		cv.put("description", "generico"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv); 

		cv = new ContentValues();  
		cv.put("id", "1");  
		cv.put("description", "telefono"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv); 

		cv = new ContentValues();  
		cv.put("id", "2");  
		cv.put("description", "email"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv); 

		cv = new ContentValues();  
		cv.put("id", "3");  
		cv.put("description", "appuntamento"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv); 

		cv = new ContentValues();  
		cv.put("id", "4");  
		cv.put("description", "fax"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv);   

		cv = new ContentValues();  
		cv.put("id", "5");  
		cv.put("description", "offerta"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv); 
		
		cv = new ContentValues();  
		cv.put("id", "6");  
		cv.put("description", "visita"); 
		cv.put("editable", "SI");
		sqlDB.insert("TODO_CATEGORIES", null, cv);
	}   

	public void inserisciElemento(SQLiteDatabase db, String descrizione, String dataInizio, String dataFine, String priorita, String promemoria, String category) {
		ContentValues cv = new ContentValues();  
		cv.put("descrizione",descrizione);
		cv.put("dataInizio",dataInizio);
		cv.put("dataFine",dataFine);
		cv.put("priorita",priorita);
		cv.put("category",category);
		cv.put("promemoria",promemoria);


		db.insert("todo_elementi", null, cv);
	}


	public Cursor getElement(){
		String[] COLUMNS = TodoElementTable.COLUMNS;
		SQLiteDatabase db = getReadableDatabase();
		return db.query("todo_elementi", COLUMNS, null, null, null, null, null);
	}

	/**
	 * Looks up a user by upper-cased ID and exact password. Stored IDs must be upper case to
	 * match, so "abc" finds only a row whose ID is "ABC". Returns the first matching row as
	 * LoginData, or null when none matches or the query fails.
	 */
	public LoginData login (String user, String password){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Both values are bound as arguments, so quotes inside user or password are read as
			// data.
			data = sqlDB.rawQuery("SELECT ID, PASSWORD, NAME, TYPE, NODO FROM USERS WHERE ID=? and PASSWORD=?",new String[]{user.toUpperCase(),password});
            
			if (data.getCount() == 0) 
			{ 
				return null;
			} 
			
			data.moveToNext();
            return new LoginData(data.getString(0),data.getString(1),data.getString(2),data.getString(3),data.getString(4));
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null;
		
	}

	/**
	 * Runs the same lookup as login but returns only the TYPE column, from the last matching row.
	 * String.valueOf turns a null password into the text "null" rather than a null argument.
	 */
	public String tipoUtente(String user, String password) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String tipoUtente = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT TYPE FROM USERS WHERE id=? and password=?", new String[]{user.toUpperCase(), String.valueOf(password)});
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 
				
				 while (data.moveToNext())
				 {
					 tipoUtente = data.getString(0);   
				 }
			 
			return tipoUtente;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null;
	}

	public ArrayList<PriorityGarraRia> getPriorityData() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT * FROM TODO_PRIORITY", null);
		
			if (data.getCount() == 0) 
			{ 
				return null;
			} 
				PriorityGarraRia element = null;
				ArrayList<PriorityGarraRia> list = new ArrayList<PriorityGarraRia>();

				 while (data.moveToNext())
				 {
					 element = new PriorityGarraRia(data.getInt(0), data.getString(1), data.getString(2));
					 list.add(element);
				 }
			 
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 

	}


	/**
	 * Returns the time slots from the first slot whose TIME begins with ora; an empty ora returns
	 * all 48. Example: ora "09" matches "09.00" (ID 18) first, so IDs 18 to 47 come back, 30 slots
	 * in all. When nothing matches, the subquery yields NULL, no row passes the comparison, and
	 * the result is null.
	 */
	public ArrayList<OraGarraRia> getTimeCombo(String ora){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (ora.equals("")) 
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO", null);
		else
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO WHERE ID >= (SELECT ID FROM TIME_COMBO WHERE TIME LIKE '"+ ora +"%')", null);

		if (data.getCount() == 0) 
		{ 
		return null;
		} 
		
		OraGarraRia element = null;
		ArrayList<OraGarraRia> list = new ArrayList<OraGarraRia>();

		while (data.moveToNext())
		{
		element = new OraGarraRia(data.getInt(0), data.getString(1));
		list.add(element);
		}

		return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 
		}

	/**
	 * The same list, but strictly after the matched slot: "09.00" (ID 18) gives IDs 19 to 47,
	 * starting at "09.30".
	 */
	public ArrayList<OraGarraRia> getTimeComboFineRicalcola(String ora){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (ora.equals(""))
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO", null);
		else
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO WHERE ID > (SELECT ID FROM TIME_COMBO WHERE TIME LIKE '"+ ora +"%')", null);

		if (data.getCount() == 0)
		{ 
		return null;
		} 

		OraGarraRia element = null;
		ArrayList<OraGarraRia> list = new ArrayList<OraGarraRia>();

		while (data.moveToNext())
		{
		element = new OraGarraRia(data.getInt(0), data.getString(1));
		list.add(element);
		}

		return list;
		} 
		catch (SQLiteException e)
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 
		}

	/**
	 * The same end-time list, keyed by slot ID instead of text. -1 returns all slots; otherwise
	 * the IDs above posizioneOraIniziale come back. Example: 3 ("01.30") gives IDs 4 to 47,
	 * starting at "02.00".
	 */
	public ArrayList<OraGarraRia> getTimeComboFine(int posizioneOraIniziale){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		if (posizioneOraIniziale == -1)
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO", null);
		else
		data = sqlDB.rawQuery("SELECT * FROM TIME_COMBO WHERE ID >"+posizioneOraIniziale, null);

		if (data.getCount() == 0) 
		{ 
		return null;
		} 

		OraGarraRia element = null;
		ArrayList<OraGarraRia> list = new ArrayList<OraGarraRia>();

		while (data.moveToNext())
		{
		element = new OraGarraRia(data.getInt(0), data.getString(1));
		list.add(element);
		}

		return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 
		}

	/**
	 * Converts an hour to its slot ID by appending ".00" before matching, so ora "14" looks for
	 * "14.00" and returns 28. No match and a failed query both return 0, which is also the ID of
	 * "00.00".
	 */
	public int getIdTimeCombo(String ora) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The subquery finds the whole-hour slot, and LIMIT 1 keeps a single ID from that slot
			// onward.
			data = sqlDB.rawQuery("SELECT ID FROM TIME_COMBO WHERE ID >= (SELECT ID FROM TIME_COMBO WHERE TIME LIKE '"+ ora+".00%') limit 1", null);
		
			if (data.getCount() == 0) 
			{  
				return 0;
			} 
				int idTime=0;
				 while (data.moveToNext())
				 {
					 idTime = data.getInt(0);   
				 }
			 
			return idTime;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return 0; 
	}

	/**
	 * Maps MESSAGE_TYPE rows to MessageTypeGarraRia by position (ID, T_MESSAGE). Returns null when
	 * the table is empty.
	 */
	public ArrayList<MessageTypeGarraRia> getMessageTypeCombo(){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT * FROM MESSAGE_TYPE", null);

			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			MessageTypeGarraRia element = null;
			ArrayList<MessageTypeGarraRia> list = new ArrayList<MessageTypeGarraRia>();

			while (data.moveToNext())
			{
				element = new MessageTypeGarraRia(data.getInt(0), data.getString(1));
				list.add(element);
			}

			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null;
	}

	public ArrayList<CategoryGarraRia> getCategoryData() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT * FROM TODO_CATEGORIES", null);


			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			CategoryGarraRia element = null;
			ArrayList<CategoryGarraRia> list = new ArrayList<CategoryGarraRia>();

			while (data.moveToNext())
			{
				element = new CategoryGarraRia(data.getInt(0), data.getString(1), data.getString(2));
				list.add(element);
			}
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 

	}


	public ArrayList<HashMap<String, Object>> getAppuntamentiData(){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;

		try { 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT * FROM TODO_ELEMENTI ORDER BY dataInizio ;", null);

			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			while (data.moveToNext())
			{
				elementMap = new HashMap<String, Object>();
				elementMap.put("id",data.getString(0));
				elementMap.put("descrizione",data.getString(1));
				elementMap.put("dataInizio",data.getString(2));
				elementMap.put("dataFine",data.getString(3));
				elementMap.put("priorita",data.getString(4));
				elementMap.put("promemoria",data.getString(5));
				elementMap.put("category",data.getString(6));
				list.add(elementMap);
			}

			return list;

		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 

	}

	public HashMap<String,TodoElement> getAppuntamentiDataToDoElements(){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try { 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT * FROM TODO_ELEMENTI", null);

			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			TodoElement element = null ;
			HashMap<String,TodoElement> map = new HashMap<String,TodoElement>();

			while (data.moveToNext()) {
				element = new TodoElement(data.getString(0), data.getString(1), data.getString(2), data.getString(3), data.getString(4), data.getString(5), data.getString(6));
				map.put(element.getId(), element);
			}
			return map;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 

	}

	/**
	 * Reads the id, name and address columns of the record whose id_az equals cod_anag from the
	 * table named namePrimaryTable. The column names are fixed, so that table must have them.
	 * Returns null when the record is not found or on any exception.
	 */
	public ArrayList<HashMap<String, Object>> getTabAziende(String cod_anag, String namePrimaryTable) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);


			data = sqlDB.rawQuery("SELECT id_az,rag_soc_1,indirizzo,localita,provincia FROM '"+namePrimaryTable+"' where id_az='"+cod_anag+"' ", null);
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 
			
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			 while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("id_az",data.getString(0));
				elementMap.put("rag_soc_1",data.getString(1));
				elementMap.put("indirizzo",data.getString(2));
				elementMap.put("localita",data.getString(3));
				elementMap.put("provincia",data.getString(4));
				list.add(elementMap);
			 }
			 
			return list;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		return null; 
	}
	
	
	/**
	 * Finds a table's key field in the form metadata: the frm_field in TAB_FRMX flagged FRM_KEY
	 * '1' in the form whose TAB_FORM.TAB_NAME is table. When several fields are flagged, the last
	 * one read is returned.
	 */
	public String getPrimaryKeyTable(String table) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT TAB_FRMX.frm_field FROM TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME='"+table+"' and TAB_FRMX.FRM_KEY='1'; ", null);
		
			if (data.getCount() == 0) 
			{   
				return null;
			} 
				String nameKey = null;
				 while (data.moveToNext())
				 {
					 nameKey = data.getString(0);   
				 }
			 
			return nameKey;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}

	/**
	 * Returns the frm_field whose frm_conten is '02' in the form of the primary table named by
	 * Universe. getNameRagioneToPrimary selects this column as the record's display value.
	 */
	public String getRicerca1Primary() 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			data = sqlDB.rawQuery("SELECT TAB_FRMX.frm_field FROM TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_NAME='"+Universe.getPrimary_table_name()+"' and TAB_FRMX.frm_conten='02';", null);
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 
				
			String nameRicerca = null;
				 while (data.moveToNext())
				 {
					 nameRicerca = data.getString(0);   
				 }
			 
			return nameRicerca;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}

	/**
	 * Returns the field layout of a table's form from TAB_FRMX, as maps with 14 keys, ordered by
	 * form code, page, progress and content. type picks which frm_type values are kept: T keeps
	 * only 'T'; T-L all but 'B'; T-X all but 'B' and 'L'; F every type; T-L_A all but 'B', 'X' and
	 * 'C'. type is matched ignoring case.
	 */
	public ArrayList<HashMap<String, Object>> getTabFrmxDataT(String tabName,String type) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String query = "SELECT ";
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Fourteen columns in a fixed order. The map keys below follow the same positions, so
			// both lists must change together.
			query += "frm_field,frm_text,frm_xwidth,frm_list,frm_xheight,frm_xtop,frm_xleft,frm_type,frm_conten,frm_button,frm_key,col_type,col_input,TAB_FRMX.frm_code ";
			if(type.equalsIgnoreCase("T"))
			{
				query+="from TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME= '"+tabName+"' and  TAB_FRMX.frm_type='T' order by TAB_FRMX.frm_code,frm_page,frm_prog,frm_conten";
				data = sqlDB.rawQuery(query, null);
			}
			else if(type.equalsIgnoreCase("T-L"))
			{
				query+="from TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME= '"+tabName+"' and  TAB_FRMX.frm_type<>'B' order by TAB_FRMX.frm_code,frm_page,frm_prog,frm_conten";
				data = sqlDB.rawQuery(query, null);
			}
			else if(type.equalsIgnoreCase("T-X"))
			{
				query+="from TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME= '"+tabName+"' and  TAB_FRMX.frm_type<>'B' and TAB_FRMX.frm_type<>'L' order by TAB_FRMX.frm_code,frm_page,frm_prog,frm_conten";
				data = sqlDB.rawQuery(query, null);
			}
			else if (type.equalsIgnoreCase("F"))
			{
				query+="from TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME= '"+tabName+"' order by TAB_FRMX.frm_code,frm_page,frm_prog,frm_conten";
				data = sqlDB.rawQuery(query, null);
			}
			else if (type.equalsIgnoreCase("T-L_A"))
			{
				query+="from TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME= '"+tabName+"' and  TAB_FRMX.frm_type<>'B' and TAB_FRMX.frm_type<>'X' and TAB_FRMX.frm_type<>'C' order by TAB_FRMX.frm_code,frm_page,frm_prog,frm_conten";
				data = sqlDB.rawQuery(query, null);
			}
			
			// An unknown type runs no query and leaves data null; that ends in the catch block,
			// and null is returned.
			if (data.getCount() == 0) 
			{  
				return null;
			} 
			
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			while (data.moveToNext())
			 {
				 elementMap = new HashMap<String, Object>();
				 elementMap.put("frm_field", data.getString(0));
				 elementMap.put("frm_text",	 data.getString(1));
				 elementMap.put("frm_xwidth",data.getString(2));
				 elementMap.put("frm_list",	 data.getString(3));
				 elementMap.put("frm_xheight",data.getString(4));
				 elementMap.put("frm_xtop",	 data.getString(5));
				 elementMap.put("frm_xleft",data.getString(6));
				 elementMap.put("frm_type",	 data.getString(7));
				 elementMap.put("frm_conten",data.getString(8));
				 elementMap.put("frm_button",data.getString(9));
				 elementMap.put("frm_key",data.getString(10));
				 elementMap.put("col_type",data.getString(11));
				 elementMap.put("col_input",data.getString(12));
				 elementMap.put("frm_code",data.getString(13));
				 list.add(elementMap);
			 }		 
			return list;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}

	/**
	 * Lists the id, name and location columns of every row in namePrimaryTable, including rows
	 * flagged 'D', unlike getTabPrimaryList.
	 */
	public ArrayList<HashMap<String, Object>> getTabPrimary(String namePrimaryTable) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT id_az,rag_soc_1,localita,provincia FROM " +namePrimaryTable, null);

			if (data.getCount() == 0) 
			{
			return null;
			} 

			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			while (data.moveToNext())
			{
			 elementMap = new HashMap<String, Object>();
			 elementMap.put("id_az",data.getString(0));
			 elementMap.put("rag_soc_1",data.getString(1));
			 elementMap.put("localita",data.getString(2));
			 elementMap.put("provincia",data.getString(3));

			 list.add(elementMap);
			}

			return list;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}

	/**
	 * Deletes the row whose primaryKey equals id after LibreriaBase.ap has processed it. rawQuery
	 * only prepares the DELETE; it runs when getCount fills the cursor, which is why the count is
	 * read even though null is returned on every path.
	 */
	public String deleteAnagrafica(String nameTable, String id, String primaryKey) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
				
			data = sqlDB.rawQuery("DELETE FROM "+ nameTable+" where "+primaryKey +"="+LibreriaBase.ap(id)+";", null);
		
			if (data.getCount() == 0) 
			{ 
				return null;
			} 
	
			return null;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}

	/**
	 * Builds the DELETE in one of three ways: by primaryKey as a number when tipoCampo is 4, by
	 * primaryKey as quoted text otherwise, or by the raw condizione when primaryKey is empty.
	 * Example: tipoCampo 4, id 12 and key ID_AZ give "DELETE FROM T where ID_AZ=12;". When both
	 * primaryKey and condizione are empty, the query stays empty and the call ends in the catch
	 * block.
	 */
	public String deleteRecord(String nameTable,int tipoCampo,int id,String idS, String primaryKey,String condizione) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "";
			if(!"".equals(primaryKey)){
				if(tipoCampo==4)
					query = "DELETE FROM "+nameTable+ " where "+ primaryKey+"="+id+";";
				else
					query = "DELETE FROM "+ nameTable+" where "+primaryKey+"='"+idS+"';";
			}
			else if(!"".equals(condizione))
				query = "DELETE FROM "+ nameTable+" where "+condizione+";";
			// The DELETE runs when getCount fills the cursor below. A DELETE returns no rows, so
			// null comes back either way.
			data = sqlDB.rawQuery(query, null);

			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			return null;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}

	/**
	 * Deletes by primaryKey compared as quoted text. The statement runs through getCount, as in
	 * deleteAnagrafica.
	 */
	public String deleteNa1(String nameTable, String id, String primaryKey) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;

		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

			data = sqlDB.rawQuery("DELETE FROM "+ nameTable+" where "+primaryKey +"='"+id+"';", null);

			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			return null;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}


	/**
	 * Lists the non-deleted rows of nameTable, selecting the columns named by each frm_field in
	 * tableDataForm, which must hold at least one entry. Each filter key becomes " and key LIKE ?"
	 * with "%value%" bound, so values match as substrings: key RAG_SOC_1 with value "ros" binds
	 * "%ros%". Each row becomes a map from frm_field to the value at the same position.
	 */
	public ArrayList<HashMap<String, Object>> getTabPrimaryList(String nameTable, String primaryKey,ArrayList<HashMap<String, Object>> tableDataForm,ArrayList<String> tableDataFormFilterkey, ArrayList<String> tableDataFormFiltervalue) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		HashMap<String, Object> elementMap = null;
		HashMap<String,Object> elementMapField;
		// The field list is joined with commas: fields ID_AZ and RAG_SOC_1 give "ID_AZ,RAG_SOC_1".
		String elencocampiprimary = tableDataForm.get(0).get("frm_field").toString();
		for (int i = 1; i < tableDataForm.size(); i++)
		{
			elementMapField=tableDataForm.get(i);
			elencocampiprimary += ","+elementMapField.get("frm_field").toString();
		}
		
		String existfilter = "";
		String elencowhere = " ";
		ArrayList<String> filterArgs = new ArrayList<String>();
		// If the value list is shorter than the key list, the lookup throws at the missing index.
		// The catch keeps the pairs built so far, and they stay in step because each condition is
		// appended together with its argument.
		if(tableDataFormFilterkey!=null)
		{
			try
			{
				existfilter = "si";
				String filterKey = tableDataFormFilterkey.get(0).toString();
				String filterValue = tableDataFormFiltervalue.get(0).toString();
				elencowhere += " and "+filterKey+" LIKE ?";
				filterArgs.add("%"+filterValue+"%");
				for (int i = 1; i < tableDataFormFilterkey.size(); i++)
				{
					if(tableDataFormFilterkey.get(i).toString()!=null || tableDataFormFiltervalue.get(i).toString()!=null)
					{
						filterKey = tableDataFormFilterkey.get(i).toString();
						filterValue = tableDataFormFiltervalue.get(i).toString();
						elencowhere += " and "+filterKey+" LIKE ?";
						filterArgs.add("%"+filterValue+"%");
					}
				}
			}
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
		}
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// A NULL flag has to be tested separately, because NULL <> 'D' is not true in SQL and
			// such rows would otherwise drop out.
			String query = "SELECT "+elencocampiprimary +" FROM "+ nameTable + " WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
			// existfilter is only ever "" or "si", so this tests whether a filter list was given.
			// Without one, the query lists every non-deleted row.
			if(existfilter!="")
				query += elencowhere+";";
			data = sqlDB.rawQuery(query,filterArgs.toArray(new String[filterArgs.size()]));
				
			if (data.getCount() == 0) 
			{     
					return null;
			} 
			
			  ArrayList<HashMap<String, Object>> tableDataPr = new ArrayList<HashMap<String, Object>>();
			  
			  while (data.moveToNext())
				 {
				  elementMap = new HashMap<String, Object>();
					for (int i = 0; i < tableDataForm.size(); i++)
					{
						elementMapField=tableDataForm.get(i);
						// Relies on the SELECT listing the fields in tableDataForm order, so
						// column i belongs to form entry i.
						elementMap.put(elementMapField.get("frm_field").toString(), data.getString(i));
					}
					tableDataPr.add(elementMap);		
				 }
			return tableDataPr;
		} 
		catch (Exception e) 
		{   
			
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}
	/**
	 * Copia di getTabPrimaryList.
	 */
	public ArrayList<HashMap<String, Object>> getTabCpaAppList(String nameTable, String primaryKey,ArrayList<HashMap<String, Object>> tableDataForm,ArrayList<String> tableDataFormFilterkey, ArrayList<String> tableDataFormFiltervalue)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		HashMap<String, Object> elementMap = null;
		HashMap<String,Object> elementMapField;

		String elencocampiprimary = tableDataForm.get(0).get("frm_field").toString();
		for (int i = 1; i < tableDataForm.size(); i++)
		{
			elementMapField=tableDataForm.get(i);
			elencocampiprimary += ","+elementMapField.get("frm_field").toString();
		}

		String existfilter = "";
		String elencowhere = " ";
		ArrayList<String> filterArgs = new ArrayList<String>();
		if(tableDataFormFilterkey!=null)
		{
			try
			{
				existfilter = "si";
				String filterKey = tableDataFormFilterkey.get(0).toString();
				String filterValue = tableDataFormFiltervalue.get(0).toString();
				elencowhere += " and "+filterKey+" LIKE ?";
				filterArgs.add("%"+filterValue+"%");
				for (int i = 1; i < tableDataFormFilterkey.size(); i++)
				{
					if(tableDataFormFilterkey.get(i).toString()!=null || tableDataFormFiltervalue.get(i).toString()!=null)
					{
						filterKey = tableDataFormFilterkey.get(i).toString();
						filterValue = tableDataFormFiltervalue.get(i).toString();
						elencowhere += " and "+filterKey+" LIKE ?";
						filterArgs.add("%"+filterValue+"%");
					}
				}
			}
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
		}
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "SELECT "+elencocampiprimary +" FROM "+ nameTable + " WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
			if(existfilter!="")
				query += elencowhere+";";
			// The bound arguments match the ? placeholders in the order the filters were appended.
			data = sqlDB.rawQuery(query,filterArgs.toArray(new String[filterArgs.size()]));

			if (data.getCount() == 0) 
			{     
				return null;
			} 

			ArrayList<HashMap<String, Object>> tableDataPr = new ArrayList<HashMap<String, Object>>();

			while (data.moveToNext())
			{
				elementMap = new HashMap<String, Object>();
				for (int i = 0; i < tableDataForm.size(); i++)
				{
					elementMapField=tableDataForm.get(i);
					elementMap.put(elementMapField.get("frm_field").toString(), data.getString(i));
				}
				tableDataPr.add(elementMap);		
			}
			return tableDataPr;
		} 
		catch (Exception e) 
		{   

			e.printStackTrace();
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return null; 
	}

	/**
	 * Returns the name and surname columns of the secondary record whose key equals id_Anag,
	 * joined by one space. A NULL column shows as the text "null" because of string concatenation.
	 * Returns null when no record is found.
	 */
	public String nameAndSurnameSecondaryTable(String id_Anag,String primaryKeySecondary, String nameSecondaryTable, String name,String surname)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String name_sec = null;
		String surname_sec = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

			data = sqlDB.rawQuery("SELECT "+name+","+surname+" FROM "+ nameSecondaryTable+" where "+ primaryKeySecondary+"='"+id_Anag+"';", null);
		
			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			 while (data.moveToNext())
			 {
				 name_sec = data.getString(0);
				 surname_sec = data.getString(1);
			 }			 
			return name_sec+" "+surname_sec;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}


	/**
	 * Returns one column, nameRagionePrimary, of the primary record whose key equals id_Anag, or
	 * null when none matches.
	 */
	public String findFrm_fieldTodo(String id_Anag, String primaryKeyPrimary, String namePrimaryTable, String nameRagionePrimary)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String name_sec = null;

		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

			data = sqlDB.rawQuery("SELECT "+nameRagionePrimary+" FROM "+ namePrimaryTable+" where "+ primaryKeyPrimary+"='"+id_Anag+"';", null);
		
			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			 while (data.moveToNext())
			 {
				 name_sec = data.getString(0);
			 }			 
			return name_sec;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}
	
	public String addTodo(int idCounterNuovaTodo, String descrizione, String duedate, String duration, String selectedCategory, String selectedPriority, String utenteLogin,String id_anagTodo)
	{
		String status_id="1";
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			 String query = "INSERT INTO TODO_LIST(ID,DESCRIPTION,DUEDATE,DURATION,PRIORITY_ID,CATEGORY_ID,REMINDER,STATUS_ID,USER_CREATED,"+Universe.getPrimary_key_primary()+",CP_FLAG_MOBILE)";

			// The placeholders follow the column list: DESCRIPTION, DUEDATE, DURATION, PRIORITY_ID
			// and CATEGORY_ID, then REMINDER as a literal null, then STATUS_ID, USER_CREATED and
			// the linked key. The argument array therefore passes priority before category.
			query += "VALUES  ( "+idCounterNuovaTodo+",?,?,?,?,?,null,?,?,?, 'I');";
			
			// valori passati come parametri; String.valueOf mantiene 'null' per i valori assenti
			data = sqlDB.rawQuery(query, new String[]{String.valueOf(descrizione), String.valueOf(duedate), String.valueOf(duration), String.valueOf(selectedPriority), String.valueOf(selectedCategory), status_id, String.valueOf(utenteLogin), String.valueOf(id_anagTodo)});
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 		 
			return null;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
			return null; 
	}


	public int minIdTodo() 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT MIN(ID) FROM TODO_LIST WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D');", null);
		
			if (data.getCount() == 0) 
			{  
				return (Integer) null;
			} 	

			int min_id_todo = 0;
			while (data.moveToNext())
			{
				min_id_todo = data.getInt(0);
			}
			return min_id_todo;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return (Integer) null; 
	}

	public ArrayList<HashMap<String,Object>> getTodo(boolean condizione, String DataNow)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			String query = "";
			// Both branches include this deleted-row test.
			String flag ="(CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D')";
			if(condizione==false){
				query = "SELECT ID,DESCRIPTION,DUEDATE,DURATION,PRIORITY_ID,CATEGORY_ID,REMINDER,STATUS_ID,USER_CREATED,"+Universe.getPrimary_key_primary()+
						" FROM TODO_LIST WHERE " + flag + " order by DUEDATE" ;
			}
			else{
				query = "SELECT ID,DESCRIPTION,DUEDATE,DURATION,PRIORITY_ID,CATEGORY_ID,REMINDER,STATUS_ID,USER_CREATED,"+Universe.getPrimary_key_primary()+
						" FROM TODO_LIST WHERE DUEDATE<="+
						" '"+DataNow+ "' AND " + flag + ";"; 
			}
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery(query,null);
			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


			while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("ID", data.getString(0));
				elementMap.put("DESCRIPTION", data.getString(1));
				elementMap.put("DUEDATE", data.getString(2));
				elementMap.put("DURATION", data.getString(3));
				elementMap.put("PRIORITY_ID", data.getString(4));
				elementMap.put("CATEGORY_ID", data.getString(5));
				elementMap.put("REMINDER", data.getString(6));
				elementMap.put("STATUS_ID", data.getString(7));
				elementMap.put("USER_CREATED", data.getString(8));
				elementMap.put("ID_ANAG", data.getString(9));
	
				list.add(elementMap);
			 }
			return list; 
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		} 
		return null; 
	}


	public ArrayList<HashMap<String, Object>> getTodobyId(String idTodo) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String query="";
		try 
		{ 
			query="SELECT ID,DESCRIPTION,DUEDATE,DURATION,PRIORITY_ID,CATEGORY_ID,REMINDER,STATUS_ID,USER_CREATED,"+Universe.getPrimary_key_primary()+
					" FROM TODO_LIST where id= '"+idTodo+"' " ;

			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery(query,null);
			
			if (data.getCount() == 0)
			{
				return null;
			} 
			 
			
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

			while (data.moveToNext())
			{
				elementMap = new HashMap<String, Object>();
				elementMap.put("ID", data.getString(0));
				elementMap.put("DESCRIPTION", data.getString(1));
				elementMap.put("DUEDATE", data.getString(2));
				elementMap.put("DURATION", data.getString(3));
				elementMap.put("PRIORITY_ID", data.getString(4));
				elementMap.put("CATEGORY_ID", data.getString(5));
				elementMap.put("REMINDER", data.getString(6));
				elementMap.put("STATUS_ID", data.getString(7));
				elementMap.put("USER_CREATED", data.getString(8));
				elementMap.put("ID_ANAG", data.getString(9));
	
				list.add(elementMap);
			}

			return list; 
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		} 
		return null;  
	}


	/**
	 * Lists CPA_APP appointments whose APP_DATE lies between the two bounds, both converted by
	 * LibreriaCpBase.PutDtCpaApp, ordered by NOTE_APP. Five fixed columns come first, followed by
	 * the form fields. Rows flagged 'D' are not filtered out here.
	 */
	public ArrayList<HashMap<String, Object>> getCpa_App_mobile(ArrayList<HashMap<String, Object>> tableDataForm, String app_dateiniz, String app_dateFin) {
		HashMap<String, Object> elementMap = null;
		HashMap<String, Object> elementMapField1= null;
		String elencoWhere;
		LibreriaCpBase lcpb = new LibreriaCpBase();
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		HashMap<String,Object> elementMapField = tableDataForm.get(0);
		String elencocampiapp = "APP_DATE,APP_TIME,APP_MM_LEN,APP_PROG,NOTE_APP,"+elementMapField.get("frm_field").toString();
		// Both bounds go into the SQL as quoted strings.
		elencoWhere = "APP_DATE>='"+lcpb.PutDtCpaApp(app_dateiniz)+"' and APP_DATE<='"+lcpb.PutDtCpaApp(app_dateFin)+"'";
			
		for (int i = 1; i < tableDataForm.size(); i++)
		{
			elementMapField1=tableDataForm.get(i);
			elencocampiapp += ","+elementMapField1.get("frm_field").toString();
		}
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "SELECT "+elencocampiapp +" FROM CPA_APP WHERE "+elencoWhere+" order by NOTE_APP;";
			data = sqlDB.rawQuery(query,null);
				
			if (data.getCount() == 0) 
			{     
					return null;
			} 
			
			  ArrayList<HashMap<String, Object>> tableDataApp = new ArrayList<HashMap<String, Object>>();
			  
			 while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("APP_DATE", data.getString(0));
				elementMap.put("APP_TIME", data.getString(1));
				elementMap.put("APP_MM_LEN", data.getString(2));
				elementMap.put("APP_PROG", data.getString(3));
				elementMap.put("NOTE_APP", data.getString(4));
				  
				for (int i = 0; i < tableDataForm.size(); i++)
				{
					elementMapField1=tableDataForm.get(i);
					// Form field i sits at column i + 5 because of the five fixed columns: fields
					// [A, B] put A at 5 and B at 6.
					elementMap.put(elementMapField1.get("frm_field").toString(), data.getString(i+5));
				}
				tableDataApp.add(elementMap);		
			 }
			return tableDataApp;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}

	/**
	 * Restituisce i dati di un appuntamento di CPA_APP non cancellato.
	 */
	public ArrayList<HashMap<String, Object>> getCpa_App_mobile_completo(ArrayList<HashMap<String, Object>> tableDataForm, String viewappu_id) {
		HashMap<String, Object> elementMap = null;
		HashMap<String, Object> elementMapField1= null;
		String elencoWhere;
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		HashMap<String,Object> elementMapField = tableDataForm.get(0);
		// Seven fixed columns come before the form fields, so form field i is read at i + 7 below.
		String elencocampiapp = "APP_DATE,APP_TIME,APP_MM_LEN,APP_PROG,DESCRIPTION,APP_TYPE,F_PRIVATE, "+elementMapField.get("frm_field").toString();
		// Only non-deleted rows match, and viewappu_id is compared as quoted text.
		elencoWhere = "APP_PROG='"+viewappu_id+"' AND (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
			
		for (int i = 1; i < tableDataForm.size(); i++)
		{
			elementMapField1=tableDataForm.get(i);
			elencocampiapp += ","+elementMapField1.get("frm_field").toString();
		}
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "SELECT "+elencocampiapp +" FROM CPA_APP WHERE "+elencoWhere;
			data = sqlDB.rawQuery(query,null);
				
			if (data.getCount() == 0) 
			{     
					return null;
			} 
			
			  ArrayList<HashMap<String, Object>> tableDataApp = new ArrayList<HashMap<String, Object>>();
			  
			 while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("APP_DATE", data.getString(0));
				elementMap.put("APP_TIME", data.getString(1));
				elementMap.put("APP_MM_LEN", data.getString(2));
				elementMap.put("APP_PROG", data.getString(3));
				elementMap.put("DESCRIPTION", data.getString(4));
				elementMap.put("APP_TYPE", data.getString(5));
				elementMap.put("F_PRIVATE", data.getString(6));
				  
				for (int i = 0; i < tableDataForm.size(); i++)
				{
					elementMapField1=tableDataForm.get(i);
					elementMap.put(elementMapField1.get("frm_field").toString(), data.getString(i+7));
				}
				tableDataApp.add(elementMap);		
			 }
			return tableDataApp;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return null; 
	}


	/**
	 * Deletes the appointment whose APP_PROG equals app_prog, but only if it is not already
	 * flagged 'D'. The statement runs through getCount, and null is returned on every path.
	 */
	public String deleteAppu(String app_prog) 
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String elencowhere = "AND (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			data = sqlDB.rawQuery("DELETE FROM CPA_APP WHERE APP_PROG ='"+app_prog+"' "+ elencowhere+";", null);
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 
	
			return null;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return null; 
	}

	
	/**
	 * Returns the lowest APP_PROG among non-deleted appointments. As an aggregate, the query
	 * always returns one row.
	 */
	public int getMinApp_Prog_cpa_app_mobile()
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String elencowhere = "WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT min(APP_PROG) FROM CPA_APP " +elencowhere, null);
			
		if (data.getCount() == 0) 
		{  
			return (Integer) null;
		} 	

		int min_App_prog = 0;
		while (data.moveToNext())
		{
			min_App_prog = data.getInt(0);
		}
		return min_App_prog;
	} 
	catch (Exception e) 
	{   
		e.printStackTrace();
	}
	finally
	{
		if (data != null)
			data.close();
		if (sqlDB != null)
			sqlDB.close();
	}  
	return (Integer) null; 
	}

	//**********************Metodi Altri ***********************************************

	public ArrayList<HashMap<String, Object>> getPasteFiledFromCpParam() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		// Selects the APPOINTMENTS entries whose key starts with PASTEFIELD and whose non-empty
		// value starts with the primary table name.
		String query = "SELECT PAR_VALUE FROM CP_PARAM WHERE PAR_SECTION='APPOINTMENTS' AND PAR_KEY LIKE 'PASTEFIELD%' AND (PAR_VALUE IS NOT NULL AND PAR_VALUE<>'' AND PAR_VALUE LIKE '"+Universe.getPrimary_table_name()+"%');";

		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery(query, null);
		if (data.getCount() == 0) 
		{ 
			return null; 
		} 

		HashMap<String, Object> elementMap = null;
		ArrayList<HashMap<String, Object>> tableData = new ArrayList<HashMap<String, Object>>();

		while (data.moveToNext())
		{
			elementMap = new HashMap<String, Object>();
			// The value is a comma list alternating TABLE.FIELD and a destination. Even positions
			// give ORIGIN as the second dot-separated part, and odd positions give DESTINATION.
			// Example: "AZIENDE.RAG_SOC_1,DESCRIPTION" yields ORIGIN RAG_SOC_1 and DESTINATION
			// DESCRIPTION. With several pairs in one value the map keeps only the last pair, and
			// every even entry must contain a dot.
			String[] pasteFields=data.getString(0).split(",");
			for (int i = 0; i < pasteFields.length; i++) {
			if(i%2==0)		
			elementMap.put("ORIGIN", pasteFields[i].split("\\.")[1]);
			else
			elementMap.put("DESTINATION", pasteFields[i]);
			}
			tableData.add(elementMap);
		}
		return tableData;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
			return null; 
		}
		finally
		{
		if (data != null)
		data.close();
		if (sqlDB != null)
		sqlDB.close();
		} 
	}


	/**
	 * Runs any SQL text. Statements whose first six characters spell CREATE, in any case, go
	 * through execSQL; everything else goes through rawQuery and runs when getCount fills the
	 * cursor. Always returns null. A query shorter than six characters makes substring throw,
	 * which the catch logs.
	 */
	public String executeQuery(String query) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			// Only the first six characters are tested, so a CREATE preceded by spaces takes the
			// rawQuery path.
			if(query.substring(0,6).equalsIgnoreCase("CREATE")){
				sqlDB = openDataBase(SQLiteDatabase.OPEN_READWRITE);
				sqlDB.execSQL(query);
				return null;
			}
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery(query, null);
			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			return null;
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
				if (data != null)
					data.close();
				if (sqlDB != null)
					sqlDB.close();
			}  
		return null; 
	}


	/**
	 * Runs a query supplied by the caller and returns the integer in the first column of its last
	 * row, or 0 when there are no rows or the query fails. Example: "SELECT COUNT(*) FROM T WHERE
	 * CP_FLAG_MOBILE='I'" returns that count.
	 */
	public int countUploadSynch(String query) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			data = sqlDB.rawQuery(query,null);
				
			if (data.getCount() == 0) 
			{     
				return 0;
			} 
			
			  HashMap<String, Object> elementMap = null;
			  
			 while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("COUNT", data.getInt(0));
			 }
			// elementMap is rebuilt for each row, so only the last row's value remains. After at
			// least one row it is never null here.
			return (Integer) elementMap.get("COUNT");
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        }  
		return 0; 
	}

	/**
	 * Lists the REQUEST_OUTBOX messages linked to id_anag, with each column stored as a string
	 * under its own name.
	 */
	public ArrayList<HashMap<String, Object>> getContact(String id_anag) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{

		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		    data = sqlDB.rawQuery("SELECT SO_ID ,SO_TO ,SO_SUBJECT ,SO_TEXT ,SO_TYPE ,SO_DATE ,SO_TIME ,SO_ID_ANAG FROM REQUEST_OUTBOX WHERE SO_ID_ANAG='" + id_anag+ "' ", null);

		    if (data.getCount() == 0) 
		    {     
		        return null;
		    } 

		    HashMap<String, Object> elementMap = null;
		    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		    while (data.moveToNext())
				{
		        	elementMap = new HashMap<String, Object>();
		        	elementMap.put("SO_ID", data.getString(0));
		        	elementMap.put("SO_TO", data.getString(1));
		        	elementMap.put("SO_SUBJECT", data.getString(2));
		        	elementMap.put("SO_TEXT", data.getString(3));
		        	elementMap.put("SO_TYPE", data.getString(4));
		        	elementMap.put("SO_DATE", data.getString(5));
		        	elementMap.put("SO_TIME", data.getString(6));
		        	elementMap.put("SO_ID_ANAG", data.getString(7));

		        	list.add(elementMap);
				}
		    return list;
		}
		catch (SQLiteException e) 
		{   
			 e.printStackTrace();
		}
		finally
		{
		    if (data != null)
		            data.close();
		    if (sqlDB != null)
		            sqlDB.close();
		} 
		return null;  
	}

	/**
	 * Returns the lowest SO_ID in REQUEST_OUTBOX, read as an int.
	 */
	public int getMin_so_id_request_outbox() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT min(SO_ID) FROM REQUEST_OUTBOX", null);
			if (data.getCount() == 0) 
			{  
				return (Integer) null;
			} 	

			int so_id = 0;
			while (data.moveToNext())
			{
				so_id = data.getInt(0);
			}
			return so_id;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return (Integer) null; 
	}

	/**
	 * Looks up the display-name column and the key column of the primary table before opening its
	 * own handle. Both helpers close the shared database when they finish, so calling them after
	 * openDataBase here would close the handle this method then uses. Returns the display value of
	 * the record whose key equals id, or null.
	 */
	public String getNameRagioneToPrimary(String id)
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String namePrimaryTable = Universe.getPrimary_table_name();
		String nameRagionePrimary = getRicerca1Primary();
		String namePrimaryKey = getPrimaryKeyTable(Universe.getPrimary_table_name());
		String rs="";
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
			data=sqlDB.rawQuery("SELECT "+nameRagionePrimary+" FROM "+namePrimaryTable+" where "+namePrimaryKey+"= '"+id+"'; ", null);
			if (data.getCount() == 0) 
			{ 
				return null;
			} 

			while (data.moveToNext())
			{
				rs=data.getString(0);   
			}
			return rs;
		}
		catch (Exception e) 
		{   
			e.printStackTrace();

		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns the highest PROG_SYNC recorded so far.
	 */
	public int getMaxSyncMobile() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;

		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

			data=sqlDB.rawQuery("SELECT MAX(PROG_SYNC) FROM SYNCHRO_MOBILE", null);

			if (data.getCount() == 0) 
			{
				return (Integer) null;
			}
			
			int max_prog_value = 0;
			while (data.moveToNext())
			{
				max_prog_value = data.getInt(0);
			}
			return max_prog_value;
		}
		catch (Exception e) 
		{   
			e.printStackTrace();

		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}
		return (Integer) null;
	}

	/**
	 * Returns the highest PROG_VALUE stored for par_key in SYS_PROG_MOBILE, such as PROG_SEC or
	 * PROG_OPPORTUNITY.
	 */
	public int getMaxSysProgMobile(String par_key) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;

		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 

			data=sqlDB.rawQuery("SELECT MAX(PROG_VALUE) FROM SYS_PROG_MOBILE WHERE PROG_KEY='"+par_key+"'", null);

			if (data.getCount() == 0) 
			{
				return (Integer) null;
			}
			
			int max_prog_value = 0;
			while (data.moveToNext())
			{
				max_prog_value = data.getInt(0);
			}
			return max_prog_value;
		}
		catch (Exception e) 
		{   
			e.printStackTrace();

		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}
		return (Integer) null;
	}

	/**
	 * Reads PAR_VALUE for SECTION and KEY from the table named TABLE and passes it through
	 * LibreriaBase.getNull. The last matching row wins; null means no entry or a failure.
	 */
	public String getParam(String SECTION, String KEY, String TABLE) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String value = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
			// openDataBase returns null when opening throws. This retries with getWritableDatabase
			// directly, so one failed attempt does not end the lookup.
			if(sqlDB==null || sqlDB.isOpen() == false){
				sqlDB = getWritableDatabase();
			}
			data=sqlDB.rawQuery("SELECT PAR_VALUE FROM '"+TABLE+"' WHERE PAR_SECTION='"+SECTION+"' and PAR_KEY='"+KEY+"';", null);
			if (data.getCount() == 0) 
			{
				return null;
			}
			while (data.moveToNext())
			{
				value=LibreriaBase.getNull(data.getString(0));   
			}
			return value;
		}
		catch (Exception e) 
		{   
			e.printStackTrace();

		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}
		return null;
	}


	/**
	 * true keeps only the levels whose LEV_VISIBLE_CHART equals '1', highest level first; false
	 * lists all levels in ascending order. OPP_LEVEL is stored as an Integer and the other fields
	 * as strings.
	 */
	public ArrayList<HashMap<String, Object>> getCpOppLevel(boolean LEV_VISIBLE_CHART){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String LEV_VISIBLE_TRUE="1";
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			if(LEV_VISIBLE_CHART==false){
				data = sqlDB.rawQuery("SELECT OPP_LEVEL,OPP_DESCR,LEV_COLOR,LEV_VISIBLE_CHART FROM CP_OPP_LEVEL order by OPP_LEVEL",null);
			}
			else{
				data = sqlDB.rawQuery("SELECT OPP_LEVEL,OPP_DESCR,LEV_COLOR,LEV_VISIBLE_CHART FROM CP_OPP_LEVEL WHERE LEV_VISIBLE_CHART='" + LEV_VISIBLE_TRUE + "' order by OPP_LEVEL desc" ,null);
			}
		 		
		if (data.getCount() == 0){ 
			return null;
		} 
			
			 HashMap<String, Object> elementMap = null;
			 ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			 
			 while (data.moveToNext()){
					
				elementMap = new HashMap<String, Object>();
				elementMap.put("OPP_LEVEL", data.getInt(0));
				elementMap.put("OPP_DESCR", data.getString(1));
				elementMap.put("LEV_COLOR", data.getString(2));
				elementMap.put("LEV_VISIBLE_CHART", data.getString(3));
				
				list.add(elementMap);	
			 }
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
	            data.close();
	        if (sqlDB != null)
	            sqlDB.close();
	    } 
		return null; 
			
		}

	/**
	 * Lists the products by OPP_ID, with the ID stored as an Integer.
	 */
	public ArrayList<HashMap<String, Object>> getProdottoOpportunity() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT OPP_DESCRIZIONE,OPP_ID,LEV_COLOR FROM OPPORTUNITY_PRODOTTO order by OPP_ID",null);
		 		
		if (data.getCount() == 0){ 
			return null;
		} 
			
			 HashMap<String, Object> elementMap = null;
			 ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			 
			 while (data.moveToNext()){
				elementMap = new HashMap<String, Object>();
				elementMap.put("OPP_DESCRIZIONE", data.getString(0));
				elementMap.put("OPP_ID", data.getInt(1));
				elementMap.put("LEV_COLOR", data.getString(2));
				list.add(elementMap);	
			 }
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
	            data.close();
	        if (sqlDB != null)
	            sqlDB.close();
	    } 
		return null; 
			
		}

	/**
	 * Counts opportunities per LOCALITA in the opportunity table named by Universe. The key is
	 * inside single quotes, so COUNT sees a constant and counts every row of each group. The count
	 * goes under OPP_LEVEL and LEV_COLOR is left empty, giving rows the same OPP_LEVEL and
	 * LEV_COLOR keys that getCpOppLevel produces.
	 */
	public ArrayList<HashMap<String, Object>> getLocalitaOpportunity(String PrimaryKeyOpportunity) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			
			data = sqlDB.rawQuery("SELECT LOCALITA,COUNT('"+ PrimaryKeyOpportunity +"') AS OPP_LEVEL FROM '"+Universe.getOpportunity_table_name()+"' GROUP BY LOCALITA",null);
		 		
		if (data.getCount() == 0){ 
			return null;
		} 
			
			 HashMap<String, Object> elementMap = null;
			 ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			 
			 while (data.moveToNext()){
				elementMap = new HashMap<String, Object>();
				elementMap.put("LOCALITA", data.getString(0));
				elementMap.put("OPP_LEVEL", data.getInt(1));
				elementMap.put("LEV_COLOR", "");
				list.add(elementMap);	
			 }
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
	            data.close();
	        if (sqlDB != null)
	            sqlDB.close();
	    } 
		return null; 
			
		}

	/**
	 * Finds the key field of the opportunity table in the form metadata, limited to fields of type
	 * 'T' flagged frm_key '1'. The last match wins.
	 */
	public String getPrimaryKeyOpportunity() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT TAB_FRMX.frm_field FROM TAB_FRMX INNER JOIN TAB_FORM on TAB_FRMX.FRM_CODE=TAB_FORM.FRM_CODE where TAB_FORM.TAB_NAME='"+Universe.getOpportunity_table_name()+"' and TAB_FRMX.frm_type='T' and TAB_FRMX.frm_key='1'; ", null);
			if (data.getCount() == 0) 
			{   
				return null;
			} 
				String nameKey = null;
				 while (data.moveToNext())
				 {
					 nameKey = data.getString(0);   
				 }
				 
				return nameKey;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
	            data.close();
	        if (sqlDB != null)
	            sqlDB.close();
	    } 
		return null; 
	}

	/**
	 * Returns only the states at level 1; with the seeded table, that is Qualificazione.
	 */
	public ArrayList<StatoOppuGarraRia> getStatoCombo(){   
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT OPP_STATE, OPP_LEVEL, OPP_PREV_LEVEL, OPP_NEXT_LEVEL FROM CP_OPP_STATE WHERE OPP_LEVEL="+1, null);

			if (data.getCount() == 0) 
			{ 
			return null;
			} 


			 StatoOppuGarraRia element = null;
			 ArrayList<StatoOppuGarraRia> list = new ArrayList<StatoOppuGarraRia>();
			 
			 while (data.moveToNext()){
				element = new StatoOppuGarraRia(data.getString(0), data.getInt(1), data.getInt(2), data.getInt(3));
				list.add(element);
			 }
				 
			return list;
		 } 
		 catch (SQLiteException e) 
		 {   
			 	e.printStackTrace();  
		 }
		 finally
		 {
			 if (data != null)
			 data.close();
			 if (sqlDB != null)
			 sqlDB.close();
		 } 

		 return null; 
	}

	/**
	 * Returns the state at level field together with its next and previous states, following the
	 * OPP_NEXT_LEVEL and OPP_PREV_LEVEL links. Example with the seeded table: field 2 gives levels
	 * 1, 2 and 3 (Qualificazione, Offerta, Trattativa), and field 6 gives levels 4, 5 and 6. UNION
	 * drops duplicates, so level 1, whose previous level is itself, gives just levels 1 and 2.
	 */
	public ArrayList<StatoOppuGarraRia> getStatoCombo2(int field){   
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT OPP_STATE, OPP_LEVEL, OPP_PREV_LEVEL, OPP_NEXT_LEVEL FROM CP_OPP_STATE WHERE OPP_LEVEL IN(SELECT OPP_LEVEL FROM CP_OPP_STATE WHERE (OPP_LEVEL="+field+")UNION SELECT OPP_NEXT_LEVEL FROM CP_OPP_STATE WHERE (OPP_LEVEL="+field+")UNION SELECT OPP_PREV_LEVEL FROM CP_OPP_STATE WHERE(OPP_LEVEL="+field+"))", null);

		if (data.getCount() == 0) 
		{ 
			return null;
		} 


		 StatoOppuGarraRia element = null;
		 ArrayList<StatoOppuGarraRia> list = new ArrayList<StatoOppuGarraRia>();

		 while (data.moveToNext()){
			 element = new StatoOppuGarraRia(data.getString(0), data.getInt(1), data.getInt(2), data.getInt(3));
			 list.add(element);
		 }

		 return list;
		 } 
		 catch (SQLiteException e) 
		 {   
			 e.printStackTrace();  
		 }
		 finally
		 {
			 if (data != null)
			 data.close();
			 if (sqlDB != null)
			 sqlDB.close();
		 } 

		 return null; 
	}
	
	/**
	 * Maps OPPORTUNITY_PRODOTTO rows to ProdottoOppuGarraRia in table order.
	 */
	public ArrayList<ProdottoOppuGarraRia> getProdottoCombo(){   
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT OPP_DESCRIZIONE,OPP_ID ,LEV_COLOR FROM OPPORTUNITY_PRODOTTO", null);

		if (data.getCount() == 0) 
		{ 
		return null;
		} 
		 ProdottoOppuGarraRia element = null;
		 ArrayList<ProdottoOppuGarraRia> list = new ArrayList<ProdottoOppuGarraRia>();
		 
		 while (data.moveToNext()){
			element = new ProdottoOppuGarraRia(data.getString(0), data.getInt(1), data.getString(2));
			list.add(element);
		 }
			return list;
		 } 
		 catch (SQLiteException e) 
		 {   
			 e.printStackTrace();  
		 }
		 finally
		 {
			 if (data != null)
			 data.close();
			 if (sqlDB != null)
			 sqlDB.close();
		 } 

		return null; 
	}
	

	/**
	 * Translates a state name to its level. Returns -1 when the name is unknown or the query
	 * fails.
	 */
	public int selectedStatoCombo(String stato) {      
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		int OPP_LEVEL = -1;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT OPP_LEVEL FROM CP_OPP_STATE WHERE OPP_STATE='"+ stato +"'", null);

		if (data.getCount() == 0) 
		{ 
			return OPP_LEVEL;
		} 
		 while (data.moveToNext())
		 {
			 OPP_LEVEL = data.getInt(0);   
		 }
		return OPP_LEVEL;
	} 
	catch (SQLiteException e) 
	{   
		e.printStackTrace();  
	}
	finally
	{
        if (data != null)
            data.close();
            if (sqlDB != null)
            	sqlDB.close();
        } 
	return OPP_LEVEL;

	} 
	
	/**
	 * Translates a product description to its OPP_ID. Returns -1 when the description is unknown.
	 */
	public int selectedProdottoCombo(String prodotto) {      
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		int OPP_ID = -1;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT OPP_ID FROM OPPORTUNITY_PRODOTTO WHERE OPP_DESCRIZIONE='"+ prodotto +"'", null);

		if (data.getCount() == 0) 
		{ 
			return OPP_ID;
		} 
		 while (data.moveToNext())
		 {
			 OPP_ID = data.getInt(0);   
		 }
		return OPP_ID;
	} 
	catch (SQLiteException e) 
	{   
		e.printStackTrace();  
	}
	finally
	{
        if (data != null)
            data.close();
            if (sqlDB != null)
            	sqlDB.close();
        } 
	return OPP_ID; 
   	}
	/******************************OPPORTUNITY_LOCALITA************************************************/////
	public int selectedLocalita(String localita){      
		SQLiteDatabase sqlDB = null;
		Cursor data = null; 
		int OPP_LEVEL = -1;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Looks the name up in OPPORTUNITY_LOCALITA; -1 means not found.
		data = sqlDB.rawQuery("SELECT OPP_LEVEL FROM OPPORTUNITY_LOCALITA WHERE OPP_DESCR='"+ localita +"'", null);
		if (data.getCount() == 0) 
		{ 
			return -1;
		} 
		 while (data.moveToNext())
		 {
			 OPP_LEVEL = data.getInt(0);   
		 }
		return OPP_LEVEL;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
	        if (data != null)
	            data.close();
	        if (sqlDB != null)
	            sqlDB.close();
	    } 
		return OPP_LEVEL;
	 }

	///************************************Copia Da tutta la tabella*************************************************************************/////
	public  String[] LocalitaOpportunity()
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String[] localita= new String[100];
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT OPP_DESCR FROM OPPORTUNITY_LOCALITA",null);
		// The array keeps at least 100 slots and grows only when there are more rows; unfilled
		// slots stay null. Example: 3 rows give a 100-slot array with entries at 0 to 2.
		localita = new String[Math.max(localita.length, data.getCount())];
		
		if (data.getCount() == 0){ 
		return localita;
	} 
		int tmp=0;
		while (data.moveToNext()){
			localita[tmp] = data.getString(0);
		tmp++;
		}
		
		return localita;
	
	} 
	catch (SQLiteException e)
	{   
		e.printStackTrace();  
	}
	finally{
	    if (data != null)
	            data.close();
	    if (sqlDB != null)
	            sqlDB.close();
	    } 
		
	return localita; 
	
	}
	////***************************************Campo specifico opportunità*********************************************************************/////
	
	public String[] LocalOpportunity()
	{
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String[] localita= new String[100];
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("SELECT GEO_LOC FROM OPPORTUNITY_LOCAL ",null);
		// Sizes the array the same way as LocalitaOpportunity, reading GEO_LOC from
		// OPPORTUNITY_LOCAL.
		localita = new String[Math.max(localita.length, data.getCount())];
		 		
		if (data.getCount() == 0){ 
			return localita;
		} 
			int tmp=0;
			while (data.moveToNext()){
				localita[tmp] = data.getString(0);
			tmp++;
			}
			return localita;
		} 
		catch (SQLiteException e)
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
		            data.close();
				if (sqlDB != null)
		            sqlDB.close();
		    } 
			return localita; 
	}

	/**
	 * Returns the five most recent syncs, newest first, with the counters as Integers.
	 */
	public ArrayList<HashMap<String, Object>> getSyncData() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String query = "SELECT PROG_SYNC,DATE_SYNC,TIME_SYNC,REC_UP,REC_DOWN,REC_UP_KO,REC_DOWN_KO FROM SYNCHRO_MOBILE ORDER BY PROG_SYNC DESC LIMIT 5";

		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery(query, null);
		if (data.getCount() == 0) 
		{ 
		return null;
		} 

		HashMap<String, Object> elementMap = null;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


		while (data.moveToNext())
		 {
			elementMap = new HashMap<String, Object>();
			elementMap.put("PROG_SYNC", data.getInt(0));
			elementMap.put("DATE_SYNC", data.getString(1));
			elementMap.put("TIME_SYNC", data.getString(2));
			elementMap.put("REC_UP", data.getInt(3));
			elementMap.put("REC_DOWN", data.getInt(4));
			elementMap.put("REC_UP_KO", data.getInt(5));
			elementMap.put("REC_DOWN_KO", data.getInt(6));

			list.add(elementMap);
		}
		return list;		                
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
		        data.close();
		        if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}

	/**
	 * Deletes every sync row except the five with the highest PROG_SYNC, the same five that
	 * getSyncData shows. The DELETE runs when getCount fills the cursor and yields no rows, so the
	 * method returns null and the mapping loop is not reached.
	 */
	public ArrayList<HashMap<String, Object>> deleteSyncDataOutTop5() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		data = sqlDB.rawQuery("DELETE FROM SYNCHRO_MOBILE WHERE PROG_SYNC NOT IN( SELECT PROG_SYNC FROM SYNCHRO_MOBILE ORDER BY PROG_SYNC DESC LIMIT 5)",null);
		
		if (data.getCount() == 0) 
		{ 
			return null;
		} 

		HashMap<String, Object> elementMap = null;
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		while (data.moveToNext())
		 {
			elementMap = new HashMap<String, Object>();
			elementMap.put("PROG_SYNC", data.getInt(0));
			elementMap.put("DATE_SYNC", data.getString(1));
			elementMap.put("TIME_SYNC", data.getString(2));
			elementMap.put("REC_UP", data.getInt(3));
			elementMap.put("REC_DOWN", data.getInt(4));
			elementMap.put("REC_UP_KO", data.getInt(5));
			elementMap.put("REC_DOWN_KO", data.getInt(6));

			list.add(elementMap);
		}
		return list;		                
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
		        data.close();
		        if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}
	
	/**
	 * Lists every LANGUAGE_RESOURCE row with its ID, ITA, ENG and TYPE columns. ITA and ENG are
	 * the column names getLanguageResource can select through ID_LANGUAGE.
	 */
	public ArrayList<HashMap<String, Object>> getSyncLanguageResource() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT ID,ITA,ENG,TYPE FROM LANGUAGE_RESOURCE ;", null);
			if (data.getCount() == 0) 
			{ 
			return null;
			} 
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


			while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("ID", data.getString(0));
				elementMap.put("ITA", data.getString(1));
				elementMap.put("ENG", data.getString(2));
				elementMap.put("TYPE", data.getString(3));
				list.add(elementMap);
			}
			return list;		                
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
			        data.close();
			        if (sqlDB != null)
			        sqlDB.close();
	    } 
		return null; 
	}

	/**
	 * Returns the column count of nameTable, taken from the prepared SELECT without reading any
	 * rows, so an empty table still gives its real count.
	 */
	public int getCountColumn(String nameTable) {
		SQLiteDatabase sqlDB = null;
		Cursor cursor = null;

		try{
		String query = "SELECT * FROM "+nameTable+" ;";
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		cursor = sqlDB.rawQuery(query, null);

		return cursor.getColumnCount();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return 0; 
	}
	
	/**
	 * Returns the column names of nameTable separated by tabs, with no trailing tab: columns A, B,
	 * C give "A\tB\tC". An empty table returns null even though its columns are known.
	 */
	public String getTabListColumn(String nameTable) {
		SQLiteDatabase sqlDB = null;
		Cursor cursor = null;

		try{
		String query = "SELECT * FROM "+nameTable+" ;";
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		cursor = sqlDB.rawQuery(query, null);
		
		if (cursor.getCount() == 0) 
		{ 
			return null;
		} 
		String columns = "";
		int counterCursor = cursor.getColumnCount()-1;
		
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			columns+=cursor.getColumnName(i).toString();
			if(i<counterCursor){
				columns+="\t";
			}
		}
		return columns;
		
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return null; 
	}
	

	public String getTabListRecord(String nameTable) {
		SQLiteDatabase sqlDB = null;
		Cursor cursor = null;

		try{
		// Rows with no flag or with any other flag value are left out.
		String query = "SELECT * FROM "+nameTable+" WHERE CP_FLAG_MOBILE='D' or CP_FLAG_MOBILE='I' or CP_FLAG_MOBILE='U';";
		sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		cursor = sqlDB.rawQuery(query, null);
		
		if (cursor.getCount() == 0) 
		{ 
			return null;
		} 
		String records = "";
		int counterCursor = cursor.getColumnCount()-1;

			while (cursor.moveToNext()){
					for (int i = 0; i < cursor.getColumnCount(); i++){
						// A NULL column adds nothing, and the tab that follows still keeps the
						// later columns aligned.
						if(cursor.getString(i)==null){
							records+="";
						}
						else{
							records+=cursor.getString(i);
						}
						if(i<counterCursor){
							records+="\t";
						}
					}
					records+="\n";
			}
		return records;
		
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (cursor != null)
				cursor.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return null;
	}
	
	///*************************************************Parametri Grafici*****************************************************////// 
	public ArrayList<HashMap<String, Object>> getCpmParam() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Returns every CPM_PARAM entry as a map of section, key and value strings.
			data = sqlDB.rawQuery("SELECT PAR_SECTION,PAR_KEY,PAR_VALUE FROM CPM_PARAM ;", null);
			if (data.getCount() == 0) 
			{ 
			return null;
			} 
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


			while (data.moveToNext())
			 {
				elementMap = new HashMap<String, Object>();
				elementMap.put("PAR_SECTION", data.getString(0));
				elementMap.put("PAR_KEY", data.getString(1));
				elementMap.put("PAR_VALUE", data.getString(2));
				list.add(elementMap);
			}
			return list;		                
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
			        data.close();
			        if (sqlDB != null)
			        sqlDB.close();
	    } 
		return null; 
	}
	
	/**
	 * Works like getTabPrimaryList, with a link condition added after the LIKE filters. A
	 * non-empty idLegato adds a test that the upper-cased primaryKey equals idLegato: written into
	 * the SQL when tipo_campo is 4, bound as an argument otherwise. With no idLegato,
	 * chiavi_frm_key is appended as a raw condition. An empty filter list is skipped here.
	 */
	public ArrayList<HashMap<String, Object>> getTabNa1List(String nameTable, String primaryKey,
			ArrayList<HashMap<String, Object>> tableDataForm,ArrayList<String> tableDataFormFilterkey, ArrayList<String> tableDataFormFiltervalue, String idLegato, int tipo_campo, String chiavi_frm_key){

		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		HashMap<String, Object> elementMap = null;
		HashMap<String, Object> elementMapField;
		String elencowhere = "WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
		String elencocampiprimary = tableDataForm.get(0).get("frm_field").toString();
		for (int i = 1; i < tableDataForm.size(); i++)
		{
			elementMapField=tableDataForm.get(i);
			elencocampiprimary += ","+elementMapField.get("frm_field").toString();
		}
		
		
		String existfilter = "";
		ArrayList<String> filterArgs = new ArrayList<String>();
		try
		{
			if(tableDataFormFilterkey!=null && !tableDataFormFilterkey.isEmpty())
			{
				existfilter = "si";
				String filterKey = tableDataFormFilterkey.get(0).toString();
				String filterValue = tableDataFormFiltervalue.get(0).toString();
				elencowhere += " and "+filterKey+" LIKE ?";
				filterArgs.add("%"+filterValue+"%");
				for (int i = 1; i < tableDataFormFilterkey.size(); i++)
				{
					if(tableDataFormFilterkey.get(i).toString()!=null || tableDataFormFiltervalue.get(i).toString()!=null)
					{
						filterKey = tableDataFormFilterkey.get(i).toString();
						filterValue = tableDataFormFiltervalue.get(i).toString();
						elencowhere += " and "+filterKey+" LIKE ?";
						filterArgs.add("%"+filterValue+"%");
					}
				}
			}
			if(!"".equals(idLegato) && tipo_campo == 4){
				elencowhere += "and "+primaryKey.toUpperCase()+"="+idLegato+"";
			}
			else if(!"".equals(idLegato) && tipo_campo != 4){
				// Binding idLegato appends it to filterArgs after the LIKE arguments, matching the
				// order of the placeholders.
				elencowhere += "and "+primaryKey.toUpperCase()+"=?";
				filterArgs.add(String.valueOf(idLegato));
			}
			else if (chiavi_frm_key!=null) {
				// chiavi_frm_key must be a complete SQL condition. It is used only when idLegato
				// is empty.
				elencowhere += " and "+chiavi_frm_key;
			}
		}
		catch (Exception e) 
		{  
			e.printStackTrace();
		}
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String query = "SELECT "+elencocampiprimary +" FROM "+ nameTable + " ";
			// The WHERE clause, which carries the deleted-row test, is appended only when a
			// filter, a link or chiavi_frm_key was given. Otherwise every row is read, flagged or
			// not.
			if(existfilter!="")
				query += elencowhere+";";
			else if(!"".equals(idLegato))
				query += elencowhere+";";
			else if(chiavi_frm_key!=null)
				query +=elencowhere+";";
			data = sqlDB.rawQuery(query,filterArgs.toArray(new String[filterArgs.size()]));
			if (data.getCount() == 0) 
			{  
			return null;
			} 


			
			
			  ArrayList<HashMap<String, Object>> tableDataPr = new ArrayList<HashMap<String, Object>>();
			  
			  while (data.moveToNext())
				 {
				  elementMap = new HashMap<String, Object>();
					for (int i = 0; i < tableDataForm.size(); i++)
					{
						elementMapField=tableDataForm.get(i);
						elementMap.put(elementMapField.get("frm_field").toString(), data.getString(i));
					}
					tableDataPr.add(elementMap);		
				 }
			return tableDataPr;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();
		}
		finally
		{
		if (data != null)
		data.close();
		if (sqlDB != null)
		sqlDB.close();
		}  
		return null; 
	}

		/**
		 * Tells whether a non-deleted row with primaryKey equal to idLegato exists, compared as a
		 * number when tipo_campo is 4 and as quoted text otherwise. The form fields are only
		 * selected, not checked. false comes back only when the query runs and finds nothing; an
		 * exception leaves the default true.
		 */
		public boolean getTabNa1ListExist(String nameTable,int tipo_campo,String primaryKey,String idLegato,ArrayList<HashMap<String, Object>> tableDataForm) 
		{
			boolean exist=true;
			String elencocampi = tableDataForm.get(0).get("frm_field").toString();
			for (int i = 1; i < tableDataForm.size(); i++)
			{
				HashMap<String, Object> elementMapField=tableDataForm.get(i);
				elencocampi += ","+elementMapField.get("frm_field").toString();
			}
			String elencowhere = "WHERE (CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D') ";
			SQLiteDatabase sqlDB = null;
			Cursor data = null;
			try 
			{
				String query = "SELECT "+elencocampi +" FROM "+ nameTable + " ";
				
				if(tipo_campo == 4){
					elencowhere += "and "+primaryKey+"="+idLegato+"";
				}
				else{
					elencowhere += "and "+primaryKey+"='"+idLegato+"'";
				}
				query+=elencowhere +";";
				
				sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				data = sqlDB.rawQuery(query,null);
				if (data.getCount() == 0) 
				{ 
				return false;
				} 
			} 
			catch (Exception e) 
			{   
				e.printStackTrace();
			}
			finally
			{
	            if (data != null)
	                data.close();
	            if (sqlDB != null)
	                sqlDB.close();
	        } 
			return exist;
		}

	/**
	 * Returns every LANGUAGE_COMBO row as a LanguageGarraRia built from ID and DESCRIPTION.
	 */
	public ArrayList<LanguageGarraRia> getLanguageData(String id_language) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
			try 
			{ 
					sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
					data = sqlDB.rawQuery("SELECT ID,DESCRIPTION FROM LANGUAGE_COMBO", null);
		
					if (data.getCount() == 0) 
					{ 
						return null;
					} 
					
					LanguageGarraRia element = null;
					ArrayList<LanguageGarraRia> list = new ArrayList<LanguageGarraRia>();

				 while (data.moveToNext())
				 {
					element = new LanguageGarraRia(data.getInt(0), data.getString(1));
					list.add(element);
				 }
			 
			return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
			return null; 

	}
	
	/**
	 * Returns the text in column ID_LANGUAGE for resource id. When no row matches, or the query
	 * fails, the id itself comes back with its first letter in upper case and the rest in lower
	 * case: "SAVE_ALL" becomes "Save_all".
	 */
	public String getLanguageResource(String id, String ID_LANGUAGE){

		String DESCRIPTION=null;
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// The column name comes from ID_LANGUAGE, so it must name an existing column such as
			// ITA or ENG.
			data = sqlDB.rawQuery("SELECT "+ID_LANGUAGE+" FROM LANGUAGE_RESOURCE where ID='"+id+"';", null);
			if (data.getCount() == 0) 
			{ 
				DESCRIPTION = id.substring(0, 1).toUpperCase()+id.substring(1, id.length()).toLowerCase();
				return DESCRIPTION;
			} 
			 while (data.moveToNext())
			 {
				 DESCRIPTION = data.getString(0);   
			 }	
			return DESCRIPTION;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace(); 
		}
		finally
		{
            if (data != null)
                data.close();
            if (sqlDB != null)
                sqlDB.close();
        } 
		DESCRIPTION = id.substring(0, 1).toUpperCase()+id.substring(1, id.length()).toLowerCase();
		return DESCRIPTION; 
	}

	/**
	 * Reads the SYNCRONIZATION/RECORDS entry of CP_PARAM as text. Returns null when it is absent.
	 */
	public String getCountRecordSyncro() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String countRecord=null;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT PAR_VALUE FROM CP_PARAM WHERE PAR_SECTION='SYNCRONIZATION' AND PAR_KEY='RECORDS'",null);
			if (data.getCount() == 0){ 
				return null;
			} 
			while (data.moveToNext()){
				countRecord = data.getString(0);
			}
			return countRecord;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
			return null; 
	}


	/**
	 * Returns the chart category configured for an area, or null when there is none. Only enabled
	 * rows count: ABILITATO 'no', matched exactly, disables one. With several enabled rows, the
	 * last one read wins.
	 */
	public String getTipoGrafico(String position){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String categoria=null;
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT CATEGORIA FROM cpm_analysis WHERE AREA_DISPLAY='"+position+"' AND ABILITATO <> 'no'",null);
			if (data.getCount() != 0) {
				while (data.moveToNext())
				{
					categoria = data.getString(0);   
				}
			}
			else{
				data = null;
			}
			// data is set to null only in the no-row branch, so this test tells a found category
			// from a missing one.
			if (data != null){
				return categoria;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns the ASCISSA of the enabled chart with this category in this area. A missing row is
	 * handled as in getTipoGrafico.
	 */
	public String getXAxisName(String tipoGrafico, String position){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String xAxisName=null;
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT ASCISSA FROM cpm_analysis WHERE CATEGORIA='"+tipoGrafico+"' AND ABILITATO <> 'no' AND AREA_DISPLAY='"+position+"'",null);
			if (data.getCount() != 0){
				while (data.moveToNext()){
					xAxisName = data.getString(0);   
				}
			}
			else{
				data = null;
			}
			if (data != null){
				return xAxisName;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns the DESCRIZIONE of the same configuration row as the title.
	 */
	public String getTitle(String tipoGrafico, String position){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String title=null;
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT DESCRIZIONE FROM cpm_analysis WHERE CATEGORIA='"+tipoGrafico+"' AND ABILITATO <> 'no' AND AREA_DISPLAY='"+position+"'",null);
			if (data.getCount() != 0) {
				while (data.moveToNext()){
					title = data.getString(0);   
				}
			}
			else{
				data = null;
			}
			if (data != null){
				return title;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally
		{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns true when RAGGR_ALTRI of the matching enabled row is "s" in either case. When no row
	 * matches, raggrAltri is still null, the comparison throws, and the catch path returns false.
	 */
	public boolean getRaggruppamentoAltri(String tipoGrafico, String position){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String raggrAltri=null;
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT RAGGR_ALTRI FROM cpm_analysis WHERE CATEGORIA='"+tipoGrafico+"' AND ABILITATO <> 'no' AND AREA_DISPLAY='"+position+"'",null);
			if (data.getCount() != 0) {
				while (data.moveToNext())
				{
					raggrAltri = data.getString(0);   
				}
			}
			else{
				data = null;
			}
			if (raggrAltri.toLowerCase().equals("s")){
				return true;
			}
			return false;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return false;
	}

	/**
	 * Builds chart data in three steps: it reads TABELLA and ASCISSA for the chart, then the
	 * distinct non-deleted values of that column, then the count of non-deleted rows holding each
	 * value. Empty values are skipped. The map goes from the value, as LB.apInside returns it, to
	 * its count. Example: a column holding "A" three times and "B" once yields {A=3, B=1} when
	 * apInside leaves those values unchanged.
	 */
	public HashMap<String, Integer> getSeries(String tipoGrafico, String position){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String tabella=null;
		String ascissa=null;
		HashMap<String, Integer> dati = new HashMap<String, Integer>();
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT TABELLA, ASCISSA FROM cpm_analysis WHERE CATEGORIA='"+tipoGrafico+"' AND ABILITATO <> 'no' AND AREA_DISPLAY='"+position+"'",null);
			if (data.getCount() != 0) {
				while (data.moveToNext()){
					tabella = data.getString(0);
					ascissa = data.getString(1);
				}
			}
			Cursor data2;
			data = null;
			// Only non-deleted rows contribute values; a NULL flag counts as not deleted.
			data = sqlDB.rawQuery("SELECT DISTINCT "+ ascissa.toUpperCase() +" FROM "+ tabella.toUpperCase() +" WHERE CP_FLAG_MOBILE<>'D' or CP_FLAG_MOBILE is NULL" ,null);
			if (data.getCount() != 0){
				while (data.moveToNext()){
                    String temp = data.getString(0);
                    if(temp.length()<1)
                        continue;
					// LB.isInt decides whether the value goes into the SQL bare or quoted, so a
					// numeric column is matched against its stored numbers.
					if (LB.isInt(temp))
						data2 = sqlDB.rawQuery("SELECT COUNT() "+ ascissa.toUpperCase() +" FROM "+ tabella.toUpperCase() +" WHERE "+ ascissa.toUpperCase() +"="+ temp +" AND (CP_FLAG_MOBILE<>'D' or CP_FLAG_MOBILE is NULL)" ,null);
					else
						data2 = sqlDB.rawQuery("SELECT COUNT() "+ ascissa.toUpperCase() +" FROM "+ tabella.toUpperCase() +" WHERE "+ ascissa.toUpperCase() +"='"+ LB.apInside(temp)+"' AND (CP_FLAG_MOBILE<>'D' or CP_FLAG_MOBILE is NULL)" ,null);

					if (data2.getCount() == 0){
						continue;
					}
					while (data2.moveToNext()){
						dati.put(LB.apInside(temp), data2.getInt(0));
					}
				}
			}
			else{
				data = null;
			}
			return dati;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns the distinct values of the configured axis column for a category in any area. Unlike
	 * getSeries, it includes deleted rows and empty values.
	 */
	public ArrayList<String> getValueFromTab(String tipoGrafico){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String tabella=null;
		String ascissa=null;
		ArrayList<String> dati = new ArrayList<String>();
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT TABELLA, ASCISSA FROM cpm_analysis WHERE CATEGORIA='"+tipoGrafico+"' AND ABILITATO <> 'no'",null);
			if (data.getCount() != 0) {
				while (data.moveToNext()){
					tabella = data.getString(0);
					ascissa = data.getString(1);
				}
			}
			else{
				data = null;
			}
			data = sqlDB.rawQuery("SELECT DISTINCT "+ ascissa.toUpperCase() +" FROM "+ tabella.toUpperCase() ,null);
			if (data.getCount() != 0) {
				while (data.moveToNext()){
					dati.add(data.getString(0));
				}
			}
			else{
				data = null;
			}
			return dati;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}

	/**
	 * Returns the category of the enabled chart in each of the four display areas, in the order
	 * UL, UR, DL, DR. An area without one leaves its entry null.
	 */
	public String[] chartGraficiPosition(){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		String categorieTemp=null;
		try 
		{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			String[] posizioni ={"Grafici UL", "Grafici UR", "Grafici DL", "Grafici DR"};
			String[] categorie = new String[posizioni.length];
			for (int i = 0; i < posizioni.length; i++) {
				// Each area is queried separately, and the last enabled row read for an area
				// decides its entry.
				data = sqlDB.rawQuery("SELECT CATEGORIA FROM cpm_analysis WHERE AREA_DISPLAY='"+posizioni[i]+"' AND ABILITATO <> 'no' ",null);
				if (data.getCount() != 0) {
					while (data.moveToNext()){
						 categorieTemp = data.getString(0);
						 categorie[i] = categorieTemp;
					}
				}
				else{
					data = null;
				}
			}
			return categorie;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return null;
	}


	/**
	 * Decides whether a chart may be enabled in areadisplay. Disabling ("no" in any case) is
	 * always allowed. Otherwise it counts the enabled charts already there and allows only when
	 * there are none; when editing (adding false), the chart being edited, identified by CODICE in
	 * Data.myHashMapVar, is left out of the count. Example: the area holds enabled chart 7;
	 * editing chart 7 counts 0 and is allowed, while adding a new chart counts 1 and is refused.
	 */
	public boolean countAbilitato(String areadisplay, String abilitato, boolean adding){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		boolean result=false;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// Data.myHashMapVar must hold CODICE when adding is false; that value is bound as the
			// argument of the extra condition.
			data = sqlDB.rawQuery("SELECT COUNT(ABILITATO) FROM cpm_analysis WHERE AREA_DISPLAY='"+areadisplay+"' AND ABILITATO <>'no'"+(adding ? "" : " AND CODICE<>?"), adding ? null : new String[]{Data.myHashMapVar.get("CODICE").toString()});
			while (data.moveToNext())
			{
			if(!abilitato.toUpperCase().equals("NO")){
			if(adding){
			if(data.getInt(0)>0){
			result=false;
			}
			else{
			result=true;
			}
			}
			else{
			if(data.getInt(0)>=1){
			result=false;
			}
			else{
			result=true;
			}
			}
			}
			else{
			result=true;
			}
			}
			return result;
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
		return result;
	}

	
	/**
	 * Returns the highest CODICE in cpm_analysis. The aggregate returns a single row even for an
	 * empty table.
	 */
	public int getMaxCodiceCpmAnalysis(){
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT MAX(CODICE) FROM cpm_analysis", null);
			if (data.getCount() == 0) 
			{  
				return (Integer) null;
			} 
			int maxCodice=0;
			while (data.moveToNext())
			{
				maxCodice = data.getInt(0);   
			}
			return maxCodice;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		}  
		return (Integer) null; 
	}

	// Returns the rows of cpm_analysis with the given CODICE
	public ArrayList<HashMap<String, Object>> getCpmAnalysisById(String id) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			// A non-numeric id throws NumberFormatException. The SQLiteException catch does not
			// cover it, so it reaches the caller.
			int index = Integer.parseInt(id);
		   
			data = sqlDB.rawQuery("SELECT * FROM cpm_analysis WHERE CODICE= "+index, null);
		   
			if (data.getCount() == 0) 
			{ 
				return null;
			} 
				
			HashMap<String, Object> elementMap = null;
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			
			 while (data.moveToNext())
			{
			   	elementMap = new HashMap<String, Object>();
			   	// Columns are read by position from SELECT *, so the table must keep its column
			   	// order. The tenth column is stored under ALTRI here but under RAGGR_ALTRI in
			   	// getCpmAnalysisSync.
			   	elementMap.put("CODICE",data.getInt(0));
			   	elementMap.put("DESCRIZIONE",data.getString(1));
			   	elementMap.put("DATA_ORA",data.getString(2));
			   	elementMap.put("CATEGORIA",data.getString(3));
			   	elementMap.put("TABELLA",data.getString(4));
			   	elementMap.put("ASCISSA",data.getString(5));
			   	elementMap.put("ORDINATA",data.getString(6));
			   	elementMap.put("ABILITATO",data.getString(7)); 
			   	elementMap.put("AREA_DISPLAY",data.getString(8));
			   	elementMap.put("ALTRI",data.getString(9));
			   	list.add(elementMap);
			}
				
			 return list;
		} 
		catch (SQLiteException e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
			if (data != null)
			data.close();
			if (sqlDB != null)
			sqlDB.close();
		} 
	
		return null; 
	}

	/**
	 * Returns the category of the last configuration row for an area, enabled or not, unlike
	 * getTipoGrafico.
	 */
	public String getAreaDisplay(String areaDisplay) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try 
		{ 
			sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT CATEGORIA FROM CPM_ANALYSIS WHERE AREA_DISPLAY='"+areaDisplay+"'", null);
		
			if (data.getCount() == 0) 
			{  
				return null;
			} 
				String element = null;
				 while (data.moveToNext())
				 {
					 HashMap<String,String >map = new HashMap<String,String>();  
					 element = data.getString(0);   
				 }
			 
			return element;
		} 
		catch (Exception e) 
		{   
			e.printStackTrace();  
		}
		finally
		{
			if (data != null)
				data.close();
			if (sqlDB != null)
				sqlDB.close();
		} 
		 return null; 
	}



	/**
	 * Returns the whole cpm_analysis table ordered by CODICE, read by position as in
	 * getCpmAnalysisById.
	 */
	public ArrayList<HashMap<String, Object>> getCpmAnalysisSync() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		    data = sqlDB.rawQuery("SELECT * FROM CPM_ANALYSIS order by CODICE", null);

		    if (data.getCount() == 0) 
		    {     
		        return null;
		    } 

		    HashMap<String, Object> elementMap = null;
		    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		    while (data.moveToNext()){
		        elementMap = new HashMap<String, Object>();
		        elementMap.put("CODICE", data.getInt(0));
		        elementMap.put("DESCRIZIONE", data.getString(1));
		        elementMap.put("DATA_ORA", data.getString(2));
		        elementMap.put("CATEGORIA", data.getString(3));
		        elementMap.put("TABELLA", data.getString(4));
		        elementMap.put("ASCISSA", data.getString(5));
		        elementMap.put("ORDINATA", data.getString(6));
		        elementMap.put("ABILITATO", data.getString(7));
		        elementMap.put("AREA_DISPLAY", data.getString(8));
		        elementMap.put("RAGGR_ALTRI", data.getString(9));

		        list.add(elementMap);
		    }
		    return list;
		}
		catch (Exception e){
		    e.printStackTrace();
		}
		finally{
		    if (data != null)
		        data.close();
		    if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}

	/**
	 * Returns the summary columns used to list charts, ordered by CODICE.
	 */
	public ArrayList<HashMap<String, Object>> getCpmAnalysis() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		    data = sqlDB.rawQuery("SELECT CODICE,DESCRIZIONE,DATA_ORA,CATEGORIA,AREA_DISPLAY,ABILITATO FROM CPM_ANALYSIS order by CODICE", null);

		    if (data.getCount() == 0) 
		    {     
		        return null;
		    } 

		    HashMap<String, Object> elementMap = null;
		    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		    while (data.moveToNext())
		     {
		        elementMap = new HashMap<String, Object>();
		        elementMap.put("CODICE", data.getInt(0));
		        elementMap.put("DESCRIZIONE", data.getString(1));
		        elementMap.put("DATA_ORA", data.getString(2));
		        elementMap.put("CATEGORIA", data.getString(3));
		        elementMap.put("AREA_DISPLAY", data.getString(4));
		        elementMap.put("ABILITATO", data.getString(5));

		        list.add(elementMap);
		     }
		    return list;
		}
		catch (Exception e){
		    e.printStackTrace();
		}
		finally{
		    if (data != null)
		        data.close();
		    if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}

	

	/**
	 * Returns the column names of the table named element, except CP_FLAG_MOBILE, with the first
	 * letter in upper case and the rest in lower case: "RAG_SOC_1" becomes "Rag_soc_1". The names
	 * come from the prepared statement, so an empty table still yields its columns.
	 */
	public ArrayList<String> getAscissaCpmAnalysis(String element) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try{
		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		    // SELECT * is used only to learn the column names; no row is read.
		    data = sqlDB.rawQuery("SELECT * FROM " + element.toUpperCase(), null);
		    ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < data.getColumnCount(); i++) {
			    if(!data.getColumnName(i).equals("CP_FLAG_MOBILE")){
			    	  String ascissaTemp = data.getColumnName(i);
	                  String ascissaCorrect = ascissaTemp.substring(0, 1).toUpperCase()+ascissaTemp.substring(1).toLowerCase();
	                  list.add(ascissaCorrect);
			    }
			}
		  return list;
		}
		catch (NumberFormatException e){
		    e.printStackTrace();
		}
		finally{
		    if (data != null)
		        data.close();
		    if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}

	/**
	 * Builds the same list, but an empty table gives null and element is not upper-cased.
	 */
	public ArrayList<String> getOrdinataCpmAnalysis(String element) {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		    data = sqlDB.rawQuery("SELECT * FROM " + element, null);

		   if (data.getCount() == 0) 
		    {     
		        return null;
		    } 

			    ArrayList<String> list = new ArrayList<String>();
			    for (int i = 0; i < data.getColumnCount(); i++) {
			        if(!data.getColumnName(i).equals("CP_FLAG_MOBILE")){
                        String ordinataTemp = data.getColumnName(i);
                        String ordinataCorrect = ordinataTemp.substring(0, 1).toUpperCase()+ordinataTemp.substring(1).toLowerCase();
                        list.add(ordinataCorrect);
			        }
			    }
			  return list;
			}
			catch (NumberFormatException e){
			    e.printStackTrace();
			}
			finally{
			    if (data != null)
			        data.close();
			    if (sqlDB != null)
			        sqlDB.close();
			} 
			return null; 
	}

	/**
	 * Lists the tables offered for charts: every distinct tbl_name in sqlite_master, minus a fixed
	 * set of system and configuration tables compared in upper case. Names are formatted like the
	 * column lists, first letter upper and the rest lower. DISTINCT matters because indexes and
	 * triggers in sqlite_master repeat their table's name.
	 */
	public ArrayList<String> getAllTableNames() {
		SQLiteDatabase sqlDB = null;
		Cursor data = null;
		try
		{
		    sqlDB = openDataBase(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			data = sqlDB.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master", null);
		    ArrayList<String> list = new ArrayList<String>();
			String[] tabelleEscluse = {
					   "FAKE_TABLE",
	                   "CP_PARAM",
	                   "CPM_PARAM",
	                   "CPM_ANALYSIS",
	                   "LANGUAGE_COMBO",
	                   "LANGUAGE_RESOURCE",
	                   "MESSAGE_TYPE",
	                   "OPPORTUNITY_PRODOTTO",
	                   "SYNCHRO_MOBILE",
	                   "SYS_PROG_MOBILE",
	                   "TAB_FORM",
	                   "TAB_FRMX",
	                   "TIME_COMBO",
	                   "CPM_TIME_COMBO", 
	                   "TODO_CATEGORIES",
	                   "TODO_PRIORITY",
	                   "USERS",
	                   "CP_OPP_STATE",
	                   "CP_OPP_LEVEL",
	                   "ANDROID_METADATA",
	                   "_TAB_FRMX_OLD_20120918"};

		    int counter;
		    boolean hidden = false;
		    
			while (data.moveToNext())
			{
				counter = 0;
			    String tabellaTemp = data.getString(0);
                // hidden is reset for each table, so one excluded table does not hide the ones
                // read after it.
                hidden = false;
			    for (int i=0; i<tabelleEscluse.length; i++){
                    counter=i;
			        if (tabellaTemp.toUpperCase().equals(tabelleEscluse[i])) 
			            hidden=true;
			    }
                String tabellaCorrect = tabellaTemp.substring(0, 1).toUpperCase()+tabellaTemp.substring(1).toLowerCase();

                if(!hidden){
			        list.add(tabellaCorrect);
			    }
			}
			 return list;
		}
		catch (Exception e){
		    e.printStackTrace();
		}
		finally{
		    if (data != null)
		        data.close();
		    if (sqlDB != null)
		        sqlDB.close();
		} 
		return null; 
	}

}
