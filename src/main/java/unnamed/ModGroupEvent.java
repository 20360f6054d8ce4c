/*
 * Reads a group-change event. When cmd is name_in_group, the whole message is handed to a new
 * NameInGroupEvent; otherwise the group id, name, bulletin and subject are read from attributes.
 * buildRequest returns null, and success is never set.
 */
package unnamed;

import logic.util.Util;

/**
 * 修改群事件通知
 */

public final class ModGroupEvent extends EcpRequest {

    public final static int SERIAL_NUM = 126;

    public String cmd;

    public String groupId;

    public String groupName;

    public String bulletin;

    public String subject;

    public NameInGroupEvent nameInGroup;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_ModGmEvent:" + rspMsg);
        cmd = XmlUtil.getAttribute(rspMsg, "cmd");
        // Only one branch runs. After a name_in_group event the group fields keep their earlier
        // values, and other events leave nameInGroup untouched.
        if (Util.NullToString(cmd).equals("name_in_group")) {
            nameInGroup = new NameInGroupEvent();
            nameInGroup.parseResponse(rspMsg);
        } else {
            groupId = XmlUtil.getAttribute(rspMsg, "gid");
            groupName = XmlUtil.getAttribute(rspMsg, "gname");
            bulletin = XmlUtil.getAttribute(rspMsg, "bulletin");
            subject = XmlUtil.getAttribute(rspMsg, "subject");
        }
    }
}
