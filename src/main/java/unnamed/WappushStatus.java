package unnamed;

/**
 * Wap-push state of a message (message_history.wappush_status).
 */
public enum WappushStatus {
	wappush_recv, wappush_send;

	public String getValue() {
		return name();
	}
}
