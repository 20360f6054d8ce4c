/*
 * Removes one roster member from a group. The constructor stores the group, owner and roster ids,
 * and buildRequest writes them as attributes of a single group element. parseResponse logs the
 * reply and sets success only when result is "ok".
 */
package unnamed;

import android.text.TextUtils;

public final class DeleteGroupMemberRequest extends EcpRequest {
	public static final int SERIAL_NUM = 93;
	private String groupId;
	private String ownerId;
	private String rosterId;

	public DeleteGroupMemberRequest(String groupId, String ownerId,
			String rosterId) {
		this.groupId = groupId;
		this.ownerId = ownerId;
		this.rosterId = rosterId;
        // TextUtils.isEmpty is true for both null and "". A null owner therefore becomes "" before
        // it reaches XmlUtil.escape, and the gowner attribute is written empty.
        if(TextUtils.isEmpty(this.ownerId)) {
            this.ownerId = "";
        }
	}

	public DeleteGroupMemberRequest() {
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DELGMMBER.getValue();
		action = EcpAction.ECP_CMD_DELGMMBER.getValue();
        buffer.append("<group gid=\"").append(groupId)
        .append("\" gowner=\"")
        .append(XmlUtil.escape(ownerId)).append(
                "\" rosterid=\"").append(rosterId).append("\"></group>");
		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DelGmMber:" + response;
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
