package unnamed;

public final class BusinessStatusRequest extends EcpRequest {
	public static final int SERIAL_NUM = 60;
	private String requestCode;
	private String account;
	private String code;
	private String desc;

	public BusinessStatusRequest() {
	}

	public BusinessStatusRequest(String account) {
		this.account = account;
		this.requestCode = "B00000001";
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_BUSINESS_STATUS.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_STATUS.getValue();
		body.append("<info><code>").append(this.requestCode).append("</code><account>").append(this.account)
				.append("</account><version_type>0006</version_type></info>");
		return packBody(body.toString());
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
			this.code = XmlUtil.getTagContent(response, "code");
			this.desc = XmlUtil.getTagContent(response, "desc");
		} else {
			this.requestCode = XmlUtil.getTagContent(response, "code");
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
