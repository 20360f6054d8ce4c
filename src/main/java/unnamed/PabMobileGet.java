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
	public final String encode()
	{
		// Only requestId is set. There is no body, and encode returns null.
		requestId = EcpCmdIds.ECP_CMD_PABMOBILEGET.getId();
		return null;
	}

	@Override
	public final void decode(final String inputString)
	{
		// sender and notify are read as elements from the whole input; a missing element leaves
		// the field as XmlUtil returns it.
		this.sender = XmlUtil.getElement(inputString, "sender");
		this.notify = XmlUtil.getElement(inputString, "notify");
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
