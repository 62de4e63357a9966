/*
 * Opportunity state as a combo entry, with the level passed as id and the state name as
 * description, plus the previous and next levels.
 */
package GarraRia;

public class StatoOppuGarraRia extends GarraRia {

	private int OPP_PREV_LEVEL;
	private int OPP_NEXT_LEVEL;

	public StatoOppuGarraRia(String OPP_STATE, int OPP_LEVEL,
			int OPP_PREV_LEVEL, int OPP_NEXT_LEVEL) {
		super(OPP_LEVEL, OPP_STATE);
		this.OPP_PREV_LEVEL = OPP_PREV_LEVEL;
		this.OPP_NEXT_LEVEL = OPP_NEXT_LEVEL;
	}

	public int getPrev_Level() {
		return OPP_PREV_LEVEL;
	}

	public int getNext_Level() {
		return OPP_NEXT_LEVEL;
	}
}
