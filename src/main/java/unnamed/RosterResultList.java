/*
 * SAX handler that collects one RosterContactInfo for each user element and fills it from the
 * element's attributes. The picture attribute of a photo element is stored as rosterType on the
 * current contact. Element names match case-sensitively.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RosterResultList extends DefaultHandler {
	public ArrayList contacts = new ArrayList();

	private RosterContactInfo currentContact;

	private String textBuffer;

	/**
	 * After this call contacts is null.
	 */
	public final void clear() {
		if (contacts != null)
			contacts.clear();
		contacts = null;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String str = new String(ch, start, length);
		if (!"\n".equals(str)) {
			if (Util.isEmpty(textBuffer))
				textBuffer = str;
			else
				textBuffer += str;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		// The contact is added when user closes, so elements between its start and end tags can
		// still change it.
		if (localName.equals("user")) {
			contacts.add(currentContact);
		}
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {
		if (localName.equals("user")) {
			// Attributes absent from the element leave their fields null, since
			// Attributes.getValue returns null for them.
			currentContact = new RosterContactInfo();
			currentContact.ecpAccount = attributes.getValue("account");
			currentContact.ecpNumber = attributes.getValue("ecpnumber");
			currentContact.name = attributes.getValue("name");
			currentContact.nickName = attributes.getValue("nick");
			currentContact.sex = attributes.getValue("");
		} else if (localName.equals("photo"))
			currentContact.rosterType = attributes.getValue("picture");
	}
}
