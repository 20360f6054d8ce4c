package unnamed;

/**
 *
 * 移除未分组好友到一个群组
 */
public final class PabMobileMoveRelationRequest extends EcpCommand {

    /**
	 * 联系人ID
	 */
    public String contactId;
    /**
	 * 之前所在分组编号
	 */
    public String preGroupId;
    /**
	 * 移入分组编号
	 */
    public String groupId;
    public final static int SERIAL_NUM = 0x21;

    public PabMobileMoveRelationRequest() {

    }

    /**
     * Private, so outside callers use the no-argument constructor and set the public fields
     * directly.
     */
    private PabMobileMoveRelationRequest(String id, String preGid, String gid) {
        contactId = id;
        preGroupId = preGid;
        groupId = gid;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        builder.setLength(0);
        requestId = CommandId.ECP_CMD_PABMOBILEMOVRELATION.a();
        command = CommandType.ECP_CMD_PABMOBILEMOVRELATION.a();

        // The body order is ContactID, preGroupID, GroupID, wrapped in RelationInfo under tag 301.
        // Values are passed to wrapTag as given.
        builder.append(XmlUtil.wrapTag("ContactID", contactId));
        builder.append(XmlUtil.wrapTag("preGroupID", preGroupId));
        builder.append(XmlUtil.wrapTag("GroupID", groupId));
        return wrapTagged("301", XmlUtil.wrapTag("RelationInfo", builder
                .toString()));

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
