/*
 * Keeps configuration shared across the process in static fields: screen size, database path and
 * file names, table and key names, and web-service settings. loadGlobalVariable fills the table,
 * key, data-model and web-service fields from parameter tables through DatabaseHelper, so before
 * it runs they hold null or their initial values. Any class then reads them through the getters.
 * Only the Credenziali object belongs to an instance; every other field is static, so a change
 * made through one instance is seen by all callers.
 */
package it.talvaro.mobile.action;

import it.talvaro.mobile.contactpro.DatabaseHelper;

public class Universe{
	
	 public static String EmailInfo="helpdesk@vendor.example";
	 public static int widthScreen, heightScreen;
	 public static float lunghezzaDiagonale;
	 /**
	  * Absolute path into the app's private databases directory, built from its package name.
	  */
	 public static String DATABASE_PATH = "/data/data/it.talvaro.mobile.contactpro/databases/";
	 public static String DATABASE_NAME = "contactpro.db";
	 public final static String DATABASE_NAME_Sync = "contactprosync.db";
	 public static String DATABASE_RECOVERY="dbrecovery.db";
	 public static String primary_table_name;
	 public static String secondary_table_name;
	 public static String opportunity_table_name;
	 public static String primary_key_primary;
	 public static String primary_key_secondary;
	 public static String DATAMODELTYPE;
	 public static String WSDL_TARGET_NAMESPACE="http://vendor.example/synchronization/";
	 public static String SOAP_ADDRESS="";
	 public static String userWebService="";
	 public static String passwordWebService="";
	 public static String db_id="";
	 /**
	  * SQL filter keeping rows whose CP_FLAG_MOBILE is null or not 'D'; the explicit null test is
	  * needed because in SQL a null compared with <> is not true, so those rows would otherwise be
	  * dropped.
	  */
	 public final static String CONDIZ_CP_FLAG_MOBILE="(CP_FLAG_MOBILE is null or CP_FLAG_MOBILE <>'D')";
	 public static String libChartPath="www/jqplot/";
	 public static String helpPath="android_raw/Help/";
	 
	 
	 public static String getDATAMODELTYPE() {
		return DATAMODELTYPE;
	}
	public static void setDATAMODELTYPE(String dATAMODELTYPE) {
		DATAMODELTYPE = dATAMODELTYPE;
	}
	public static String getDb_id() {
		return db_id;
	}
	public static void setDb_id(String db_id) {
		Universe.db_id = db_id;
	}
	Credenziali credenziali=new Credenziali();

	public Credenziali getCredenziali() {
		return credenziali;
	}
	public void setCredenziali(Credenziali credenziali) {
		this.credenziali = credenziali;
	}


	public static String getSOAP_ADDRESS() {
		return SOAP_ADDRESS;
	}
	public static void setSOAP_ADDRESS(String sOAP_ADDRESS) {
		SOAP_ADDRESS = sOAP_ADDRESS;
	}
	public static String getUserWebService() {
		return userWebService;
	}
	public static void setUserWebService(String userWebService) {
		Universe.userWebService = userWebService;
	}
	public static String getPasswordWebService() {
		return passwordWebService;
	}
	public static void setPasswordWebService(String passwordWebService) {
		Universe.passwordWebService = passwordWebService;
	}
	public static String getWSDL_TARGET_NAMESPACE() {
		return WSDL_TARGET_NAMESPACE;
	}
	public static void setWSDL_TARGET_NAMESPACE(String w_synch) {
		WSDL_TARGET_NAMESPACE = w_synch;
	}
	
