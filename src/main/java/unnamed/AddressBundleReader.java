package unnamed;

import android.os.Bundle;

import logic.extenal.android.bean.ContactInfo;

/**
 * Personal address book contacts: read from a client Bundle, written as ContactInfo elements.
 */
public final class AddressBundleReader {

	/** The contact of the Bundle's "pabContactInfo", its userId the "account"; null without one. */
	public static ContactRecord read(Bundle args) {
		ContactRecord record = ContactRecord.fromContactInfo((ContactInfo) args.getParcelable("pabContactInfo"));
		if (record != null) {
			record.userId = args.getString("account");
		}
		return record;
	}

	/**
	 * The ContactInfo element of a contact, with its non-empty fields; the ContactID only for an
	 * edit (action "102"), as an added contact gets its id from the server.
	 */
	public static String buildContactXml(ContactRecord c, String action) {
		StringBuilder sb = new StringBuilder("<ContactInfo>");
		if ("102".equals(action)) {
			tag(sb, "ContactID", c.contactId);
		}
		tag(sb, "Name", c.name);
		tag(sb, "Sex", c.sex);
		tag(sb, "Birthday", c.birthday);
		tag(sb, "Company", c.company);
		tag(sb, "Department", c.department);
		tag(sb, "Position", c.position);
		tag(sb, "OfficeAddr", c.officeAddr);
		tag(sb, "HomeAddr", c.homeAddr);
		tag(sb, "EcpNumber", c.ecpNumber);
		tag(sb, "EcpAccount", c.ecpAccount);
		tag(sb, "OfficePhone", c.officePhone);
		tag(sb, "HomePhone", c.homePhone);
		tag(sb, "Mobile", c.mobile);
		tag(sb, "Mobile2", c.mobile2);
		tag(sb, "OfficeVPN", c.officeVPN);
		tag(sb, "MobileVPN", c.mobileVPN);
		tag(sb, "Email", c.email);
		tag(sb, "SpellFull", c.spellFull);
		tag(sb, "SpellSimple", c.spellSimple);
		tag(sb, "Note", c.note);
		tag(sb, "GroupID", c.groupId);
		return sb.append("</ContactInfo>").toString();
	}

	private static void tag(StringBuilder sb, String name, String value) {
		if (value != null && value.length() > 0) {
			sb.append('<').append(name).append('>')
					.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(name).append('>');
		}
	}
}
