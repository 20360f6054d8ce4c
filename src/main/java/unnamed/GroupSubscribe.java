/*
 * Subscribes to change notices for one group and records only whether the reply was ok, keeping
 * the error code otherwise.
 */
package unnamed;

/**
 * 订阅群信息变更<br>
 * 请求 <br>
 * &lt;sb groupid="groupid_int" expires="7200"/&gt;<br>
 * <br>
 * 成功：result="ok"<br>
 * 失败：result="fail" code="int"
 */
public final class GroupSubscribe extends EcpRequest {

    public final static int SERIAL_NUM = 80;

    private String groupId;

    public GroupSubscribe() {

    }

    public GroupSubscribe(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        // 清空
        buffer.setLength(0);

        // 命令ID
        commandId = EcpCmdIds.ECP_CMD_GROUPSUBSCRIBE.getValue();

        // 命令
        action = EcpAction.ECP_CMD_GROUPSUBSCRIBE.getValue();

        // The expires value is fixed in the text and cannot be set by the caller. The group id is
        // concatenated unescaped, so the default constructor's null id is sent as the text null.
        String data = "<sb groupid=\"" + groupId + "\" expires=\"7200\"/>";

        // 构建请求
        return wrapRequest(data);
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GroupSubScript:" + rspMsg);
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
