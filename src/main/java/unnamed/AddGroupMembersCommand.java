package unnamed;

import java.util.ArrayList;

public final class AddGroupMembersCommand extends EcpRequest {
	/**
	 * 88 equals the dispatcher case that builds this class.
	 */
	public static final int TYPE = 88;

	private String groupId;

	private String groupName;

	/**
	 * rosterIds and displayNames are parallel lists. Entry i of each forms one group element, so
	 * displayNames must hold at least as many entries as rosterIds.
	 */
	private ArrayList rosterIds = new ArrayList();

	private ArrayList displayNames = new ArrayList();

	public AddGroupMembersCommand() {
	}

	public AddGroupMembersCommand(String groupId, String groupName, ArrayList rosterIds, ArrayList displayNames) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.rosterIds = rosterIds;
		this.displayNames = displayNames;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_ADDGMMBER.getValue();
		action = EcpAction.ECP_CMD_ADDGMMBER.getValue();

		int i = 0;
		// Emits one group element per roster id. An empty list sends an empty body.
		for (int n = this.rosterIds.size(); i < n; i++) {
			buffer.append("<group ").append("gid=\"").append(this.groupId).append("\" ").append("gname=\"").append(XmlUtil.escape(this.groupName))
					.append("\"  ").append("rosterid=\"").append((String) this.rosterIds.get(i)).append("\" ").append("dispname=\"")
					.append(XmlUtil.escape((String) this.displayNames.get(i))).append("\">").append("</group>");
		}
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(xml, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return TYPE;
	}
}
