/*
 * Sets a display name in a group by sending a group element with optional owner and name
 * attributes, then reads ok or an error code from the reply.
 */
package unnamed;

/**
 * Request 命令 ECP_CMD_NAME_IN_GROUP
 */
public final class NameInGroupRequest extends EcpRequest {
    public static final int SERIAL_NUM = 148;

    public NameInGroupRequest() {
    	
    }
    
    public NameInGroupRequest(String groupId, String groupOwner, String dispName) {
        this.groupId = groupId;
        this.groupOwner = groupOwner;
        this.dispName = dispName;
    }
    
    @Override
    public final String buildRequest() {
    	buffer.setLength(0);
    	commandId = EcpCmdIds.ECP_CMD_NAME_IN_GROUP.getValue();
		action = EcpAction.ECP_CMD_NAME_IN_GROUP.getValue();
		
		// The gid attribute is always written, unescaped. groupgid repeats the same id, escaped,
		// and only when it is non-null; gowner and dispname are each left out when null.
		buffer.append("<group gid=\"").append(groupId).append("\"");
		if (groupId != null) {
			buffer.append(" groupgid=\"").append(XmlUtil.escape(groupId)).append("\"");
		}
		if (groupOwner != null) {
			buffer.append(" gowner=\"").append(XmlUtil.escape(groupOwner)).append("\"");
		}
		if (dispName != null) {
			buffer.append(" dispname=\"").append(XmlUtil.escape(dispName)).append("\"");
		}
		// The element is closed with an explicit empty closing tag rather than written as
		// self-closing.
		buffer.append("></group>");

        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String content) {
    	AppLog.logPrimary("ECP_Name_in_group:" + content);
        String result = XmlUtil.getTagValue(content, "result");
        if (result.equals("ok")) success = true;
        else errorCode = XmlUtil.getTagValue(content, "code");
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public String groupId;
    public String groupOwner;
    public String dispName;
}
