/*
 * Carries the outcome of AutoUpdateTask: the request bundle, the stored prop number and the stored
 * update version. dispose drops the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class AutoUpdateResult extends ResultCodes {
	public static final int SERIAL_NUM = 65583;

	final AutoUpdateTask owner;

	public Bundle args;

	public int propNum;

	public String updateVersion;

	public AutoUpdateResult(AutoUpdateTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void dispose() {
		args = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
