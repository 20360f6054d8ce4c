package unnamed;

/**
 * Attachment state of a message, stored in message_history.http_status (INTEGER).
 */
public enum HttpStatus {
	/** the message has an attachment that is not transferred yet */
	MEDIA(1);

	private final int value;

	HttpStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
