/*
 * Result committed by PublicAccountSyncTask. data holds the task's argument Bundle and is set to
 * null on dispose. Its serial 65610 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class PublicAccountSyncResult extends ResultCodes
{
	final PublicAccountSyncTask owner;
	public static final int RESULT_SERIAL = 65610;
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

	public PublicAccountSyncResult(PublicAccountSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
