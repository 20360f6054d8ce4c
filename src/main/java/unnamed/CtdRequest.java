/*
 * Sends a call request naming an account, a caller and a callee as attributes of one param
 * element, and reports success or the reply's code. The constructor takes callee first, then
 * account, then caller, while the XML lists account, caller, callee. All three values are written
 * without escaping.
 */
package unnamed;

public final class CtdRequest extends EcpRequest {
	public static final int SERIAL_NUM = 103;
	private String callee;
	private String account;
	private String caller;

	public CtdRequest() {
	}

	public CtdRequest(String callee, String account, String caller) {
		this.callee = callee;
		this.account = account;
		this.caller = caller;
	}

	private String buildXml() {
		buffer.append("<param account=\"").append(this.account)
			.append("\" caller=\"").append(this.caller)
			.append("\" callee=\"").append(this.callee)
			.append("\"/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CTD.getValue();
		action = EcpAction.ECP_CMD_CTD.getValue();
		buffer.append("<param account=\"").append(this.account)
			.append("\" caller=\"").append(this.caller)
			.append("\" callee=\"").append(this.callee)
			.append("\"/>");
		wrapRequest(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final void parseResponse(String response) {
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
