package unnamed;

/**
 * Result of WapPushMessageTask, committed once the stored SMS are parsed.
 */
public final class WapPushMessageResult extends ResultCodes {
	public static final int SERIAL_NUM = 65579;

	final WapPushMessageTask owner;

	public WapPushMessageResult(WapPushMessageTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
