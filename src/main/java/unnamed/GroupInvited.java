/*
 * Carries a group invitation event into public fields. buildRequest sets the command id and action
 * and returns null. parseResponse has no result check and never sets success; it only copies the
 * event's attributes.
 */
package unnamed;

/**
 * 别人邀请加入群组的通知<br>
 * &lt;event type="int" gname="string" gowner="ecpnumber" gownername="string"
 * gid="gid_string"/&gt;
 */
public final class GroupInvited extends EcpRequest {
    public final static int SERIAL_NUM = 89;

    public String type;

    public String groupName;

    public String ownerId;

    public String ownerName;

    public String groupId;

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_EVENT_TYPE_GMINVITED.getValue();

        action = EcpAction.ECP_EVENT_TYPE_GMINVITED.getValue();

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GmInvited:" + rspMsg);

        // Attributes come from the event tag itself, which is self-closing.
        int eventStart = rspMsg.indexOf("<event");
        // Without an <event tag the search falls back to the full message, so attributes elsewhere
        // in it can be picked up.
        String eventXml = eventStart >= 0 ? rspMsg.substring(eventStart) : rspMsg;

        type = XmlUtil.getAttribute(eventXml, "type");
        groupName = XmlUtil.getAttribute(eventXml, "gname");
        ownerId = XmlUtil.getAttribute(eventXml, "gowner");
        ownerName = XmlUtil.getAttribute(eventXml, "gownername");
        groupId = XmlUtil.getAttribute(eventXml, "gid");
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
