/*
 * SAX handler that collects one RosterContactInfo for each rosterinfo element. startElement
 * creates the object, and endElement fills its fields from the text of child elements. When
 * rosterinfo closes, endElement adds the object to contacts.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RosterDetailResultList extends DefaultHandler {
	public ArrayList contacts = new ArrayList();

	private RosterContactInfo currentInfo;

	private String textBuffer;

	/**
	 * Empties the list and then drops it, so contacts is null afterwards.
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
		if (localName.equalsIgnoreCase("uri"))
			currentInfo.ecpAccount = textBuffer;
		else if (localName.equalsIgnoreCase("name"))
			currentInfo.name = textBuffer;
		else if (localName.equalsIgnoreCase("display-name"))
			currentInfo.displayName = textBuffer;
		else if (localName.equalsIgnoreCase("nick-name"))
			currentInfo.nickName = textBuffer;
		else if (localName.equalsIgnoreCase("business-tel"))
			currentInfo.businessTel = textBuffer;
		else if (localName.equalsIgnoreCase("rosterinfo")) {
			contacts.add(currentInfo);
		}
		// Text resets after every end tag and at every start tag, so each field gets only its own
		// element's text; text split into chunks is joined in characters.
		textBuffer = "";
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {
		textBuffer = "";
		if (localName.equalsIgnoreCase("rosterinfo"))
			currentInfo = new RosterContactInfo();
	}
}
