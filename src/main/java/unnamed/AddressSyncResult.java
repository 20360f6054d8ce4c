/*
 * Result object committed by AddressSyncTask. It carries the task's argument bundle back under the
 * fixed serial that getSerialNum reports, and dispose drops the bundle reference before the base
 * cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class AddressSyncResult extends ResultCodes {

    public AddressSyncResult(AddressSyncTask hostTask, Bundle args) {
        super();
        this.hostTask = hostTask;
        this.bundle = args;
    }

    public final static int AddressSyncResult_SERIAL = 65608;

    final AddressSyncTask hostTask;
    public Bundle bundle;

    @Override
    public final void dispose() {
        bundle = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return AddressSyncResult_SERIAL;
    }

}
