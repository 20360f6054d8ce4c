package unnamed;

/**
 * 接收群组签名改变
 */
public final class RecvGroupPsEvent extends EcpCommand {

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
        builder.setLength(0);
        requestId = CommandId.ECP_EVENT_TYPE_RECVGROUPPS.a();
        command = CommandType.ECP_EVENT_TYPE_RECVGROUPPS.a();

        // This is a push event, so nothing is sent, though requestId and command are still set.
        return null;
    }

    @Override
    public final void parseResponse(String responseText) {
        Logger.logPrimary("ECP_RecvGroupps:"
                + responseText);
        String result = XmlUtil.getTagText(responseText, "result");
        // changerId, changeContent and terminal are filled only on ok. Otherwise they stay null
        // and the code is stored.
        if (result.equals("ok")) {
            success = true;
            // success, do parse
            changerId = XmlUtil.getTagText(responseText, "changerid");
            changeContent = XmlUtil.getTagText(responseText, "content");
            terminal = XmlUtil.getTagText(responseText, "terminal");
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

}
