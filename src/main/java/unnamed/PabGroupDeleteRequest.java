/*
 * Deletes an address-book group with a 203 command whose body is a GroupInfo element wrapping the
 * GroupID; replies are ignored because parseResponse is empty.
 */
package unnamed;

/**
 * 删除群组
 */
public final class PabGroupDeleteRequest extends EcpRequest {
    public static final int SERIAL_NUM = 28;
    
    public PabGroupDeleteRequest() {
        
    }
    
    public PabGroupDeleteRequest(String groupId) {
        this.groupId = groupId;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABGROUPDELETE.getValue();
		action = EcpAction.ECP_CMD_PABGROUPDELETE.getValue();
		// The group id is passed to wrapTag as given, with no escaping applied here.
		return buildCommand("203", XmlUtil.wrapTag("GroupInfo", XmlUtil.wrapTag("GroupID", groupId)));
    }

    @Override
    public final void parseResponse(String content) {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    private String groupId;

}
