package unnamed;

public final class BindPhoneRequest extends EcpRequest {
	public static final int SERIAL_NUM = 105;
	private String account;
	private String bindPhone;
	
	public BindPhoneRequest() {
	}
	
	public BindPhoneRequest(String account, String bindPhone) {
		this.account = account;
		this.bindPhone = bindPhone;
	}

	private String buildXml() {
		body.append("<param account=\"").append(this.account).append("\" bindphone=\"").append(this.bindPhone).append("\"/>");
		return packBody(body.toString());
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_BIND.getValue();
		action = EcpAction.ECP_CMD_BIND.getValue();
		body.append("<param account=\"").append(this.account).append("\" bindphone=\"").append(this.bindPhone).append("\"/>");
		packBody(body.toString());
		return body.toString();
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagContent(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
