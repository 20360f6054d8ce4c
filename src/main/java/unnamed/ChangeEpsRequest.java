/*
 * Sends a ps element whose content and terminal attributes are both XML-escaped, and reports
 * either success or the reply's code element. parseResponse logs the raw reply before checking for
 * an "ok" result.
 */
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
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CHANGEEPS.getValue();
		action = EcpAction.ECP_CMD_CHANGEEPS.getValue();
		// A local builder holds the XML, so the shared buffer is reset but stays empty.
		StringBuilder xml = new StringBuilder();
		xml.append("<ps content=\"").append(XmlUtil.escape(this.content)).append("\" terminal=\"").append(XmlUtil.escape(this.terminal)).append("\"/>");
		return wrapRequest(xml.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_ChangEps:" + response);
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
