package unnamed;

import android.os.Bundle;

/**
 * Carries the request bundle, with "ok" added, back from RosterDownloadTask.
 */
public final class RosterDownloadResult extends ResultCodes {
    public static final int TASK_SERIAL = 65543;
    final RosterDownloadTask owner;
    public Bundle data;

    public RosterDownloadResult(RosterDownloadTask rosterDownloadTask, Bundle bundle) {
        this.owner = rosterDownloadTask;
        this.data = bundle;
    }

    @Override
    public final void dispose() {
        // data is null after dispose, so read it before.
        this.data = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return TASK_SERIAL;
    }
}
