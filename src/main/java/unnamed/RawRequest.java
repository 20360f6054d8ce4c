package unnamed;

public final class RawRequest extends EcpCommand
{
	public static final int SERIAL_NUM = 145;
	
	public String text;

	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

	public String toXml()
	{
		// text is sent as given, without escaping. parseResponse overwrites it with the reply.
		return wrap(text);
	}

	public void parseResponse(String responseText)
	{
		this.text = responseText;
	}
}
