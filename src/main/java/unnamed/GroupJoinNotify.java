/*
 * Records a notice that a member entered a group. The four fields start null and are set by the
 * constructor or, on an ok reply, by parseResponse. They are private and have no getters in this
 * class. buildRequest returns null after setting the command id and action.
 */
package unnamed;

/**
 * 进入群的通知<br>
 * 回复<br>
 * &lt;event gname="string" rosterid="int" dispname="string" gid="gid_string"/&gt;<br>
 * gname 是群组名称,rosterid 是群组成员的ID,dispname 是加入成员的显示名称,gid是群组ID<br>
 * 成功：result="ok"<br>
 * 失败：result="fail" code="int"
 */
public final class GroupJoinNotify extends EcpRequest {

    public final static int SERIAL_NUM = 99;

    private String groupName = null;

    private String rosterId = null;

    private String displayName = null;

    private String groupId = null;

    public GroupJoinNotify() {

    }

    public GroupJoinNotify(String groupName, String rosterId, String disypayName, String groupId) {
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

        commandId = EcpCmdIds.ECP_EVENT_TYPE_GMJOINNOTIFY.getValue();

        action = EcpAction.ECP_EVENT_TYPE_GMJOINNOTIFY.getValue();

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GmJoin:" + rspMsg);

        // Unlike the plain join event, fields are read only when result is ok. Otherwise they keep
        // their earlier values, and the code tag becomes errorCode.
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
            groupName = XmlUtil.getAttribute(rspMsg, "gname");
            rosterId = XmlUtil.getAttribute(rspMsg, "rosterid");
            displayName = XmlUtil.getAttribute(rspMsg, "dispname");
            groupId = XmlUtil.getAttribute(rspMsg, "gid");
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }

}
