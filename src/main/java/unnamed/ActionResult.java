package unnamed;

/**
 * Outcome carried by an ack packet.
 */
public enum ActionResult {
	SUCCESS, DELAYED_SUCCESS, ACTION_REFUSE, LINK_SHUT, NET_ERROR, UNKNOW_ERROR
}
