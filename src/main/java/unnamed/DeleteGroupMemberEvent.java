/*
 * Parses a group-member removal notice and never builds a request, since buildRequest returns
 * null. parseResponse logs the raw text and reads the gid and rosterid attributes into public
 * fields, without checking any result attribute.
 */
package unnamed;

/***
 * ECP_DelGmMber======= 删除群组成员通知协议
 * 
 */
public final class DeleteGroupMemberEvent extends EcpRequest {
	public static final int SERIAL_NUM = 94;
	public String groupId;
	public String rosterId;

	@Override
	public final String buildRequest() {
		return null;
	}

	@Override
	public final void parseResponse(String response) {
		String ecp = "ECP_DelGmMberEvent:" + response;
		AppLog.logPrimary(ecp);
		groupId = XmlUtil.getAttribute(response, "gid");
		rosterId = XmlUtil.getAttribute(response, "rosterid");
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
