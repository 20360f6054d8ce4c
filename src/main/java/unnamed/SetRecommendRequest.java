/*
 * Sends a request that sets recommendation on or off for one contact, identified by account, ECP
 * number or both, and records whether the server answered ok. Any other answer keeps its code in
 * errorCode.
 */
package unnamed;

public final class SetRecommendRequest extends EcpRequest {
    public static final int SERIAL_NUM = 160;
    private String account;
    private String ecpNumber;
    private String recommendValue;

    public SetRecommendRequest() {
    }

    public SetRecommendRequest(String account, String ecpNumber, boolean isRecommended) {
        this.account = null;
        this.ecpNumber = null;
        this.recommendValue = null;
        this.account = account;
        this.ecpNumber = ecpNumber;
        // The boolean is sent as the text "on" or "off" in the set attribute.
        this.recommendValue = isRecommended ? "on" : "off";
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logTertiary("ECP_Recommend_Newfriends:" + xml);
        String result = XmlUtil.getTagValue(xml, "result");
        if (result.equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        this.buffer.setLength(0);
        this.commandId = EcpCmdIds.ECP_CMD_SET_RECOMMEND.getValue();
        this.action = EcpAction.ECP_CMD_SET_RECOMMEND.getValue();
        this.buffer.append("<user xmlns=\"http://www.ecplive.com/ecp/send_contact1.0\"");
        // Each attribute is written only when its value is non-null, so the no-argument
        // constructor produces a bare user element that carries only the namespace.
        if (this.account != null) {
            this.buffer.append(" account=\"").append(XmlUtil.escape(this.account)).append("\"");
        }
        if (this.ecpNumber != null) {
            this.buffer.append(" ecp_number=\"").append(XmlUtil.escape(this.ecpNumber)).append("\"");
        }
        if (this.recommendValue != null) {
            this.buffer.append(" set=\"").append(XmlUtil.escape(this.recommendValue)).append("\"");
        }
        this.buffer.append("></user>");
        return wrapRequest(this.buffer.toString());
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
