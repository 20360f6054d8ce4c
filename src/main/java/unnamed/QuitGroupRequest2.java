/*
 * Quits a group by id. buildRequest sends an empty group element carrying the gid unescaped.
 * parseResponse logs the reply and sets success on an "ok" result, or sets errorCode from the code
 * tag otherwise.
 */
package unnamed;

public final class QuitGroupRequest2 extends EcpRequest {
	public static final int SERIAL_NUM = 86;
	private String groupId;

	public QuitGroupRequest2(String groupId) {
		this.groupId = groupId;
	}

	public QuitGroupRequest2() {

	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DELGM.getValue();
		action = EcpAction.ECP_CMD_DELGM.getValue();
		buffer.append("<group gid=\"").append(groupId).append(
				"\"></group>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_DelGm:" + response);
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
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
