package unnamed;

/**
 * A member listed with a group's bulletin.
 */
public class RosterMember {
	public String userId;
	public String name;
	public String ecpNumber;
}
