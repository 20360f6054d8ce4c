/*
 * Carries the argument bundle of a SyncGroupRosterTask, where "ok" is set to true only after a
 * full roster sync.
 */
package unnamed;

import android.os.Bundle;

public final class SyncGroupRosterResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65617;
    public Bundle args;
    final SyncGroupRosterTask task;

    public SyncGroupRosterResult(SyncGroupRosterTask task,  Bundle args) {
        this.task = task;
        this.args = args;
    }

    @Override
    public final int getSerialNum() { return RESULT_SERIAL_NUM; }
}
