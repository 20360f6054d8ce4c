package unnamed;

public final class BusinessActiveRequest extends EcpRequest {
	public static final int SERIAL_NUM = 63;
	private String account;
	private String code;
	private String desc;

	public BusinessActiveRequest() {
	}

	public BusinessActiveRequest(String account) {
		this.account = account;
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_BUSINESS_ACTIVE.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_ACTIVE.getValue();
		StringBuilder xml = new StringBuilder();
		xml.append("<info><code>B00000001</code><account>").append(this.account).append("</account></info>");
		return packBody(xml.toString());
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
			this.code = XmlUtil.getTagContent(response, "code");
			this.desc = XmlUtil.getTagContent(response, "desc");
		} else {
			errorCode = XmlUtil.getTagContent(response, "code");
		}
	}

	public final String getCode() {
		return this.code;
	}

	public final String getDesc() {
		return this.desc;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
