/*
 * Holds a group-join event in public fields, filled either by the four-argument constructor or by
 * parseResponse. buildRequest only sets the command id and action and returns null.
 */
package unnamed;

/**
 * 加入群组的通知 <br>
 * 回复 <br>
 * &lt;event gname="string" rosterid="int" dispname="string" gid="groupid_string"/&gt;<br>
 */
public final class GroupJoin extends EcpRequest {
    public final static int SERIAL_NUM = 97;

    public String groupName;

    public String rosterId;

    public String displayName;

    public String groupId;

    public GroupJoin() {
        
    }
    
    public GroupJoin(String groupName, String rosterId, String disypayName, String groupId) {
        this.groupName = groupName;
        this.rosterId = rosterId;
        this.displayName = disypayName;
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
        commandId = EcpCmdIds.ECP_EVENT_TYPE_GMJOIN.getValue();

        // 命令
        action = EcpAction.ECP_EVENT_TYPE_GMJOIN.getValue();

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GmJoin:" + rspMsg);

        // Attributes are read from the whole message with no result check. Success is never set
        // here, and every field is overwritten on each call, even when the reply lacks that
        // attribute.
        groupName = XmlUtil.getAttribute(rspMsg, "gname");
        rosterId = XmlUtil.getAttribute(rspMsg, "rosterid");
        displayName = XmlUtil.getAttribute(rspMsg, "dispname");
        groupId = XmlUtil.getAttribute(rspMsg, "gid");
    }
}
