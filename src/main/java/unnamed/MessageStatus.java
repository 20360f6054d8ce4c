package unnamed;

/**
 * Message states; the value, stored in message_history.status, is the constant's name.
 */
public enum MessageStatus {
	unsent, sent, fail, received, readed, unreaded;

	public String getValue() {
		return name();
	}
}
