package unnamed;

/**
 * A roster (ECP friend) or user-directory contact as the server describes it.
 */
public class ContactInfo3 {
	/** local contact _id */
	public int contactId;
	public String userId;
	/** the contact's ECP account */
	public String account;
	public String ecpNumber;
	public String name;
	public String nickname;
	public String displayName;
	public String remark;
	public String sex;
	public String email;
	public String address;
	public String mobile;
	public String secondMobile;
	public String officeTel;
	public String homeTel;
	public String extraTel;
	public String businessTel;
	public String businessSms;
	public String smsNumber;
	/** reversed phone number and its min-match key (PhoneUtil) */
	public String reversedPhone;
	public String minMatchKey;
	public PhotoInfo photo;
	public boolean isPublic;
	public String type;
	public String title;
	public String firstName;
	public String middleName;
	public String company;
	public String note;
	public String etag;
	public String indexId;
	public String arId;
	public ContactGroup group;
	public String groupLabel;

	/** True when the contact has neither an account nor an ECP number. */
	public boolean isEmpty() {
		return (account == null || account.length() == 0) && (ecpNumber == null || ecpNumber.length() == 0);
	}

	/** True for a roster entry that is not a person: one without an ECP number to match by phone. */
	public boolean isGroupEntry() {
		return ecpNumber == null || ecpNumber.length() == 0;
	}
}
