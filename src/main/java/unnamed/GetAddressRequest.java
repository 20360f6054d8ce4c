/*
 * Asks the server for addresses of the given types, writing one url element per type inside urls,
 * and parses the whole ok reply into a UrlListHandler. The two-argument constructor keeps only
 * types. buildRequest iterates that array directly, so it must be set before the call.
 */
package unnamed;

/**
 * 获取地址请求。
 */
public final class GetAddressRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 135;
	
	private String[] types;
	
	public UrlListHandler address;
	
	public GetAddressRequest()
	{
		this.address = new UrlListHandler();
	}
	
	public GetAddressRequest(String[] types, String version)
	{
		this();
		
		this.types = types;
	}
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	private String buildUrls()
	{
		buffer.append("<urls>");
		
		// For example, types {"a", "b"} give <urls><url type="a"/><url type="b"/></urls>, and an
		// empty array gives <urls></urls>.
		for (String type : types)
		{
			buffer.append("<url type=\"" + escapeXml(type) + "\"/>");
		}
		
		buffer.append("</urls>");
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GET_ADDRESS.getValue();
		action = EcpAction.ECP_CMD_GET_ADDRESS.getValue();
		
		buffer.append("<urls>");
		
		for (String type : types)
		{
			buffer.append("<url type=\"" + escapeXml(type) + "\"/>");
		}
		
		buffer.append("</urls>");
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		// The raw reply is logged before its result is checked, so failed replies are logged too.
		AppLog.logPrimary("ECP_GetAddress decodec\uff1a" + responseText);
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
		    
			XmlUtil.parse(address, responseText);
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
	
	@Override
	public void dispose()
	{
		address = null;
		
		super.dispose();
	}
}
