/*
 * Owns a local SQLite database file named by DATABASE_NAME. As an SQLiteOpenHelper at schema
 * version 2, it builds and seeds nine lookup and bookkeeping tables the first time the file is
 * opened, and it offers helpers that run SQL text against that file. executeQuery and
 * getCountRecordSyncro open the shared handle themselves and close it in finally. openDb,
 * executeQuery2 and closeDb let a caller keep one handle open across several statements and then
 * close it. Failures are printed rather than thrown, and the helpers report them as null.
 */
package it.talvaro.mobile.sincronizzazione;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.librerie.LibreriaBase;

import java.io.File;

public class DatabaseSync extends SQLiteOpenHelper {

	private Context mContext;
	private boolean mInvalidDatabaseFile = false;
	private static final int VERSION = 1;
	private static final int SCHEMA_VERSION = 2;
	private static String DATABASE_NAME = "contactprosync.db";
	private static String DATABASE_PATH = Universe.DATABASE_PATH;
	/**
	 * Static, so each new instance overwrites it with the path resolved from its own context.
	 */
	private static File DATABASE_FILE;
	
	
LibreriaBase LB = new LibreriaBase();


	/**
	 * Only records the file location; nothing is opened or created until a database is first
	 * requested.
	 */
	public DatabaseSync(Context context) {
		
		
		// SCHEMA_VERSION is the number the helper compares with the version stored in an existing
		// file.
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);

		DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);
	}

	/**
	 * Empty, so a file stored at a lower version is just marked as version 2 and its tables are
	 * left as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs once, when getWritableDatabase finds no file, inside the helper's transaction; if any
	 * create call throws, every table is rolled back and the open fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqlDB) {
		// The order is only the creation order; none of these statements references another table.
		createCategoryTable(sqlDB);
		createPriorityTable(sqlDB);
		createTimeTable(sqlDB);
		createLanguageTable(sqlDB);
		createResourseLanguage(sqlDB);
		createSysProg(sqlDB);
		createSyncTable(sqlDB);
		createProdottoOppuTable(sqlDB);
		createTypeMessage(sqlDB);
	}

	/**
	 * Returns the helper's cached writable handle and creates the file on first use; on any error
	 * it prints the trace and returns null, so callers must cope with null.
	 */
	public SQLiteDatabase openDataBaseSynch(int flag) {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = this.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkDB;
	}

	/**
	 * ID is declared int, which gives integer affinity, so the string "0" is stored as the integer
	 * 0. insert returns -1 instead of throwing when a row is rejected, for example one with a
	 * duplicate ID.
	 */
	public void createLanguageTable(SQLiteDatabase sqlDB) {
		String sql = "create table LANGUAGE_COMBO(ID int PRIMARY KEY, DESCRIPTION text, ID_LANGUAGE text)";

		sqlDB.execSQL(sql);

		ContentValues initialValues = new ContentValues();
		initialValues.put("ID", "0");
		initialValues.put("DESCRIPTION", "Italiano");
		initialValues.put("ID_LANGUAGE", "ITA");

		sqlDB.insert("LANGUAGE_COMBO", null, initialValues);

		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("ID", "1");
		initialValues2.put("DESCRIPTION", "English");
		initialValues2.put("ID_LANGUAGE", "ENG");

		sqlDB.insert("LANGUAGE_COMBO", null, initialValues2);

		ContentValues initialValues3 = new ContentValues();

	}

	/**
	 * Created empty; each row pairs an ID text with ITA and ENG columns, matching the language
	 * codes seeded in LANGUAGE_COMBO.
	 */
	public void createResourseLanguage(SQLiteDatabase sqlDB) {
		String sql = "create table LANGUAGE_RESOURCE(ID text,ITA text,ENG text,TYPE text)";

		sqlDB.execSQL(sql);

	}

	/**
	 * Seeds four priorities: 0 nulla, 1 alta, 2 media, 3 bassa. Rows go in as 0, 3, 2, 1, so code
	 * that needs them by rank must sort by id.
	 */
	public void createPriorityTable(SQLiteDatabase sqlDB) {
		String sql = "create table TODO_PRIORITY(id int PRIMARY KEY, description text, color text)";

		sqlDB.execSQL(sql);

		ContentValues initialValues3 = new ContentValues();
		initialValues3.put("id", "0");
		initialValues3.put("description", "nulla");
		initialValues3.put("color", "bianca");

		sqlDB.insert("TODO_PRIORITY", null, initialValues3);

		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("id", "3");
		initialValues2.put("description", "bassa");
		initialValues2.put("color", "verde");

		sqlDB.insert("TODO_PRIORITY", null, initialValues2);

		ContentValues initialValues1 = new ContentValues();
		initialValues1.put("id", "2");
		initialValues1.put("description", "media");
		initialValues1.put("color", "gialla");

		sqlDB.insert("TODO_PRIORITY", null, initialValues1);

		ContentValues initialValues = new ContentValues();
		initialValues.put("id", "1");
		initialValues.put("description", "alta");
		initialValues.put("color", "rossa");

		sqlDB.insert("TODO_PRIORITY", null, initialValues);

	}

	/**
	 * Seeds ids 0 to 6, each with editable set to SI; id is the key, so inserting an existing id
	 * again makes insert return -1.
	 */
	public void createCategoryTable(SQLiteDatabase sqlDB) {
		String sql = "create table TODO_CATEGORIES(id int PRIMARY KEY, description text, editable text)";

		sqlDB.execSQL(sql);

		ContentValues initialValues0 = new ContentValues();
		initialValues0.put("id", "0");
		initialValues0.put("description", "generico");
		initialValues0.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues0);
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", "1");
		initialValues.put("description", "telefono");
		initialValues.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues);
		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("id", "2");
		initialValues2.put("description", "email");
		initialValues2.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues2);
		ContentValues initialValues21 = new ContentValues();
		initialValues21.put("id", "3");
		initialValues21.put("description", "appuntamento");
		initialValues21.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues21);
		ContentValues initialValues3 = new ContentValues();
		initialValues3.put("id", "4");
		initialValues3.put("description", "fax");
		initialValues3.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues3);
		ContentValues initialValues11 = new ContentValues();
		initialValues11.put("id", "5");
		initialValues11.put("description", "offerta");
		initialValues11.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues11);
		ContentValues initialValues211 = new ContentValues();
		initialValues211.put("id", "6");
		initialValues211.put("description", "visita");
		initialValues211.put("editable", "SI");

		sqlDB.insert("TODO_CATEGORIES", null, initialValues211);

	}

	/**
	 * Forty-eight rows at half-hour steps: ID n is n times 30 minutes written as HH.MM. For
	 * example, ID 19 is 570 minutes, or 9 h 30, stored as 09.30. ID has no key, so duplicates
	 * would be accepted.
	 */
	public void createTimeTable(SQLiteDatabase sqlDB) {
		String sql = "create table TIME_COMBO(ID integer,TIME text)";

		sqlDB.execSQL(sql);

		ContentValues initialValues = new ContentValues();
		initialValues.put("ID", "0");
		initialValues.put("TIME", "00.00");

		sqlDB.insert("TIME_COMBO", null, initialValues);

		ContentValues initialValues1 = new ContentValues();
		initialValues1.put("ID", "1");
		initialValues1.put("TIME", "00.30");

		sqlDB.insert("TIME_COMBO", null, initialValues1);

		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("ID", "2");
		initialValues2.put("TIME", "01.00");

		sqlDB.insert("TIME_COMBO", null, initialValues2);

		ContentValues initialValues3 = new ContentValues();
		initialValues3.put("ID", "3");
		initialValues3.put("TIME", "01.30");

		sqlDB.insert("TIME_COMBO", null, initialValues3);

		ContentValues initialValues4 = new ContentValues();
		initialValues4.put("ID", "4");
		initialValues4.put("TIME", "02.00");

		sqlDB.insert("TIME_COMBO", null, initialValues4);

		ContentValues initialValues5 = new ContentValues();
		initialValues5.put("ID", "5");
		initialValues5.put("TIME", "02.30");

		sqlDB.insert("TIME_COMBO", null, initialValues5);

		ContentValues initialValues6 = new ContentValues();
		initialValues6.put("ID", "6");
		initialValues6.put("TIME", "03.00");

		sqlDB.insert("TIME_COMBO", null, initialValues6);

		ContentValues initialValues7 = new ContentValues();
		initialValues7.put("ID", "7");
		initialValues7.put("TIME", "03.30");

		sqlDB.insert("TIME_COMBO", null, initialValues7);

		ContentValues initialValues8 = new ContentValues();
		initialValues8.put("ID", "8");
		initialValues8.put("TIME", "04.00");

		sqlDB.insert("TIME_COMBO", null, initialValues8);

		ContentValues initialValues9 = new ContentValues();
		initialValues9.put("ID", "9");
		initialValues9.put("TIME", "04.30");

		sqlDB.insert("TIME_COMBO", null, initialValues9);

		ContentValues initialValues10 = new ContentValues();
		initialValues10.put("ID", "10");
		initialValues10.put("TIME", "05.00");

		sqlDB.insert("TIME_COMBO", null, initialValues10);

		ContentValues initialValues11 = new ContentValues();
		initialValues11.put("ID", "11");
		initialValues11.put("TIME", "05.30");

		sqlDB.insert("TIME_COMBO", null, initialValues11);

		ContentValues initialValues12 = new ContentValues();
		initialValues12.put("ID", "12");
		initialValues12.put("TIME", "06.00");

		sqlDB.insert("TIME_COMBO", null, initialValues12);

		ContentValues initialValues13 = new ContentValues();
		initialValues13.put("ID", "13");
		initialValues13.put("TIME", "06.30");

		sqlDB.insert("TIME_COMBO", null, initialValues13);

		ContentValues initialValues14 = new ContentValues();
		initialValues14.put("ID", "14");
		initialValues14.put("TIME", "07.00");

		sqlDB.insert("TIME_COMBO", null, initialValues14);

		ContentValues initialValues15 = new ContentValues();
		initialValues15.put("ID", "15");
		initialValues15.put("TIME", "07.30");

		sqlDB.insert("TIME_COMBO", null, initialValues15);

		ContentValues initialValues16 = new ContentValues();
		initialValues16.put("ID", "16");
		initialValues16.put("TIME", "08.00");

		sqlDB.insert("TIME_COMBO", null, initialValues16);

		ContentValues initialValues17 = new ContentValues();
		initialValues17.put("ID", "17");
		initialValues17.put("TIME", "08.30");

		sqlDB.insert("TIME_COMBO", null, initialValues17);

		ContentValues initialValues18 = new ContentValues();
		initialValues18.put("ID", "18");
		initialValues18.put("TIME", "09.00");

		sqlDB.insert("TIME_COMBO", null, initialValues18);

		ContentValues initialValues19 = new ContentValues();
		initialValues19.put("ID", "19");
		initialValues19.put("TIME", "09.30");

		sqlDB.insert("TIME_COMBO", null, initialValues19);

		ContentValues initialValues20 = new ContentValues();
		initialValues20.put("ID", "20");
		initialValues20.put("TIME", "10.00");

		sqlDB.insert("TIME_COMBO", null, initialValues20);

		ContentValues initialValues21 = new ContentValues();
		initialValues21.put("ID", "21");
		initialValues21.put("TIME", "10.30");

		sqlDB.insert("TIME_COMBO", null, initialValues21);

		ContentValues initialValues22 = new ContentValues();
		initialValues22.put("ID", "22");
		initialValues22.put("TIME", "11.00");

		sqlDB.insert("TIME_COMBO", null, initialValues22);

		ContentValues initialValues23 = new ContentValues();
		initialValues23.put("ID", "23");
		initialValues23.put("TIME", "11.30");

		sqlDB.insert("TIME_COMBO", null, initialValues23);

		ContentValues initialValues24 = new ContentValues();
		initialValues24.put("ID", "24");
		initialValues24.put("TIME", "12.00");

		sqlDB.insert("TIME_COMBO", null, initialValues24);

		ContentValues initialValues25 = new ContentValues();
		initialValues25.put("ID", "25");
		initialValues25.put("TIME", "12.30");

		sqlDB.insert("TIME_COMBO", null, initialValues25);

		ContentValues initialValues26 = new ContentValues();
		initialValues26.put("ID", "26");
		initialValues26.put("TIME", "13.00");

		sqlDB.insert("TIME_COMBO", null, initialValues26);

		ContentValues initialValues27 = new ContentValues();
		initialValues27.put("ID", "27");
		initialValues27.put("TIME", "13.30");

		sqlDB.insert("TIME_COMBO", null, initialValues27);

		ContentValues initialValues28 = new ContentValues();
		initialValues28.put("ID", "28");
		initialValues28.put("TIME", "14.00");

		sqlDB.insert("TIME_COMBO", null, initialValues28);

		ContentValues initialValues29 = new ContentValues();
		initialValues29.put("ID", "29");
		initialValues29.put("TIME", "14.30");

		sqlDB.insert("TIME_COMBO", null, initialValues29);

		ContentValues initialValues30 = new ContentValues();
		initialValues30.put("ID", "30");
		initialValues30.put("TIME", "15.00");

		sqlDB.insert("TIME_COMBO", null, initialValues30);

		ContentValues initialValues31 = new ContentValues();
		initialValues31.put("ID", "31");
		initialValues31.put("TIME", "15.30");

		sqlDB.insert("TIME_COMBO", null, initialValues31);

		ContentValues initialValues32 = new ContentValues();
		initialValues32.put("ID", "32");
		initialValues32.put("TIME", "16.00");

		sqlDB.insert("TIME_COMBO", null, initialValues32);

		ContentValues initialValues33 = new ContentValues();
		initialValues33.put("ID", "33");
		initialValues33.put("TIME", "16.30");

		sqlDB.insert("TIME_COMBO", null, initialValues33);

		ContentValues initialValues34 = new ContentValues();
		initialValues34.put("ID", "34");
		initialValues34.put("TIME", "17.00");

		sqlDB.insert("TIME_COMBO", null, initialValues34);

		ContentValues initialValues35 = new ContentValues();
		initialValues35.put("ID", "35");
		initialValues35.put("TIME", "17.30");

		sqlDB.insert("TIME_COMBO", null, initialValues35);

		ContentValues initialValues36 = new ContentValues();
		initialValues36.put("ID", "36");
		initialValues36.put("TIME", "18.00");

		sqlDB.insert("TIME_COMBO", null, initialValues36);

		ContentValues initialValues37 = new ContentValues();
		initialValues37.put("ID", "37");
		initialValues37.put("TIME", "18.30");

		sqlDB.insert("TIME_COMBO", null, initialValues37);

		ContentValues initialValues38 = new ContentValues();
		initialValues38.put("ID", "38");
		initialValues38.put("TIME", "19.00");

		sqlDB.insert("TIME_COMBO", null, initialValues38);

		ContentValues initialValues39 = new ContentValues();
		initialValues39.put("ID", "39");
		initialValues39.put("TIME", "19.30");

		sqlDB.insert("TIME_COMBO", null, initialValues39);

		ContentValues initialValues40 = new ContentValues();
		initialValues40.put("ID", "40");
		initialValues40.put("TIME", "20.00");

		sqlDB.insert("TIME_COMBO", null, initialValues40);

		ContentValues initialValues41 = new ContentValues();
		initialValues41.put("ID", "41");
		initialValues41.put("TIME", "20.30");

		sqlDB.insert("TIME_COMBO", null, initialValues41);

		ContentValues initialValues42 = new ContentValues();
		initialValues42.put("ID", "42");
		initialValues42.put("TIME", "21.00");

		sqlDB.insert("TIME_COMBO", null, initialValues42);

		ContentValues initialValues43 = new ContentValues();
		initialValues43.put("ID", "43");
		initialValues43.put("TIME", "21.30");

		sqlDB.insert("TIME_COMBO", null, initialValues43);

		ContentValues initialValues44 = new ContentValues();
		initialValues44.put("ID", "44");
		initialValues44.put("TIME", "22.00");

		sqlDB.insert("TIME_COMBO", null, initialValues44);

		ContentValues initialValues45 = new ContentValues();
		initialValues45.put("ID", "45");
		initialValues45.put("TIME", "22.30");

		sqlDB.insert("TIME_COMBO", null, initialValues45);

		ContentValues initialValues46 = new ContentValues();
		initialValues46.put("ID", "46");
		initialValues46.put("TIME", "23.00");

		sqlDB.insert("TIME_COMBO", null, initialValues46);

		ContentValues initialValues47 = new ContentValues();
		initialValues47.put("ID", "47");
		initialValues47.put("TIME", "23.30");

		// The last row, ID 47, is 23.30; there is no 24.00 entry.
		sqlDB.insert("TIME_COMBO", null, initialValues47);

	}

	/**
	 * Seeds five keys, each with PROG_VALUE 1 stored as an integer; PROG_KEY is neither unique nor
	 * a key, so inserting an existing key adds a second row.
	 */
	public void createSysProg(SQLiteDatabase sqlDB) {
		String sql = "CREATE TABLE SYS_PROG_MOBILE (PROG_KEY text, PROG_VALUE int);";

		sqlDB.execSQL(sql);

		ContentValues initialValues = new ContentValues();
		initialValues.put("PROG_KEY", "PROG_SEC");
		initialValues.put("PROG_VALUE", "1");

		sqlDB.insert("SYS_PROG_MOBILE", null, initialValues);

		ContentValues initialValues1 = new ContentValues();
		initialValues1.put("PROG_KEY", "PROG_PRI");
		initialValues1.put("PROG_VALUE", "1");

		sqlDB.insert("SYS_PROG_MOBILE", null, initialValues1);

		ContentValues initialValues2 = new ContentValues();
		initialValues2.put("PROG_KEY", "PROG_CPA_APP");
		initialValues2.put("PROG_VALUE", "1");

		sqlDB.insert("SYS_PROG_MOBILE", null, initialValues2);
		
		
		ContentValues initialValues4 = new ContentValues();
		initialValues4.put("PROG_KEY", "PROG_OPPORTUNITY");
		initialValues4.put("PROG_VALUE", "1");

		sqlDB.insert("SYS_PROG_MOBILE", null, initialValues4);
		
		ContentValues initialValues5 = new ContentValues();
		initialValues5.put("PROG_KEY", "PROG_NA1");
		initialValues5.put("PROG_VALUE", "1");

		sqlDB.insert("SYS_PROG_MOBILE", null, initialValues5);
		
	}
	
	/**
	 * Created empty; PROG_SYNC is INTEGER PRIMARY KEY, an alias for the rowid, so an insert that
	 * omits it receives the next number.
	 */
	public void createSyncTable(SQLiteDatabase sqlDB) {
		String sql = "CREATE TABLE SYNCHRO_MOBILE (PROG_SYNC INTEGER PRIMARY KEY, DATE_SYNC text,TIME_SYNC text,REC_UP int,REC_DOWN int,REC_UP_KO int,REC_DOWN_KO int);";

		sqlDB.execSQL(sql);
	}
	
	/**
	 * Three rows, each pairing a description and an OPP_ID with a #RRGGBB colour string.
	 */
	public void createProdottoOppuTable(SQLiteDatabase sqlDB){
		String sql = "create table OPPORTUNITY_PRODOTTO (OPP_DESCRIZIONE text, OPP_ID INT, LEV_COLOR text)";
		
		sqlDB.execSQL(sql);
		
		ContentValues init = new ContentValues();
		init.put("OPP_DESCRIZIONE", "Prodotti");
		init.put("OPP_ID", "1");
		init.put("LEV_COLOR", "#99CC00");
		
		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, init);
		
		ContentValues init2 = new ContentValues();
		init2.put("OPP_DESCRIZIONE", "Servizi");
		init2.put("OPP_ID", "2");
		init2.put("LEV_COLOR", "#F6BD0F");

		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, init2);
		
		ContentValues init3 = new ContentValues();
		init3.put("OPP_DESCRIZIONE", "Altro");
		init3.put("OPP_ID", "3");
		init3.put("LEV_COLOR", "#FF8E46");

		sqlDB.insert("OPPORTUNITY_PRODOTTO", null, init3);
	}
	
	/**
	 * Seeds ids 1 to 3; ID is not a key, so nothing prevents duplicates.
	 */
	public void createTypeMessage(SQLiteDatabase sqlDB){
		String sql_2 = "create table MESSAGE_TYPE(ID integer,T_MESSAGE text)";

		sqlDB.execSQL(sql_2);
		
		ContentValues initM = new ContentValues();
		initM.put("ID", "1");
		initM.put("T_MESSAGE", "Email");
		
		sqlDB.insert("MESSAGE_TYPE", null, initM);
		
		ContentValues initM2 = new ContentValues();
		initM2.put("ID", "2");
		initM2.put("T_MESSAGE", "Facebook");
		
		sqlDB.insert("MESSAGE_TYPE", null, initM2);
		
		ContentValues initM3 = new ContentValues();
		initM3.put("ID", "3");
		initM3.put("T_MESSAGE", "Linkedin");
		
		sqlDB.insert("MESSAGE_TYPE", null, initM3);
		
		
	}
	
	/**
	 * Runs one SQL string, opening and closing the shared handle itself. Every path returns null,
	 * since record is never assigned and both query branches return null. Errors, including a null
	 * request, are printed and swallowed.
	 */
	public String executeQuery(String request) {
		String record = null;
		SQLiteDatabase sqlDB = null;
		Cursor cursor = null;
		try {
			// Only the first six characters decide the branch, compared without case. "create
			// table x" goes to execSQL, while " CREATE" with a leading space, or an INSERT, goes
			// to rawQuery. A string shorter than six characters throws and ends in the catch.
			if (request.substring(0, 6).equalsIgnoreCase("CREATE")) {
				sqlDB = openDataBaseSynch(0);
				// execSQL runs one statement and returns nothing; a failing statement throws into
				// the catch.
				sqlDB.execSQL(request);

			} else {
				sqlDB = openDataBaseSynch(SQLiteDatabase.NO_LOCALIZED_COLLATORS);

				// No bind arguments are passed, so the request must already contain any values as
				// SQL literals.
				cursor = sqlDB.rawQuery(request, null);

				// getCount makes the cursor step through the statement, so a non-query statement
				// sent down this branch is actually executed here.
				if (cursor.getCount() == 0) {
					return null;
				}
				
				
				
				else {
					return null;
				}
			}

		} catch (Exception e) {
			 e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			// Closes the helper's shared handle, so a handle taken through openDb on this same
			// instance is closed as well; the next call opens it again.
			if (sqlDB != null)
				sqlDB.close();
		}
		return record;
	}
	
	/**
	 * Hands the caller the shared writable handle to keep open across several executeQuery2 calls;
	 * it may be null if opening failed, and closeDb should end the sequence.
	 */
	public SQLiteDatabase openDb(){
		
		     	return openDataBaseSynch(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		
		
	}
	
	/**
	 * sqlDB must be non-null; passing a null from a failed openDb throws here.
	 */
	public void closeDb(SQLiteDatabase sqlDB){
		sqlDB.close();
	
		
	}
	
/**
 * Same branching and null result as executeQuery, but on a handle the caller owns: only the cursor
 * is closed, so sqlDB stays open for the next statement.
 */
public String executeQuery2(String request,SQLiteDatabase sqlDB) {
		String record = null;
		
		Cursor cursor = null;
		try {
			// A null sqlDB fails in either branch, and the error is caught and printed.
			if (request.substring(0, 6).equalsIgnoreCase("CREATE")) {
				
				sqlDB.execSQL(request);
				

			} else {
				

				cursor = sqlDB.rawQuery(request, null);

				// As in executeQuery, the row count does not change the result.
				if (cursor.getCount() == 0) {
					return null;
				}
				
				
				
				else {
					return null;
				}
			}

		} catch (Exception e) {
			  e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			
		}
		return record;
	}
	
	/**
	 * Reads PAR_VALUE for the SYNCRONIZATION/RECORDS entry of CP_PARAM as text. Returns null when
	 * no row matches or the query fails, for example if the table is absent. The handle is closed
	 * on every path that opened it.
	 */
	public String getCountRecordSyncro(){
		
		String count = null;
		SQLiteDatabase sqlDB=null;
		Cursor cursor=null;
		try{
			// If opening yields null, the next call throws and the method falls through to return
			// null.
			sqlDB = openDataBaseSynch(SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			cursor=sqlDB.rawQuery("SELECT PAR_VALUE FROM CP_PARAM WHERE PAR_SECTION='SYNCRONIZATION' AND PAR_KEY='RECORDS'", null);	
			 if(cursor.getCount()==0){
				 return null; 
			 }
			 
			 // Each row overwrites count, so when several rows match, the last one read wins.
			 while(cursor.moveToNext()){
				 count=cursor.getString(0);
				 
			 }
			 
			// Returning here still runs the finally block, so the value is read before the cursor
			// and the database close.
			return count;
		}catch(Exception sqle){
			sqle.printStackTrace();
		}finally{
			if (cursor != null)
				  cursor.close();
			
			if (sqlDB != null)
				  sqlDB.close();
		
		}
		
		// Reached only after an exception.
		return null;
	
	}

}
