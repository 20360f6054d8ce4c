/*
 * Sends an info element with a request code, the account and a fixed version_type, and on an "ok"
 * reply keeps the reply's code and desc for the getters. getCode and getDesc return null until
 * such a reply has been parsed.
 */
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
		// Only this constructor sets the request code, to a fixed literal; an instance made with
		// the no-argument constructor has a null request code.
		this.requestCode = "B00000001";
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_BUSINESS_STATUS.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_STATUS.getValue();
		buffer.append("<info><code>").append(this.requestCode).append("</code><account>").append(this.account)
				.append("</account><version_type>0006</version_type></info>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			this.code = XmlUtil.getTagValue(response, "code");
			this.desc = XmlUtil.getTagValue(response, "desc");
		} else {
			this.requestCode = XmlUtil.getTagValue(response, "code");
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
