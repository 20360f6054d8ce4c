package logic.extenal.android.bean;

/**
 * A user found by a roster search.
 */
public class RosterContactInfo {
	public String ecpAccount;
	public String ecpNumber;
	public String name;
	public String nickName;
	public String displayName;
	public String businessTel;
	public String sex;
	/** the picture of the user's photo element */
	public String rosterType;
}
