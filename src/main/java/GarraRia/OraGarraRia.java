package GarraRia;

/**
 * Combo entry with only the id and description from GarraRia.
 */
public class OraGarraRia extends GarraRia{

	public OraGarraRia(Integer id, String descrizione) {
		super(id, descrizione);
	}	
}
