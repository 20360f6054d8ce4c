package unnamed;

/**
 * Presence announced at login.
 */
public enum OnlineStatus {
	Online;

	public String value() {
		return name().toLowerCase();
	}
}
