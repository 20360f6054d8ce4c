/*
 * Downloads a user's photo. The values sent are kept in userId2 and fileName2, while the public
 * userId, fileName, type and photo fields receive the reply. The data tag of an ok reply has its
 * line breaks removed and is then base64-decoded into photo. dispose clears the reply fields
 * before the base class cleans up.
 */
package unnamed;

public final class GetUserPhotoRequest extends EcpRequest
{	
	public static final int SERIAL_NUM = 38;
	
	private String userId2;
	
	private String fileName2;
	
	public GetUserPhotoRequest()
	{
		// The reply fields start as empty strings, and photo stays null until an ok reply arrives.
		this.userId = "";
		this.fileName = "";
		this.type = "";
		this.photo = null;
	}

	public GetUserPhotoRequest(String user_id, String filename)
	{
		this();
		
		this.userId2 = user_id;
		this.fileName2 = filename;
	}

	public String userId;
	
	public String fileName;
	
	public String type;
	
	public byte[] photo;
	
	@Override
	public String buildRequest()
	{	
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_GETUSERPHOTO.getValue();
		action = EcpAction.ECP_CMD_GETUSERPHOTO.getValue();
		
		buffer.append("<param userid=\"" + escapeXml(userId2) + "\" filename=\"" + escapeXml(fileName2) + "\"/>");
				
		String xml = wrapRequest(buffer.toString());
		
		// The full wrapped request is logged before it is returned.
		AppLog.logPrimary(xml);
		
		return xml;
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

	@Override
	public void parseResponse(String responseText)
	{
		// A non-ok reply leaves every field unchanged and does not set errorCode.
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			userId = XmlUtil.getAttribute(responseText, "userid");
			fileName = XmlUtil.getAttribute(responseText, "filename");
			type = XmlUtil.getAttribute(responseText, "type");
			String data_ = XmlUtil.getTagValue(responseText, "data");
			// CRLF pairs are removed first and bare LF next, so "abcd\r\nefgh" becomes "abcdefgh";
			// a lone CR is kept.
			data_ = data_.replaceAll("\r\n", "");
			data_ = data_.replaceAll("\n", "");
			photo = Base64Util.decode(data_);
		}
	}
	
	public void dispose()
	{
		userId = null;
		fileName = null;
		type = null;
		photo = null;
		
		super.dispose();
	}
}
