package unnamed;

/**
 * An account and its phone number.
 */
public class AccountEntry {
	public String account;
	public String phone;
}
