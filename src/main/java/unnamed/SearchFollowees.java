package unnamed;

import logic.util.Util;

public final class SearchFollowees extends EcpRequest
{
	public static final int SERIAL_NUM = 140;
	private String match;
	private String filter;
	public FolloweeResultList followees = new FolloweeResultList();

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
	public final String encode()
	{
		buffer.setLength(0);
		requestId = EcpCmdIds.ECP_CMD_SEARCH_FOLLOWEES.getId();
		action = EcpAction.ECP_CMD_SEARCH_FOLLOWEES.getAction();
		// match and filter default to empty and are escaped into attributes.
		buffer.append("<followees match=\"" + XmlUtil.escapeXml(Util.NullToString(this.match)) + "\" filter=\""
				+ XmlUtil.escapeXml(Util.NullToString(this.filter)) + "\"/>");
		return wrapBody(buffer.toString());
	}

	@Override
	public final void decode(final String inputString)
	{
		String result = XmlUtil.getAttribute(inputString, "result");
		if (result.equals("ok"))
		{
			this.succeeded = true;
			// The whole response is passed to the parser, not just an inner element.
			XmlUtil.parseFollowees(this.followees, inputString);
		}
		else
		{
			this.errorCode = XmlUtil.getElement(inputString, "code");
		}
	}

	@Override
	public final void dispose()
	{
		// Releases the parsed followees before the base dispose.
		followees = null;

		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
