/*
 * Shows a screen for writing a message to a contact, fills the recipient address from the intent
 * extras to match the message type picked in a spinner, and on send stores the message as a row of
 * REQUEST_OUTBOX before passing subject, text and address to another app through an ACTION_SENDTO
 * intent. onCreate reads the extras before inizialize and buildMessaggiCombo run, because the
 * spinner's selection handling copies email, id_facebook or id_linkedin into the address field.
 * Leaving goes through back(), which opens the primary or secondary detail screen named by
 * classFrom and pops the "SEND_MESS" entry that onCreate pushed onto the history held by Data. For
 * users of type "F" a dialog appears after the row is stored, and back() waits for its Ok button.
 */
package it.talvaro.mobile.contactpro;

import GarraRia.MessageTypeGarraRia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import it.talvaro.mobile.action.Credenziali;
import it.talvaro.mobile.action.Data;
import it.talvaro.mobile.action.Universe;

import java.util.ArrayList;

public class DettaglioMessaggioActivity extends Activity {

    private EditText editSubject;
    private EditText editText;
    DatabaseHelper databaseHelper;
    private Spinner spinnerTipoMessaggio;
    /**
     * Recipient address field; inizialize swaps in the layout's view, and comboSelezionata
     * rewrites it on every spinner selection.
     */
    private EditText campoindirizzo;
    private String id_anag;
    /**
     * Table name of the calling screen, compared case-insensitively in back() with Universe's
     * primary and secondary table names.
     */
    private String classFrom;

