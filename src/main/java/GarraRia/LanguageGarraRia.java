package GarraRia;

/**
 * Combo entry with only the id and description from GarraRia.
 */
public class LanguageGarraRia extends GarraRia {

	public LanguageGarraRia(Integer id, String descrizione) {
		super(id, descrizione);
	}
}
