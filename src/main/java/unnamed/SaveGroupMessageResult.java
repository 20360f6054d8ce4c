/*
 * Wraps the argument bundle of a SaveGroupMessageTask for delivery as its result; dispose clears
 * the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class SaveGroupMessageResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65582;
    public Bundle args;
    final SaveGroupMessageTask task;

    public SaveGroupMessageResult(SaveGroupMessageTask task, Bundle args) {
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
