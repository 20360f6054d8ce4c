package unnamed;

/**
 * Upload kinds; the value, used as the store request id, is the constant's name.
 */
public enum ShareType {
	Media_TYPE;

	public String getValue() {
		return name();
	}
}
