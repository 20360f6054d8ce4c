/*
 * Handles a notice from the server about a display name in a group. Nothing is built for sending,
 * and parsing always marks success and reads the group id, display name and roster id.
 */
package unnamed;

public final class NameInGroupEvent extends EcpRequest {
    public static final int SERIAL_NUM = 149;
    @Override
    public final String buildRequest() {
        return null;
    }

    @Override
    public final void parseResponse(String content) {
    	AppLog.logPrimary("ECP_Name_in_group_Event:" + content);
        success = true;
        groupId = XmlUtil.getTagValue(content, "gid");
        dispName = XmlUtil.getTagValue(content, "dispname");
        rosterId = XmlUtil.getTagValue(content, "rosterid");
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public String groupId;
    public String dispName;
    public String rosterId;
}
