package unnamed;

/**
 * Kind of a text frame; its two-character code opens the sequence field.
 */
public enum PayloadType {
	cmdAndCmd;

	public String getTypeCode() {
		return String.format("%02d", ordinal());
	}
}
