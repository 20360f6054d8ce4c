/*
 * Builds the create-group command as one group element carrying the gid and the escaped name, and
 * reads the server's reply. buildRequest clears the shared buffer, sets the command id and action,
 * writes the element and returns the wrapped XML. parseResponse sets success on an "ok" result,
 * and otherwise stores the reply's code element as errorCode.
 */
package unnamed;

public final class AddFriendGroupResponse extends EcpRequest {
	public static final int SERIAL_NUM = 49;
	private String gid;
	private String name;

	public AddFriendGroupResponse() {
	}

	public AddFriendGroupResponse(String gid, String name) {
		this.gid = gid;
		this.name = name;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CREATGROUP.getValue();
		action = EcpAction.ECP_CMD_CREATGROUP.getValue();
		// Only the name goes through XmlUtil.escape; the gid is written exactly as given.
		buffer.append("<group gid=\"").append(this.gid).append("\" name=\"").append(XmlUtil.escape(name)).append("\"/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_CreatGroup:" + response);
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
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
