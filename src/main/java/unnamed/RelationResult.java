package unnamed;

/**
 * One entry of a build-relation reply: the server's action and error code for one phone.
 */
public final class RelationResult {
	public String action;
	public String errorCode;
	public String id;
	public String phone;
	public String text;
}
