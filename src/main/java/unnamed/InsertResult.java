package unnamed;

/**
 * Outcome of a saved message: its row id and its receive id (msg_recv_id).
 */
public final class InsertResult {
	public final int id;
	public final String msgId;

	public InsertResult(int id, String msgId) {
		this.id = id;
		this.msgId = msgId;
	}
}
