/*
 * Runs a paged roster search and parses the matching entries into roster. The public four-argument
 * constructor sets the condition, keyword, page number and page size. buildRequest writes
 * condition, searchstring and page elements, with null strings written as empty. parseResponse
 * parses the rsp element's content into roster on result ok; otherwise it stores the error code.
 */
package unnamed;

import logic.util.Util;

public final class SearchRoster extends EcpRequest
{
	public static final int SERIAL_NUM = 41;
	private String condition;
	private String keyword;
	private int page;
	private int perPage;
	public RosterDetailResultList roster = new RosterDetailResultList();

	public SearchRoster()
	{
		super();
	}

	private SearchRoster(String condition, String keyword)
	{
		super();
		this.condition = condition;
		this.keyword = keyword;
	}

	public SearchRoster(String condition, String keyword, int page, int perPage)
	{
		super();
		this.condition = condition;
		this.keyword = keyword;

		this.page = page;
		this.perPage = perPage;
	}

	@Override
	public final String buildRequest()
	{
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_SEARCHROSTER.getValue();
		action = EcpAction.ECP_CMD_SEARCHROSTER.getValue();
		buffer.append("<condition>");
		buffer.append(XmlUtil.escape(Util.NullToString(this.condition)));
		buffer.append("</condition>");
		buffer.append("<searchstring>");
		buffer.append(XmlUtil.escape(Util.NullToString(this.keyword)));
		buffer.append("</searchstring>");
		// Page size goes in the per attribute and the page number in the element text; for
		// example, page 2 with 20 per page gives <page per="20">2</page>. With the no-argument
		// constructor both are 0.
		buffer.append("<page per=\"").append(this.perPage).append("\">").append(this.page).append("</page>");

		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		AppLog.logPrimary("ECP_SearchRoster:" + inputString);
		String result = XmlUtil.getAttribute(inputString, "result");
		if (result.equals("ok"))
		{
			this.success = true;
			// Only the inner text of rsp is handed to the parser, not the whole reply.
			String rosterinfo = XmlUtil.getTagValue(inputString, "rsp");
			XmlUtil.parse(this.roster, rosterinfo);
		}
		else
		{
			this.errorCode = XmlUtil.getTagValue(inputString, "code");
		}
	}

	@Override
	public final void dispose()
	{
		roster = null;

		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
