package unnamed;

/**
 * Suffix of a conversation key (fuse_key = key + "@" + suffix); the value is the constant's name.
 */
public enum AddressSuffix {
	ecpuser, publicuser, group, tempgroup, batchmsg, helper;

	public String getValue() {
		return name();
	}
}
