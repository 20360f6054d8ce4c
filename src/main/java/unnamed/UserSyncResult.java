/*
 * Carries the bundle updated by a UserSyncTask back as its committed result under serial number
 * 65551; dispose drops the bundle reference first.
 */
package unnamed;

import android.os.Bundle;

public final class UserSyncResult extends ResultCodes
{
  public static final int USER_SYNC_RESULT_ID = 65551;
  public Bundle data;
  final UserSyncTask owner;

  public final void dispose()
  {
    this.data = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 65551;
  }

  public UserSyncResult(UserSyncTask task, Bundle bundle)
  {
    this.owner = task;
    this.data = bundle;
  }
}
