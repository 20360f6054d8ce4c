/*
 * Reads a pushed message: its id, its sender, and a notify text nested inside the content tag.
 * Nothing is sent back.
 */
package unnamed;

/**
 * 接收ECP推送消息
 */
public final class RecvMessage extends EcpRequest {

    public String messageId = "";
    public String sender = "";
    // content details
    public String notifyText = "";
    public final static int SERIAL_NUM = 0x27;

    public RecvMessage() {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {

        // No body is ever sent, and the command ids are left unset.
        return null;
    }

    @Override
    public final void parseResponse(String responseText) {
        // Keeps the object from being disposed right after parsing.
        disposable = false;
        messageId = XmlUtil.getTagValue(responseText, "id");
        sender = XmlUtil.getTagValue(responseText, "sender");
        String content = XmlUtil.getTagValue(responseText, "content");

        // The notify tag is looked up inside the content tag's value, not in the whole response.
        notifyText = XmlUtil.getTagValue(content, "notify");
        AppLog.logPrimary("ECP_Recv:" + messageId + " "
                + sender + " " + notifyText);

    }

}
