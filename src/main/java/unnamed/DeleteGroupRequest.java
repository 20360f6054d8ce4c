/*
 * Deletes a group. buildRequest sends a self-closed group element with the id and the escaped
 * name, followed by one member element per list entry. parseResponse logs the reply and maps an
 * "ok" result to success and anything else to errorCode.
 */
package unnamed;

import java.util.ArrayList;

public final class DeleteGroupRequest extends EcpRequest {

	public static final int SERIAL_NUM = 51;

	private String groupId;
	private String groupName;
	/**
	 * This is a raw list whose entries are cast to String, so each entry must be a String or
	 * buildRequest throws ClassCastException.
	 */
	private ArrayList memberList;
	private final String memberTag = "member";

	public DeleteGroupRequest(String groupId, String groupName,
			ArrayList memberList) {
		this.groupId = groupId;
		this.groupName = groupName;
		// 成员列表不随请求发送
		this.memberList = null;

	}

	public DeleteGroupRequest() {
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DELGROUP.getValue();
		action = EcpAction.ECP_CMD_DELGROUP.getValue();

		buffer.append("<group gid=\"").append(groupId).append(
				"\" name=\"").append(XmlUtil.escape(this.groupName))
				.append("\"/>");
		// Each member element follows the self-closed group element rather than nesting inside it,
		// and a null list adds nothing.
		String member = null;
		if (memberList != null) {
			for (ii = 0; ii < memberList.size(); ii++) {
				member = (String) memberList.get(ii);
				buffer.append(XmlUtil.wrapTag(memberTag, member));
			}
		}

		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DelGroup:" + response;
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
