/*
 * Sends a group element with type, gid, escaped owner, roster id and escaped display name. On an
 * "ok" reply it parses the rsp element with BulletinRosterHandler. The handler's rosters are
 * appended to this object's list and its info replaces the default bulletinInfo. On failure the
 * code element becomes errorCode.
 */
package unnamed;

import java.util.ArrayList;

public final class UpdateMemberResult extends EcpRequest {
	public static final int SERIAL_NUM = 98;
	/**
	 * A single handler per instance, reused by every parseResponse call.
	 */
	private BulletinRosterHandler bulletinRosterHandler = new BulletinRosterHandler();
	private BulletinInfo bulletinInfo = new BulletinInfo();
	private ArrayList rosters = new ArrayList();
	private String groupId;
	private String owner;
	private String rosterId;
	private String displayName;
	private String type;

	public UpdateMemberResult() {
	}

	public UpdateMemberResult(String groupId, String owner, String rosterId,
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
		commandId = EcpCmdIds.ECP_CMD_ANSADDGM.getValue();
		action = EcpAction.ECP_CMD_ANSADDGM.getValue();
		buffer.append("<group type=\"").append(this.type).append("\" gid=\"")
				.append(this.groupId).append("\" gowner=\"")
				.append(XmlUtil.escape(owner)).append("\" rosterid=\"")
				.append(this.rosterId).append("\" dispname=\"")
				.append(XmlUtil.escape(displayName)).append("\"></group>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_AnsAddGm:" + response);
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			String rsp = XmlUtil.getTagValue(response, "rsp");
			XmlUtil.parse(bulletinRosterHandler, rsp);
			// addAll appends, so parsing twice on one instance collects entries from both replies.
			rosters.addAll(bulletinRosterHandler.rosters);
			// Replaces the default-constructed BulletinInfo with the object held by the handler.
			bulletinInfo = bulletinRosterHandler.info;
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
