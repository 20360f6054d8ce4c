/*
 * Turns view and item start tags into ViewItem rows and appends them to items in document order,
 * with data2 marking each row as a caption row or a title row. All fields come from attributes,
 * and text and end tags are ignored.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 视图项列表解析器
 */
public final class ViewListParser extends DefaultHandler {
    // 解析获得的视图项列表
    public ArrayList items;
    // 当前解析中的视图项
    private ViewItem item;

    /**
     * Holds the caption attribute of the last view element read, or null if none has been read.
     */
    public String caption = null;

    public ViewListParser() {
        this.items = new ArrayList();
    }

    /**
     * After release, items is null, so further view or item elements cannot be added. The null
     * check lets release be called twice.
     */
    public final void release() {
        this.item = null;
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equals("view")) {
            this.item = new ViewItem();
            this.item.data2 = ViewFieldType.caption.getCode();
            this.caption = attributes.getValue("caption");
            this.item.data3 = this.caption;
            this.item.data4 = attributes.getValue("content");
            this.item.data5 = attributes.getValue("uri");
            // View rows store background in data7 and leave data6 unset, while item rows store
            // image in data6 and leave data7 unset.
            this.item.data7 = attributes.getValue("background");
            items.add(this.item);
        } else if (localName.equals("item")) {
            this.item = new ViewItem();
            this.item.data2 = ViewFieldType.title.getCode();
            this.item.data3 = attributes.getValue("title");
            this.item.data4 = attributes.getValue("content");
            this.item.data5 = attributes.getValue("uri");
            this.item.data6 = attributes.getValue("image");
            items.add(this.item);
        }

    }
}
