/*
 * Result that a FileDownloadTask commits, carrying its request bundle and the download record it
 * updated; the serial number mirrors the task's with the opposite sign.
 */
package unnamed;

import android.os.Bundle;

public final class FileDownloadResult extends ResultCodes {
    public static final int SERIAL_NUMBER = 65604;

    public Bundle params;
    final FileDownloadTask owner;
    public FileInfo downloadRecord;

    public FileDownloadResult(FileDownloadTask task, Bundle params, FileInfo downloadRecord) {
        this.owner = task;
        this.params = params;
        this.downloadRecord = downloadRecord;

    }

    @Override
    public final int getSerialNum() {
        return 65604;
    }

    /**
     * Both references are dropped before the base disposal runs.
     */
    @Override
    public final void dispose() {
        this.params = null;
        this.downloadRecord = null;

        super.dispose();
    }

}
