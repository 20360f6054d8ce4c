/*
 * Changes a group's name, bulletin and subject, and the caller's display name, in one request.
 * buildRequest writes only the attributes whose fields are non-null, escaping each, and closes the
 * group element with an explicit end tag. parseResponse records success or the error code.
 */
package unnamed;

/**
 * 修改群组和群组成员备注<br>
 * 请求<br>
 * &lt;group gid="groupid_string" gname="..." bulletin="..." subject="..." dispname="..."&gt;
 * &lt;/group&gt;<br>
 * <br>
 * 成功：result="ok"<br>
 * 失败：result="fail" code="int"<br>
 */
public final class ModGroup extends EcpRequest {

    public final static int SERIAL_NUM = 87;

    // 请求
    private String groupId;

    private String groupName;

    private String bulletin;

    private String subject;

    private String dispName;

    public ModGroup() {
        
    }
    
    /**
     * 构造函数
     * 
     * @param groupId
     * @param groupName
     */
    public ModGroup(String groupId, String groupName, String bulletin, String subject, String dispName) {

        // groupId is written unescaped. Any of the other four may be null to keep that attribute
        // out of the request.
        this.groupId = groupId;
        this.groupName = groupName;
        this.bulletin = bulletin;
        this.subject = subject;
        this.dispName = dispName;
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
        commandId = EcpCmdIds.ECP_CMD_MODGM.getValue();

        // 命令
        action = EcpAction.ECP_CMD_MODGM.getValue();

        // 构造数据
        buffer.append("<group gid=\"").append(groupId).append("\"");
        // Null means the attribute is left out, but an empty string is still sent as an empty
        // attribute. With groupId g, groupName A and the rest null, the body is <group gid="g"
        // gname="A"></group>.
        if (groupName != null) {
            buffer.append(" gname=\"").append(XmlUtil.escape(groupName)).append("\"");
        }
        if (bulletin != null) {
            buffer.append(" bulletin=\"").append(XmlUtil.escape(bulletin)).append("\"");
        }
        if (subject != null) {
            buffer.append(" subject=\"").append(XmlUtil.escape(subject)).append("\"");
        }
        if (dispName != null) {
            buffer.append(" dispname=\"").append(XmlUtil.escape(dispName)).append("\"");
        }

        buffer.append("></group>");

        // 构建请求
        return wrapRequest(buffer.toString());
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_ModGm:" + rspMsg);
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
