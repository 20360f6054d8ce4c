/*
 * Logs the raw notification, then copies its changerid, content and terminal attributes into
 * private fields; buildRequest returns null.
 */
package unnamed;

public final class RecvPs extends EcpRequest
{
	public static final int SERIAL_NUM = 53;

	private String changerId;
	private String content;
	private String terminal;

	public RecvPs()
	{
		super();
	}

	@Override
	public final String buildRequest()
	{
		return null;
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		AppLog.logPrimary("ECP_RecvPs:" + inputString);

		this.changerId = XmlUtil.getAttribute(inputString, "changerid");
		this.content = XmlUtil.getAttribute(inputString, "content");
		this.terminal = XmlUtil.getAttribute(inputString, "terminal");
	}

	@Override
	public final int getSerialNum()
	{
		return RecvPs.SERIAL_NUM;
	}
}
