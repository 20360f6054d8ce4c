/*
 * Deletes a mobile address-book group with a 203 command that carries its GroupID inside a
 * GroupInfo element; the reply is not parsed.
 */
package unnamed;

public final class PabMobileGroupDeleteRequest extends EcpRequest {
    public static final int SERIAL_NUM = 29;
    
    public PabMobileGroupDeleteRequest() {
        
    }
    
    /**
     * The request to send; the empty constructor is for the dispatcher's replies.
     */
    public PabMobileGroupDeleteRequest(String groupId) {
        this.groupId = groupId;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILEGROUPDELETE.getValue();
		action = EcpAction.ECP_CMD_PABMOBILEGROUPDELETE.getValue();
		// The group id goes into wrapTag as given, so it must be set through the one-argument
		// constructor before building.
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
