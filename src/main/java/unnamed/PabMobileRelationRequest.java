/*
 * Sends a request that puts a contact into a group as ContactID and GroupID tags inside
 * RelationInfo, wrapped by buildCommand with code "301". The response is not read.
 */
package unnamed;

/**
 * 添加好友到一个群组
 *
 */
public final class PabMobileRelationRequest extends EcpRequest {

    private String contactId;
    /**
	 * 分组编号
	 */
    private String groupId;
    public final static int SERIAL_NUM = 0x1f;

    public PabMobileRelationRequest() {

    }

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
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILERELATION.getValue();
        action = EcpAction.ECP_CMD_PABMOBILERELATION.getValue();

        // The buffer holds only the inner tags. The RelationInfo wrapper is added around them in
        // the return statement.
        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));
        return buildCommand("301", XmlUtil
                .wrapTag("RelationInfo", buffer.toString()));

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
