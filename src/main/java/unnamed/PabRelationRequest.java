/*
 * Sends a request that adds a contact to a group, as ContactID and GroupID tags inside
 * RelationInfo, wrapped by buildCommand with code "301". The response is not read.
 */
package unnamed;

/**
 *
 * 从未分组列表中添加记录到一个群组
 */
public final class PabRelationRequest extends EcpRequest {

    private String contactId;
    private String groupId;
    public final static int SERIAL_NUM = 0x1e;

    public PabRelationRequest() {

    }

    public PabRelationRequest(String id, String gid) {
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
        commandId = EcpCmdIds.ECP_CMD_PABRELATION.getValue();
        action = EcpAction.ECP_CMD_PABRELATION.getValue();

        // The inner tags are built in the cleared buffer. The return statement wraps them in
        // RelationInfo.
        buffer.append(XmlUtil.wrapTag("ContactID", contactId));
        buffer.append(XmlUtil.wrapTag("GroupID", groupId));
        return buildCommand("301", XmlUtil.wrapTag("RelationInfo", buffer
                .toString()));

    }

    @Override
    public final void parseResponse(String responseText) {

    }

}
