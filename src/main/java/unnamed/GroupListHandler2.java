/*
 * Reads a group list into ContactGroup entries and buckets member ids by group. The etag of the
 * groups root is kept. Each group element sets the current groupId and groupName, and the user
 * elements after it are filed under that id. Users of type friend go to friendsByGroup. Users of
 * type address or company go to membersByGroup and also to the flat addresses or companies list.
 * All of this work happens in startElement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GroupListHandler2 extends DefaultHandler {
	private static final String GROUP_TAG = "group";
	private static final String USER_TAG = "user";

	public ArrayList groups;
	public HashMap friendsByGroup;
	public HashMap membersByGroup;
	public ArrayList addresses;
	public ArrayList companies;
	public String etag;
	private String groupId;
	private String groupName;
	private String elementName;
	private ContactGroup currentGroup;
	private String text;

	public GroupListHandler2() {
		groups = new ArrayList();
		friendsByGroup = new HashMap();
		membersByGroup = new HashMap();
		addresses = new ArrayList();
		companies = new ArrayList();
		groupId = "";
		groupName = "";
		elementName = "";
	}

	/**
	 * Empties each friend list before clearing the map, then sets groups and friendsByGroup to
	 * null.
	 */
	public final void clear() {
		if (groups != null) {
			groups.clear();
			groups = null;
		}
		if (friendsByGroup != null) {
			Iterator iter = friendsByGroup.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				ArrayList value = (ArrayList) friendsByGroup.get(key);
				if (value != null) {
					value.clear();
				}
			}
			friendsByGroup.clear();
			friendsByGroup = null;
		}
	}

	public final void characters(char[] ch, int start, int length) {
		String data = new String(ch, start, length);
		if (!"\n".equals(data)) {
			if (Util.isEmpty(text))
				text = data;
			else
				text += data;
		}
	}

	public final void endElement(String uri, String localName, String qName) {
		if (elementName.equals(GROUP_TAG)) {

		} else if (elementName.equals(USER_TAG)) {
		}
	}

	public final void startElement(String uri, String localName, String qName, Attributes atts) {
		if (localName.equals("groups")) {
			this.etag = atts.getValue("etag");
		} else if (localName.equals(GROUP_TAG)) {
			this.elementName = GROUP_TAG;
			this.currentGroup = new ContactGroup();
			groupId = atts.getValue("id");
			groupName = atts.getValue("name");
			// key holds the group id, value the name, label the etag and note the opr attribute.
			currentGroup.key = groupId;
			currentGroup.value = groupName;
			currentGroup.label = atts.getValue("etag");
			currentGroup.note = atts.getValue("opr");
			// A group equal to one already listed is not added again. Its users are still filed
			// under its id.
			if (groups.contains(currentGroup) == false) {
				groups.add(currentGroup);
			}
		} else if (localName.equals(USER_TAG)) {
			this.elementName = USER_TAG;
			String type = atts.getValue("type");
			// A user whose type is none of friend, address or company is not recorded anywhere.
			if (Util.NullToString(type).equals("friend")) {
				String id = atts.getValue("id");
				// Fetch or create, then put back. For example, two friend users with ids a and b
				// under group g1 leave friendsByGroup mapping g1 to [a, b].
				ArrayList members = (ArrayList) friendsByGroup.get(groupId);
				if (members == null)
					members = new ArrayList();
				members.add(id);
				friendsByGroup.put(groupId, members);
			} else {
				// Address and company members share membersByGroup, so one group's list can mix
				// both kinds. The separate addresses and companies lists tell them apart.
				if (Util.NullToString(type).equals("address")) {
					String id = atts.getValue("id");
					ArrayList members = (ArrayList) membersByGroup.get(groupId);
					if (members == null)
						members = new ArrayList();
					members.add(id);
					membersByGroup.put(groupId, members);
					addresses.add(id);
					// Logs each such member at tertiary level with its type, group name, group id
					// and id.
					AppLog.logTertiary(("\u6df7\u5408\u5206\u7ec4" + "type= [" + type + "]" + "gname=[" + groupName + "]  " + "groupUid=["
							+ groupId + "] " + "id=[" + id + "]"));
				} else if (Util.NullToString(type).equals("company")) {
					String id = atts.getValue("id");
					ArrayList members = (ArrayList) membersByGroup.get(groupId);
					if (members == null)
						members = new ArrayList();
					members.add(id);
					membersByGroup.put(groupId, members);
					companies.add(id);
					AppLog.logTertiary(("\u6df7\u5408\u5206\u7ec4" + "type= [" + type + "]" + "gname=[" + groupName + "]  " + "groupUid=["
							+ groupId + "] " + "id=[" + id + "]"));
				}
			}
		}
	}
}
