/*
 * Reads an invite message in one SAX pass and leaves the results in public fields: the content
 * type, the sender's text, and the key, size, name and MIME type of a file. startElement records
 * the current element name in tag and reads attributes, characters uses tag to catch sender text,
 * and endElement clears tag. The id of the preceding invite element decides whether a file element
 * fills the md5 set or the uuid set of fields.
 */
package unnamed;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 邀请消息解析器
 */
public final class InviteMessageParser extends DefaultHandler {
    private String tag;

    private String inviteId;

    public String contentType;
    public String sender;

    public String fileSize;
    public String fileName;
    public String mimeType;
    public String fileKey;

    public String uuidMimeType;
    public String uuidFileName;
    public String uuidFileSize;
    public String uuidKey;

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (!Util.isEmpty(this.tag) && "sender".equalsIgnoreCase(this.tag))
            this.sender = new String(ch, start, length);
        // Because tag is cleared here, only the first text chunk after a start tag is read, so
        // sender text split across calls keeps just its first piece.
        this.tag = null;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        this.tag = null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        tag = qName;

        if (!Util.isEmpty(this.tag)) {
            if (this.tag.equalsIgnoreCase("content")) {
                this.contentType = attributes.getValue("type");
            } else if (this.tag.equalsIgnoreCase("invite")) {
                this.inviteId = attributes.getValue("id");
            } else if ((!Util.isEmpty(this.inviteId)) && (this.inviteId.contains("md5:"))) {
                if (this.tag.equalsIgnoreCase("file")) {
                    this.fileKey = attributes.getValue("key");
                    this.fileSize = attributes.getValue("size");
                    this.fileName = attributes.getValue("name");
                    this.mimeType = attributes.getValue("mime");
                    // Clearing inviteId means only the first file after an invite fills these
                    // fields, and later file elements are ignored until another invite sets an id.
                    this.inviteId = null;
                }
            } else if ((!Util.isEmpty(this.inviteId)) && (this.inviteId.contains("uuid:"))
                    && (this.tag.equalsIgnoreCase("file"))) {
                this.uuidKey = attributes.getValue("key");
                this.uuidFileSize = attributes.getValue("size");
                this.uuidFileName = attributes.getValue("name");
                this.uuidMimeType = attributes.getValue("mime");
                this.inviteId = null;
            }
        }
    }
}
