package unnamed;

/**
 * Outcome carried by a login result packet.
 */
public enum AuthResult {
	SUCCESS, NUM_NOTMATCH_ERROR, FINGER_NOTMATCH_ERROR, NET_ERROR, UNKNOW_ERROR
}
