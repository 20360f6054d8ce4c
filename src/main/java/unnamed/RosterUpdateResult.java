/*
 * Result committed by RosterUpdateTask. data holds the task's argument Bundle, including the
 * finish flag, and is set to null on dispose. Its serial 65620 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class RosterUpdateResult extends ResultCodes
{
	final RosterUpdateTask owner;
	public static final int RESULT_SERIAL = 65620;
	public Bundle data;

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose()
	{
		data = null;
		super.dispose();
	}

	public RosterUpdateResult(RosterUpdateTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
