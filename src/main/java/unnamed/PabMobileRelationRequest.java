package unnamed;

/**
 * 添加好友到一个群组
 *
 */
public final class PabMobileRelationRequest extends EcpCommand {

    private String contactId;
    /**
	 * 分组编号
	 */
    private String groupId;
    public final static int SERIAL_NUM = 0x1f;

    public PabMobileRelationRequest() {

    }

    /**
     * Only the contact and target group are kept. Unlike the move requests, this one has no
     * previous group.
     */
    public PabMobileRelationRequest(String id, String gid) {
        contactId = id;
        groupId = gid;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        builder.setLength(0);
        requestId = CommandId.ECP_CMD_PABMOBILERELATION.a();
        command = CommandType.ECP_CMD_PABMOBILERELATION.a();

        // The body is ContactID then GroupID, wrapped in RelationInfo under tag 301.
        builder.append(XmlUtil.wrapTag("ContactID", contactId));
        builder.append(XmlUtil.wrapTag("GroupID", groupId));
        return wrapTagged("301", XmlUtil
                .wrapTag("RelationInfo", builder.toString()));

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
