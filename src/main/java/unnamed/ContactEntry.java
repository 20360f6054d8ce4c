package unnamed;

/**
 * A preferred public account (a pub_sys_prefered row).
 */
public class ContactEntry {
	public String publicId;
	public String publicName;
	public String remark;
	public String catchphrase;
}
