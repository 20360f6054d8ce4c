/*
 * Collects one AccountEntry per entry element, matched case-insensitively, into entries. Account
 * and phone come from the element's attributes, and text content is ignored.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 帐号列表解析器
 */
public final class EntryListParser extends DefaultHandler {
    public ArrayList entries = new ArrayList();

    private AccountEntry currentEntry;

    private void release()
    {
        this.entries.clear();
        this.entries = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // The entry's fields are all set at its start tag, so it is appended once its end tag
        // closes it. An absent attribute leaves that field null.
        if (localName.equalsIgnoreCase("entry"))
            this.entries.add(this.currentEntry);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("entry")) {
            this.currentEntry = new AccountEntry();
            this.currentEntry.account = attributes.getValue("account");
            this.currentEntry.phone = attributes.getValue("phone");
        }
    }
}
