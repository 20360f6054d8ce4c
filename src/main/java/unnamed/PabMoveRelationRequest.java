/*
 * Sends a request that moves a contact from one group to another, using the public fields set by
 * the constructor or by callers. It writes ContactID, preGroupID and GroupID inside RelationInfo
 * and wraps them with buildCommand code "301". The response is not read.
 */
package unnamed;

/**
 *
 * 移动群组
 */
public final class PabMoveRelationRequest extends EcpRequest {

    /**
	 * 联系人ID
	 */
    public String contactId;
    /**
	 * 老分组编号
	 */
    public String preGroupId;
    /**
	 * 新分组编号
	 */
    public String groupId;
    public final static int SERIAL_NUM = 0x20;

    public PabMoveRelationRequest() {

    }

    public PabMoveRelationRequest(String id, String preGid, String gid) {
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
        commandId = EcpCmdIds.ECP_CMD_PABMOVRELATION.getValue();
        action = EcpAction.ECP_CMD_PABMOVRELATION.getValue();

        // The order is fixed: ContactID, then the old group in preGroupID, then the new group in
        // GroupID, all inside RelationInfo.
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
