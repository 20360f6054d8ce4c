package unnamed;

/**
 * Default values of user preferences.
 */
public enum Defaults {
	/** dial call type: call from the local phone */
	local;

	public String getValue() {
		return name();
	}
}
