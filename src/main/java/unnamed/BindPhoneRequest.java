/*
 * Sends a request that binds a phone number to an account, as one param element, and reads back
 * only success or an error code. parseResponse sets success on an "ok" result and otherwise copies
 * the code element into errorCode.
 */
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
		buffer.append("<param account=\"").append(this.account).append("\" bindphone=\"").append(this.bindPhone).append("\"/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_BIND.getValue();
		action = EcpAction.ECP_CMD_BIND.getValue();
		// Account and phone are appended without escaping, so they must not contain quotes or
		// ampersands.
		buffer.append("<param account=\"").append(this.account).append("\" bindphone=\"").append(this.bindPhone).append("\"/>");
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
