package unnamed;

public final class AccountSubQueryCommand extends EcpRequest {
	/**
	 * 59 equals the dispatcher case that builds this class.
	 */
	public static final int TYPE = 59;

	public AccountSubQueryCommand() {
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_ACCOUNTSUBQUERY.getValue();
		action = EcpAction.ECP_CMD_ACCOUNTSUBQUERY.getValue();

		buffer.append("<info/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		// Any result other than "ok" leaves success untouched and records the code element as
		// errorCode.
		if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(xml, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return TYPE;
	}
}
