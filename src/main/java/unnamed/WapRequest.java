/*
 * Asks the server for a WAP url with an empty body; on an ok reply the url tag is stored in url,
 * otherwise the code goes to errorCode.
 */
package unnamed;

public final class WapRequest extends EcpRequest {
    public static final int SERIAL_NUM = 123;
    public String url = null;

    public WapRequest() {
    }

    @Override
    public final String buildRequest() {
        // Nothing is appended after clearing, so the request carries only the command id and
        // action.
        this.buffer.setLength(0);
        this.commandId = EcpCmdIds.ECP_CMD_WAP.getValue();
        this.action = EcpAction.ECP_CMD_WAP.getValue();
        wrapRequest(this.buffer.toString());
        AppLog.logPrimary("ECP_Wap:encodec" + this.buffer.toString());
        return this.buffer.toString();
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logPrimary("ECP_Wap:" + xml);
        String result = XmlUtil.getTagValue(xml, "result");
        if (result.equals("ok")) {
            this.success = true;
            this.url = XmlUtil.getTagValue(xml, "url");
        } else {
            this.errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
