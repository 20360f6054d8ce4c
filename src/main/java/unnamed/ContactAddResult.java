/*
 * Carries the parameter bundle of a ContactAddTask back as its committed result under serial
 * number 65587; dispose drops the bundle reference first.
 */
package unnamed;

import android.os.Bundle;

public final class ContactAddResult extends ResultCodes
{
  public static final int CONTACT_ADD_RESULT_ID = 65587;
  final ContactAddTask owner;
  public Bundle data;

  public final void dispose()
  {
    this.data = null;
    super.dispose();
  }

  public final int getSerialNum()
  {
    return 65587;
  }

  public ContactAddResult(ContactAddTask task, Bundle bundle)
  {
    this.owner = task;
    this.data = bundle;
  }
}
