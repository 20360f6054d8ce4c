/*
 * Builds a subscription command for one user as a single sb element and records whether the server
 * answered ok, keeping the error code otherwise.
 */
package unnamed;

public final class SubscribeRequest extends EcpRequest {
    public static final int SERIAL_NUM = 54;
    private String subscribeUser = null;

    public SubscribeRequest() {
    }

    public SubscribeRequest(String subscribeUser) {
        // The user is always prefixed with rls_, so "1001" is sent as "rls_1001".
        this.subscribeUser = "rls_" + subscribeUser;
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logPrimary("ECP_SubScript:" + xml);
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
        this.commandId = EcpCmdIds.ECP_CMD_SUBSCRIBE.getValue();
        this.action = EcpAction.ECP_CMD_SUBSCRIBE.getValue();
        // The expiry is fixed at 7200 and the user value is inserted without escaping; with the
        // no-argument constructor it is null and is written as "null".
        return wrapRequest("<sb user=\"" + this.subscribeUser + "\" expires=\"7200\"/>");
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
