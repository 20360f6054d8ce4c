/*
 * Carries the status bundle of a SmsStatusTask back as its committed result under serial number
 * 65550; dispose drops the bundle reference first.
 */
package unnamed;

import android.os.Bundle;

public final class SmsStatusResult extends ResultCodes
{
  public static final int SMS_STATUS_RESULT_ID = 65550;
  public Bundle data;
  final SmsStatusTask owner;

  public final void dispose()
  {
    this.data = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 65550;
  }

  public SmsStatusResult(SmsStatusTask task, Bundle bundle)
  {
    this.owner = task;
    this.data = bundle;
  }
}
