/*
 * Requests an SMS by SIM IMSI or by phone number. The constructor stores mode and type and puts
 * the value into imsi or phone to match the mode. buildRequest writes the matching element with a
 * type attribute, and an ok reply fills sms. Only mode 0 and mode 1 store a value and append an
 * element; modes 2, 3 and 4 append nothing to the buffer.
 */
package unnamed;

import android.util.Log;

/**
 * 获取短信.
 */
public final class GetSmsRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 3;
	
	public static final int MODE_IMSI = 0;
    public static final int MODE_PHONE = 1;
    /**
     * Same value as MODE_PHONE, so the MODE_PHONE cases in the switches also cover it.
     */
    public static final int MODE_PHONE_ALT = MODE_PHONE;//1
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
	
	private int mode;		//0为通过SIM卡的IMSI方式,1为通过手机号码方式
	
	private String imsi;
	
	private String phone;
	
	/**
	 * Written as a number in the type attribute and not escaped, since it is an int.
	 */
	private int type;
	
	public String sms;
	
	public GetSmsRequest()
	{
	}

	public GetSmsRequest(int mode, int type, String value)
	{
		this.mode = mode;
		this.type = type;
		
		// For example GetSmsRequest(0, 2, "x") sets imsi to "x" and leaves phone null; any mode
		// other than 0 or 1 stores neither.
		switch (mode)
		{
		case MODE_IMSI:
			imsi = value;
			break;
		case MODE_PHONE:
			phone = value;
			break;
		}		
	}

	public GetSmsRequest(int type, String phone)
	{
		// Phone-number shortcut, the same as calling the three-argument constructor with
		// MODE_PHONE.
		this(MODE_PHONE, type, phone);
	}

	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
			.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Appends to the buffer without clearing it first.
	 */
	private String buildXml()
	{
		switch (mode)
		{
		case MODE_IMSI:
			buffer.append("<imsi type=\"").append(type).append("\">")
				.append(escapeXml(imsi)).append("</imsi>");
			break;
		case MODE_PHONE:
			buffer.append("<phone type=\"").append(type).append("\">")
				.append(escapeXml(phone)).append("</phone>");
			break;
		}
		
		return wrapRequest(buffer.toString());
	}
	
	private void parseSms(String responseText)
	{
		sms = XmlUtil.getTagValue(responseText, "sms");
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		action = EcpAction.ECP_CMD_GET_SMS.getValue();
		commandId = EcpCmdIds.ECP_CMD_GET_SMS.getValue();
		
		switch (mode)
		{
		case MODE_IMSI:
			// Only the value is escaped; for example mode 1, type 2 and phone "123" give <phone
			// type="2">123</phone>.
			buffer.append("<imsi type=\"").append(type).append("\">")
				.append(escapeXml(imsi)).append("</imsi>");
			break;
		case MODE_PHONE:
			buffer.append("<phone type=\"").append(type).append("\">")
				.append(escapeXml(phone)).append("</phone>");
			break;
		}
		
		wrapRequest(buffer.toString());
		
		return buffer.toString();
	}

	@Override
	public void parseResponse(String responseText)
	{
		// Writes the raw reply to the Android log under the tag MyLog before the result is
		// checked.
		Log.d("MyLog", "GetSMS: " + responseText);
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			
			sms = XmlUtil.getTagValue(responseText, "sms");
		}
		else
		{
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}

}
