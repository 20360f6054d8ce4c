package unnamed;

/**
 * Fetches one organization (eba_org_get).
 */
public final class OrgInfoRequest extends EcpRequest {
	public static final int SERIAL_NUM = 112;
	private String orgId;

	public OrgInfoRequest() {
	}

	public OrgInfoRequest(String orgId) {
		this.orgId = orgId;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_ORG_GET.getValue();
		action = EcpAction.ECP_CMD_EBA_ORG_GET.getValue();
		return wrapRequest(XmlUtil.wrapTag("OrgID", XmlUtil.escape(orgId)));
	}

	@Override
	public final void parseResponse(String xml) {
		if (XmlUtil.getAttribute(xml, "result").equals("ok"))
			success = true;
		else
			errorCode = XmlUtil.getTagValue(xml, "code");
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
