/*
 * Adds a mobile address-book group with a 201 command whose body is the PabGroupInfo's toString
 * output; replies are ignored because parseResponse is empty.
 */
package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

public final class PabMobileGroupAddRequest extends EcpRequest {
    public static final int SERIAL_NUM = 25;
    
    public PabMobileGroupAddRequest() {
        
    }
    
    public PabMobileGroupAddRequest(PabGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILEGROUPADD.getValue();
		action = EcpAction.ECP_CMD_PABMOBILEGROUPADD.getValue();
		// groupInfo must come from the one-argument constructor, since the empty constructor
		// leaves it null.
		return buildCommand("201", groupInfo.toString());
    }

    @Override
    public final void parseResponse(String content) {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    private PabGroupInfo groupInfo;

}
