/*
 * A TextView built in code whose text is an HTML-rendered message, picked by a key and by the
 * current language from Credenziali. The constructor applies the selection, single-line and
 * ellipsize settings before setting the text. getTestoMarquee both returns the message and stores
 * it in a field.
 */
package it.talvaro.mobile.objects;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import it.talvaro.mobile.action.Credenziali;

public class TextViewObj extends TextView {
	private String testoMarquee;
	Credenziali credenziali = new Credenziali();
	
	
	public TextViewObj(Context context, boolean selected, boolean singleLine , String testo,TextUtils.TruncateAt end) {
        super(context);
        this.setSelected(selected);
        this.setSingleLine(singleLine);
        this.setEllipsize(end);
        // A TextView scrolls as a marquee only with ellipsize MARQUEE, a single line and the view
        // selected, and the caller's arguments control all three.
        this.setText(Html.fromHtml("<MARQUEE BEHAVIOR=\"SCROLL\">"+getTestoMarquee(testo)+"</MARQUEE>"));
        
        
    }
	
	/**
	 * Only the key "ADD_CAMPO" sets the text; any other key returns the field unchanged, which is
	 * null on the first call.
	 */
	public String getTestoMarquee(String choose){
	
		if(choose.equalsIgnoreCase("ADD_CAMPO")){
			if(Credenziali.getLanguage_id().equals("ITA")){
				testoMarquee=  	"Possono essere aggiunti campi o modificare quelli presenti. Per ulteriori informazioni contattare <i>Acme Srl</i> &nbsp;&nbsp;Tel. +390100000000&nbsp;&nbsp; oppure visitare &nbsp;<a href=\"http://www.acme.example\">www.acme.example</a>";
			}else if(Credenziali.getLanguage_id().equals("ENG")){
				testoMarquee=	"Fields can be added or altered existing ones. <br>For more information contact the <i>Acme Srl</i> &nbsp;&nbsp;Tel. +390100000000&nbsp;&nbsp; or visit &nbsp;<a href=\"http://www.acme.example\">www.acme.example</a>";
			}else{
				testoMarquee=  	"Possono essere aggiunti campi o essere modificati quelli presenti. <br>Per ulteriori informazioni contattare <i>Acme Srl</i> &nbsp;&nbsp;Tel. +390100000000&nbsp;&nbsp;oppure visitare &nbsp;<a href=\"http://www.acme.example\">www.acme.example</a>";
			}
		}
		
		return testoMarquee;
	}
}
