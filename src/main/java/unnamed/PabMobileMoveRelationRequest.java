/*
 * Sends a request that moves a contact between groups, using the public fields contactId,
 * preGroupId and groupId. They are written as three tags inside a RelationInfo element and wrapped
 * by buildCommand with code "301". The response is not read.
 */
package unnamed;

/**
 *
 * 移除未分组好友到一个群组
 */
public final class PabMobileMoveRelationRequest extends EcpRequest {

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

    /**
     * The three-argument constructor is private, so other classes use this one and then set the
     * public fields.
     */
    public PabMobileMoveRelationRequest() {

    }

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
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILEMOVRELATION.getValue();
        action = EcpAction.ECP_CMD_PABMOBILEMOVRELATION.getValue();

        // The tags are appended in a fixed order: ContactID, then preGroupID, then GroupID. The
        // buffer was cleared first, so nothing left from an earlier build leaks in.
        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("preGroupID", preGroupId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));
        return buildCommand("301", XmlUtil.wrapTag("RelationInfo", buffer
                .toString()));

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
