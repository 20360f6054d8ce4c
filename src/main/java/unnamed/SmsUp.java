/*
 * Requests SMS upload details. buildRequest clears the buffer, uses a random hex id as commandId,
 * sets action and wraps an empty body, returning the buffer text. On result ok, parseResponse sets
 * success and copies prefix, session_id and the sms_server tag value into public fields; otherwise
 * it stores the error code.
 */
package unnamed;

public final class SmsUp extends EcpRequest
{
	public static final int SERIAL_NUM = 127;
	public String prefix = null;
	public String sessionId = null;
	public String smsServer = null;

	public SmsUp()
	{
		super();
	}

	private String buildBody()
	{
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest()
	{
		buffer.setLength(0);
		commandId = IdGenerator.randomHexId();
		action = EcpAction.ECP_CMD_SMSUP.getValue();
		wrapRequest(buffer.toString());

		return buffer.toString();
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		AppLog.logPrimary("ECP_SMSUP decodec " + inputString);
		String result = XmlUtil.getAttribute(inputString, "result");
		if (result.equals("ok"))
		{
			this.success = true;
			this.prefix = XmlUtil.getAttribute(inputString, "prefix");
			this.sessionId = XmlUtil.getAttribute(inputString, "session_id");
			this.smsServer = XmlUtil.getTagValue(inputString, "sms_server");
		}
		else
		{
			this.errorCode = XmlUtil.getTagValue(inputString, "code");
		}
	}

	@Override
	public final int getSerialNum()
	{
		return SERIAL_NUM;
	}
}
