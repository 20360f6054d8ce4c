/*
 * Requests the text and image advertisements for an account. buildRequest sends an info element
 * holding the account and the client platform details. An ok reply fills wordAdvertise and
 * imageAdvertise from their tags, and any other result sets only errorCode.
 */
package unnamed;

/**
 * 获取广告。
 */
public final class GetAdvertiseRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 75;
	
	/**
	 * The only caller-supplied value in the request. A null account is sent as the text "null" by
	 * escapeXml.
	 */
	private String account;
	
	public String wordAdvertise;
	public String imageAdvertise;
	
	public GetAdvertiseRequest()
	{
	}

	public GetAdvertiseRequest(String account)
	{
		this.account = account;
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GETADVERTISE.getValue();
		action = EcpAction.ECP_CMD_GETADVERTISE.getValue();
		
		// Only account is escaped. os_type is fixed to Android, and the version name and channel
		// ID from AppBuildInfo are appended as returned.
		buffer.append("<info><account>").append(escapeXml(account))
			.append("</account>")
			.append("<os_type>")
			.append("Android")
			.append("</os_type>")  			//操作系统
			.append("<version>")
			.append(AppBuildInfo.getVersionName())	//版本号
			.append("</version>")  			
			.append("<versiontype>")
			.append(AppBuildInfo.getChannelId())		//发布类型
			.append("</versiontype>")
			.append("</info>");
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			// Both values are taken as raw tag text. They stay null until an ok reply has been
			// parsed.
			wordAdvertise = XmlUtil.getTagValue(responseText, "word_advertise");
			imageAdvertise = XmlUtil.getTagValue(responseText, "image_advertise");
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
