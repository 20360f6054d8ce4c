/*
 * Carries the bundle built by a ProxyPhoneTask back as its committed result under serial number
 * 65566; dispose drops the bundle reference first.
 */
package unnamed;

import android.os.Bundle;

public final class ProxyPhoneResult extends ResultCodes
{
  public static final int PROXY_PHONE_RESULT_ID = 65566;
  public Bundle data;
  final ProxyPhoneTask owner;

  public final void dispose()
  {
    this.data = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 65566;
  }

  public ProxyPhoneResult(ProxyPhoneTask task, Bundle bundle)
  {
    this.owner = task;
    this.data = bundle;
  }
}
