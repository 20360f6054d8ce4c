/*
 * Deletes one roster entry. buildRequest writes the roster id, unescaped, into the did attribute
 * of a single roster element. parseResponse logs the reply, setting success for an "ok" result and
 * otherwise copying the code tag into errorCode.
 */
package unnamed;

/**
 * 删除花名册用户通信协议
 * 
 * 
 */
public final class DeleteRosterRequest extends EcpRequest {

	public static final int SERIAL_NUM = 46;
	private String rosterId;

	public DeleteRosterRequest(String rosterId) {
		this.rosterId = rosterId;
	}

	public DeleteRosterRequest() {
	}

	@Override
	public final String buildRequest() {

		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DELROSTER.getValue();
		action = EcpAction.ECP_CMD_DELROSTER.getValue();
		buffer.append("<roster did=\"").append(rosterId).append("\"/>");
		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DelRoster:" + response;
		AppLog.logPrimary(ecp);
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
