/*
 * Result committed by RosterAttrSyncTask. data holds the task's argument Bundle and is set to null
 * on dispose. Its serial 65572 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class RosterAttrSyncResult extends ResultCodes
{
	final RosterAttrSyncTask owner;
	public static final int RESULT_SERIAL = 65572;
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

	public RosterAttrSyncResult(RosterAttrSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
