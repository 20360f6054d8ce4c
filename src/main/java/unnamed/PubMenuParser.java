package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the menu etag: the first etag attribute of the reply. */
public final class PubMenuParser extends DefaultHandler {
	public String etag;

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (etag == null)
			etag = attributes.getValue("etag");
	}
}
