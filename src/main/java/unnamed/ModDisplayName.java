/*
 * Changes a member's display name inside a group and records success or the error code from the
 * reply.
 */
package unnamed;

/**
 * 修改某群组内的群组成员的名称 <br>
 * 请求 <br>
 * &lt;roster mid="number" name="string"/&gt;<br>
 * <br>
 * 成功：result="ok"<br>
 * 失败：result="fail" code="int"
 * @brief 修改群内显示名称
 */
public final class ModDisplayName extends EcpRequest {

    public final static int SERIAL_NUM = 47;

    private int DEFAULT_FLAG_ONE = 1;

    private int DEFAULT_FLAG_TWO = 2;

    // 请求
    private int rosterId;

    private String memberId; // 群组成员id

    private String displayName; // 展现名称

    public ModDisplayName() {

    }

    /**
     * 构造函数
     * 
     * @param rosterId
     * @param memberId
     * @param displayName
     */
    public ModDisplayName(int rosterId, String memberId, String displayName) {
        // rosterId is stored, but the request written by buildRequest carries only memberId and
        // displayName.
        this.rosterId = rosterId;
        this.memberId = memberId;
        // memberId is written unescaped, and a null memberId from the default constructor appears
        // as the text null. displayName passes through XmlUtil.escape.
        this.displayName = displayName;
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
        commandId = EcpCmdIds.ECP_CMD_MODDISNAME.getValue();

        // 命令
        action = EcpAction.ECP_CMD_MODDISNAME.getValue();

        // 构造roster数据
        buffer.append("<roster mid=\"").append(memberId).append("\" name=\"").append(XmlUtil.escape(displayName)).append("\"/>");

        // 构建请求
        return wrapRequest(buffer.toString());
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_ModDisname:" + rspMsg);
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
