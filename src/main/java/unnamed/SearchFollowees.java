/*
 * Searches followees by a match string and a filter and parses the matching entries. buildRequest
 * XML-escapes both values inside one followees element, writing null as empty through
 * Util.NullToString. parseResponse sets success and fills followees when the result is ok;
 * otherwise it stores the error code.
 */
package unnamed;

import logic.util.Util;

public final class SearchFollowees extends EcpRequest
{
	public static final int SERIAL_NUM = 140;
	private String match;
	private String filter;
	/**
	 * Created up front so XmlUtil.parse has a target; dispose sets it to null, so it must not be
	 * read after dispose.
	 */
	public RosterResultList followees = new RosterResultList();

	public SearchFollowees()
	{
		super();
	}

	public SearchFollowees(String match, String filter)
	{
		super();
		this.match = match;
		this.filter = filter;
	}

	@Override
	public final String buildRequest()
	{
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_SEARCH_FOLLOWEES.getValue();
		action = EcpAction.ECP_CMD_SEARCH_FOLLOWEES.getValue();
		buffer.append("<followees match=\"" + XmlUtil.escape(Util.NullToString(this.match)) + "\" filter=\""
				+ XmlUtil.escape(Util.NullToString(this.filter)) + "\"/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		String result = XmlUtil.getAttribute(inputString, "result");
		if (result.equals("ok"))
		{
			this.success = true;
			XmlUtil.parse(this.followees, inputString);
		}
		else
		{
			this.errorCode = XmlUtil.getTagValue(inputString, "code");
		}
	}

	@Override
	public final void dispose()
	{
		followees = null;

		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
