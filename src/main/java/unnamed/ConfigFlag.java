package unnamed;

/**
 * A yes/no flag of the user table (CHAR(1) 'Y'/'N').
 */
public enum ConfigFlag {
	Y, N;

	public String getValue() {
		return name();
	}
}
