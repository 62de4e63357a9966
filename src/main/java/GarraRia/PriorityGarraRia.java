/*
 * Combo entry that adds a color string to the id and description.
 */
package GarraRia;

public class PriorityGarraRia extends GarraRia {

	private String color;
	
	public PriorityGarraRia(Integer id, String descrizione, String color) {
		super(id, descrizione);
		this.color = color;
	}

	public String getColor() {
		return color;
	}
}
