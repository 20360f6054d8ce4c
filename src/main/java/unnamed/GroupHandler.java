/*
 * Parses one group document into a GroupInfo3 and its member list. Opening group replaces group
 * with one built from the attributes and stamped with the current time. Opening user starts a
 * ClusterContactInfo. Closing tags store subject and bulletin on the group and display-name and
 * phone on the current contact. Closing user copies the group id and name into the contact and
 * adds it to users. Tags are matched case-insensitively, and text is cleared after each closing
 * tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 我的群组消息报文解析
 */
public final class GroupHandler extends DefaultHandler {
	public GroupInfo3 group;
	public ArrayList users;
	private ClusterContactInfo currentContact;

	private String text;
	public GroupHandler() {

		group = new GroupInfo3();
		users = new ArrayList();
	}

	private void clear() {
		users.clear();
		users = null;
	}

	public void characters(char[] ch, int start, int length) {
		String data = new String(ch, start, length);
		if (!"\n".equals(data)) {
			if (Util.isEmpty(text))
				text = data;
			else
				text += data;
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equalsIgnoreCase("group")) {

		} else if (localName.equalsIgnoreCase("subject")) {
			group.subject = text;
		} else if (localName.equalsIgnoreCase("bulletin")) {
			this.group.bulletin = text;
		} else if (localName.equalsIgnoreCase("display-name")) {
			currentContact.name = this.text;
		} else if (localName.equalsIgnoreCase("phone")) {
			currentContact.phone = this.text;
		} else if (localName.equalsIgnoreCase("user")) {
			// The copy happens when user closes, so group must open before its users for the id
			// and name to be set.
			currentContact.groupId = group.groupId;
			currentContact.groupName = group.groupName;
			users.add(currentContact);
		}
		text = "";
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("group")) {
			this.group = new GroupInfo3();
			// createTime is the moment of parsing in epoch milliseconds, not a value taken from
			// the XML.
			group.createTime = (new Date()).getTime();
			// sortKey comes from group_type, while groupType comes from the separate type
			// attribute.
			group.sortKey = atts.getValue("group_type");
			group.groupName = atts.getValue("name");
			group.groupId = atts.getValue("id");
			group.groupType = atts.getValue("type");
			group.etag = atts.getValue("etag");
			group.ownerId = atts.getValue("owner");
			group.creatorId = atts.getValue("creator");
		} else if (localName.equalsIgnoreCase("user")) {
			this.currentContact = new ClusterContactInfo();
			this.currentContact.ecpAccount = atts.getValue("account");
			this.currentContact.type = atts.getValue("type");
		}
	}
}
