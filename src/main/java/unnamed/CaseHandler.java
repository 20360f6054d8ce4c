/*
 * SAX handler that turns each case element into a CaseInfo and appends it to the public cases
 * list. startElement builds the record from the id, etag, btime and etime attributes. characters
 * gathers the element text, and endElement stores that text as the server path before adding the
 * record. The text buffer is reset after every closing tag.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CaseHandler extends DefaultHandler {
	public ArrayList cases;
	private CaseInfo currentCase;
	private String text;

	public CaseHandler() {
		cases = new ArrayList();
	}

	/**
	 * Leaves cases null, so the handler must not be used to parse again after this call.
	 */
	public final void clear() {
		if (cases != null) {
			cases.clear();
			cases = null;
		}
		currentCase = null;
	}

	/**
	 * A parser may deliver one text node over several calls, so the chunks are joined. A chunk
	 * that is exactly one newline is dropped.
	 */
	public final void characters(char[] ch, int start, int length) {
		String data = new String(ch, start, length);
		if (!"\n".equals(data)) {
			if (Util.isEmpty(text))
				text = data;
			else
				text += data;
		}
	}

	public final void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals("case")) {
			currentCase.serverPath = text;
			cases.add(currentCase);
		}
		text = "";
	}

	public final void startElement(String uri, String localName, String name, Attributes attrs) {
		if (localName.equals("case")) {
			currentCase = new CaseInfo();
			currentCase.iconPath = attrs.getValue("id");
			currentCase.etag = attrs.getValue("etag");
			currentCase.beginTime = attrs.getValue("btime");
			currentCase.endTime = attrs.getValue("etime");
		}
	}
}
