package GarraRia;

/**
 * Combo entry with only the id and description from GarraRia.
 */
public class MessageTypeGarraRia extends GarraRia {

	public MessageTypeGarraRia(Integer id, String descrizione) {
		super(id, descrizione);
	}
}
