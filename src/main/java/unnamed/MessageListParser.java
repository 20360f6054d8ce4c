/*
 * Builds a Message_History for each item element and adds it to messages when
 * CommonUtil.parseMsgBody accepts its body. sender sets destId, and sendedtime stamps the current
 * time instead of reading its text. body is Base64-decoded as UTF-8 and passed to parseMsgBody
 * together with the list and the record.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 消息解析器
 */
public final class MessageListParser extends DefaultHandler {
    private Message_History currentMessage;

    /**
     * parsed keeps its value across items and starts true. An item without a body element is
     * therefore added or skipped according to the previous item's result.
     */
    private boolean parsed = true;

    //消息列表
    public ArrayList<Message_History> messages = new ArrayList<Message_History>();

    private void release()
    {
        this.messages.clear();
        this.messages = null;
    }

    private String textBuffer;

    @Override
    public final void characters(char[] ch, int start, int length) {
        String str = new String(ch,start,length);
        if("\n".equals(str)) return;
        if (Util.isEmpty(this.textBuffer))
            this.textBuffer = str;
        else
            this.textBuffer += str;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("sender"))
            this.currentMessage.destId = this.textBuffer;
        else if (localName.equalsIgnoreCase("sendedtime"))
            this.currentMessage.createdTime = new Date();
        else if (localName.equalsIgnoreCase("body")) {
            this.parsed = CommonUtil.parseMsgBody(this.messages, Base64Util.decodeText(this.textBuffer, "UTF-8"), this.currentMessage);
            AppLog.logDebugTagged("EEEE","msg:"+Base64Util.decodeText(this.textBuffer, "UTF-8"));
        }

        else if (localName.equalsIgnoreCase("msgtype")) {
        } else if (localName.equalsIgnoreCase("item") && this.parsed) {
            this.messages.add(this.currentMessage);
        }
        this.textBuffer = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The buffer is cleared at every start and end tag, so only text directly inside the
        // innermost element reaches endElement.
        this.textBuffer = "";
        if (localName.equalsIgnoreCase("item")) {
            this.currentMessage = new Message_History();
        }
    }
}
