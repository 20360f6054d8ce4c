/*
 * Parses a friend list. Each friend element becomes a Friend, and each nested reason becomes a
 * RelationshipType with its text as remark, added to that friend's own friends list. The Friend
 * joins the public friends list when its element closes. Text is gathered across characters calls
 * and cleared after every closing tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.extenal.android.bean.Friend;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class FriendListHandler extends DefaultHandler {
	public List friends = new ArrayList();
	private Friend friend;
	private String text;

	private RelationshipType reasonItem;

	public FriendListHandler() {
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
		if (localName.equalsIgnoreCase("reason")) {
			// reason must sit inside friend, since the item is added to the current friend.
			reasonItem.remark = text;
			friend.friends.add(reasonItem);
		} else if (localName.equalsIgnoreCase("friend")) {
			friends.add(friend);
		}
		text = "";
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("friend")) {
			this.friend = new Friend();
			// Attributes are looked up by the empty namespace URI plus the local name.
			friend.account = atts.getValue("", "account");
			friend.realname = atts.getValue("", "realname");
			friend.nickname = atts.getValue("", "nickname");
			// A missing or empty nickname falls back to realname, so the display name can still be
			// filled.
			if (Util.isEmpty(friend.nickname))
				friend.nickname = friend.realname;
			friend.sex = atts.getValue("", "sex");
			friend.ecpNumber = atts.getValue("", "ecp_number");
			friend.fileName = atts.getValue("", "filename");
		} else if (localName.equalsIgnoreCase("reason")) {
			reasonItem = new RelationshipType();
			// The count attribute is kept as a string in commonFriends.
			reasonItem.relation = atts.getValue("", "name");
			reasonItem.commonFriends = atts.getValue("", "count");
		}
	}
}
