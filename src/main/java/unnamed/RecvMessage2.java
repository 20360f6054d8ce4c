/*
 * Receives a direct message. parseResponse reads the sender and content attributes and decodes the
 * base64 content as UTF-8 into the public content field; buildRequest returns null.
 */
package unnamed;

public final class RecvMessage2 extends EcpRequest
{
	public static final int SERIAL_NUM = 118;
	public String sender;
	public String content;

	public RecvMessage2()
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
		this.sender = XmlUtil.getAttribute(inputString, "sender");
		this.content = XmlUtil.getAttribute(inputString, "content");

		content = Base64Util.decodeText(this.content, "UTF-8");
	}

	@Override
	public final int getSerialNum()
	{
		return RecvMessage2.SERIAL_NUM;
	}
}
