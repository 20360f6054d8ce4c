/*
 * Builds a SortEntry from the account and number attributes of each entry element and appends it
 * to entries when that element closes. Text content is not read.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class EntryHandler extends DefaultHandler {
	public ArrayList entries;

	private SortEntry entry = null;

	public EntryHandler() {
		entries = new ArrayList();
	}

	/**
	 * entries is null afterwards, so the handler cannot parse again.
	 */
	public void clear() {
		if (entries != null) {
			entries.clear();
			entries = null;
		}
	}

	public void endElement(String uri, String localName, String name) {
		if (localName.equals("entry")) {
			if (entry != null) {
				entries.add(entry);
			}
		}
	}

	public void startElement(String uri, String localName, String name, Attributes attrs) {
		if (localName.equals("entry")) {
			if (attrs != null) {
				String account = attrs.getValue("account");
				String number = attrs.getValue("number");
				entry = new SortEntry(account, number);
				System.out.println("account=" + account + " number=" + number);
			}
		}
	}

}
