/*
 * Result that a FileUploadTask commits, carrying the request bundle whose http_status and file_url
 * the task set; dispose drops the bundle before the base disposal.
 */
package unnamed;

import android.os.Bundle;

public final class FileUploadResult extends ResultCodes {
    public static final int SERIAL_NUMBER = 65595;

    public Bundle params;
    final FileUploadTask owner;

    public FileUploadResult(FileUploadTask task, Bundle params) {
        this.owner = task;
        this.params = params;
    }

    @Override
    public final int getSerialNum() {
        return 65595;
    }

    @Override
    public final void dispose() {
        this.params = null;

        super.dispose();
    }

}
