package logic.extenal.android.bean;

/**
 * A group of the personal address book (PAB).
 */
public class PabGroupInfo {
	public String groupId;
	public String groupName;
	public String displayName;
	public String groupTag;

	/** The group as the wire carries it: a GroupInfo element, as AddressBookHandler reads it. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<GroupInfo>");
		if (groupId != null) {
			sb.append("<GroupID>").append(escape(groupId)).append("</GroupID>");
		}
		return sb.append("<Name>").append(escape(groupName)).append("</Name></GroupInfo>").toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
