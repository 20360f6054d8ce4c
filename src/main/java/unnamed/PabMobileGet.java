/*
 * Asks for the sender and notify values and reads them from the reply. buildRequest only sets
 * commandId and returns null. parseResponse copies the sender and notify tag values from the reply
 * into fields that the two public getters return.
 */
package unnamed;

public final class PabMobileGet extends EcpRequest
{
	public static final int SERIAL_NUM = 101;

	private String sender;
	private String notify;
	


	private void setSender(final String sender)
	{
		this.sender = sender;
	}

	private void setNotify(final String notify)
	{
		this.notify = notify;
	}

	public PabMobileGet()
	{
		super();
	}

	@Override
	public final String buildRequest()
	{
		commandId = EcpCmdIds.ECP_CMD_PABMOBILEGET.getValue();
		return null;
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		this.sender = XmlUtil.getTagValue(inputString, "sender");
		this.notify = XmlUtil.getTagValue(inputString, "notify");
	}

	public final String getSender()
	{
		return this.sender;
	}
	
	public final String getNotify()
	{
		return this.notify;
	}

	@Override
	public final int getSerialNum()
	{
		return PabMobileGet.SERIAL_NUM;
	}
}
