/*
 * Copies the gid and uid attributes of a group user event into public fields. buildRequest returns
 * null without setting the command id or action, and parseResponse never checks the result.
 */
package unnamed;

/**
 * 群组成员录入的通知<br>
 * 
 */
public final class GroupUserEvent extends EcpRequest {

    public final static int SERIAL_NUM = 147;

    public String groupId;

    public String userId;

    public GroupUserEvent() {

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        groupId = XmlUtil.getAttribute(rspMsg, "gid");
        userId = XmlUtil.getAttribute(rspMsg, "uid");
    }
}
