/*
 * Mutable record of one opportunity, filled through setters after the default constructor; id_az
 * is an int and stays 0 until it is set.
 */
package GarraRia;

public class OpportunitaElement {

	/**
	 * Amount and rate are held as text, like every other opportunity value, so any arithmetic on
	 * them needs parsing first.
	 */
	private String OPP_ID,OPP_DESC,OPP_AMOUNT,OPP_STATUS,OPP_RATE,OPP_NOTE;
	private int id_az;
	private String rag_soc_1;
	
	
	public int getId_az() {
		return id_az;
	}
	public void setId_az(int id_az) {
		this.id_az = id_az;
	}
	public String getOPP_ID() {
		return OPP_ID;
	}
	public void setOPP_ID(String oPP_ID) {
		OPP_ID = oPP_ID;
	}
	public String getOPP_DESC() {
		return OPP_DESC;
	}
	public void setOPP_DESC(String oPP_DESC) {
		OPP_DESC = oPP_DESC;
	}
	public String getOPP_AMOUNT() {
		return OPP_AMOUNT;
	}
	public void setOPP_AMOUNT(String oPP_AMOUNT) {
		OPP_AMOUNT = oPP_AMOUNT;
	}
	public String getOPP_STATUS() {
		return OPP_STATUS;
	}
	public void setOPP_STATUS(String oPP_STATUS) {
		OPP_STATUS = oPP_STATUS;
	}
	public String getOPP_RATE() {
		return OPP_RATE;
	}
	public void setOPP_RATE(String oPP_RATE) {
		OPP_RATE = oPP_RATE;
	}
	public String getOPP_NOTE() {
		return OPP_NOTE;
	}
	public void setOPP_NOTE(String oPP_NOTE) {
		OPP_NOTE = oPP_NOTE;
	}
	
}
