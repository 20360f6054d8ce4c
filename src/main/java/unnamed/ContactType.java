package unnamed;

/**
 * Type of a contact in a mixed group (the type attribute of a user, like "address" or "company").
 */
public enum ContactType {
	Friend;

	public String getValue() {
		return name().toLowerCase();
	}
}
