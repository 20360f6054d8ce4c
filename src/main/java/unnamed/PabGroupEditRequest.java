/*
 * Edits an address-book group by sending a 202 command built from the PabGroupInfo's toString
 * output, the same body shape the 201 add command uses; the reply is ignored.
 */
package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

public final class PabGroupEditRequest extends EcpRequest {
    public static final int SERIAL_NUM = 26;
    
    public PabGroupEditRequest() {
        
    }
    
    public PabGroupEditRequest(PabGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABGROUPEDIT.getValue();
		action = EcpAction.ECP_CMD_PABGROUPEDIT.getValue();
		// Needs a non-null groupInfo from the one-argument constructor.
		return buildCommand("202", groupInfo.toString());
    }

    @Override
    public final void parseResponse(String content) {
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    private PabGroupInfo groupInfo = null;
}
