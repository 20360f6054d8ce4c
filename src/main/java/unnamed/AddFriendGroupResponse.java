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
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_CREATGROUP.getValue();
		action = EcpAction.ECP_CMD_CREATGROUP.getValue();
		body.append("<group gid=\"").append(this.gid).append("\" name=\"").append(XmlUtil.escape(name)).append("\"/>");
		return packBody(body.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_CreatGroup:" + response);
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagContent(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
