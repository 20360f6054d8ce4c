/*
 * Logs a group-removal notice and reads its gid attribute. buildRequest returns null because
 * nothing is sent, and no result check is made.
 */
package unnamed;

/**
 * ECP_DelGm 通知，解析群组 gid
 */
public final class QuitGroupEvent extends EcpRequest {
	public static final int SERIAL_NUM = 146;
	public String groupId;

	@Override
	public final String buildRequest() {
		return null;
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DelGmEvent:" + response;
		AppLog.logPrimary(ecp);
		groupId = XmlUtil.getAttribute(response, "gid");
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
