/*
 * Handles a login event that the server pushes. buildRequest returns null, and parseResponse only
 * stores and logs the code without setting success.
 */
package unnamed;

public final class LoginEvent extends EcpRequest {
	public static final int SERIAL_NUM = 122;

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public String buildRequest() {
		return null;
	}

	@Override
	public void parseResponse(String responseText) {
		errorCode = XmlUtil.getTagValue(responseText, "code");
		AppLog.logPrimary(errorCode + " ECP_EventLogin:" + responseText);
	}
}
