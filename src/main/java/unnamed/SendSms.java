/*
 * Sends an SMS through the server and records the reply id and the outcome. The five-argument
 * constructor stores the account, sender and receiver as given but base64-encodes the content as
 * UTF-8 up front. buildRequest therefore writes the content without XML escaping, and the caller's
 * cmdId becomes commandId. parseResponse keeps the id attribute, then sets success on result ok or
 * otherwise stores the error code.
 */
package unnamed;

import logic.util.Util;

public final class SendSms extends EcpRequest
{
	public static final int SERIAL_NUM = 104;
	private String account;
	private String sender;
	private String receiver;
	private String content;
	private int cmdId;
	public String id = null;
	

	public SendSms()
	{
		super();
	}

	public SendSms(String account, String sender, String receiver, String content, int cmdId)
	{
		super();
		this.account = account;
		this.sender = sender;
		this.receiver = receiver;

		this.content = Base64Util.encode(content, "UTF-8");
		this.cmdId = cmdId;
	}

	private String buildBody()
	{
		// <param account=\"%s\" sender=\"%s\" reciever=\"%s\" content=\"%s\">
		buffer.append("<param account=\"").append(XmlUtil.escape(Util.NullToString(this.account)));
		buffer.append("\" sender=\"").append(XmlUtil.escape(Util.NullToString(this.sender)));
		// The attribute name is written reciever; changing the spelling changes the XML that is
		// sent.
		buffer.append("\" reciever=\"").append(XmlUtil.escape(Util.NullToString(this.receiver)));
		buffer.append("\" content=\"").append(this.content);
		buffer.append("\"/>");

		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest()
	{
		buffer.setLength(0);
		// cmdId becomes its decimal text, e.g. 104 becomes "104".
		commandId = "" + this.cmdId;
		action = EcpAction.ECP_CMD_SMS.getValue();
		buffer.append("<param account=\"").append(XmlUtil.escape(Util.NullToString(this.account)));
		buffer.append("\" sender=\"").append(XmlUtil.escape(Util.NullToString(this.sender)));
		buffer.append("\" reciever=\"").append(XmlUtil.escape(Util.NullToString(this.receiver)));
		buffer.append("\" content=\"").append(this.content);
		buffer.append("\"/>");
		wrapRequest(buffer.toString());

		return buffer.toString();
	}

	@Override
	public final void parseResponse(final String inputString)
	{
		String result = XmlUtil.getAttribute(inputString, "result");
		this.id = XmlUtil.getAttribute(inputString, "id");
		if (result.equals("ok"))
		{
			this.success = true;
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
