/*
 * Reads a pushed change to a group's signature. On an "ok" result it stores who made the change,
 * the new content and the terminal. Otherwise it keeps the error code. buildRequest sends no body.
 */
package unnamed;

/**
 * 接收群组签名改变
 */
public final class RecvGroupPsEvent extends EcpRequest {

    public String changerId;
    public String changeContent;
    public String terminal;

    public final static int SERIAL_NUM = 0x51;

    public RecvGroupPsEvent() {

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_EVENT_TYPE_RECVGROUPPS.getValue();
        action = EcpAction.ECP_EVENT_TYPE_RECVGROUPPS.getValue();

        // The ids are set for matching, but there is no body to send, so null is returned.
        return null;
    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_RecvGroupps:"
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            success = true;
            // success, do parse
            changerId = XmlUtil.getTagValue(responseText, "changerid");
            changeContent = XmlUtil.getTagValue(responseText, "content");
            terminal = XmlUtil.getTagValue(responseText, "terminal");
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

}
