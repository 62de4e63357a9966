/*
 * Holds application-wide state in public static fields and offers helpers that format and parse
 * date and time strings. Navigation flags, selected record ids, a screen history list and a
 * key/value map are all statics, so every Data instance and every caller reads and writes the same
 * values. The instance setters that go through this. still write those shared statics. The date
 * helpers read from the instance's calendar, which is captured once when the object is built, and
 * pad fields with a "00" prefix cut to its last two characters. The remaining helpers translate
 * month numbers, read lines from a reader, format amounts and build a send-email intent.
 */
package it.talvaro.mobile.action;

import android.app.Activity;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Data extends Activity {

	public static String dateNow;
	public static String timeNow;
	public static String dateTimeNow;
	public static boolean HO_SINCRONIZZATO;

	/**
	 * Defaults to "update" until setModalitaInsUpd_gl or another writer of this public static
	 * changes it.
	 */
	public static String modalitaInsUpd = "update";
	public static String f_anagTodo_gl = "";
	public static String IdAnagTodo_gl = null;
	public static String frm_fieldTodo = null;
	
	public static String namePrimaryTableForLabel_gl = null;
	
	public static String primaryKeyPrimary_gl;
	
	public static boolean anag_toTodo = false;
	public static boolean anag_toTodo_back = false;
	public static boolean dett_toTodo = false;
	public static boolean dett_toPrimary_back = false;
	
	public static boolean boFromSecondaryTable = false;
	public static boolean boFromSecondaryTableInsert = false;
	
	public static String idPlusCompleto = "";
	public static int idPlus = -99;
	
	/**
	 * A complete HTML page whose only content is one centered italic heading.
	 */
	public static String graficoNonDisponibile = "<html><head></head><body><table height=\"100%\" width=\"100%\"><tr> <td align=\"center\"><h2><i>Grafico non disponibile</i></h2></td></tr></table></body></html>";
	public static boolean mascheraPrimaryCompilata = false;
	public static boolean mascheraSecondaryCompilata = false;
	public static boolean mascheraOpportunityCompilata = false;
	public static boolean mascheraCompilata = false;
	
	public static boolean boFromPrimaryTable = false;
	
	/**
	 * Ordered screen history whose tail is the most recent entry; addMyHistory and
	 * removeLastMyHistory both compare against that tail.
	 */
	public static LinkedList<String> myHistory = new LinkedList<String>();
	/**
	 * Shared key/value store; cleanMyHashMapVar removes only its six filter keys and leaves every
	 * other entry in place.
	 */
	public static HashMap<String, Object> myHashMapVar = new HashMap<String, Object>();
	
	public static String dateTimeFormatoTodo;
	
	public static String id_backProfPrimary;
	public static String id_backProfSecondary;  
	
	public static HashMap<String, Object> getMyMap(){
		return myHashMapVar;
	}
    public static void setMyMap(HashMap<String, Object> myMap){
    	// Replaces the reference instead of copying entries, so later changes to the caller's map
    	// show through getMyMap.
    	myHashMapVar = myMap;
	}

	public void addMyHashMapVar(String key, String value){
    	myHashMapVar.put(key, value);
	}
	
	
	public void addMyHistory(String classe){
//		The head of this list is retrieved by getFirst
//		The tail of this list is retrieved by getLast. 
		
		if (!myHistory.getLast().toString().equals(classe)){
			myHistory.add(classe);	
		}
	}
	
	public void removeLastMyHistory(String lastClass){
		// Pops the tail only when it matches lastClass, so a non-matching call leaves the history
		// unchanged. Like addMyHistory, it needs a non-empty list.
		if(myHistory.getLast().toString().equals(lastClass)){
			myHistory.removeLast();
		}
	}
	
    SimpleDateFormat sdf;

    /**
     * Captured once at construction and never refreshed, so every getter below reports the time
     * this Data object was created, not the time of the call.
     */
    public Calendar calendar = GregorianCalendar.getInstance(); 

    Credenziali       credenziali = new Credenziali();
    
    public static boolean isCifraOPunto(String cifra)
    {
    	// matches tests the whole string, so only a single digit or a single dot passes: "7" and
    	// "." are true, while "12" and "" are false.
    	if (cifra.matches("[0-9]|\\."))
    		return true;
    	else
    	 return false;
    }

    public static String replaceComma(String s)
    {
    	// Regex replace of every comma with a dot, so "3,5" becomes "3.5".
    	return s.replaceAll(",",".");
    }

    public static boolean isHO_SINCRONIZZATO() {
		return HO_SINCRONIZZATO;
	}

	public static void setHO_SINCRONIZZATO(boolean hO_SINCRONIZZATO) {
		HO_SINCRONIZZATO = hO_SINCRONIZZATO;
	}

	public String getTimeNow(){
    int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
    int minuteNow = calendar.get(Calendar.MINUTE);
    
    // Zero padding: prefix "00", then keep the last two characters. For example 7 gives "007" and
    // then "07", and 14 gives "0014" and then "14".
    String ore= "00" + hourNow;
    ore= ore.substring(ore.length()-2);
    String minuti = "00" + minuteNow;
    minuti = minuti.substring(minuti.length()-2);
     
	return ore + ":" + minuti;
    } 
    
    public int getOraOrMinuti(String ritorno){
    	
    int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
    int minuteNow = calendar.get(Calendar.MINUTE);
    String ore= "00" + hourNow;
    ore= ore.substring(ore.length()-2);
    String minuti = "00" + minuteNow;
    minuti = minuti.substring(minuti.length()-2);
    
    // Any value other than "ora" returns the minute. Padding and then parsing gives back the same
    // int, so 9:05 returns 9 or 5.
    if(ritorno.equals("ora"))
    	return Integer.parseInt(ore);
    else
       	return Integer.parseInt(minuti);
    }
    
    public String getDataTimeNowControlloNuovoAppuntamentoAgenda(){
    
    int yearNow = calendar.get(Calendar.YEAR);  
	int monthNow = calendar.get(Calendar.MONTH)+1;
	int dayNow = calendar.get(Calendar.DAY_OF_MONTH);	
	int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
	int minuteNow = calendar.get(Calendar.MINUTE);
	
	String mese=	"00"+monthNow;
	mese= mese.substring(mese.length()-2);
	String giorno=	"00"+dayNow;
	giorno= giorno.substring(giorno.length()-2);
	String ore= "00" + hourNow;
	     ore= ore.substring(ore.length()-2);
	String minuti = "00" + minuteNow;
	     minuti= minuti.substring(minuti.length()-2);
    
    // Builds yyyyMMddHHmm, adding 1 because MONTH is zero-based. For example 5 March 2024 at 09:15
    // gives "202403050915".
    return yearNow + mese + giorno + ore + minuti;    
    }
    
    public String getTimeNowAddTrenta(int ora, int minuti){
    	    
    // Adds 30 minutes with a wrap: 22:45 becomes 23:15, and 23:40 wraps to 00:10 with no change to
    // the date.
    if((minuti+30)>59)
       {
    	if((ora+1) > 23) 
    		ora=0;
    	else 
    		ora= ora +1;
    	
    	minuti=minuti-30;
       }
    else
       {
    	minuti= minuti+30;
       }
     
    String oreS= "00" + ora;
    oreS= oreS.substring(oreS.length()-2);
    String minutiS = "00" + minuti;
    minutiS = minutiS.substring(minutiS.length()-2);
         
	return  oreS + ":" + minutiS;
    	
    }
    
    /**
     * Formats the captured calendar time as yyyy-MM-dd HH:mm, for example "2024-03-05 09:15".
     */
    public String getDateTimeFormatoTodo(){  
       
    String hourNow =  new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).toString();
    String minuteNow = new StringBuilder().append(calendar.get(Calendar.MINUTE)).toString();
 
    String yearNow =  new StringBuilder().append(calendar.get(Calendar.YEAR)).toString();  
	String monthNow =  new StringBuilder().append(calendar.get(Calendar.WEEK_OF_YEAR)).toString();
	String dayNow = new StringBuilder().append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
	   
    // Same layout as TODO_LIST.DUEDATE, which getTodo compares as text. The value is also stored
    // in the static dateTimeFormatoTodo.
    dateTimeFormatoTodo = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    
	return dateTimeFormatoTodo;
    }
    
    public boolean controlloSeiUnaData(String data){
       boolean veraData=true;
	   DateFormat formatter;
       // Non-lenient dd-MM-yyyy parse, so an impossible date such as "31-02-2024" raises
       // ParseException and the method returns false.
       formatter = new SimpleDateFormat("dd-MM-yyyy");
       formatter.setLenient(false);
       try {
		formatter.parse(data.toString());
       } catch (ParseException e) {
		veraData=false;
       }

    return veraData;
    } 

    public boolean controlloSeiUnCampoOra(String ora){
        boolean veraOra = true;
	    // This local formatter shadows the sdf field. Non-lenient HH:mm rejects values such as
	    // "24:00" or "9:75".
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    sdf.setLenient(false);
        try {
            sdf.parse(ora);
        } catch (ParseException e) {
        	veraOra = false;
        }

     return veraOra;
     } 

    
    
    /**
     * Produces the same HH:mm text as getTimeNow, so 9:05 gives "09:05".
     */
    public String getTimeFormatoSync(){
        
    String hourNow =  new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).toString();
    int minuteNow = calendar.get(Calendar.MINUTE);
    
    String hh =	 "00"+hourNow;
    hh = hh.substring(hh.length()-2);
    String mm =	 "00"+minuteNow;
    mm = mm.substring(mm.length()-2);
    
	return  hh + ":" + mm;    	
    } 
    
    
    /**
     * Compact yyyyMMdd form of the captured date, so 5 March 2024 gives "20240305". The year is
     * not padded.
     */
    public String getDateFormatoTodo(){
       
    String yearNow =   new StringBuilder().append(calendar.get(Calendar.YEAR)).toString();  
	String monthNow =   new StringBuilder().append(calendar.get(Calendar.MONTH)+1).toString();
	String dayNow =     new StringBuilder().append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
	
	   String dd=	"00"+dayNow;
	   dd= dd.substring(dd.length()-2);
	   String mm =	 "00"+monthNow;
	   mm = mm.substring(mm.length()-2);
      
	return yearNow + mm + dd;    	
    } 
    
    
    /**
     * HHmm with no separator, so 9:05 gives "0905". The fixed-width digits make these values sort
     * in time order when compared as text.
     */
    public String getTimeToControllo(){  
        
        String hourNow =  new StringBuilder().append(calendar.get(Calendar.HOUR_OF_DAY)).toString();
        String minuteNow = new StringBuilder().append(calendar.get(Calendar.MINUTE)).toString();
        
	   String ore =		"00"+hourNow;
	   ore= ore.substring(ore.length()-2);
	   String minuti =	 "00"+minuteNow;
	   minuti = minuti.substring(minuti.length()-2);
	return ore + minuti;
    }
    
    /**
     * Expects dd-MM-yyyy and reads fixed positions to give yyyyMMdd, so "05-03-2024" becomes
     * "20240305". Input shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    public String getDateToString(String date){
   	 
          String anno =		date.substring(6, 10);
          String mese =		date.substring(3, 5);
          String giorno =	date.substring(0, 2);

    return anno +mese+ giorno;
    }
    
    
    /**
     * Reverse of getDateToString: "20240305" becomes "05-03-2024". Each piece is already two
     * characters, so the padding leaves them unchanged.
     */
    public String setDateToFormatCorrect(String dateCp){
    	 
        String anno =	dateCp.substring(0, 4);
        String mese =	dateCp.substring(4, 6);
        String giorno =	dateCp.substring(6,8);
        
	    String dd = "00"+giorno;
	    dd = dd.substring(dd.length()-2);
	    String mm =	 "00"+mese;
	    mm = mm.substring(mm.length()-2);
 
   return dd + "-" + mm + "-" + anno;
    }
    
    /**
     * Reads HH:mm by position and adds hours and minutes separately; hours are not padded. For
     * example "09:15" plus 1 hour and 30 minutes gives "10.45.00".
     */
    public String setTimeToPlusTime(String ora, int plusOra, int plusMinuti){
   	 
    String ore =	ora.substring(0, 2);
	     int oreI = Integer.parseInt(ore);
	          oreI = oreI + plusOra;
   
    String minuti =	ora.substring(3, 5);
         int minutiI = Integer.parseInt(minuti);
             minutiI = minutiI + plusMinuti;
        
     minuti =	"00"+minutiI;
     minuti = minuti.substring(minuti.length()-2);
             
   return oreI+ "." + minuti+ ".00";
    }
    
    /**
     * Drops the colon, so "09:15" becomes "0915".
     */
    public String getTimeToString(String ora){
      	 
        String ore =	ora.substring(0, 2);
        String minuti =	ora.substring(3, 5);
        
   return ore+minuti;
       }
    
    /**
     * Reads a yyyy-MM-dd HH:mm value by fixed positions and puts the date first as dd-MM-yyyy,
     * followed by the time. The input must be at least 16 characters long.
     */
    public String getDateTimeTodo(String dateTime){
     	 
       String anno =	dateTime.substring(0, 4);
       String mese =	dateTime.substring(5, 7);
       String giorno =	dateTime.substring(8,10);
       String ore =     dateTime.substring(10, 13);
       String minuti =	 dateTime.substring(14, 16);
       
  return giorno + "-" + mese + "-" + anno+ " "+ore+":"+minuti;
      }
    
    
    /**
     * Joins a dd-MM-yyyy date and an HH:mm time into yyyy-MM-dd HH:mm:ss with zero seconds, so
     * "05-03-2024" and "09:15" give "2024-03-05 09:15:00".
     */
    public String getDuedateorDuration(String date,String time){
        
        String anno =	date.substring(6, 10);
        String mese =	date.substring(3, 5);
        String giorno =	date.substring(0, 2);
        
        String ore =	time.substring(0, 2);
        String minuti =	time.substring(3, 5);
        
    	return anno + "-" + mese + "-" +giorno +" "+ore+":"+minuti+":00";
    }
    
    /**
     * Returns the days in months 1 to 12. February uses the year of the captured calendar, not a
     * passed year, giving 29 when that year is 2024 and 28 in 2023.
     */
    public int giorniInMese(int mese){
    	  int yearNow = calendar.get(Calendar.YEAR); 
    	  int giorni;
    	  if (mese == 1) giorni = 31; else
    	  if (mese == 3) giorni = 31; else
    	  if (mese == 4) giorni = 30; else
    	  if (mese == 5) giorni = 31; else
    	  if (mese == 6) giorni = 30; else
    	  if (mese == 7) giorni = 31; else
    	  if (mese == 8) giorni = 31; else
    	  if (mese == 9) giorni = 30; else
    	  if (mese ==10) giorni = 31; else
    	  if (mese ==11) giorni = 30; else
    	  if (mese ==12) giorni = 31; else
    	  if (mese == 2 && yearNow%4 == 0 && yearNow%100 !=0 || (yearNow%400)==0)
    		  	       	giorni = 29;
    	  else giorni = 28;
    		  
    	  
    	  return giorni;
    	  		
    }
    
    public String getModalitaInsUpd_gl(){
    	return modalitaInsUpd;
    }

    public void setModalitaInsUpd_gl(String modalita){
    	modalitaInsUpd = modalita;
    } 

    public String getFindAnagforTodo(){
    	return f_anagTodo_gl;
    }

    public void setFindAnagforTodo(String f_anagTodo){
    	f_anagTodo_gl = f_anagTodo;
    } 
    
    public boolean isAnag_toTodo() {
		return anag_toTodo;
	}

	public void setAnag_toTodo(boolean anag_toTodo) {
		// The field is static even though this. is used, so the value is shared with every other
		// Data instance and every reader of Data.anag_toTodo.
		this.anag_toTodo = anag_toTodo;
	}

    public boolean isAnag_toTodo_back() {
		return anag_toTodo_back;
	}

	public void setAnag_toTodo_back(boolean anag_toTodo_back) {
		this.anag_toTodo_back = anag_toTodo_back;
	}

	public String getFrm_fieldTodo(){
    	return frm_fieldTodo;
    }

    public void setFrm_fieldTodo(String frm_fieldTodo){
    	this.frm_fieldTodo = frm_fieldTodo;
    } 
    
    public String getF_anagTodo_gl(){
    	return f_anagTodo_gl;
   } 

    public void setF_anagTodo_gl(String f_anagTodo_gl){
    	this.f_anagTodo_gl= f_anagTodo_gl;
   }  
    
    public String getIdAnagTodo_gl(){
    	return IdAnagTodo_gl;
    } 

     public void setIdAnagTodo_gl(String idAnagTodo_gl){
    	IdAnagTodo_gl= idAnagTodo_gl;
    }

	public static String getNamePrimaryTableForLabel_gl(){ 
	   return namePrimaryTableForLabel_gl;
    } 
	   	  
	    
	    public void setNamePrimaryTableForLabel_gl(String namePrimaryTableForLabel_gl){
	   	 Data.namePrimaryTableForLabel_gl = namePrimaryTableForLabel_gl;
	    }
	    
		public static String getPrimaryKeyPrimary_gl(){ 
		   return primaryKeyPrimary_gl;
	    } 
		   	  
		    
		    public void setPrimaryKeyPrimary_gl(String primaryKeyPrimary_gl){
		   	 this.primaryKeyPrimary_gl = primaryKeyPrimary_gl;
		    }
	
	public boolean isDett_toTodo() {
		return dett_toTodo;
	}

	public void setDett_toTodo(boolean dett_toTodo) {
		this.dett_toTodo = dett_toTodo;
	}

	public boolean isDett_toPrimary_back() {
		return dett_toPrimary_back;
	}

	public void setDett_toPrimary_back(boolean dett_toPrimary_back) {
		this.dett_toPrimary_back = dett_toPrimary_back;
	}

	public boolean isBoFromSecondaryTable() {
		return boFromSecondaryTable;
	}

	public void setBoFromSecondaryTable(boolean boFromSecondaryTable) {
		this.boFromSecondaryTable = boFromSecondaryTable;
	}

	public boolean isBoFromSecondaryTableInsert() {
		return boFromSecondaryTableInsert;
	}

	public static void setBoFromSecondaryTableInsert(
			boolean boFromSecondaryTableInsert) {
		Data.boFromSecondaryTableInsert = boFromSecondaryTableInsert;
	}

	public String getIdPlusCompleto() {
       return idPlusCompleto ;
	}

	public void setIdPlusCompleto(String idPlus) {
	   	Data.idPlusCompleto = idPlus;
	}
	
	public static int getIdPlus() {
	   return idPlus ;
	}

	public void setIdPlus(int idPlus) {
	   	Data.idPlus = idPlus;
	}
	
	public boolean isMascheraPrimaryCompilata() {
		return mascheraPrimaryCompilata;
	}
	public void setMascheraPrimaryCompilata(boolean mascheraPrimaryCompilata) {
		this.mascheraPrimaryCompilata = mascheraPrimaryCompilata;
	}
	
	public boolean isMascheraSecodaryCompilata() {
		return mascheraSecondaryCompilata;
	}
	public void setSecondaryMascheraCompilata(boolean mascheraSecondaryCompilata) {
		this.mascheraSecondaryCompilata = mascheraSecondaryCompilata;
	}
	
	public boolean isMascheraOpportunityCompilata() {
		return mascheraOpportunityCompilata;
	}
	public void setOpportunityMascheraCompilata(boolean mascheraOpportunityCompilata) {
		this.mascheraOpportunityCompilata = mascheraOpportunityCompilata;
	}
	
	public static boolean isMascheraCompilata() {
		return mascheraCompilata;
	}
	public static void setMascheraCompilata(boolean mascheraCompilata) {
		Data.mascheraCompilata = mascheraCompilata;
	}

	public boolean isBoFromPrimaryTable() {
		return boFromPrimaryTable;
	}

	public static void setBoFromPrimaryTable(boolean boFromPrimaryTable) {
		Data.boFromPrimaryTable = boFromPrimaryTable;
	}
	
	public static  String getId_backProfPrimary() {
		return id_backProfPrimary;
	}

	public static void setId_backProfPrimary(String prof) {
		id_backProfPrimary  = prof;
	}
	
	public static  String getId_backProfSecondary() {
		return id_backProfSecondary;
	}

	public static void setId_backProfSecondary(String id_backProfSec) {
		id_backProfSecondary  = id_backProfSec;
	}

	public String calcolaNomeMese(String mese){
	String monthString = "";
    // Non-numeric text throws NumberFormatException from parseInt.
    int mounth = Integer.parseInt(mese);

    // The language comes from Credenziali; any value other than "ITA", including null, selects the
    // English names.
    if("ITA".equals(Credenziali.getLanguage_id()))
    {
	    // The Italian table covers 1 to 12 only; any other number yields an empty string.
	    switch (mounth) {
	        case 1:  monthString = "Gennaio";
	                 break;
	        case 2:  monthString = "Febbraio";
	                 break;
	        case 3:  monthString = "Marzo";
	                 break;
	        case 4:  monthString = "Aprile";
	                 break;
	        case 5:  monthString = "Maggio";
	                 break;
	        case 6:  monthString = "Giugno";
	                 break;
	        case 7:  monthString = "Luglio";
	                 break;
	        case 8:  monthString = "Agosto";
	                 break;
	        case 9:  monthString = "Settembre";
	                 break;
	       case 10: monthString = "Ottobre";
	                 break;
	       case 11: monthString = "Novembre";
	                 break;
	       case 12: monthString = "Dicembre";
	                 break;
	       default: monthString = "";
	                 break;
		        
	    }
    }
    else
    {
    	switch (mounth) {
 
 		// The English table also maps 0 to December and 13 to January, so a month one step outside
 		// 1 to 12 wraps around. Other values give an empty string.
 		case 0:  monthString = "December";
 	                 break;	        
        	case 1:  monthString = "January";
 	                 break;
 	        case 2:  monthString = "February";
 	                 break;
 	        case 3:  monthString = "March";
 	                 break;
 	        case 4:  monthString = "April";
 	                 break;
 	        case 5:  monthString = "May";
 	                 break;
 	        case 6:  monthString = "June";
 	                 break;
 	        case 7:  monthString = "July";
 	                 break;
 	        case 8:  monthString = "August";
 	                 break;
 	        case 9:  monthString = "September";
 	                 break;
 	       case 10: monthString = "October";
 	                 break;
 	       case 11: monthString = "November";
 	                 break;
 	       case 12: monthString = "December";
 	                 break;
 	       case 13: monthString = "January";
 	                 break;
 	       default: monthString = "";
 	                 break;
 		        
 	    }	
    }
    return monthString;
	}
    
	public String[] loadLocalita(BufferedReader br){
		List<String> wordList = new ArrayList<String>();
		try {
		    String word;

		    // Collects every line until end of stream; on an IOException the lines read so far are
		    // still returned.
		    while ((word=br.readLine())!=null){
		        wordList.add(word);
		    }
		}catch (IOException e) {  
		    e.printStackTrace();
		}       
		finally {
		    try {
		    	// The reader is closed here in every case, so callers must not reuse it.
		    	br.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}      
		// An empty stream gives a zero-length array, not null.
		String[] list_Localita = new String[wordList.size()];
		wordList.toArray(list_Localita);
		return list_Localita;
	}	
				
	public void cleanMyHashMapVar(){
		// Removes the six KEY_/VALUE_ filter pairs; all other entries in the shared map stay.
		myHashMapVar.remove("KEY_FILTRO_PRODOTTO_OPPU");
		myHashMapVar.remove("VALUE_FILTRO_PRODOTTO_OPPU");
		myHashMapVar.remove("KEY_FILTRO_STATO_OPPU");
		myHashMapVar.remove("VALUE_FILTRO_STATO_OPPU");
		myHashMapVar.remove("KEY_FILTRO_LOCALITA_OPPU");
		myHashMapVar.remove("VALUE_FILTRO_LOCALITA_OPPU");
	}

	public String FormatMoney(Double importo ) {
		
		Locale loc = Locale.GERMAN;
		NumberFormat f = NumberFormat.getNumberInstance(loc);		
		
		String formattedNumber = f.format(importo);
		
		// This pattern keeps two decimals and groups thousands using the default locale's symbols.
		// In an English locale 1234.5 gives "1,234.50", and 0.5 gives ".50" because # requires no
		// leading zero.
		DecimalFormat df = new DecimalFormat("#,###.00");
		return df.format(importo);
	}
	
	public Intent inviaEmailTalvaro() {
     
		Universe universe = new Universe();
		
		// Builds an ACTION_SEND intent typed text/plain and returns it without starting it.
		// Recipient, subject and body are looked up from Universe using keys named after the
		// matching extras.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
   	
		// The recipient array holds the configured address followed by an empty second entry.
		String[] recipients = new String[]{universe.getConfigurazioneEmailInfo("EXTRA_EMAIL"), "",}; 
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
    	
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, universe.getConfigurazioneEmailInfo("EXTRA_SUBJECT"));
    	emailIntent.putExtra(Intent.EXTRA_TEXT, universe.getConfigurazioneEmailInfo("EXTRA_TEXT"));
    	emailIntent.setType("text/plain");

		return emailIntent;
	}

}
