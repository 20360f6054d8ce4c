package unnamed;

public final class RecommendFriendsEvent extends EcpRequest
{
	public static final int SERIAL_NUM = 157;
	
	public EntryListParser recommend;
	
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

	public String buildRequest()
	{
		return null;
	}

	public void parseResponse(String responseText)
	{
		AppLog.logTertiary("ECP_Event_Recommend_Newfriends:" + responseText);
		// recommend is used only on an "ok" result and is never created here, so it must be set
		// before then.
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			XmlUtil.parse(recommend, responseText);
		}
	}
}
