/*
 * Downloads the address book under a command id chosen by the caller. The request has an empty
 * body. An ok reply with content sets success, records the version tag and parses the whole reply
 * into the AddressBookHandler in pabInfo.
 */
package unnamed;

import logic.util.Util;

/**
 * Request 命令 ECP_CMD_PABGET，获取通讯录及其版本。
 */
public final class PabGetRequest extends EcpRequest {
    public static final int SERIAL_NUM = 14;
    
    public PabGetRequest() {

    }

    public PabGetRequest(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = cmd;
		action = EcpAction.ECP_CMD_PABGET.getValue();
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String content) {
		AppLog.logTertiary("\u4e91\u7aef\u4e0b\u8f7dECP_Pabget:decodec=="
				+ content);
        String result = XmlUtil.getTagValue(content, "result");
        // resultId is taken before the result check, so error replies also carry it.
        resultId = XmlUtil.getTagValue(content, "id");
        if (result.equals("ok")) {
            if (!Util.isEmpty(content)) {
                success = true;
                version = XmlUtil.getTagValue(content, "version");
                XmlUtil.parse(pabInfo, content);
            }
        } else errorCode = XmlUtil.getTagValue(content, "code");
	
    }

    @Override
    public final void dispose() {
        // Because dispose drops pabInfo, the parsed address book must be read before disposing.
        pabInfo = null;
        super.dispose();
    }
    
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public AddressBookHandler pabInfo = new AddressBookHandler();
    public boolean loaded;
    public String version = "";
    private String cmd;
    public String resultId = null;
}
