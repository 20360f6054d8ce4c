package unnamed;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * Adds organizations (eba_org_insert); the list is written like OrgUpdateRequest's.
 */
public final class OrganizationsRequest extends EcpRequest {
	public static final int SERIAL_NUM = 113;
	private OrganizationInfo[] organizations;

	public OrganizationsRequest() {
	}

	public OrganizationsRequest(OrganizationInfo[] organizations) {
		this.organizations = organizations;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_ORG_INSERT.getValue();
		action = EcpAction.ECP_CMD_EBA_ORG_INSERT.getValue();
		buffer.append("<OrganizationList>");
		if (organizations != null)
			for (OrganizationInfo org : organizations) {
				XmlUtil.appendTag(buffer, "OrgID", XmlUtil.escape(org.orgId));
				XmlUtil.appendTag(buffer, "OrgName", XmlUtil.escape(org.orgName));
				XmlUtil.appendTag(buffer, "OrgOrder", XmlUtil.escape(org.orgOrder));
				XmlUtil.appendTag(buffer, "ParentID", XmlUtil.escape(org.parentId));
			}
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
