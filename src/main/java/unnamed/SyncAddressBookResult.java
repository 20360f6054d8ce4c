/*
 * Returns the argument bundle of a SyncAddressBookTask, which carries "finish" set to true once an
 * empty batch was applied; dispose drops the bundle.
 */
package unnamed;

import android.os.Bundle;

public final class SyncAddressBookResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65540;
    public Bundle args;
    final SyncAddressBookTask task;

    public SyncAddressBookResult(SyncAddressBookTask task,  Bundle args) {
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
