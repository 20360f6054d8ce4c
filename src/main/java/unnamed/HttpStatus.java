package unnamed;

/**
 * Attachment state of a message, stored in message_history.http_status (INTEGER).
 */
public enum HttpStatus {
	/** no attachment */
	DEFAULT(0),
	/** the message has an attachment that is not transferred yet */
	MEDIA(1),
	/** the attachment is transferred */
	MEDIA_OK(2);

	private final int value;

	HttpStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
