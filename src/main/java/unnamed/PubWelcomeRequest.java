/*
 * Requests a public account's welcome message. The caller sets pubId before buildRequest, which
 * sends a pub element with that ID, for example <pub id="p1"/>; an unset pubId is sent as "null".
 * The reply sets only success or errorCode.
 */
package unnamed;

/**
 * 获取公众号欢迎信息。
 */
public final class PubWelcomeRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 159;
	private String pubId;
	

	public PubWelcomeRequest()
	{
	}

	private String getPubId() {
		return pubId;
	}

	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
	
	@Override
	public String buildRequest() {
		buffer.setLength(0);

		commandId = EcpCmdIds.ECP_CMD_PUBWELCOME.getValue();
		action = EcpAction.ECP_CMD_PUB_WELCOME.getValue();

		buffer.append(String.format("<pub id=\"%s\"/>", escapeXml(pubId)));
		return wrapRequest(buffer.toString());
	}
	@Override
	public void parseResponse(String responseText) {
		if (XmlUtil.getAttribute(responseText, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}

	public void setPubId(String pubId) {
		this.pubId = pubId;
	}

}
