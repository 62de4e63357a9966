/*
 * Keeps agenda screen state in static fields: navigation flags, two appointment strings, and a
 * list of row maps. Every field is static, so the instance methods setAgendaToPrimary and
 * setTableDataForm also change the single shared value. The private tableDataForm can be reached
 * only through its instance getter and setter, and it is null until set.
 */
package it.talvaro.mobile.action;

import java.util.ArrayList;
import java.util.HashMap;

public class DatiAgenda  {
   
	public static  boolean  agendaToPrimary = false;
	private static ArrayList<HashMap<String, Object>> tableDataForm  ;
	
	public static boolean agendaToAgendaDett = false;
	public static boolean primaryAnagToAgendaDett = false;
	
	/**
	 * Both strings start empty rather than null.
	 */
	public static String viewappuIdString = "";
	public static String viewappuS = "";
	
	public static boolean isPrimaryAnagToAgendaDett() {
		return primaryAnagToAgendaDett;
	}

	public static void setPrimaryAnagToAgendaDett(boolean primaryAnagToAgendaDett) {
		DatiAgenda.primaryAnagToAgendaDett = primaryAnagToAgendaDett;
	}

	public static String getViewappuS() {
		return viewappuS;
	}

	public static void setViewappuS(String viewappuS) {
		DatiAgenda.viewappuS = viewappuS;
	}

	public static boolean isAgendaToAgendaDett() {
		return agendaToAgendaDett;
	}

	public static void setAgendaToAgendaDett(boolean agendaToAgendaDett) {
		DatiAgenda.agendaToAgendaDett = agendaToAgendaDett;
	}

	public  boolean isAgendaToPrimary() {
		return agendaToPrimary;
	}

	public void setAgendaToPrimary(boolean agendaToPrimary) {
		this.agendaToPrimary = agendaToPrimary;
	}

	public ArrayList<HashMap<String, Object>> getTableDataForm() {
		return tableDataForm;
	}

	public void setTableDataForm(ArrayList<HashMap<String, Object>> tableDataForm) {
		this.tableDataForm = tableDataForm;
	}   

}
