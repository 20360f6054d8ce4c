/*
 * Wraps the argument bundle of a SyncAddressCheckTask with its "finish", "ok" and "code" entries,
 * and releases that bundle reference on dispose.
 */
package unnamed;

import android.os.Bundle;

public final class SyncAddressCheckResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65541;
    public Bundle args;
    final SyncAddressCheckTask task;

    public SyncAddressCheckResult(SyncAddressCheckTask task,  Bundle args) {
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
