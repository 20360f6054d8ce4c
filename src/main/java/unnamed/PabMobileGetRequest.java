/*
 * Downloads the mobile address book with an empty request body. On an ok reply with content, it
 * parses the whole reply into the ContactHandler in pabInfo.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * Request 命令 ECP_CMD_PABMOBILEGET，获取手机通讯录。
 */
public class PabMobileGetRequest extends EcpRequest {
	public static final int SERIAL_NUM = 15;

	public PabMobileGetRequest() {

	}

	@Override
	public String buildRequest() {
		buffer.setLength(0);
		action = EcpAction.ECP_CMD_PABMOBILEGET.getValue();
		commandId = EcpCmdIds.ECP_CMD_PABMOBILEGET.getValue();
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String content) {
		AppLog.logPrimary("ECP_PabMobileGet:decodec==" + content);
		String result = XmlUtil.getTagValue(content, "result");
		if (result.equals("ok")) {
			if (!Util.isEmpty(content)) {
				success = true;
				XmlUtil.parse(pabInfo, content);
			}
		} else
			errorCode = XmlUtil.getTagValue(content, "code");
	}

	@Override
	public void dispose() {
		// Only contacts and groups are released here; pabInfo keeps the parsed result after
		// dispose, unlike PabGetRequest, which nulls its handler.
		contacts.clear();
		contacts = null;
		groups.clear();
		groups = null;
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	public ContactHandler pabInfo = new ContactHandler();
	public ArrayList contacts = new ArrayList();
	public ArrayList groups = new ArrayList();
	public String version = "";
}
