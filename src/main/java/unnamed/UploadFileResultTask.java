/*
 * Result committed by UploadFileTask, carrying the task's params Bundle with http_status set to 2
 * on success or 3 otherwise, and file_url holding the server's reply on success.
 */
package unnamed;

import android.os.Bundle;

public final class UploadFileResultTask extends ResultCodes {
	public static final int SERIAL_NUM = 65606;

	final UploadFileTask owner;
	public Bundle bundle;

	public UploadFileResultTask(final UploadFileTask owner, final Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void dispose() {
		this.bundle = null;
		super.dispose();
	}
}