	/**
	 * Reads each value from section "ENVIRONMENT": data-model settings come from CP_PARAM and
	 * web-service settings from CPM_PARAM.
	 */
	public void loadGlobalVariable(DatabaseHelper databaseHelper)
	{
		setPrimary_table_name(databaseHelper.getParam("ENVIRONMENT","PRIMARYTABLE","CP_PARAM"));
		setSecondary_table_name(databaseHelper.getParam("ENVIRONMENT","SOCIETYTABLE","CP_PARAM"));
		setOpportunity_table_name(databaseHelper.getParam("ENVIRONMENT", "OPPORTUNITYTABLE", "CP_PARAM"));
		
		// Must follow the table-name setters above, since the key lookups use the table names they
		// just stored.
		setPrimary_key_primary(databaseHelper.getPrimaryKeyTable(getPrimary_table_name()));
		setPrimary_key_secondary(databaseHelper.getPrimaryKeyTable(getSecondary_table_name()));
		setDATAMODELTYPE(databaseHelper.getParam("ENVIRONMENT", "DATAMODELTYPE", "CP_PARAM"));
		
		setSOAP_ADDRESS(databaseHelper.getParam("ENVIRONMENT","URLWEBSERVICE","CPM_PARAM"));
		setUserWebService(databaseHelper.getParam("ENVIRONMENT","USERWEBSERVICE","CPM_PARAM"));
		setPasswordWebService(databaseHelper.getParam("ENVIRONMENT","PASSWORDWEBSERVICE","CPM_PARAM"));
		setDb_id(databaseHelper.getParam("ENVIRONMENT","DBWEBSERVICE","CPM_PARAM"));
		setWSDL_TARGET_NAMESPACE(databaseHelper.getParam("ENVIRONMENT", "URLSYNCHROSERVICE", "CPM_PARAM"));
	}
	
	/**
	 * Maps a key, ignoring case, to text: EXTRA_EMAIL, EXTRA_SUBJECT and EXTRA_TEXT give fixed
	 * strings, and EXTRA_TOAST gives text by language. For example, "extra_toast" with "ENG"
	 * returns "Sending..". An unknown key such as "FOO" returns "FOO" unchanged, as does
	 * EXTRA_TOAST with a code other than ITA or ENG. A null key throws at equalsIgnoreCase, which
	 * is caught and printed, and null is returned.
	 */
	public static String getConfigurazioneEmailInfo(String chiave)
	{
		 
		 try
		 {
			 if(chiave.equalsIgnoreCase("EXTRA_EMAIL"))
				 chiave="helpdesk@vendor.example";
			 else if(chiave.equalsIgnoreCase("EXTRA_SUBJECT"))
				 chiave="richiesta informazioni Contact Pro Mobile";
			 else if(chiave.equalsIgnoreCase("EXTRA_TEXT"))
				 chiave="Salve,vorrei ulteriori informazioni su";
			 else if(chiave.equalsIgnoreCase("EXTRA_TOAST")){
				 if (Credenziali.getLanguage_id().equals("ITA")) 
					 chiave="Invio in corso..";
				 else if (Credenziali.getLanguage_id().equals("ENG")) 
					 chiave="Sending..";
			 }
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return chiave;
	}


	public static int getWidthScreen() {
		return widthScreen;
	}
	/**
	 * The width getter is static but this setter and the height getter and setter need an
	 * instance; all of them still act on the shared static fields.
	 */
	public void setWidthScreen(int widthScreen) {
		Universe.widthScreen = widthScreen;
	}
	public int getHeightScreen() {
		return heightScreen;
	}
	public void setHeightScreen(int heightScreen) {
		Universe.heightScreen = heightScreen;
	}
	public static float getLunghezzaDiagonale() {
		return lunghezzaDiagonale;
	}
	public static void setLunghezzaDiagonale(float lunghezzaDiagonale) {
		Universe.lunghezzaDiagonale = lunghezzaDiagonale;
	}

	public static String getEmailInfo() {
		return EmailInfo;
	}
	public static void setEmailInfo(String emailInfo) {
		EmailInfo = emailInfo;
	}
	public static String getPrimary_table_name() {
		return primary_table_name;
	}
	public static void setPrimary_table_name(String primary_table_name) {
		Universe.primary_table_name = primary_table_name;
	}
	public static String getSecondary_table_name() {
		return secondary_table_name;
	}
	public static void setSecondary_table_name(String secondary_table_name) {
		Universe.secondary_table_name = secondary_table_name;
	}
	public static String getOpportunity_table_name() {
		return opportunity_table_name;
	}
	public static void setOpportunity_table_name(String opportunity_table_name) {
		Universe.opportunity_table_name = opportunity_table_name;
	}
	public static String getPrimary_key_primary() {
		return primary_key_primary;
	}
	public static void setPrimary_key_primary(String primary_key_primary) {
		Universe.primary_key_primary = primary_key_primary;
	}
	public static String getPrimary_key_secondary() {
		return primary_key_secondary;
	}
	public static void setPrimary_key_secondary(String primary_key_secondary) {
		Universe.primary_key_secondary = primary_key_secondary;
	}

}
