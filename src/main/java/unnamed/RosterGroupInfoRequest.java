/*
 * Downloads roster group information by etag, which defaults to "0". buildRequest sends the etag
 * element. On "ok", parseResponse logs the reply and hands the whole response to the groupInfo
 * handler, without keeping the reply's etag in a field.
 */
package unnamed;

/**
 * ECP_Dl_RosterGroup_Info======= 下载花名册组信息协议
 * 
 * 
 */
public final class RosterGroupInfoRequest extends EcpRequest {
	public static final int SERIAL_NUM = 132;
	private String etag = "0";

	public GroupListEtagHandler groupInfo = new GroupListEtagHandler();

	public RosterGroupInfoRequest(String etag) {
		this.etag = etag;
	}

	public RosterGroupInfoRequest() {

	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DL_ROSTERGROUP_INFO.getValue();
		action = EcpAction.ECP_CMD_DL_ROSTERGROUP_INFO.getValue();
		this.buffer.append("<etag>" + this.etag + "</etag>");
		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_Dl_RosterGroup_Info decodec:" + response;
		AppLog.logPrimary(ecp);
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
			XmlUtil.parse(groupInfo, response);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		// Once dispose runs, groupInfo is null, so results must be read from the handler before
		// this call.
		groupInfo = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
