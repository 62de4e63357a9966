package it.talvaro.mobile.sincronizzazione;

import android.database.sqlite.SQLiteDatabase;

import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File work of the synchronisation: the sync database, the files received from the server and
 * the swap of the main database. All paths come from Universe, so no Context is needed.
 */
public class EngineSync {

	// versione che DatabaseHelper si aspetta (SCHEMA_VERSION): con una minore ricopia l'asset
	private final static int VERSIONE_DB = 2;

	public EngineSync() {
	}

	// cancella il database di sincronizzazione: la prossima apertura lo ricrea vuoto
	public void deleteDbSynch() {
		SQLiteDatabase.deleteDatabase(new File(Universe.DATABASE_PATH + Universe.DATABASE_NAME_Sync));
	}

	// prepara la cartella dei file ricevuti e cancella il file della tabella se c'e' gia'
	public boolean Cancella_File_Vecchio(String tableName) {
		File dir_salvataggio = new File(new File(Universe.DATABASE_PATH).getParent() + MyApplication.Directory_Salvataggio);
		if (!dir_salvataggio.exists() && !dir_salvataggio.mkdirs())
			return false;
		File file_vecchio = new File(dir_salvataggio, MyApplication.File_Salvataggio + "_" + tableName + ".txt");
		if (file_vecchio.exists() && !file_vecchio.delete())
			return false;
		return dir_salvataggio.canWrite();
	}

	// salva il database attuale in dbrecovery.db e mette al suo posto quello sincronizzato
	public void importDatabase(String syncDbPath, DatabaseHelper helper) throws IOException {
		helper.close();
		String dbPath = Universe.DATABASE_PATH + Universe.DATABASE_NAME;
		copiaDatabase(dbPath, Universe.DATABASE_PATH + Universe.DATABASE_RECOVERY);
		copiaDatabase(syncDbPath, dbPath);
	}

	// rimette al suo posto il database salvato in dbrecovery.db
	public void recoveryDatabase(String recoveryPath, DatabaseHelper helper) throws IOException {
		helper.close();
		copiaDatabase(recoveryPath, Universe.DATABASE_PATH + Universe.DATABASE_NAME);
	}

	private void copiaDatabase(String da, String a) throws IOException {
		File destinazione = new File(a);
		SQLiteDatabase.deleteDatabase(destinazione);
		SynchronizedActivity.copyFile(new FileInputStream(da), new FileOutputStream(destinazione));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.setVersion(VERSIONE_DB);
		} finally {
			db.close();
		}
	}
}
