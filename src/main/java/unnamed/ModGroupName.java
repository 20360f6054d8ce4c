/*
 * Renames a group by sending its id and the new name, then records success or the error code.
 */
package unnamed;

/**
 * 修改群组名称<br>
 * 请求 <br>
 * &lt;group gid="groupid_string" name="name1"/&gt;<br>
 * <br>
 * 回复<br>
 * 成功：result="ok"<br>
 * 失败：result="fail" code="int"
 */
public final class ModGroupName extends EcpRequest {

    public final static int SERIAL_NUM = 50;

    // 请求
    private String groupId;

    private String name;

    public ModGroupName() {
        
    }
    
    /**
     * 构造函数
     * 
     * @param groupId
     * @param name
     */
    public ModGroupName(String groupId, String name) {
        // groupId is written as given, and name passes through XmlUtil.escape. With the default
        // constructor groupId is null and appears as the text null.
        this.groupId = groupId;
        this.name = name;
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
        commandId = EcpCmdIds.ECP_CMD_MODGROUP.getValue();

        // 命令
        action = EcpAction.ECP_CMD_MODGROUP.getValue();

        // 构造数据
        buffer.append("<group gid=\"").append(groupId).append("\" name=\"").append(XmlUtil.escape(name)).append("\"/>");

        // 构建请求
        return wrapRequest(buffer.toString());
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        // The raw reply is logged before the result check, so both outcomes are logged.
        AppLog.logPrimary("ECP_ModGroup:" + rspMsg);
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }

}
