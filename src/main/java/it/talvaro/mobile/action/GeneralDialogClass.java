/*
 * Builds an Ok/Cancel AlertDialog whose answer is kept in the public flag. setDialog resets flag
 * to false and returns the created dialog without showing it, so the caller must call show().
 * checkDialog reads flag, which turns true only once Ok is pressed.
 */
package it.talvaro.mobile.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GeneralDialogClass extends AlertDialog{

	Context fromContext;
	public boolean flag;
	
	public GeneralDialogClass(Context context) {
		super(context);
		flag=false;
		fromContext=context;
	}
	
	public void onCreate(){		
	     }
	
	public Dialog  setDialog(String title, String message)
	{
		AlertDialog dlog=null;

		try
		{
			flag=false;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fromContext);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setMessage(message);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							flag=true;
							dialog.cancel();
						}
					});
			alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					   // removes the dialog from the screen
						flag=false;
					   dialog.cancel();
					}
					});
				dlog=alertDialogBuilder.create();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		// Null when building the dialog threw an exception.
		return dlog;
	}
	
	public boolean checkDialog()
	{
		return flag;
	}
	
}
