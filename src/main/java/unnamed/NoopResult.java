/*
 * Result type tied to NoopTask2, with a data bundle cleared in dispose. Its only constructor is
 * private, so only this class can build one.
 */
package unnamed;

import android.os.Bundle;

public final class NoopResult extends ResultCodes {
	public static final int SERIAL_NUM = 65585;
	final NoopTask2 owner;
	public Bundle data;

	private NoopResult(NoopTask2 owner_) {
		super();
		this.owner = owner_;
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
