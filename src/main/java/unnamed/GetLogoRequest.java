/*
 * Requests a logo at a given resolution. On an ok reply the whole reply is handed to XmlUtil.parse
 * with the logo handler, so the handler collects the logo content; otherwise errorCode keeps the
 * server's code.
 */
package unnamed;

public final class GetLogoRequest extends EcpRequest {
    public static final int SERIAL_NUM = 133;
    private String resolution;
    public CaseHandler logo = new CaseHandler();

    public GetLogoRequest() {
    }

    public GetLogoRequest(String mid) {
        this.resolution = mid;
    }

    private String buildResolutionXml() {
        this.buffer.append("<resolution>" + this.resolution + "</resolution>");
        return wrapRequest(this.buffer.toString());
    }

    @Override
    public final void parseResponse(String xml) {
        String result = XmlUtil.getTagValue(xml, "result");
        if (result.equals("ok")) {
            this.success = true;
            XmlUtil.parse(this.logo, xml);
            return;
        }
        this.errorCode = XmlUtil.getTagValue(xml, "code");
    }

    @Override
    public final String buildRequest() {
        this.buffer.setLength(0);
        this.commandId = EcpCmdIds.ECP_CMD_GET_LOGO.getValue();
        this.action = EcpAction.ECP_CMD_GET_LOGO.getValue();
        // The resolution text is inserted without escaping; with the no-argument constructor it is
        // null and the element reads "null".
        this.buffer.append("<resolution>" + this.resolution + "</resolution>");
        wrapRequest(this.buffer.toString());
        return this.buffer.toString();
    }

    @Override
    public final void dispose() {
        // logo is dropped before the superclass cleanup, so the request must not be parsed again
        // after dispose.
        this.logo = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
