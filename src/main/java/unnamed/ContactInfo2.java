package unnamed;

/**
 * A phone of a local contact and the ECP account that owns it, as read from the contact views.
 */
public final class ContactInfo2 {
	public int contactId;
	public String phone;
	public int phoneType;
	public String name;
	public String showName;
	public String ecpAccount;
}
