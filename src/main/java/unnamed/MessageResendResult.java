package unnamed;

/**
 * Result of MessageResendTask, committed once the batch message was handed on.
 */
public final class MessageResendResult extends ResultCodes {
	public static final int SERIAL_NUM = 65562;

	final MessageResendTask owner;

	public MessageResendResult(MessageResendTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
