/*
 * Sends organization updates. Each OrganizationInfo adds four sibling elements, OrgID, OrgName,
 * OrgOrder and ParentID, inside one OrganizationList, and the reply sets only success or
 * errorCode. buildXml appends the same list but does not clear the buffer first.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;

/**
 * 机构更新请求。
 */
public final class OrgUpdateRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 114;
	
	/**
	 * Must be non-null before buildRequest, because the loop iterates the array directly.
	 */
	private OrganizationInfo[] organizations;
	
	public OrgUpdateRequest()
	{
	}
	
	public OrgUpdateRequest(OrganizationInfo[] organizations)
	{
		this.organizations = organizations;
	}
	
	/**
	 * Replaces & first so the & of entities added later is not escaped again; e.g. "a<b&c" becomes
	 * "a&lt;b&amp;c". A null value is written as the text "null".
	 */
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private String buildXml()
	{
		buffer.append("<OrganizationList>");
		
		for (OrganizationInfo organization : organizations)
		{
			buffer.append("<OrgID>").append(escapeXml(organization.orgId))
			.append("</OrgID>");
			
			buffer.append("<OrgName>").append(escapeXml(organization.orgName))
			.append("</OrgName>");
			
			buffer.append("<OrgOrder>").append(escapeXml(organization.orgOrder))
			.append("</OrgOrder>");
			
			buffer.append("<ParentID>").append(escapeXml(organization.parentId))
			.append("</ParentID>");
		}
		
		buffer.append("</OrganizationList>");

		return wrapRequest(buffer.toString());
	}

	@Override
	public String buildRequest()
	{
		// Cleared first so that building the request again does not repeat the list.
		buffer.setLength(0);
		
		action = EcpAction.ECP_CMD_EBA_ORG_UPDATE.getValue();
		commandId = EcpCmdIds.ECP_CMD_EBA_ORG_UPDATE.getValue();
		
		buffer.append("<OrganizationList>");
		
		// Entries are not wrapped per organization: two organizations give eight elements in a
		// row, for example
		// <OrgID>1</OrgID><OrgName>A</OrgName><OrgOrder>0</OrgOrder><ParentID>0</ParentID>
		// followed by the same four for the second.
		for (OrganizationInfo organization : organizations)
		{
			buffer.append("<OrgID>").append(escapeXml(organization.orgId))
			.append("</OrgID>");
			
			buffer.append("<OrgName>").append(escapeXml(organization.orgName))
			.append("</OrgName>");
			
			buffer.append("<OrgOrder>").append(escapeXml(organization.orgOrder))
			.append("</OrgOrder>");
			
			buffer.append("<ParentID>").append(escapeXml(organization.parentId))
			.append("</ParentID>");
		}
		
		buffer.append("</OrganizationList>");
		
		wrapRequest(buffer.toString());
		
		return buffer.toString();
	}

	@Override
	public void parseResponse(String responseText)
	{
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
		}
		else
		{
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

}
