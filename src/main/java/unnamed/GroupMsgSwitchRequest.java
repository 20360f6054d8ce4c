/*
 * Switches receiving of a group's messages on or off for a user. A group element carries the
 * recv_msg and owner attributes and the group ID as its text. The reply sets only success or
 * errorCode.
 */
package unnamed;

/**
 * 群消息开关请求。
 */
public final class GroupMsgSwitchRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 120;
	
	private String recvMsg;// string	On/Off。
	private String owner;// string	用户ID。
	private String content;// string	Group ID。

	public GroupMsgSwitchRequest()
	{
	}
	
	public GroupMsgSwitchRequest(String recvMsg, String owner, String content)
	{
		this.recvMsg = recvMsg;
		this.owner = owner;
		this.content = content;
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GROUP_MSG_SWITCH.getValue();
		action = EcpAction.ECP_CMD_GROUP_MSG_SWITCH.getValue();
		
		// For example recvMsg "On", owner "u1" and content "g9" give <group recv_msg="On"
		// owner="u1">g9</group>.
		buffer.append("<group recv_msg=\"").append(escapeXml(recvMsg))
			.append("\" owner=\"").append(escapeXml(owner))
			.append("\">")
			.append(escapeXml(content))
			.append("</group>");

		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		// Logs the raw reply before its result is checked.
		AppLog.logPrimary("ECP_GMsgSwitch:" + responseText);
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
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

}
