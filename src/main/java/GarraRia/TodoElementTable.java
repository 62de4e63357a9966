/*
 * Table and column names for stored to-do items; through BaseColumns it also inherits _ID and
 * _COUNT.
 */
package GarraRia;

import android.provider.BaseColumns;

public interface TodoElementTable extends BaseColumns {
	
	String TABLE_NAME = "todo_elementi";

	String ID = "id";
	String DESCRIZIONE= "descrizione";
	String DATA_INIZIO = "dataInizio";
	String DATA_FINE= "dataFine";
	String PRIORITA = "priorita";
	String CATEGORY = "category";
	String PROMEMORIA = "promemoria";

	/**
	 * The seven column names in field order, without _ID.
	 */
	String[] COLUMNS = new String[] {ID, DESCRIZIONE, DATA_INIZIO, DATA_FINE, PRIORITA, CATEGORY, PROMEMORIA};
}
