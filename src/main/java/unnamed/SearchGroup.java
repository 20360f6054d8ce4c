/*
 * Sends a group search built from a condition and a search string and reports only whether it
 * succeeded. buildRequest wraps each XML-escaped value in its own element. parseResponse logs the
 * raw reply, sets success on result ok and otherwise keeps the error code.
 */
package unnamed;

public final class SearchGroup extends EcpRequest
{
	public static final int SERIAL_NUM = 95;
	private String condition;
	private final String URI_KEY ="uri";
	private final String NAME_KEY = "name";
	
	private String searchString;

	public SearchGroup()
	{
		super();
	}

	public SearchGroup(String condition, String searchString)
	{
		super();
		this.condition = condition;
		this.searchString = searchString;
	}

	@Override
	public final String buildRequest()
	{
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_SEARCHGM.getValue();
		action = EcpAction.ECP_CMD_SEARCHGM.getValue();
		buffer.append("<condition>");
		buffer.append(XmlUtil.escape(this.condition));
		buffer.append("</condition>");
		buffer.append("<searchstring>");
		buffer.append(XmlUtil.escape(this.searchString));
		buffer.append("</searchstring>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		AppLog.logPrimary("ECP_SearchGm:" + inputString);
		String result = XmlUtil.getAttribute(inputString, "result");
		// Only the result attribute is checked; group entries in the reply are not read here.
		if (result.equals("ok"))
		{
			this.success = true;
		}
		else
		{
			this.errorCode = XmlUtil.getTagValue(inputString, "code");
		}
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
