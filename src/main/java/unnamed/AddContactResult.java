/*
 * Returns the bundle of an AddContactTask, whose "ok" flag tells whether the contact merge
 * succeeded, and drops that bundle reference on dispose.
 */
package unnamed;

import android.os.Bundle;

public final class AddContactResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65614;
    public Bundle args;
    final AddContactTask task;
    public AddContactResult(AddContactTask task, Bundle args) {
        this.task = task;
        this.args = args;
    }

    @Override
    public final int getSerialNum() { return RESULT_SERIAL_NUM; }

    @Override
    public final void dispose() {
        args = null;
        super.dispose();
    }
}