    /**
     * Addresses from the intent extras: comboSelezionata shows email for spinner position 0,
     * id_facebook for 1 and id_linkedin for 2.
     */
    String id_facebook ="";
    String id_linkedin ="";
    String email ="";
    Credenziali credenziali = new Credenziali();
    Data data = new Data();
    Universe universe = new Universe();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dettaglio_messaggi);

        // Pushed here and popped by removeKey at the end of back(), so each visit adds and removes
        // one entry.
        data.addMyHistory("SEND_MESS");

        databaseHelper =  new DatabaseHelper(DettaglioMessaggioActivity.this);

        EditText text = (EditText) findViewById(R.id.textUtente);
        text.setText(Html.fromHtml("<font color=#CDD522><b>" + databaseHelper.getLanguageResource("USER", Credenziali.getLanguage_id()) +":&nbsp;&nbsp;&nbsp;</b></font>"+Credenziali.getUtenteLogin()));

        EditText text_nodo = (EditText) findViewById(R.id.textNodo);
        text_nodo.setText(Html.fromHtml(Credenziali.getDb()));

        TextView history = (TextView) findViewById(R.id.textHistory);
        history.setText(databaseHelper.getLanguageResource("TOOLBAR_MESSAGE_DETAILS",  Credenziali.getLanguage_id()));

        // Keys missing from the extras give null; classFrom is dereferenced in back(), so the
        // caller is expected to supply it.
        id_facebook = getIntent().getExtras().getString("id_facebook");
        id_linkedin = getIntent().getExtras().getString("id_linkedin");
        email = getIntent().getExtras().getString("email");
        id_anag = getIntent().getExtras().getString("cod_anagrafica");
        classFrom = getIntent().getExtras().getString("classFrom");

        // Replaced by the layout field in inizialize; that must happen before buildMessaggiCombo,
        // which writes the selected address into whatever view this field holds.
        campoindirizzo = new EditText(DettaglioMessaggioActivity.this);

        inizialize();

        buildMessaggiCombo();
    }

    /**
     * Label shown in the address field at first; after buildMessaggiCombo it holds
     * comboSelezionata's return value, which is null.
     */
    private String spinnerTipoMessaggioS= "Account Destinatario";

    @Override
    public void onBackPressed() {
        back();
    }

    private void inizialize()
    {
        ImageButton backB = (ImageButton) findViewById(R.id.backButton);
        backB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ImageButton Next = (ImageButton) findViewById(R.id.sendMessage);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        campoindirizzo = (EditText) findViewById(R.id.Campoindirizzo);
        // This label stays only when no position from 0 to 2 is selected, for example an empty
        // type list, where the spinner reports position -1.
        campoindirizzo.setText(spinnerTipoMessaggioS);

        editSubject = (EditText) findViewById(R.id.editSubject);
        editText= (EditText) findViewById(R.id.editText);
    }
    /**
     * Uses its own DatabaseHelper to fill the spinner with message types and returns the spinner;
     * if the view or the type list is null it returns early, before the address is filled and
     * before the selection listener is attached.
     */
    private Spinner buildMessaggiCombo()
    {
        try
        {
            spinnerTipoMessaggio = (Spinner) findViewById(R.id.spinnerTipoMessagio);
            if(spinnerTipoMessaggio == null ) return spinnerTipoMessaggio;

            ArrayList<MessageTypeGarraRia> spinnerArray= new ArrayList<MessageTypeGarraRia>();
            DatabaseHelper databaseHelper = new DatabaseHelper(DettaglioMessaggioActivity.this);

            spinnerArray = databaseHelper.getMessageTypeCombo();
            if (spinnerArray == null ) return spinnerTipoMessaggio;
            ArrayAdapter<MessageTypeGarraRia> spinnerArrayAdapter = new ArrayAdapter<MessageTypeGarraRia>(DettaglioMessaggioActivity.this,R.layout.spinner, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTipoMessaggio.setAdapter(spinnerArrayAdapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Fills the address for the current selection at once; later selections update it through
        // the listener below.
        spinnerTipoMessaggioS=comboSelezionata(spinnerTipoMessaggio);
        spinnerTipoMessaggio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3)
        {
            try
            {
                spinnerTipoMessaggioS=comboSelezionata(spinnerTipoMessaggio);
            }
            catch(Exception ex)
            {
                ex.getStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> arg0){

        }
    });

        return spinnerTipoMessaggio;
    }


    /**
     * Maps the selected position to an address: 0 gives email, 1 id_facebook, 2 id_linkedin, and
     * any other position leaves the field as it was; the return value is null in every case.
     */
    private String comboSelezionata(Spinner spinnerTipoMessaggio)
    {
        String itemPosition = null;

        if (spinnerTipoMessaggio.getSelectedItemPosition()  == 0){
            campoindirizzo.setText(email);
        }

        if (spinnerTipoMessaggio.getSelectedItemPosition()  == 1){
            campoindirizzo.setText(id_facebook);
        }

        if (spinnerTipoMessaggio.getSelectedItemPosition()  == 2){
            campoindirizzo.setText(id_linkedin);
        }

        return  itemPosition;
    }

    /**
     * Opens the calling detail screen with request code 0, passing the record id as
     * "cod_anagrafica" to the primary screen and as "id_anag" to the secondary one; if classFrom
     * matches neither, nothing opens.
     */
    private void back() {

        if (classFrom.toString().equalsIgnoreCase(universe.getPrimary_table_name()))
        {
            Intent DettaglioAnagIntent = new Intent(getApplicationContext(),DettaglioPrimaryActivity.class);
            DettaglioAnagIntent.putExtra("cod_anagrafica", id_anag);
            try {
                startActivityForResult(DettaglioAnagIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "'Back()di dettaglio ' " + e.getMessage() + " - " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
            }
        }
        else if (classFrom.toString().equalsIgnoreCase(universe.getSecondary_table_name()))
        {
            Intent DettaglioAnagIntent = new Intent(getApplicationContext(),DettaglioSecondaryActivity.class);
            DettaglioAnagIntent.putExtra("id_anag", id_anag);
            try {
                startActivityForResult(DettaglioAnagIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "'Back()di dettaglio ' " + e.getMessage() + " - " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after either branch, and also when no branch matched or the launch threw, so the
        // history entry is popped in every case.
        removeKey();
    }

    private void sendMessage()
    {
        try
        {
            String so_to= campoindirizzo.getText().toString();
            String so_subject= editSubject.getText().toString();
            String so_text= editText.getText().toString();
            // The type is stored as the item's display text, while the position alone decides the
            // URI form below.
            String so_type= spinnerTipoMessaggio.getSelectedItem().toString();
            // Date and time come from Data's formatting and are stored as text like the other
            // columns.
            String so_date= data.getDateFormatoTodo();
            String so_time= data.getTimeNow();
            // The new row's SO_ID is one below the smallest existing SO_ID and below 0 (a local
            // row), so a smallest id of -3 gives -4 and a smallest id of 1 gives -1.
            int so_idI = Math.min(databaseHelper.getMin_so_id_request_outbox(), 0);
            String so_id = Integer.toString(so_idI - 1);

            // every value is written as an escaped SQL string literal
            String query = "INSERT INTO REQUEST_OUTBOX(SO_ID,SO_TO,SO_SUBJECT,SO_TEXT,SO_TYPE,SO_DATE,SO_TIME,SO_ID_ANAG) VALUES (";
            query = query + sqlLiteral(so_id) + "," + sqlLiteral(so_to) + "," + sqlLiteral(so_subject) + "," + sqlLiteral(so_text) + "," + sqlLiteral(so_type) + "," + sqlLiteral(so_date) + "," + sqlLiteral(so_time) + "," + sqlLiteral(id_anag) + ")";
            // The row is written before the intent starts, so if startActivity throws, the stored
            // row stays and the catch below shows the error toast.
            databaseHelper.executeQuery(query);

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, so_subject);
                intent.putExtra(Intent.EXTRA_TEXT, so_text);
                // setData clears the type set above, so the intent is matched on the address:
                // a mailto: URI for an email (position 0), the field's text for the other types.
                intent.setData(Uri.parse(spinnerTipoMessaggio.getSelectedItemPosition() == 0 ? "mailto:" + so_to : so_to));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            // Type "F" users get the dialog and back() runs from its Ok button; everyone else gets
            // a toast and goes back at once.
            if (Credenziali.getUtenteType().equalsIgnoreCase("F")){
                funzioneApagamentoInvioEmail(DettaglioMessaggioActivity.this);
            } else{
                Toast.makeText(getApplicationContext(), "Messaggio inviato con successo", Toast.LENGTH_SHORT).show();
                back();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "'sendMessage()' " + e.getMessage() + " - " + e.getStackTrace(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an info dialog whose text depends on the language id: "ENG" selects the English text,
     * and "ITA" or any other id the Italian one.
     */
    public void funzioneApagamentoInvioEmail(Context context) {
        final Dialog ModelDialog = new Dialog(context);
        ModelDialog.setContentView(R.layout.dialog_a_pagamento);
        // Being cancelable, a back press or outside touch closes the dialog without calling
        // back(), leaving the user on this screen.
        ModelDialog.setCancelable(true);

        TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
        if (Credenziali.getLanguage_id().equals("ITA")) {
            txtScale.setText(Html.fromHtml("Nella versione free la mail non viene inviata. <br>Verrà creato comunque un contatto nella finestra <i>Contatti</i><br>Per ulteriori informazioni contattare<br><i>Example Company</i><br>Tel. +390000000000<br> oppure visitare &nbsp;<a href=\"http://www.company.example\">www.company.example</a>"));
        }
        else if (Credenziali.getLanguage_id().equals("ENG")) {
            txtScale.setText(Html.fromHtml("In the free version of the mail is not sent.<br>Anyway you will create a contact window <br><i>Contacts</i><br>For more information contact the <br><i>Example Company</i><br>Tel. +390000000000<br> or visit &nbsp;<a href=\"http://www.company.example\">www.company.example</a>"));
        }
        else {
            txtScale.setText(Html.fromHtml("Nella versione free la mail non viene inviata. <br>Verrà creato comunque un contatto nella finestra <i>Contatti</i><br>Per ulteriori informazioni contattare<br><i>Example Company</i><br>Tel. +390000000000<br> oppure visitare &nbsp;<a href=\"http://www.company.example\">www.company.example</a>"));
        }
        // Extra bottom padding keeps the link line apart from the Ok button below.
        txtScale.setPadding(2, 2, 0, 15);

        Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
        btnOk.setText("Ok");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before navigating so it is not left attached to this activity.
                ModelDialog.cancel();
                back();
            }
        });


        ModelDialog.show();
    }

    /**
     * Removes the "SEND_MESS" entry added in onCreate.
     */
    private void removeKey(){
        data.removeLastMyHistory("SEND_MESS");
    }

    /**
     * String.valueOf turns null into the text "null", so a missing id_anag is stored as the quoted
     * word; sqlEscapeString wraps the value in single quotes and doubles inner ones, so O'Neil
     * becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
