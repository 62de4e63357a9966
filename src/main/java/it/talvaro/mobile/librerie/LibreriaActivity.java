/*
 * Helpers for an Activity: preparing a target directory and removing an old .txt file, writing
 * byte content to a path, and reading layout values out of a form element map. The methods share
 * no state and can be called in any order. Only Cancella_File_Vecchio reports errors to the user,
 * through a Toast built from the application context.
 */
package it.talvaro.mobile.librerie;

import android.app.Activity;
import android.widget.Toast;

import it.talvaro.mobile.action.Data;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class LibreriaActivity extends Activity {
    
    Data data = new Data();
    /**
     * Creates nomeDirectory with any missing parents, then deletes nomeDirectory/nomeFile.txt if
     * present, so a later write starts from an absent file. Returns false only when an exception
     * is thrown, after showing its message.
     */
    public Boolean Cancella_File_Vecchio(String nomeDirectory, String nomeFile) {
    	try {
    		
            File dirDestinazione = new File(nomeDirectory);

    		
    		
            if (!dirDestinazione.exists()) dirDestinazione.mkdirs();
            
        	File fileDestinazione = new File(nomeDirectory + "/" +  nomeFile + ".txt");
    		if (fileDestinazione.exists()) fileDestinazione.delete();
            
	    } catch (Exception ex) {
	    	Toast.makeText(this.getApplicationContext(), "Errore: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
	        return false;
	    }
	    return true;
    }
	
	public void scriviSuFile(String Percorso, byte[] Text) {
		try {
			File vecchio = new File(Percorso);
			// FileWriter replaces any existing content instead of appending, and the bytes are
			// decoded with the platform default charset; an IOException is only printed, so the
			// caller gets no signal.
			BufferedWriter scriviSuFile = new BufferedWriter(new FileWriter(vecchio));
			scriviSuFile.write(new String(Text));
	        scriviSuFile.flush();
	        scriviSuFile.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	public String catturaValoriElementMap(HashMap<String, Object> elementMap, String valore) {
		String risultato = null;
		int valoreI = 0;
		if (valore.equals("frm_xwidth")) {
			valoreI = 1;
		} else if (valore.equals("frm_xheight")) {
			valoreI = 2;
		} else if (valore.equals("frm_xtop")) {
			valoreI = 3;
		} else if (valore.equals("frm_xleft")) {
			valoreI = 4;
		} else if (valore.equals("frm_type")) {
			valoreI = 5;
		} else if (valore.equals("col_type")) {
			valoreI = 6;
		} else if (valore.equals("frm_field")) {
			valoreI = 7;
		} else if (valore.equals("col_input")) {
			valoreI = 8;
		}
		
		// Only the eight listed names map to a case; any other name leaves valoreI at 0, matches
		// no case and returns null.
		switch (valoreI) {
			case 1:
				risultato = elementMap.get("frm_xwidth").toString();
				break;
			case 2:
				risultato = elementMap.get("frm_xheight").toString();
				break;
			case 3:
				risultato = elementMap.get("frm_xtop").toString();
				break;
			case 4:
				risultato = elementMap.get("frm_xleft").toString();
				break;
			case 5:
				risultato = elementMap.get("frm_type").toString();
				break;
			case 6:
				risultato = elementMap.get("col_type").toString();
				break;
			case 7:
				risultato = elementMap.get("frm_field").toString();
				break;
			case 8:
				risultato = elementMap.get("col_input").toString();
				break;
		}
		return risultato;
	}
}
