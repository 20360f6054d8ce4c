package unnamed;

/**
 * The bulletin of a group: its owner, subject and text.
 */
public class BulletinInfo {
	public String owner;
	public String subject;
	public String bulletin;
}
