/*
 * Holds the argument bundle an AddClusterMemberTask finished with, tagged by a positive serial
 * number; dispose releases the bundle reference before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class AddClusterMemberResult extends ResultCodes
{
    public static final int RESULT_SERIAL_NUM = 65590;
    public Bundle args;
    final AddClusterMemberTask task;

    public AddClusterMemberResult(AddClusterMemberTask task,  Bundle args) {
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
