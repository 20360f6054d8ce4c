package unnamed;

public final class AddIntoGroupCommand extends EcpRequest {
    /**
     * 96 equals the dispatcher case that builds this class.
     */
    public static final int TYPE = 96;
    private String groupId;
    private String groupOwner;

    private String displayName;
    private String rosterId;

    public AddIntoGroupCommand() {
    }

    /**
     * The groupName argument becomes displayName and is sent as the dispname attribute.
     */
    public AddIntoGroupCommand(String groupId, String groupOwner, String groupName, String rosterId) {
        this.groupId = groupId;
        this.groupOwner = groupOwner;
        this.displayName = groupName;
        this.rosterId = rosterId;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_ADDINTOGM.getValue();
        action = EcpAction.ECP_CMD_ADDINTOGM.getValue();

        // gid and rosterid are inserted without escaping, so they must not contain quotes or angle
        // brackets.
        buffer.append("<group ").append("gid=\"").append(this.groupId).append("\" ").append("gowner=\"").append(XmlUtil.escape(this.groupOwner))
                .append("\" ").append("rosterid=\"").append(this.rosterId).append("\" ").append("dispname=\"")
                .append(XmlUtil.escape(this.displayName)).append("\">").append("</group>");
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String xml) {
        // The raw response is logged before the result is checked.
        AppLog.logPrimary("ECP_AddIntoGm:" + xml);
        if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final int getSerialNum() {
        return TYPE;
    }
}
