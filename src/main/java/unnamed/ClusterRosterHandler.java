/*
 * Collects one ClusterContactInfo per newrosterinto element, filled from its gid, rosterid and
 * dispname attributes. startElement builds the contact and endElement appends it to contacts;
 * element text is not read.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.ClusterContactInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ClusterRosterHandler extends DefaultHandler {
	public ArrayList<ClusterContactInfo> contacts = new ArrayList<ClusterContactInfo>();

	private ClusterContactInfo contact = null;

	public ClusterRosterHandler() {
	}

	/**
	 * contacts is null afterwards, so this handler cannot take another parse.
	 */
	public final void clear() {
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
	}

	public void endElement(String uri, String localName, String name) {
		if (localName.equals("newrosterinto")) {
			if (contact != null) {
				contacts.add(contact);
			}
		}
	}

	/**
	 * When attrs is null no new contact is built, so contact still holds whatever was built
	 * before.
	 */
	public void startElement(String uri, String localName, String name, Attributes attrs) {
		if (localName.equals("newrosterinto")) {
			if (attrs != null) {
				String gid = attrs.getValue("gid");
				String rosterid = attrs.getValue("rosterid");
				String dispname = attrs.getValue("dispname");

				contact = new ClusterContactInfo();
				contact.ecpAccount = rosterid;
				contact.groupId = gid;
				contact.name = dispname;
				System.out.println("gid=" + gid + " rosterid=" + rosterid);
			}
		}
	}
}
