package unnamed;

/**
 * Deletes the organizations with the given ids (eba_org_delete).
 */
public final class OrgIdsRequest extends EcpRequest {
	public static final int SERIAL_NUM = 115;
	private String[] orgIds;

	public OrgIdsRequest() {
	}

	public OrgIdsRequest(String[] orgIds) {
		this.orgIds = orgIds;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_ORG_DELETE.getValue();
		action = EcpAction.ECP_CMD_EBA_ORG_DELETE.getValue();
		buffer.append("<OrganizationList>");
		if (orgIds != null)
			for (String id : orgIds)
				XmlUtil.appendTag(buffer, "OrgID", XmlUtil.escape(id));
		buffer.append("</OrganizationList>");
		return wrapRequest(buffer.toString());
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
