/*
 * Result committed by RosterSearchTask; it carries the argument bundle filled with the search
 * arrays, and dispose drops the bundle reference before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class RosterSearchResult extends ResultCodes {

	public RosterSearchResult(RosterSearchTask hostTask, Bundle args) {
		super();
		this.hostTask = hostTask;
		this.bundle = args;

	}

	public final static int RosterSearchResult_SERIAL = 65611;

	final RosterSearchTask hostTask;
	public Bundle bundle;

	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return RosterSearchResult_SERIAL;
	}

}
