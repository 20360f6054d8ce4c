/*
 * Holds a public label and rank that other code reads and writes directly, since the accessors are
 * private; STATE_IDLE and STATE_BUSY are the constants 0 and 1.
 */
package unnamed;

public final class ValueHolder {
	public static final int STATE_IDLE = 0;
	
	public static final int STATE_BUSY = 1;
	
	public String label;
	public int rank;
	
	private String getLabel() {
		return label;
	}

	private int getRank() {
		return rank;
	}

	private void setRank(int rank) {
		this.rank = rank;
	}

	private void setLabel(String label) {
		this.label = label;
	}
}
