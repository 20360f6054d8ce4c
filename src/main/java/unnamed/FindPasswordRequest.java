/*
 * Drives the password-recovery exchange: a login is sent together with passwd and smscode
 * elements, and an ok reply yields the send_phone value. The one-argument constructor fills passwd
 * and smsCode with empty strings for the first call, as the field comment describes; later calls
 * pass both values. buildXml and parseSendPhone append the same user element and read the same tag
 * that buildRequest and parseResponse handle inline.
 */
package unnamed;

/**
 * 找回密码
 * 
 */

public final class FindPasswordRequest extends EcpRequest {
	public static final int SERIAL_NUM = 101;

	// 仅仅成功取回的时候有此节点
	public String sendPhone;

	private String login;

	// 仅仅第一次的时候以下2个参数为空，其余的时候不能为空
	private String passwd;
	public String smsCode;

	public FindPasswordRequest() {
	}

	public FindPasswordRequest(String login) {
		// Empty strings rather than null, so escapeXml writes empty passwd and smscode elements
		// instead of the text "null".
		this(login, "", "");
	}

	public FindPasswordRequest(String login, String passwd, String smsCode) {
		this.login = login;
		this.passwd = passwd;
		this.smsCode = smsCode;
	}

	private String buildXml() {
		// <user login="..."><passwd></passwd><smscode></smscode></user>
		buffer.append("<user login=\"").append(escapeXml(login)).append("\">");
		buffer.append("<passwd>").append(escapeXml(passwd)).append("</passwd>");
		buffer.append("<smscode>").append(escapeXml(smsCode)).append("</smscode>");
		buffer.append("</user>");
		return wrapRequest(buffer.toString());
	}

	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void parseSendPhone(String responseText) {
		sendPhone = XmlUtil.getTagValue(responseText, "send_phone");
	}

	public String buildRequest() {
		buffer.setLength(0);

		commandId = EcpCmdIds.ECP_CMD_FIND_PASSWD.getValue();
		action = EcpAction.ECP_CMD_FIND_PASSWD.getValue();

		buffer.append("<user login=\"").append(escapeXml(login)).append("\">");
		buffer.append("<passwd>").append(escapeXml(passwd)).append("</passwd>");
		buffer.append("<smscode>").append(escapeXml(smsCode)).append("</smscode>");
		buffer.append("</user>");

		wrapRequest(buffer.toString());

		return buffer.toString();
	}

	public void parseResponse(String responseText) {
		if (XmlUtil.getAttribute(responseText, "result").equals("ok")) {
			success = true;
			// send_phone is read only on an ok result; otherwise sendPhone keeps its earlier value
			// and errorCode is set.
			sendPhone = XmlUtil.getTagValue(responseText, "send_phone");
		} else {
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}

	public int getSerialNum() {
		return SERIAL_NUM;
	}

}
