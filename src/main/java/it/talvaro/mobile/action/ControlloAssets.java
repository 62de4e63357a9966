/*
 * Makes sure the app database file exists by copying a bundled asset when the file cannot be
 * opened. copyDatabase calls checkDataBase first, and that call also creates the target directory,
 * so the output stream has a folder to write into.
 */
package it.talvaro.mobile.action;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ControlloAssets extends Activity {

	
			
	 public boolean checkDataBase() {
	        
		 File dbFile = null;
		 SQLiteDatabase checkDB = null;
		 
		 dbFile = new File(Universe.DATABASE_PATH);
		 
		 // mkdir creates only the last directory level, not any missing parents.
		 if(!(dbFile.exists()))
		 {
			 dbFile.mkdir();
		 }

        try {
            // Path and name are joined with no separator; a failed open leaves checkDB null, so
            // the method returns false.
            checkDB = SQLiteDatabase.openDatabase(Universe.DATABASE_PATH
                    + Universe.DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
        	
        	e.getMessage();
        }

        if (checkDB != null) {
        	
            checkDB.close();
        }
        return (checkDB != null) ? true : false;
       
    }
	
	/**
	 * Checks only that the file is present, without opening it.
	 */
	public boolean checkDataBaseHelperExists() {
        boolean check = false;
        File dbFile = null;
                
        dbFile = new File(Universe.DATABASE_PATH + Universe.DATABASE_NAME);
        
        if(dbFile.exists()){
        	check = true;
        }
        
        return check;
        
    }
	
	public void copyDatabase(Context context) throws IOException {
		 
		boolean dbExist = checkDataBase();
           
		try {
			if(!dbExist)
			{
			
			InputStream assestDB = context.getAssets().open("Database/contactpro.db");

			OutputStream dbOut = new FileOutputStream(Universe.DATABASE_PATH + Universe.DATABASE_NAME);

			byte[] buffer = new byte[1024];
			int length;

			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((length = assestDB.read(buffer)) > 0) {
				dbOut.write(buffer, 0, length);
			}

			dbOut.flush();
			dbOut.close();
			assestDB.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
