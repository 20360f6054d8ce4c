/*
 * Turns each group element into a ContactGroup of CIRCLE type and collects them in groups.
 * startElement builds the group from the start-tag attributes, and endElement appends it. Text
 * between tags is gathered in textBuffer and cleared at every end tag, but group fields are taken
 * only from attributes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 群组列表解析器
 */
public final class GroupListParser extends DefaultHandler {
    private static final String GROUP_TAG = "group";

    //群组列表
    public List groups;

    private String textBuffer;
    // 当前解析到的群组
    private ContactGroup currentGroup;

    public GroupListParser() {
       this.groups = new ArrayList();
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        // A chunk that is exactly one newline is dropped, while newlines inside a longer chunk are
        // kept.
        if("\n".equals(str)) return;
        if (Util.isEmpty(this.textBuffer))
            this.textBuffer = str;
        else
            this.textBuffer += str;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("group"))
            this.groups.add(currentGroup);
        this.textBuffer = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase("group")) {
            this.currentGroup = new ContactGroup();
            this.currentGroup.type = GroupType.CIRCLE.getValue();
            // The id, name and etag attributes map to key, value and label, and any absent one
            // stays null.
            this.currentGroup.key = attributes.getValue("id");
            this.currentGroup.value = attributes.getValue("name");
            this.currentGroup.label = attributes.getValue("etag");
        }
    }
}
