package unnamed;

/**
 * Terminal a message was sent from (the from type of a pushed message).
 */
public enum TerminalType {
	SP, PC, WAP, WEB;

	public String getTag() {
		return name().toLowerCase();
	}
}
