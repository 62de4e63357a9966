/*
 * Builds and shows modal dialogs from any Context: an exit confirmation, a notice that a feature
 * is limited to the paid version, an about screen and an HTML help page. Each method inflates its
 * own layout into a new Dialog and picks its text from the language code returned by
 * Credenziali.getLanguage_id(). It then wires buttons that cancel the dialog and calls show(). No
 * state passes between the methods, so they can be called in any order.
 */
package it.talvaro.mobile.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.talvaro.mobile.contactpro.R;

/**
 * Covers the single-argument Html.fromHtml used below, which newer Android versions mark as
 * deprecated.
 */
@SuppressWarnings("deprecation")
public class DialogClass extends Activity{
	
	Credenziali credenziali=new Credenziali();
	Universe universe=new Universe();
	boolean ritorno=false;
	
	
	/**
	 * Returns false at once, before the user answers, because show() does not block; the answer is
	 * acted on only inside the button listeners.
	 */
	@SuppressWarnings("unused")
	public boolean exitApp(Context classe)
	{
		
		final Dialog ModelDialog = new Dialog(classe);
		ModelDialog.setContentView(R.layout.dialog_exit_cp);
		ModelDialog.setCancelable(true);
		
		
		TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
		// English text only for "ENG"; "ITA" and any other code get Italian.
		if (Credenziali.getLanguage_id().equals("ITA")) 
		{		
			txtScale.setText("Confermi l'uscita?");
		}
		else if (Credenziali.getLanguage_id().equals("ENG")) 
		{	
			txtScale.setText("Validate the output?");
		}
		else
		{
			txtScale.setText("Confermi l'uscita?");
		}
		// Padding is in pixels; the 30 at the bottom keeps the prompt apart from the buttons.
		txtScale.setPadding(0, 0, 0, 30);
			
		Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() is called on this object, then System.exit(0) ends the whole process,
				// so nothing after it in the app runs.
				finish();
				System.exit(0);
			}
		});
		Button btnCancel = (Button) ModelDialog.findViewById(R.id.Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() only dismisses the dialog and leaves the app running.
				ModelDialog.cancel();
				
			}
		});
		
		ModelDialog.show();
		
		return false;
	}
	
	
	
	/**
	 * Shows a cancelable notice with styled contact text and a link; it only informs and never
	 * blocks the calling screen's flow.
	 */
	public void funzioneApagamento(Context context)
	{
		final Dialog ModelDialog = new Dialog(context);
		ModelDialog.setContentView(R.layout.dialog_a_pagamento);
		ModelDialog.setCancelable(true);
		
		
		TextView txtScale = (TextView) ModelDialog.findViewById(R.id.TextView01);
		if (Credenziali.getLanguage_id().equals("ITA")) 
		{
			// Html.fromHtml turns the <br>, <i> and &nbsp; markup into styled text.
			txtScale.setText(Html.fromHtml("Questa funzione non è disponibile nella versione free. <br>"+
					"Per ulteriori informazioni contattare<br>"+
					"<i>Acme Srl</i><br>"+
					"Tel. +390000000000<br> oppure visitare &nbsp;"+
					"<a href=\"http://www.vendor.example\">www.vendor.example</a>"));
		}
		else if (Credenziali.getLanguage_id().equals("ENG")) 
		{		
				txtScale.setText(Html.fromHtml("This feature is not available in free version. <br>"+
						"For more information contact the <br>"+
						"<i>Acme Srl</i><br>"+
						"Tel. +390000000000<br> or visit &nbsp;"+
						"<a href=\"http://www.vendor.example\">www.vendor.example</a>"));
					}
		else
		{
			txtScale.setText(Html.fromHtml("Questa funzione non è disponibile nella versione free. <br>"+
					"Per ulteriori informazioni contattare<br>"+
					"<i>Acme Srl</i><br>"+
					"Tel. +390000000000<br> oppure visitare &nbsp;"+
					"<a href=\"http://www.vendor.example\">www.vendor.example</a>"));
		}
		// Small left and top padding, 15 pixels below the text before the button.
		txtScale.setPadding(2, 2, 0, 15);
		
		Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
		// The label is fixed in code to "Ok" for every language.
		btnOk.setText("Ok");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelDialog.cancel();
			}
		});
			
		ModelDialog.show();
	}
	
	/**
	 * About
	 */
	public void aboutDialog(Context context)
	{
		// Unlike the other dialogs, this one tests only "ENG": the English image and "Close"
		// appear for that code, the Italian ones for every other code.
		final Dialog ModelDialog = new Dialog(context);
		ModelDialog.setContentView(R.layout.dialog_about);
		ModelDialog.setCancelable(true);

		ImageView imageAbout = (ImageView) ModelDialog.findViewById(R.id.imgAbout);
		imageAbout.setImageResource(R.drawable.mobile_crm_about);
		Button btnChiudiAbout = (Button) ModelDialog.findViewById(R.id.Chiudi);
		if (Credenziali.getLanguage_id().equals("ENG")) 
		{
			btnChiudiAbout.setText("Close");
			imageAbout.setImageResource(R.drawable.mobile_crm_about_eng);
		}
		else
		{
			btnChiudiAbout.setText("Chiudi");
			imageAbout.setImageResource(R.drawable.mobile_crm_about);
		}
		btnChiudiAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelDialog.cancel();
			}
		});
			
		ModelDialog.show();
	}
	
	/**
	 * Loads a bundled help page into a WebView, choosing the file by language code, with Italian
	 * for any code other than "ENG".
	 */
	public void help(Context context,String anchor)
	{
		final Dialog ModelDialog = new Dialog(context);
		ModelDialog.setContentView(R.layout.dialog_help);
		ModelDialog.setCancelable(true);
		
		try
		{
			WebView webViewHelp = (WebView) ModelDialog.findViewById(R.id.webviews);
			// JavaScript is turned on so scripts inside the help pages can run.
			webViewHelp.getSettings().setJavaScriptEnabled(true);
			webViewHelp.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	            	// Returning false lets this WebView load clicked links itself instead of
	            	// passing them to another app.
	            	return false;
	            }
	        });

			if (Credenziali.getLanguage_id().equals("ITA")) 
			{
				webViewHelp.loadUrl("file:///android_asset/www/Help/help_ita.html");
			}
			else if (Credenziali.getLanguage_id().equals("ENG")) 
			{
				webViewHelp.loadUrl("file:///android_asset/www/Help/help_eng.html");
			}
			else
			{
				webViewHelp.loadUrl("file:///android_asset/www/Help/help_ita.html");
			}
		}
		catch(Exception e)
		{
			// Any failure while setting up the WebView is only printed; the dialog is still shown
			// with its Ok button.
			e.printStackTrace();
		}
		
		Button btnOk = (Button) ModelDialog.findViewById(R.id.Ok);
		btnOk.setText("Ok");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModelDialog.cancel();
			}
		});
		ModelDialog.show();
	}
}
