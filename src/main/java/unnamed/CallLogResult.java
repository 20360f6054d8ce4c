package unnamed;

/**
 * Result of CallLogSyncTask; updated tells whether any call weight was stored.
 */
public final class CallLogResult extends ResultCodes {
	public static final int SERIAL_NUM = 65558;

	final CallLogSyncTask owner;

	public boolean updated;

	public CallLogResult(CallLogSyncTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
