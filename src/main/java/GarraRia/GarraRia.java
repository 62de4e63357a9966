package GarraRia;

/**
 * Base of the combo entries: an id and the description the spinners show.
 */
public class GarraRia {

	protected Integer id;
	protected String descrizione;

	public GarraRia(Integer id, String descrizione) {
		this.id = id;
		this.descrizione = descrizione;
	}

	public Integer getId() {
		return id;
	}

	public String getDescrizione() {
		return descrizione;
	}

	@Override
	public String toString() {
		return descrizione;
	}
}
