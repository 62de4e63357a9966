/*
 * Combo entry that also keeps its own copies of the id and name.
 */
package GarraRia;

public class LocalitaGarraRia extends GarraRia {

	int Id;
	String Localita;
	public LocalitaGarraRia(int Id, String Localita) {
		super(Id, Localita);
		this.Id=Id;
		this.Localita=Localita;
	}
}
