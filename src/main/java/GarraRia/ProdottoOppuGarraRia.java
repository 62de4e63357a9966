/*
 * Combo entry for a product with a color; its constructor takes the description before the id, the
 * reverse of the GarraRia constructor.
 */
package GarraRia;

public class ProdottoOppuGarraRia extends GarraRia {
	private String color;

	public ProdottoOppuGarraRia(String DESCRIZIONE,int ID, String cOLOR) {
		super(ID,DESCRIZIONE);
		this.descrizione=DESCRIZIONE;
		this.id=ID;
		this.color = cOLOR;
	}

	@Override
	public Integer getId() {
		return id;
	}
	@Override
	public String getDescrizione() {
		return descrizione;
	}
	public String getColor(){
		return color;
	}

}
