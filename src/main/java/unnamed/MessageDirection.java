package unnamed;

/**
 * Message direction, stored in message_history.direction (CHAR(1)).
 */
public enum MessageDirection {
	I("I"), O("O"), T("T");

	private final String value;

	MessageDirection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
