package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * The body of a public-account message: its text (the content element) and its rich-media
 * items (view and item elements, read as ViewListParser reads them; null when there are none).
 */
public final class PublicMessageBody extends DefaultHandler {
	public String content;
	public ArrayList<ViewItem> extraInfo;

	private final ViewListParser items = new ViewListParser();
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		items.startElement(uri, localName, qName, attributes);
		if (localName.equals("view") || localName.equals("item")) {
			extraInfo = items.items;
			((ViewItem) items.items.get(items.items.size() - 1)).data1 = items.items.size() - 1;
		}
		text = localName.equals("content") ? new StringBuilder() : null;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null && localName.equals("content")) {
			content = text.toString();
		}
		text = null;
	}

	public void release() {
		extraInfo = null;
		items.release();
	}
}
