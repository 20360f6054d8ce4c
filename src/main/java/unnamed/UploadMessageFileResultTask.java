/*
 * Result committed by UploadMessageFileTask, carrying the params Bundle with http_status 2 on
 * success or 3 otherwise and, on success, file_url; dispose drops the Bundle reference.
 */
package unnamed;

import android.os.Bundle;

public final class UploadMessageFileResultTask extends ResultCodes {
	public static final int SERIAL_NUM = 65618;

	final UploadMessageFileTask owner;
	public Bundle bundle;

	public UploadMessageFileResultTask(final UploadMessageFileTask owner, final Bundle bundle) {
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
