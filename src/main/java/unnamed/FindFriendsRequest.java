/*
 * Searches for people matching a condition with paging, sending a user element in a fixed
 * namespace and collecting the matches. parseResponse parses only the rsp part of an ok reply into
 * one FriendListHandler and appends that handler's friends to the list that getFriends returns.
 * The list and the handler live as long as the request, so each further ok reply adds to the same
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找人请求。
 */
public final class FindFriendsRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 65;
	
	/**
	 * Raw List, filled only by parseResponse and returned as is by getFriends, so a caller holding
	 * it sees later additions.
	 */
	private List friends = new ArrayList();
	
	private FriendListHandler response = new FriendListHandler();
	
	private String account;
	private String ecpNumber;
	private String perPage;
	private String pageNo;
	private String condition;
	
	public FindFriendsRequest()
	{
	}

	public FindFriendsRequest(String account, String ecpNumber,
			String perPage, String pageNo, String condition)
	{
		this.account = account;
		this.ecpNumber = ecpNumber;
		this.perPage = perPage;
		this.pageNo = pageNo;
		this.condition = condition;
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_FINDFRIENDS.getValue();
		action = EcpAction.ECP_CMD_FINDFRIENDS.getValue();
		
		String xmlns = "http://www.im-host.example/im/add_friend1.0";
		
		buffer.append("<user xmlns=\"").append(xmlns).append("\" ");
		buffer.append("account=\"").append(escapeXml(account)).append("\" ");
		buffer.append("ecp_number=\"").append(escapeXml(ecpNumber)).append("\">");
		// per carries the page size and the element text the page number; for example perPage "20"
		// and pageNo "2" give <page per="20">2</page>.
		buffer.append("<page per=\"").append(escapeXml(perPage)).append("\">").append(escapeXml(pageNo)).append("</page>");
		buffer.append("<cond>").append(escapeXml(condition)).append("</cond>");
		buffer.append("</user>");
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			String rspText = XmlUtil.getTagValue(responseText, "rsp");
			XmlUtil.parse(response, rspText);
			
			// Appends instead of replacing, so earlier results stay in the list.
			friends.addAll(response.friends);
		}
		else
		{
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}
	
	public List getFriends()
	{
		return friends;
	}
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

}
