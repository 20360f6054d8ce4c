/*
 * Turns a presence notification into public fields: id, arid, display name and status come from
 * attributes of the input, and buildRequest returns null.
 */
package unnamed;

public final class RecvPresence extends EcpRequest
{
	public static final int SERIAL_NUM = 45;

	public String userId;
	public String status;
	public String arId;
	public String displayName;
	public String eventId;

	public RecvPresence()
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
		userId = XmlUtil.getAttribute(inputString, "id");
		arId = XmlUtil.getAttribute(inputString, "arid");
		displayName = XmlUtil.getAttribute(inputString, "displayname");
		status = XmlUtil.getAttribute(inputString, "status");

		// The event id is on a nested event element, so that element's text is taken first and the
		// id attribute is read from it.
		String temp = XmlUtil.getTagValue(inputString, "event");
		eventId = XmlUtil.getAttribute(temp, "id");
	}

	@Override
	public final int getSerialNum()
	{
		return RecvPresence.SERIAL_NUM;
	}
}
