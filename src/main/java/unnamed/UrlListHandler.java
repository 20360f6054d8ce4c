/*
 * SAX handler that collects url entries into urls. startElement opens a UrlEntry with its type and
 * method attributes, and characters accumulates element text. endElement stores that text as the
 * tc, mc or uc value of the open entry or, on a closing url tag, appends the entry to the list.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class UrlListHandler extends DefaultHandler {
    private UrlEntry currentEntry;
    public ArrayList<UrlEntry> urls = new ArrayList<>();
    private String text;

    public final void clear() {
        // After clear, urls is null, so the handler cannot be used for another parse.
        if (this.urls != null) {
            this.urls.clear();
            this.urls = null;
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        // A chunk that is exactly one newline is dropped; any other whitespace is kept.
        if ("\n".equals(text)) {
            return;
        }
        // Text can arrive in several chunks, so chunks are joined until the next end tag resets
        // the text.
        if (Util.isEmpty(this.text)) {
            this.text = text;
        } else {
            this.text += text;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equals("tc")) {
            // tc, mc and uc must appear inside a url element, because currentEntry is created only
            // when a url element starts.
            this.currentEntry.ctcUrl = this.text;
        } else if (localName.equals("mc")) {
            this.currentEntry.cmccUrl = this.text;
        } else if (localName.equals("uc")) {
            this.currentEntry.unicomUrl = this.text;
        } else if (localName.equals("url")) {
            this.urls.add(this.currentEntry);
        }
        // Reset after every end tag so text from one element never leaks into the next.
        this.text = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("url")) {
            this.currentEntry = new UrlEntry();
            this.currentEntry.type = attributes.getValue("type");
            this.currentEntry.method = attributes.getValue("method");
        }
    }
}
