/*
 * Downloads the full roster. buildRequest wraps no body. On an "ok" reply, parseResponse sets
 * rosterEmpty when the rsp tag's value is empty, then runs the rosterData parser over the whole
 * response.
 */
package unnamed;

import logic.util.Util;

/**
 * 下载花名册数据
 * 
 * 
 */
public final class RosterListRequest extends EcpRequest {
	public static final int SERIAL_NUM = 12;

	public boolean rosterEmpty = false;

	public RosterParser rosterData;

	public RosterListRequest() {
		// rosterData is created with each request and nulled by dispose, so it can only be read
		// between parseResponse and dispose.
		rosterData = new RosterParser();
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DLROSTER.getValue();
		action = EcpAction.ECP_CMD_DLROSTER.getValue();
		return wrapRequest(null);
	}

	@Override
	public final void parseResponse(String response) {
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
			String data = XmlUtil.getTagValue(response, "rsp");
			rosterEmpty = Util.isEmpty(data);
			XmlUtil.parse(rosterData, response);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		rosterData = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
