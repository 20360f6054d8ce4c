/*
 * Carries the argument Bundle back from an address-book sync task under serial 0x00010003; dispose
 * drops the Bundle before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

/**
 * 同步通讯录联系人、组的调度返回
 */
public final class AddressBookSyncResult extends ResultCodes {

	public static final int RESULT_SERIAL = 0x00010003;

	public Bundle bundle;
	final AddressBookSyncTask owner;

	public AddressBookSyncResult(AddressBookSyncTask task, Bundle bundle) {
		owner = task;
		this.bundle = bundle;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

}
