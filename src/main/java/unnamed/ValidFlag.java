package unnamed;

/**
 * Validity of a friend group, stored in groups.group_valid (INTEGER) and pasted unquoted into triggers.
 */
public enum ValidFlag {
	Y(1), N(0);

	private final int value;

	ValidFlag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
