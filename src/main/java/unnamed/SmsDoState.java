package unnamed;

/**
 * Processing state of an SMS, stored in message_history.sms_do (INTEGER, default DEFAULT).
 */
public enum SmsDoState {
	DEFAULT(0), HAS_DO(1), WAPPUSHSMS(2);

	private final int value;

	SmsDoState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
