/*
 * Combo entry that adds an editable string to the id and description passed to GarraRia.
 */
package GarraRia;

public class CategoryGarraRia extends GarraRia {
	
	private String editable;
	
	public CategoryGarraRia(Integer id, String descrizione, String editable) {
		super(id, descrizione);
		this.editable = editable;
	}

	public String getEditable() {
		return editable;
	}
}
