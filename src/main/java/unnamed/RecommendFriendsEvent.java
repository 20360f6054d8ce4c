/*
 * Receives friend recommendations that the server pushes, so buildRequest returns null. An ok
 * reply is parsed whole into recommend; other replies leave success false and errorCode unset.
 */
package unnamed;

public final class RecommendFriendsEvent extends EcpRequest
{
	public static final int SERIAL_NUM = 157;
	
	public EntryListParser recommend = new EntryListParser();
	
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
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			XmlUtil.parse(recommend, responseText);
		}
	}
}
