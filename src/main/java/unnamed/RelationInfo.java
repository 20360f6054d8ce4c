package unnamed;

/**
 * A contact's membership of a personal address book group.
 */
public class RelationInfo {
	public String contactId;
	public String groupId;
}
