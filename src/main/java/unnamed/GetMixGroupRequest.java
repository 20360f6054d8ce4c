/*
 * Fetches mixed-group details. The groups element carries the etag, and each group ID in the list
 * adds one group child; the whole ok reply is parsed into a GroupListHandler2.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 获取混合群信息。
 */
public final class GetMixGroupRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 74;
	
	private String etag;
	
	/**
	 * Raw ArrayList whose elements are cast to String in buildRequest, so an element of another
	 * type raises ClassCastException there.
	 */
	private ArrayList groupIds;
	
	public GroupListHandler2 mixGroups;
	
	public GetMixGroupRequest()
    {
    	this.mixGroups = new GroupListHandler2();
    }
	
	public GetMixGroupRequest(String etag, ArrayList groupIds)
	{
		this();
		
		this.etag = etag;
		this.groupIds = groupIds;
	}
	
	@Override
	public String buildRequest()
	{	
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GET_MIX_GROUP.getValue();
		action = EcpAction.ECP_CMD_GET_MIX_GROUP.getValue();
		
		buffer.append("<groups etag=\"").append(escapeXml(etag)).append("\" xmls=\"ecp:mix_group\">");
		
		// A null or empty list gives a groups element with no children, for example <groups
		// etag="e" xmls="ecp:mix_group"></groups>.
		if (groupIds != null && groupIds.size() > 0)
		{
			for (String groupId : (ArrayList<String>) groupIds)
			{
				buffer.append("<group id=\"" + escapeXml(groupId) + "\" />");
			}
		}
		
		buffer.append("</groups>");
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		// Logs the raw reply before its result is checked.
		AppLog.logTertiary("getmixgroup=[" + responseText + "]");
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			XmlUtil.parse(mixGroups, responseText);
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
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

}
