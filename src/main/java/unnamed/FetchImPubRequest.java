/*
 * Fetches the public-account list for an account by sending an etag and an account in an issue
 * element, then parses the whole ok reply into a PublicMessageHandler. The caller constructs it
 * with both values, calls buildRequest, then parseResponse; dispose releases the handler.
 */
package unnamed;

import logic.util.Util;

/**
 * 拉取im公众号列表。
 */
public final class FetchImPubRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 143;
	
//	etag：版本。
//  account：用户ID。
	
	private String etag;
	private String account;
	
	public PublicMessageHandler pubInfo;
	
	public FetchImPubRequest()
	{
		this.pubInfo = new PublicMessageHandler();
	}
	
	public FetchImPubRequest(String etag, String account)
	{
		this();
		
		this.etag = etag;
		this.account = account;
	}

	/**
	 * 生成拉取im公众号的xml格式
	 */
	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_FETCH_IM_PUB.getValue();
		action = EcpAction.ECP_CMD_FETCH_IM_PUB.getValue();
		
		// account goes through Util.NullToString before escaping, while etag is escaped directly,
		// so a null etag is sent as the text "null".
		buffer.append("<issue \u007f\u00a0etag=\"" + escapeXml(etag) + 
				"\" account=\"" + escapeXml(Util.NullToString(account)) + "\"/>");
		
		String xml = wrapRequest(buffer.toString());
		
		return xml;
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

	@Override
	public void parseResponse(String responseText)
	{
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			// A parse failure is printed and swallowed, so success stays true even when pubInfo is
			// only partly filled.
			try
			{
				XmlUtil.parse(pubInfo, responseText);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	@Override
	public void dispose()
	{
		pubInfo = null;
		
		super.dispose();
	}
}
