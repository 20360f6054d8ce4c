/*
 * Activates a business service for an account with an SMS value. buildRequest writes an info
 * element holding a fixed code, the account and the sms text, and returns the wrapped XML. On an
 * "ok" reply parseResponse keeps the reply's code and desc elements for getCode and getDesc;
 * otherwise the code element goes to errorCode and code and desc stay null.
 */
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
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_BUSINESS_ACTIVATE.getValue();
		action = EcpAction.ECP_CMD_BUSINESS_ACTIVATE.getValue();
		// The code element is a fixed literal; account and sms are inserted unescaped.
		buffer.append("<info><code>B00000001</code><account>").append(this.account)
				.append("</account><sms>").append(this.sms).append("</sms></info>");
		return wrapRequest(buffer.toString());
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
