/*
 * Requests the details of one group and parses the reply into groupDetail. buildRequest uses a
 * caller-supplied command id when one is given, else the default; the action always stays the
 * default. parseResponse reads the id attribute whatever the result, parses groupDetail only on
 * ok, and keeps the error code otherwise.
 */
package unnamed;

import logic.util.Util;

/**
 * 获取群组信息 <br>
 * 请求 <br>
 * &lt;group id="groupid_int"/&gt;<br>
 * <br>
 * 成功：result="ok" id="groupid_int"<br>
 * 失败：result="fail" code="int"
 */
public final class GroupInfo extends EcpRequest {

    public final static int SERIAL_NUM = 79;

    /**
     * id="groupid_int"
     */
    public String id;

    /**
     * 群组详细信息
     */
    public GroupHandler groupDetail = new GroupHandler();

    /**
     * Written into the request unescaped. The default constructor leaves it null, which appears as
     * the text null.
     */
    private String groupId;
    /**
     * 自定义的请求命令id,为空时使用默认值
     */
    private String commandName;

    public GroupInfo() {
        this.id = null;
    }

    /**
     * 构造函数
     */
    public GroupInfo(String groupId) {
        this.groupId = groupId;
        this.commandName = null;
    }

    /**
     * @param groupid 群组ID
     * @param commandName 自定义的请求命令id,为空时使用默认值
     */
    public GroupInfo(String groupid, String commandName) {
        this.groupId = groupid;
        this.commandName = commandName;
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

        // A null or empty commandName selects the default command id; any other value is used as
        // given.
        if (Util.isEmpty(commandName)) {
            commandId = EcpCmdIds.ECP_CMD_GROUPINFO.getValue();
        } else {
            commandId = commandName;
        }

        // 命令(默认)
        action = EcpAction.ECP_CMD_GROUPINFO.getValue();

        // 构造数据
        String data = "<group id=\"" + groupId + "\"/>";

        // 构建请求
        return wrapRequest(data);
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GroupInfo:" + rspMsg);

        String result = XmlUtil.getAttribute(rspMsg, "result");

        // Read before the result check, so id is set on failure replies too.
        id = XmlUtil.getAttribute(rspMsg, "id");

        if (result.equals("ok")) {
            success = true;
            XmlUtil.parse(groupDetail, rspMsg);
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }

    @Override
    public final void dispose() {
        // groupDetail is null after this, so it must be read before dispose.
        groupDetail = null;
        super.dispose();
    }
}
