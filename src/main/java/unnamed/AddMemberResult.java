/*
 * Sends the answer to an add-member request for a group. Type, group id, owner, roster id and
 * display name travel as attributes of one group element, with owner and display name escaped. On
 * an "ok" reply parseResponse sets success and copies an id into memberId; on any other reply the
 * code element becomes errorCode. dispose only defers to the base class.
 */
package unnamed;

public final class AddMemberResult extends EcpRequest {
	public static final int SERIAL_NUM = 90;
	private String groupId;
	private String owner;
	private String rosterId;
	private String displayName;
	private String type;
	/**
	 * Stays null until a successful parseResponse; callers read it directly after parsing.
	 */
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
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_ANSADDGMMBER.getValue();
		action = EcpAction.ECP_CMD_ANSADDGMMBER.getValue();
		buffer.append("<group type=\"").append(this.type).append("\" gid=\"")
				.append(this.groupId).append("\" gowner=\"")
				.append(XmlUtil.escape(owner)).append("\" rosterid=\"")
				.append(this.rosterId).append("\" dispname=\"")
				.append(XmlUtil.escape(displayName)).append("\"></group>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_AnsAddGmmber:" + response);
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			// The id is looked up inside the rsp element's value, not in the whole reply.
			memberId = XmlUtil.getAttribute(XmlUtil.getTagValue(response, "rsp"), "id");
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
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
