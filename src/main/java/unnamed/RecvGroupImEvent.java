/*
 * Handles a pushed group message. It ignores any message id it has already seen, then reads the
 * group, sender and content. The content is either a Base64 body or a typed event. Plain text goes
 * to parseTextBody, media events go to parseFileDownload through parseEcpMessage, and notify or
 * unknown types turn off the reply. buildRequest sends no body.
 */
package unnamed;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 接收群组消息
 */
public final class RecvGroupImEvent extends PushMessage {

    public String groupId;
    public String groupName;
    public String senderId2;
    public String eventType2 = "";
    public static final int SERIAL_NUM = 0x53;
    /**
     * Static, so duplicates are found across all instances. Ids are only added, so the set grows
     * with each new message.
     */
    private static Set processedMsgIds = new HashSet();

    public RecvGroupImEvent() {
    }

    /**
     * Checks the content prefix: file and pic media both go to parseFileDownload, IM_Notify only
     * turns off the reply, and anything else is also marked unsupported.
     */
    private void parseEcpMessage(String content, boolean isAnonymMultiMessage) {
        if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")) {
            parseFileDownload();
        } else if (content
                .startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
            parseFileDownload();
        } else if (content.startsWith("<*#ECPPROPMSG#*><*#IM_Notify#*><6>")) {
            needsReply = false;
        } else {
            setUnsupported();
            needsReply = false;
        }
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_EVENT_TYPE_RECGPIM.getValue();
        action = EcpAction.ECP_EVENT_TYPE_RECVGPIM.getValue();

        // This push needs no outgoing body, so null is returned after the ids are set.
        return null;
    }

    @Override
    public final void parseResponse(String response) {
        // These defaults are set before the duplicate check, so a repeated message ends with
        // needsReply false and disposable false.
        needsReply = true;
        disposable = false;

        // The id is taken from commandId as it stands. buildRequest replaces commandId with a
        // fixed value, so calling it first would make every message share one id.
        String msgId = commandId;
        AppLog.logPrimary("ECP_RecvGpIm: msgId=" + msgId
                + " " + response);

        // each message id is handled only once
        if (processedMsgIds.contains(msgId)) {
            needsReply = false;
        } else {
            processedMsgIds.add(msgId);
            messageId = msgId;
            groupId = XmlUtil.getTagValue(response, "groupid");
            groupName = "未知分组";
            senderId2 = XmlUtil.getTagValue(response, "senderid");
            nickname = senderId2;

            // The event counts as normal only when "type=" appears after the first character. For
            // "a type=Media", indexOf gives 2, so it is normal. A missing event becomes "" and
            // gives -1.
            boolean isNormal = Util.NullToString(
                    XmlUtil.getTagValue(response, "event")).indexOf("type=") > 0;
            if (!isNormal) {
                String enc = "UTF-8";
                // For events that are not normal, the content is Base64 text decoded as UTF-8 and
                // then sent to a branch by its prefix.
                content = Base64Util.decodeText(XmlUtil.getTagValue(
                        response, "content"), enc);
                AppLog.logDebugTagged("dddd", "content=" + content);

                if (content.startsWith("<*#ECPPROPMSG#*><*#")) {
                    parseEcpMessage(content, true);
                } else {
                    parseTextBody();
                }
            } else {
                String xpath = "event";
                // A normal event's content is sent as it is, not Base64.
                content = XmlUtil.getTagValue(response, "content");
                AppLog.logDebugTagged("dddd", "content=" + content);
                // The type is read as a tag inside the event tag's value.
                eventType2 = XmlUtil.getTagValue(XmlUtil.getTagValue(
                        response, xpath), "type");
                if (Util.isEmpty(eventType2)
                        || Util.NullToString(eventType2).equals("MulText")) {
                    parseTextBody();
                } else {
                    if (eventType2.equals("Media")) {
                        // The Media prefix is added so parseEcpMessage's checks can match. For
                        // example, "<4>type=pic;id=..." becomes the pic branch's full prefix.
                        content = "<*#ECPPROPMSG#*><*#Media#*>" + content;
                    }
                    parseEcpMessage(content, false);
                }
            }

            {
                String timeStr = null;
                if (!Util.isEmpty(timeStr)) {
                    try {
                        datetime = CommonUtil.getCST(
                                timeStr, DATE_FORMAT);
                    } catch (ParseException e) {
                    }
                }
            }
        }
    }
}
