package unnamed;

public final class ChangeEpsRequest extends EcpRequest {
	public static final int SERIAL_NUM = 52;
	private String content;
	private String terminal;

	public ChangeEpsRequest() {
	}

	public ChangeEpsRequest(String content, String terminal) {
		this.content = content;
		this.terminal = terminal;
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_CHANGEEPS.getValue();
		action = EcpAction.ECP_CMD_CHANGEEPS.getValue();
		StringBuilder xml = new StringBuilder();
		xml.append("<ps content=\"").append(this.content).append("\" terminal=\"").append(this.terminal).append("\"/>");
		return packBody(xml.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_ChangEps:" + response);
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
