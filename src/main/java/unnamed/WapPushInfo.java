package unnamed;

/**
 * What a WAP-push SMS names: the account it comes from.
 */
public class WapPushInfo {
	public String phoneKey;
}
