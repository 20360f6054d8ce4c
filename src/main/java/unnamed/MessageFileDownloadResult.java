/*
 * Result that a MessageFileDownloadTask commits, carrying the request bundle with its http_status;
 * the serial number mirrors the task's, and dispose drops the bundle before the base disposal.
 */
package unnamed;

import android.os.Bundle;

public final class MessageFileDownloadResult extends ResultCodes {
    public static final int SERIAL_NUMBER = 65594;

    public Bundle params;
    final MessageFileDownloadTask owner;

    public MessageFileDownloadResult(MessageFileDownloadTask task, Bundle params) {
        this.owner = task;
        this.params = params;
    }

    @Override
    public final int getSerialNum() {
        return 65594;
    }

    @Override
    public final void dispose() {
        this.params = null;

        super.dispose();
    }

}
