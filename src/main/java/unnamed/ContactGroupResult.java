/*
 * Result of ContactGroupTask carrying the task's argument bundle. By then it holds ecp_account
 * and, after a successful import, contact_id. dispose drops the bundle.
 */
package unnamed;

import android.os.Bundle;

public final class ContactGroupResult extends ResultCodes {
	public static final int SERIAL_NUM = 65538;
	final ContactGroupTask owner;
	public Bundle data;

	public ContactGroupResult(ContactGroupTask owner, Bundle data) {
		super();
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void dispose() {
		data = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
