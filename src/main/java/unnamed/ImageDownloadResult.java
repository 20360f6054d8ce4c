package unnamed;

import android.os.Bundle;

/**
 * Result of ImageDownloadTask; result holds "ok" and, on failure, "code".
 */
public final class ImageDownloadResult extends ResultCodes {
	public static final int SERIAL_NUM = 65599;

	final ImageDownloadTask owner;

	public Bundle result;

	public ImageDownloadResult(ImageDownloadTask owner, Bundle result) {
		super();
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void dispose() {
		result = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
