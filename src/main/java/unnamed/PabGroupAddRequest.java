/*
 * Adds an address-book group by sending a 201 command whose body is the PabGroupInfo's toString
 * output. The reply is not parsed, so success and errorCode stay unset.
 */
package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * 添加群组
 */
public final class PabGroupAddRequest extends EcpRequest {
    public static final int SERIAL_NUM = 24;
    
    public PabGroupAddRequest() {
        
    }
    
    public PabGroupAddRequest(PabGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABGROUPADD.getValue();
		action = EcpAction.ECP_CMD_PABGROUPADD.getValue();
		// groupInfo must be set through the one-argument constructor; the empty one leaves it
		// null.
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
