/*
 * Sends a verification command with an empty body and records whether the server answered ok,
 * keeping the error code otherwise.
 */
package unnamed;

public final class VerificationRequest extends EcpRequest {
    public static final int SERIAL_NUM = 150;

    public VerificationRequest() {
    }

    private VerificationRequest(String account, String password, String domain) {
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logPrimary("ECP_Verification:" + xml);
        String result = XmlUtil.getTagValue(xml, "result");
        if (result.equals("ok")) {
            this.success = true;
        } else {
            this.errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final String buildRequest() {
        // The buffer is cleared and nothing is appended, so the wrapped payload is empty and only
        // the command id and action describe the request.
        this.buffer.setLength(0);
        this.commandId = EcpCmdIds.ECP_CMD_VERIFICATION.getValue();
        this.action = EcpAction.ECP_CMD_VERIFICATION.getValue();
        return wrapRequest(this.buffer.toString());
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
