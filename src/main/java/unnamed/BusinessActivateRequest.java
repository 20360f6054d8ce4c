package unnamed;

public final class BusinessActivateRequest extends EcpRequest {
	public static final int SERIAL_NUM = 62;
	private String account;
	private String sms;
	private String code;
	private String desc;

	public BusinessActivateRequest() {
	}

	public BusinessActivateRequest(String account, String sms) {
		this.account = account;
		this.sms = sms;
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_BUSINESS_ACTIVATE.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_ACTIVATE.getValue();
		body.append("<info><code>B00000001</code><account>").append(this.account)
				.append("</account><sms>").append(this.sms).append("</sms></info>");
		return packBody(body.toString());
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
