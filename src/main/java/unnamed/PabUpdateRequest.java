/*
 * Updates one address-book contact under a command id chosen by the caller. The contact becomes
 * XML with action code 102 inside a 102 command. The reply's result, id and ActionCode tags fill
 * success or errorCode, resultId and actionCode.
 */
package unnamed;

import android.util.Log;

import logic.util.Util;

/**
 * Request 命令 ECP_CMD_PAB，以策略 "102" 提交一个联系人。
 */
public final class PabUpdateRequest extends EcpRequest
{
    public static final int SERIAL_NUM = 20;
    
    public PabUpdateRequest() {
        
    }
    
    public PabUpdateRequest(String cmd, ContactRecord contact) {
        this.cmd = cmd;
        this.contact = contact;
    }
    
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = cmd;
		action = EcpAction.ECP_CMD_PAB.getValue();
		String i = buildCommand("102", AddressBundleReader.buildContactXml(contact, "102"));
		// The built command is logged at debug level under the tag MyLog before being returned.
		Log.d("MyLog", i);
		return i;
	}

    @Override
    public final void parseResponse(String content) {
        String result = XmlUtil.getTagValue(content, "result");
        // resultId and actionCode are read before the result check, so they are set for failed
        // replies as well.
        resultId = XmlUtil.getTagValue(content, "id");
        actionCode = XmlUtil.getTagValue(content, "ActionCode");
        if (result.equals("ok")) {
            if (!Util.isEmpty(content)) {
                success = true;
            }
        } else {
            errorCode = XmlUtil.getTagValue(content, "code");
        }
    }
    
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public ContactRecord contact;
    public String actionCode;
    private String cmd;
    public String resultId = null;
}
