package unnamed;

/**
 * Sex of a user (user.sex).
 */
public enum Gender {
	M, F, O;

	public String getValue() {
		return name().toLowerCase();
	}
}
