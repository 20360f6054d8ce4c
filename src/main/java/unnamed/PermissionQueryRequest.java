/*
 * Queries the client's permission value with no request body. On an "ok" result it stores the
 * returned value; otherwise it keeps the error code.
 */
package unnamed;

/**
 * 客户端权限查询
 *
 */
public final class PermissionQueryRequest extends EcpRequest {

    public String value = "";
    public final static int SERIAL_NUM = 0x05;

    public PermissionQueryRequest() {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PERMISSIONQUERY.getValue();
        action = EcpAction.ECP_CMD_PERMISSIONQUERY.getValue();

        // Passing null to wrapRequest sends the wrapper alone, with no inner body.
        return wrapRequest(null);

    }

    @Override
    public final void parseResponse(String responseText) {
        String result = XmlUtil.getTagValue(responseText, "result");

        if (result.equals("ok")) {
            success = true;
            value = XmlUtil.getTagValue(responseText, "value");
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

        // This log line runs on both branches. After a failure, value still holds its earlier
        // content, which is "" for a new object.
        AppLog.logPrimary("ECP_Permissionquery "
                + success + " value:" + value);
    }

    @Override
    public final void dispose() {
        // Clearing value means a later log or read sees null instead of the old permission.
        value = null;
        super.dispose();
    }
}
