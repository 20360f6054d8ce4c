/*
 * Downloads group data by etag. buildRequest sends the stored etag, which defaults to "0". On an
 * "ok" reply, parseResponse keeps the reply's etag in serverEtag and runs the groupList handler
 * over the whole response; dispose drops the handler before the superclass cleanup.
 */
package unnamed;

/**
 * 下载群组数据
 * 
 * 
 */
public final class GroupListRequest extends EcpRequest {
	public static final int SERIAL_NUM = 130;
	private String etag = "0";
	public GroupResponseHandler groupList = new GroupResponseHandler();
	public String serverEtag;

	public GroupListRequest(String etag) {
		this.etag = etag;
	}

	public GroupListRequest() {

	}

	private String buildEtagBody() {
		this.buffer.append("<etag>" + this.etag + "</etag>");
		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DL_GROUPLIST.getValue();
		action = EcpAction.ECP_CMD_DL_GROUPLIST.getValue();
		//etag 不需要转码，直接写入
		buffer.append("<etag>" + etag + "</etag>");
			
		wrapRequest(this.buffer.toString());
		
		return this.buffer.toString();
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DlGroupList decodec:" + response;
		AppLog.logPrimary(ecp);
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
			// serverEtag is stored without being compared to the etag that was sent, and no
			// changed flag is kept in this class.
			serverEtag = XmlUtil.getAttribute(response, "etag");
			XmlUtil.parse(groupList, response);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		groupList = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
