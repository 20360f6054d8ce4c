/*
 * Carries the argument bundle of a SaveUserInfoTask, holding the echoed profile fields and the
 * "ok" and "code" outcome, and drops it on dispose.
 */
package unnamed;

import android.os.Bundle;

public final class SaveUserInfoResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65559;
    public Bundle args;
    final SaveUserInfoTask task;

    public SaveUserInfoResult(SaveUserInfoTask task, Bundle args) {
        this.task = task;
        this.args = args;
    }

    @Override
    public final int getSerialNum() { return RESULT_SERIAL_NUM; }

    @Override
    public final void dispose() {
        this.args = null;
        super.dispose();
    }
}
