/*
 * Sends an info element with a fixed code and the account, and on an "ok" reply keeps the reply's
 * code and desc for the getters. On any other reply the code element goes to errorCode instead.
 * getCode and getDesc return null until a successful parse.
 */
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
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_BUSINESS_ACTIVE.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_ACTIVE.getValue();
		// The XML is assembled in a local builder; the shared buffer is cleared above but never
		// filled here.
		StringBuilder xml = new StringBuilder();
		xml.append("<info><code>B00000001</code><account>").append(this.account).append("</account></info>");
		return wrapRequest(xml.toString());
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			this.code = XmlUtil.getTagValue(response, "code");
			this.desc = XmlUtil.getTagValue(response, "desc");
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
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
