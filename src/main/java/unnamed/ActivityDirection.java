package unnamed;

/**
 * Who started a roster request (new_roster.type).
 */
public enum ActivityDirection {
	Send, Recv;

	public String value() {
		return name().toLowerCase();
	}
}
