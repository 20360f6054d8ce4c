/*
 * Requests roster details for one account and parses the reply into rosterInfo. The three-argument
 * constructor supplies the command id, account and etag; buildRequest puts them into commandId and
 * a user element, wrapped with a ver attribute of 0. parseResponse records the reply id, then on
 * result ok sets success and fills rosterInfo; otherwise it keeps the error code.
 */
package unnamed;

public final class RosterInfo extends EcpRequest {
    public static final int SERIAL_NUM = 119;
    private String account;
    private String command;
    private String etag;
    public RecommendHolder rosterInfo = new RecommendHolder();
    public String id = null;

    public RosterInfo() {
        super();
    }

    public RosterInfo(String cmd, String user, String etag) {
        this.command = cmd;
        this.account = user;
        this.etag = etag;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = this.command;
        action = EcpAction.ECP_CMD_ROSTERINFO.getValue();
        buffer.append("<user account=\"").append(this.account).append("\" etag=\"").append(this.etag).append("\" />");
        return wrapRequest("ver", "0", buffer.toString());
    }

    @Override
    public final void parseResponse(String result) {
        String response = XmlUtil.getAttribute(result, "result");
        this.id = XmlUtil.getAttribute(result, "id");

        if (response.equals("ok")) {
            this.success = true;
            XmlUtil.parse(this.rosterInfo, result);
        } else {
            this.errorCode = XmlUtil.getTagValue(result, "code");
        }
    }

    @Override
    public final void dispose() {
        rosterInfo = null;

        super.dispose();
    }

    @Override
    public final int getSerialNum() {

        return SERIAL_NUM;
    }
}
