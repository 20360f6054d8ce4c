/*
 * Creates a group under a client-chosen id. buildRequest sends that id with the type and the
 * escaped name, display name, bulletin and subject. On an "ok" reply parseResponse stores the gid
 * attribute of the reply in createdGid; otherwise the code element goes to errorCode.
 */
package unnamed;

public final class CreateGroupResponse extends EcpRequest {
	public static final int SERIAL_NUM = 85;
	/**
	 * The field initialiser runs for both constructors, so every instance gets its own random id,
	 * and repeated buildRequest calls on one instance send the same id.
	 */
	private String gid = IdGenerator.randomHexId();
	private String type;
	private String name;
	private String dispName;
	private String bulletin;
	private String subject;
	/**
	 * Null until a successful parse; it is read from the reply, not copied from the gid that was
	 * sent.
	 */
	public String createdGid;

	public CreateGroupResponse() {
	}

	public CreateGroupResponse(String type, String name, String dispName,
			String bulletin, String subject) {
		this.type = type;
		this.name = name;
		this.dispName = dispName;
		this.bulletin = bulletin;
		this.subject = subject;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CREATGM.getValue();
		action = EcpAction.ECP_CMD_CREATGM.getValue();
		buffer.append("<group gid=\"").append(this.gid).append("\" type=\"")
				.append(this.type).append("\" gname=\"").append(XmlUtil.escape(name))
				.append("\" dispname=\"").append(XmlUtil.escape(dispName))
				.append("\" bulletin=\"").append(XmlUtil.escape(bulletin))
				.append("\" subject=\"").append(XmlUtil.escape(subject))
				.append("\"></group>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_CreatGm:" + response);
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			createdGid = XmlUtil.getAttribute(response, "gid");
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
