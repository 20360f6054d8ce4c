/*
 * Carries the parameter bundle of an AccountCheckTask back as its committed result under serial
 * number 65588; dispose drops the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class AccountCheckResult extends ResultCodes
{
  public static final int ACCOUNT_CHECK_RESULT_ID = 65588;
  final AccountCheckTask owner;
  public Bundle data;

  public final void dispose()
  {
    this.data = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 65588;
  }

  public AccountCheckResult(AccountCheckTask task, Bundle bundle)
  {
    this.owner = task;
    this.data = bundle;
  }
}
