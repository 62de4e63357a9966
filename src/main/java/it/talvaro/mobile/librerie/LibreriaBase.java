/*
 * Small static and instance helpers for quoting strings as single-quoted literals, turning null
 * into an empty string, and testing whether text parses as a double or an int.
 */
package it.talvaro.mobile.librerie;

public class LibreriaBase {
    public static String ap(String valore)
    {
        // Doubles embedded quotes, so O'Neil becomes 'O''Neil'.
        return "'" + valore.replace("'", "''") + "'";
    }
    
    public String apInside(String valore){
    	return valore.replace("'", " ");
 	}
	public static String getNull(Object val)
    {
		return (val == null ? "" : (String) val);
    }
    public static boolean isDouble(String str){
    	boolean isDouble = false;
	    try {
	      Double.parseDouble(str);
	      isDouble = true;
	    } catch (Exception e) {
	    }
	    return isDouble;
	}
    
	public boolean isInt(String s) {
		boolean isNumber = false;  
		try {  
			Integer.parseInt(s);
				isNumber = true;  
			} catch (Exception e) {
			}
		return isNumber;  
	}
	
	
}
