package unnamed;

public final class AddMemberResult extends EcpRequest {
	public static final int SERIAL_NUM = 90;
	private String groupId;
	private String owner;
	private String rosterId;
	private String displayName;
	private String type;
	public String memberId;

	public AddMemberResult() {
	}

	public AddMemberResult(String groupId, String owner, String rosterId,
			String displayName, String type) {
		this.groupId = groupId;
		this.owner = owner;
		this.rosterId = rosterId;
		this.displayName = displayName;
		this.type = type;
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_ANSADDGMMBER.getValue();
		action = EcpAction.ECP_CMD_ANSADDGMMBER.getValue();
		body.append("<group type=\"").append(this.type).append("\" gid=\"")
				.append(this.groupId).append("\" gowner=\"")
				.append(XmlUtil.escape(owner)).append("\" rosterid=\"")
				.append(this.rosterId).append("\" dispname=\"")
				.append(XmlUtil.escape(displayName)).append("\"></group>");
		return packBody(body.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_AnsAddGmmber:" + response);
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
			memberId = XmlUtil.getAttr(XmlUtil.getTagContent(response, "rsp"), "id");
		} else {
			errorCode = XmlUtil.getTagContent(response, "code");
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
