/*
 * Converts form metadata into Android UI values and converts date text between formats. Column
 * types become keyboard input types, ISO dates become Calendar or Date text, and dd-MM-yyyy or
 * eight-digit dates become ISO text. Field measures are scaled by the screen diagonal read from
 * Universe. The methods share no state; PutDt quotes its result through LibreriaBase.ap.
 */
package it.talvaro.mobile.librerie;

import android.text.InputType;

import it.talvaro.mobile.action.Universe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LibreriaCpBase {
	// Maps a column type to the keyboard input type used for the field
	public int calcolaTipoCampo(int COL_TYPE) {
		// Column types outside 1-8 keep InputType.TYPE_CLASS_TEXT.
		int TIPO_TASTIERA = InputType.TYPE_CLASS_TEXT;
		switch(COL_TYPE) {
			case 1: TIPO_TASTIERA = InputType.TYPE_CLASS_TEXT;   															break;
			case 2: TIPO_TASTIERA = InputType.TYPE_CLASS_TEXT;   															break;
			case 3: TIPO_TASTIERA = InputType.TYPE_NUMBER_FLAG_DECIMAL;   													break;
			case 4: TIPO_TASTIERA = InputType.TYPE_CLASS_NUMBER;   															break;
			case 5: TIPO_TASTIERA = InputType.TYPE_CLASS_NUMBER;   															break;
			case 6: TIPO_TASTIERA = InputType.TYPE_NUMBER_FLAG_DECIMAL;														break;
			case 7: TIPO_TASTIERA = InputType.TYPE_NUMBER_FLAG_DECIMAL;														break;
			case 8: TIPO_TASTIERA = InputType.TYPE_CLASS_DATETIME;															break;
		}
		return TIPO_TASTIERA;
	}
	
	/**
	 * Parses exactly 10 characters as yyyy-MM-dd and anything else as yyyy-MM-dd HH:mm:ss in the
	 * default locale; a ParseException is printed and the method returns null.
	 */
	public Calendar getDt(String dateISO){
		Calendar c = null;
		Date thedate;
		try {
			if (dateISO.length() == 10){
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				thedate = d.parse(dateISO);
			} else {
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
				thedate = d.parse(dateISO);
			}
			c = new GregorianCalendar();
			c.setTime(thedate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	public static String getDtString(String dateISO){
		String c = null;
		Date thedate;
		try {
			if (dateISO.length() == 10){
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
				thedate = d.parse(dateISO);
			} else {
				SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
				thedate = d.parse(dateISO);
			}
			// Date.toString gives the default textual form with the default time zone, not the ISO
			// input form.
			c = thedate.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
    }
	
	/**
	 * Expects day-month-year separated by '-'; empty input returns the unquoted text null,
	 * otherwise a quoted ISO date-time at midnight.
	 */
	public static String PutDt(String stringa_dd_mm_yyyy)
    {
        String dd;
        String mm;
        String yyyy;

        if (stringa_dd_mm_yyyy.equals(""))
            return "null";

        String str = stringa_dd_mm_yyyy;
        String delimiter = "-";
        String[] parteStringa = str.split(delimiter);

        // Prefixing "00" and keeping the last two characters zero-pads the value: "5" becomes
        // "005", then "05"; month is handled the same and the year is kept as given.
        dd = "00" + parteStringa[0];
        dd = dd.substring(dd.length() - 2);

        mm =  "00" + parteStringa[1];
        mm = mm.substring(mm.length() - 2);

        yyyy = parteStringa[2];

        String dataIso = yyyy + "-" + mm + "-" + dd + " 00:00:00";
        
        return LibreriaBase.ap(dataIso);
    }
	
	/**
	 * Reads fixed offsets of an eight-digit yyyyMMdd string, with no validation; unlike PutDt the
	 * result is not quoted.
	 */
	public String PutDtCpaApp(String stringa_yyyymmdd){
		String yyyy = stringa_yyyymmdd.substring(0, 4);
		String mm = stringa_yyyymmdd.substring(4, 6);
		String dd = stringa_yyyymmdd.substring(6, 8);

		return yyyy + "-" + mm + "-" + dd + " 00:00:00";
    }
	
	/**
	 * Takes day at 8-10, month at 5-7 and year at 0-4 of an ISO string, giving dd-MM-yyyy, the
	 * form PutDt accepts; any time part is dropped.
	 */
	public static String getDtCpaAppDate(String stringa_yyyy_mm_dd_hh_mm_ss) {
        return stringa_yyyy_mm_dd_hh_mm_ss.substring(8, 10) + "-"
        + stringa_yyyy_mm_dd_hh_mm_ss.toString().substring(5, 7) + "-"
        + stringa_yyyy_mm_dd_hh_mm_ss.toString().substring(0, 4);
    }
	
	// Scales a mask field measure according to the screen diagonal
	public int calculateProportionFieldMaskVideo(String misura, String nominativoMisura,
			String frm_type) {
		// Stays 0 for an unrecognised measure name or, through the catch, for non-numeric text.
		int misuraNumerica = 0;
		try {
			// Smaller screens use smaller divisors, so values come out larger: width "140" gives
			// 140/10 = 14 below 5 but 140/14 = 10 above it. A diagonal of exactly 5 is neither
			// below 5 nor above it, so it falls to the last branch.
			if (Universe.getLunghezzaDiagonale() < 5) {
				if (nominativoMisura.equalsIgnoreCase("frm_xheight")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 12;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xwidth")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 10;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xtop")) {
					misuraNumerica = Integer.parseInt(misura);
					if (frm_type.equalsIgnoreCase("L")) {
						// Type "L" gets an extra 6 added to its top offset; integer division
						// truncates first, so "50" gives 50/7 = 7, plus 6 = 13.
						misuraNumerica = misuraNumerica / 7 + 6;
					}
					else {
						misuraNumerica = misuraNumerica / 7;
					}
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xleft")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 10;
				}
			} else if (Universe.getLunghezzaDiagonale() > 5 && Universe.getLunghezzaDiagonale() < 6) {
				if (nominativoMisura.equalsIgnoreCase("frm_xheight")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 16;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xwidth")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 14;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xtop")) {
					misuraNumerica = Integer.parseInt(misura);
					if (frm_type.equalsIgnoreCase("L")) {
						misuraNumerica = misuraNumerica / 8 + 6;
					}
					else {
						misuraNumerica = misuraNumerica / 8;
					}
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xleft")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 14;
				}
			} else {	
				if (nominativoMisura.equalsIgnoreCase("frm_xheight")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 16;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xwidth")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 14;
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xtop")) {
					misuraNumerica = Integer.parseInt(misura);
					if (frm_type.equalsIgnoreCase("L")) {
						misuraNumerica = misuraNumerica / 9 + 6;
					}
					else {
						misuraNumerica = misuraNumerica / 9;
					}
				}
				else if (nominativoMisura.equalsIgnoreCase("frm_xleft")) {
					misuraNumerica = Integer.parseInt(misura);
					misuraNumerica = misuraNumerica / 14;
				}		
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return misuraNumerica;
	}
}
