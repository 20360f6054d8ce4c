/*
 * Tells the server the client is online by sending a request with no body, built by
 * wrapRequest(null). The reply is logged twice, and success is never set.
 */
package unnamed;

/**
 * 告诉服务器已在线
 */
public final class LoginNotify extends EcpRequest {

    public final static int SERIAL_NUM = 7;

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_CMD_LOGIN_NOTIFY.getValue();
        
        action = EcpAction.ECP_CMD_LOGIN_NOTIFY.getValue();

        return wrapRequest(null);
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logSenary("ECP_LoginNotify:" + rspMsg);
        AppLog.logPrimary("ECP_LoginNotify:" + rspMsg);
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
