/*
 * Holds the logged-in user's session values in static fields shared by the whole process, so every
 * instance and static caller sees the same values. Instance setters such as setUtenteLogin and
 * setNodoLogin still write these static fields.
 */
package it.talvaro.mobile.action;

import android.app.Activity;

public class Credenziali extends Activity
{
	public static String utenteType;
	
	public static String utenteLogin;
	
	public static String IdUtente;
	
	public static String nodoLogin;
	
	public static String language;
	
	/**
	 * Starts as ITA and changes only through setLanguage or setLanguage_id.
	 */
	public static String language_id = "ITA";
	public static String siteWebViewMain;
	/**
	 * Prefixes the node login with a colored HTML label; a null node shows up as the text null.
	 */
	public static String getDb() 
	{
		return "<font color=#CDD522><b>Database:&nbsp;&nbsp;&nbsp;</b></font>" +getNodoLogin();
	}

	/**
	 * Each new instance resets the shared site address.
	 */
	public Credenziali()
	{
		siteWebViewMain = "http://www.vendor.example";
	}

	public static String getSiteWebViewMain() 
	{
		return siteWebViewMain;
	}

	public static void setSiteWebViewMain(String siteWebViewMain) 
	{
		Credenziali.siteWebViewMain = siteWebViewMain;
	}

	public  static String getUtenteLogin() 
	{
		return utenteLogin;
	}

	public void setUtenteLogin(String utenteLogin) 
	{
		Credenziali.utenteLogin = utenteLogin;
	}
	

	public  static String getIdUtente() 
	{
		return IdUtente;
	}

	public static void setIdUtente(String idUtente) 
	{
		IdUtente = idUtente;
	}
	
	
	public static String getNodoLogin() 
	{
		return nodoLogin;
	}

	public void setNodoLogin(String codiceLogin) 
	{
		Credenziali.nodoLogin = codiceLogin;
	}

	public static String getUtenteType() 
	{
		return utenteType;
	}

	public static void setUtenteType(String utenteType) 
	{
		Credenziali.utenteType = utenteType;
	}

	public String getLanguage() 
	{
		return language;
	}

	/**
	 * Matches Italiano or English ignoring case; any other value leaves language_id as it was, and
	 * a null argument throws NullPointerException.
	 */
	public void setLanguage(String language) 
	{
		Credenziali.language = language;
		
		if (language.equalsIgnoreCase("Italiano"))
		{
			 language_id = "ITA";
		}
		else
		if (language.equalsIgnoreCase("English"))
		{
			 language_id = "ENG";
		}
		
	}
	
	public static String getLanguage_id() 
	{
		return language_id;
	}

	public static void setLanguage_id(String language_id)
	{
		Credenziali.language_id = language_id;
	}

	
}
