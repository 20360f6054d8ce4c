/*
 * Requests one page of IM message history for an account and reads the reply into public fields
 * and a MessageHandler. A caller passes the six query values to the constructor, calls
 * buildRequest to get the wrapped cond element, then hands the server reply to parseResponse. The
 * values sent are held in private fields, some with a 2 suffix (vol2, page2, sflag2), while the
 * same-named public fields hold what the server returned. dispose drops the handler before the
 * base class cleans up, so parseResponse must not run after dispose.
 */
package unnamed;

/**
 * 拉取IM历史。
 */
public final class FetchImHistoryRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 141;
	
	public static final String ROLE_SENDER = "sender";
	public static final String ROLE_RECEIVER = "receiver";
	public static final String ROLE_BOTH = "both";
	
	public static final String SFLAG_ONE = "1";
	public static final String SFLAG_TWO = "2";
	public static final String SFLAG_ZERO = "0";
	
	public static final String FLAG_ONE = "1";
	public static final String FLAG_TWO = "2";
	
	private String account;//(string)	请求者UID。
	private String role;//(string)	“sender”(指明account为发送者), “receiver”(指明account为接收者), “both”(指明account为发送者和接收者)。
	private String vol2;//(int)	每页显示的消息条数。
	private String page2;//(int)	第几页。
	private String start;//(date)
	private String sflag2;//(string)	“1”, “2” 或 “0”。

	public String page;//(int)	第几页。
	public String sflag;//(string)	“1”, “2” 或 “0”。
	public String total;//(int)	总的条数。
	public String vol;//(int)	每页显示的消息条数。
	public MessageHandler history;//(text)	mixmessage XML。

	public FetchImHistoryRequest()
	{
		// Created in the no-argument constructor, which the full constructor chains to, so
		// parseResponse can fill it without a null check.
		history = new MessageHandler();
	}
	
	public FetchImHistoryRequest(String account, String role, String vol,
			String page, String start, String sflag)
	{
		this();
		
		this.account = account;
		this.role = role;
		this.vol2 = vol;
		this.page2 = page;
		this.start = start;
		this.sflag2 = sflag;
	}

	/**
	 * 生成获取im消息历史记录的xml格式
	 */
	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_FETCH_IM_HISTORY.getValue();
		action = EcpAction.ECP_CMD_FETCH_IM_HISTORY.getValue();
		
		// Every attribute passes through escapeXml, so a null field is sent as the text "null"
		// rather than left out.
		buffer.append("<cond account=\"" + escapeXml(account)+ 
				"\" role=\"" + escapeXml(role) + 
				"\" page=\"" + escapeXml(page2)+
				"\" vol=\"" + escapeXml(vol2) + 
				"\" start=\"" + escapeXml(start)+ 
				"\" sflag=\"" + escapeXml(sflag2) + "\"/>");
		
		String xml = wrapRequest(buffer.toString());
		
		return xml;
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

	/**
	 * 解析服务器返回的im消息历史记录xml
	 */
	@Override
	public void parseResponse(String responseText)
	{
		// Only an "ok" result fills the paging fields and history; any other result stores just
		// the code element in errorCode and leaves earlier reply values as they were.
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			page = XmlUtil.getAttribute(responseText, "page");
			sflag = XmlUtil.getAttribute(responseText, "sflag");
			total = XmlUtil.getAttribute(responseText, "total");
			vol = XmlUtil.getAttribute(responseText, "vol");
			
			// The history XML is the content of the rsp element, so only that part, not the whole
			// reply, is parsed into the handler.
			String rsp = XmlUtil.getTagValue(responseText, "rsp");
			XmlUtil.parse(history, rsp);
			
		} else {
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	public void dispose()
	{
		history = null;
		
		super.dispose();
	}
}
