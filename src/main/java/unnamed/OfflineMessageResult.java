/*
 * Wraps the Bundle that an offline group message task sends to the UI, under serial 0x00010009; it
 * does not override dispose.
 */
package unnamed;

import android.os.Bundle;

/**
 * 离线消息
 */
public final class OfflineMessageResult extends ResultCodes {

	public static final int RESULT_SERIAL = 0x00010009;

	public Bundle bundle;
	final OfflineMessageTask owner;

	public OfflineMessageResult(OfflineMessageTask task, Bundle bundle) {
		owner = task;
		this.bundle = bundle;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}


}
