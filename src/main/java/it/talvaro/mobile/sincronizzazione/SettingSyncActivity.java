/*
 * Settings screen for the synchronization web service: onCreate fills four fields from the values
 * held in Universe, and update writes each edited value to the CPM_PARAM table and back into
 * Universe. Leaving through back or update removes the history entry that onCreate added, opens
 * SynchronizedActivity and finishes this screen.
 */
package it.talvaro.mobile.sincronizzazione;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.Universe;
import it.talvaro.mobile.contactpro.DatabaseHelper;
import it.talvaro.mobile.contactpro.R;

public class SettingSyncActivity extends Activity {
    DatabaseHelper databaseHelper;
    /**
     * These fields are assigned in onCreate before loadEditText reads them, so they are null until
     * then.
     */
    EditText SOAP_ADRESS,USER,PASSWORD,DB_ID;
    Credenziali credenziali = new Credenziali();
    Data data =new Data();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_parametri);
        // Pairs with removeKey in back, which drops this entry when the screen is left.
        data.addMyHistory("SYNC_SETTINGS");
        databaseHelper= new DatabaseHelper(this);
        ((EditText) findViewById(R.id.textUtente)).setText(Html.fromHtml("<font color=#CDD522><b>"+databaseHelper.getLanguageResource("USER",Credenziali.getLanguage_id())+":&nbsp;&nbsp;&nbsp;</b></font>" + Credenziali.getUtenteLogin()));
        ((EditText) findViewById(R.id.textNodo)).setText(Html.fromHtml(Credenziali.getDb()));
        ((TextView) findViewById(R.id.textHistory)).setText(databaseHelper.getLanguageResource("Settaggi_sincronizzazione",Credenziali.getLanguage_id()));
        SOAP_ADRESS = (EditText) findViewById(R.id.indirizzoWebSerice);
        USER = (EditText) findViewById(R.id.user);
        PASSWORD = (EditText) findViewById(R.id.password);
        DB_ID = (EditText) findViewById(R.id.db_id);
        // Must follow the four findViewById assignments above, or loadEditText would use null
        // fields.
        loadEditText();
    }


    private void loadEditText(){
        SOAP_ADRESS.setText(Universe.getSOAP_ADDRESS());
        USER.setText(Universe.getUserWebService());
        PASSWORD.setText(Universe.getPasswordWebService());
        DB_ID.setText(Universe.getDb_id());
    }


    @Override
    public void onBackPressed() {
        // Goes through back so the history entry is removed and SynchronizedActivity is opened.
        back((ImageButton) findViewById(R.id.backButton));
    }

    public void back(View v) {
        removeKey();
        Intent intent = new Intent(this.getApplicationContext(), SynchronizedActivity.class);
        try {
            // A failed start is only logged, and finish still runs afterwards.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    // Doubles single quotes so the value can be embedded in a SQL string literal
    private static String escapeSql(String value){
        // Example: O'Brien becomes O''Brien, so the quote no longer ends the SQL literal.
        return value.replace("'", "''");
    }

    public void update(View v) {
        // Each parameter is first written to CPM_PARAM and then copied into Universe, so the table
        // and the in-memory value match.
        String query="UPDATE CPM_PARAM SET PAR_VALUE='"+escapeSql(SOAP_ADRESS.getText().toString())+"' WHERE PAR_KEY='URLWEBSERVICE'";
        databaseHelper.executeQuery(query);
        Universe.setSOAP_ADDRESS(SOAP_ADRESS.getText().toString());
        // The user name is uppercased in both the table and Universe.
        query="UPDATE CPM_PARAM SET PAR_VALUE='"+escapeSql(USER.getText().toString().toUpperCase())+"' WHERE PAR_KEY='USERWEBSERVICE'";
        databaseHelper.executeQuery(query);
        Universe.setUserWebService(USER.getText().toString().toUpperCase());
        query="UPDATE CPM_PARAM SET PAR_VALUE='"+escapeSql(PASSWORD.getText().toString())+"' WHERE PAR_KEY='PASSWORDWEBSERVICE'";
        databaseHelper.executeQuery(query);
        Universe.setPasswordWebService(PASSWORD.getText().toString());
        query="UPDATE CPM_PARAM SET PAR_VALUE='"+escapeSql(DB_ID.getText().toString())+"' WHERE PAR_KEY='DBWEBSERVICE'";
        databaseHelper.executeQuery(query);
        Universe.setDb_id(DB_ID.getText().toString());
        // The namespace is read again through getParam with these keys after the updates.
        Universe.setWSDL_TARGET_NAMESPACE(databaseHelper.getParam("ENVIRONMENT", "URLSYNCHROSERVICE","CPM_PARAM"));
        // After saving, it returns the same way as the back button.
        back((ImageButton) findViewById(R.id.backButton));

    }
    public void removeKey(){
        // Drops the last history entry, which is the one onCreate added.
        data.myHistory.removeLast();
    }

}
