/*
 * Sends a request to leave a group, identified by group id and owner. The response records only
 * success or the error code.
 */
package unnamed;

/**
 *
 * 退群请求
 */
public final class QuitGroupRequest extends EcpRequest {

    private String groupId;
    private String groupOwner;
    public final static int SERIAL_NUM = 0x79;

    public QuitGroupRequest() {

    }

    /**
     * The owner comes first and the group id second, the reverse of the order of the attributes in
     * the XML.
     */
    public QuitGroupRequest(String gowner, String gid) {
        groupOwner = gowner;
        groupId = gid;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_QUIT_GROUP.getValue();
        action = EcpAction.ECP_CMD_QUIT_GROUP.getValue();

        // Both values are appended unescaped, into an empty group element.
        buffer.append("<group gid=\"").append(groupId).append("\"").append(
                " gowner=\"").append(groupOwner).append("\"").append(
                "></group>");

        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_QuitGroup:"
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

}
