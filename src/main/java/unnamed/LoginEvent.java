package unnamed;

public final class LoginEvent extends EcpCommand {
	public static final int SERIAL_NUM = 122;

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public String toXml() {
		// Returns null: this command builds no request body.
		return null;
	}

	@Override
	public void parseResponse(String responseText) {
		// The error code is read whatever the result attribute says.
		errorCode = XmlUtil.getElementText(responseText, "code");
		Logger.logPrimary(errorCode + " ECP_EventLogin:" + responseText);
	}
}
