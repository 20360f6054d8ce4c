package unnamed;

public final class ActivityStatusCommand extends EcpRequest {
    /**
     * 61 equals the dispatcher case that builds this class.
     */
    public static final int TYPE = 61;
    private String account;

    private String code;
    private String desc;

    public ActivityStatusCommand() {
    }

    /**
     * The no-argument form leaves account null, and null is then appended as the text "null".
     */
    public ActivityStatusCommand(String accountId) {
        this.account = accountId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_ACTIVITY_STATUS.getValue();
        action = EcpAction.ECP_CMD_ACTIVITY_STATUS.getValue();

        // version_type is always sent as the fixed value Android.
        buffer.append("<info>").append("<account>").append(this.account).append("</account>").append("<version_type>").append("Android")
                .append("</version_type>").append("</info>");
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String xml) {
        // The code element lands in code on success and in errorCode otherwise. After a failure,
        // getCode and getDesc return null.
        if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
            success = true;
            this.code = XmlUtil.getTagValue(xml, "code");
            this.desc = XmlUtil.getTagValue(xml, "desc");
        } else {
            errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    public final String getCode() {
        return this.code;
    }

    public final String getDesc() {
        return this.desc;
    }

    @Override
    public final int getSerialNum() {
        return TYPE;
    }
}
