/*
 * Sends a group edit whose body is the group object's toString output, wrapped by buildCommand
 * with code "202". The response is not read.
 */
package unnamed;

import logic.extenal.android.bean.PabGroupInfo;

/**
 * 编辑分组请求
 *
 */
public final class PabGroupEditRequest2 extends EcpRequest {

    private PabGroupInfo groupInfo = null;
    public final static int SERIAL_NUM = 0x1b;

    public PabGroupEditRequest2() {

    }

    public PabGroupEditRequest2(PabGroupInfo group) {
        groupInfo = group;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILEGROUPEDIT.getValue();
        action = EcpAction.ECP_CMD_PABMOBILEGROUPEDIT.getValue();

        // A null groupInfo, as the no-argument constructor leaves it, makes toString throw
        // NullPointerException here.
        return buildCommand("202", groupInfo.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
    }

}
