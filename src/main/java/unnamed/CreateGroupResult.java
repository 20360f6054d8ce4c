package unnamed;

import android.os.Bundle;

/**
 * Result of CreateGroupTask; result is the bundle sent to the client.
 */
public final class CreateGroupResult extends ResultCodes {
	public static final int SERIAL_NUM = 65591;

	final CreateGroupTask owner;

	public Bundle result;

	public CreateGroupResult(CreateGroupTask owner, Bundle result) {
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
