/*
 * Result committed by SimpleRosterSyncTask. data holds the task's argument Bundle and is set to
 * null on dispose. Its serial 65596 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class SimpleRosterSyncResult extends ResultCodes
{
	final SimpleRosterSyncTask owner;
	public static final int RESULT_SERIAL = 65596;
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

	public SimpleRosterSyncResult(SimpleRosterSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
