package unnamed;

/**
 * Message states; the value, stored in message_history.status, is the constant's name.
 */
public enum MessageStatus {
	unsent, unreaded;

	public String getValue() {
		return name();
	}
}
