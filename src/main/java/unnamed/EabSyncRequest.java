package unnamed;

/**
 * Enterprise/share address-book page (ebaget): the organizations and contacts under an org id.
 */
public final class EabSyncRequest extends EcpRequest {
	public static final int SERIAL_NUM = 109;
	/** EabType: "01" company, "30" share. */
	public String type;
	public String etag;
	public String account;
	public String requestOrgId;
	public OrganizationContactHandler groupInfo = new OrganizationContactHandler();
	private String orgId;
	private String orgVersion;

	public EabSyncRequest() {
	}

	/** requestId is sent as the id and comes back in the reply. */
	public EabSyncRequest(String requestId, String type) {
		this(requestId, null, null, type);
	}

	public EabSyncRequest(String requestId, String orgId, String orgVersion, String type) {
		commandId = requestId;
		this.orgId = orgId;
		this.orgVersion = orgVersion;
		this.type = type;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		action = EcpAction.ECP_CMD_EBAGET.getValue();
		buffer.append(XmlUtil.wrapTag("EabType", type));
		if (orgId != null)
			buffer.append(XmlUtil.wrapTag("OrgID", orgId)).append(XmlUtil.wrapTag("OrgVersion", orgVersion));
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		requestOrgId = XmlUtil.getTagValue(xml, "ReqOrgID");
		if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
			success = true;
			account = XmlUtil.getAttribute(xml, "account");
			etag = XmlUtil.getAttribute(xml, "etag");
			type = XmlUtil.getTagValue(xml, "EabType");
			XmlUtil.parse(groupInfo, xml);
		} else {
			errorCode = XmlUtil.getTagValue(xml, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
