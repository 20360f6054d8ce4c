/*
 * Result committed by RosterDetailSearchTask. Its bundle carries the per-contact arrays that the
 * task added to its arguments, and dispose drops that reference before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class RosterDetailSearchResult extends ResultCodes {

	public RosterDetailSearchResult(RosterDetailSearchTask hostTask,
			Bundle args) {
		super();
		this.hostTask = hostTask;
		this.bundle = args;

	}

	public final static int RosterDetailSearchResult_SERIAL = 65568;

	final RosterDetailSearchTask hostTask;
	public Bundle bundle;

	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return RosterDetailSearchResult_SERIAL;
	}

}
