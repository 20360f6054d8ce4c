package unnamed;

/**
 * The newest incoming message of a conversation and the number of its messages.
 */
public final class LatestMessage {
	public String destId;
	public String destName;
	public String content;
	public int count;
	public String type;
	public String sourceId;
	public String sourceName;
}
