/*
 * Handles the event that tells an administrator about a group invitation. buildRequest only sets
 * the command id and action and returns no body, so this type is used for its parseResponse. On an
 * ok reply the type, group name, owner and group id attributes are read into private fields;
 * otherwise the error code is kept.
 */
package unnamed;

/**
 * 通知管理员入群邀请
 */
public final class GroupInviteNotify extends EcpRequest {
    public final static int SERIAL_NUM = 91;

    private String type;

    private String groupName;

    private String ownerId;

    private String ownerName;

    private String groupId;

    private String event;

    public GroupInviteNotify() {
        super();
    }

    private GroupInviteNotify(String event) {
        this.event = event;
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
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_EVENT_TYPE_GMINVITENOTIFY.getValue();

        action = EcpAction.ECP_EVENT_TYPE_GMINVITENOTIFY.getValue();

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_EVENT_TYPE_GMINVITENOTIFY:" + rspMsg);

        String result = XmlUtil.getAttribute(rspMsg, "result");
        if (result.equals("ok")) {
            success = true;

            // The attributes are read from the message starting at the event element's start tag.
            int eventStart = rspMsg.indexOf("<event");
            // If the message has no <event tag, eventStart is -1 and the whole message is searched
            // instead. With <rsp result="ok"><event type="1" .../>, the lookup begins at the event
            // tag, past the wrapper's attributes.
            String eventXml = eventStart >= 0 ? rspMsg.substring(eventStart) : rspMsg;

            type = XmlUtil.getAttribute(eventXml, "type");
            groupName = XmlUtil.getAttribute(eventXml, "gname");
            ownerId = XmlUtil.getAttribute(eventXml, "gowner");
            ownerName = XmlUtil.getAttribute(eventXml, "gownername");
            groupId = XmlUtil.getAttribute(eventXml, "gid");

        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
