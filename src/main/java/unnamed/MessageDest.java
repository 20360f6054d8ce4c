package unnamed;

/**
 * One destination of a batch (group-send) message: its batch_log row id, the destination and the
 * send status.
 */
public final class MessageDest {
	public int id;
	public String destId;
	/** MessageStatus value */
	public String status;
}
