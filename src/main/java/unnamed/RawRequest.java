/*
 * Passes caller-supplied text through wrapRequest unchanged, and parseResponse stores the raw
 * reply in the same text field, replacing the request text.
 */
package unnamed;

public final class RawRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 145;
	
	public String text;

	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

	public String buildRequest()
	{
		return wrapRequest(text);
	}

	public void parseResponse(String responseText)
	{
		this.text = responseText;
	}
}
