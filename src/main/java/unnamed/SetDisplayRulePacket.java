/*
 * Sends the account's ecp number and customer code together with the device maker and the
 * operating system name, and reads the reply. buildRequest appends five tags with
 * XmlUtil.appendTag and wraps them with wrapRequest. parseResponse sets success only when the
 * result is ok and leaves errorCode unset otherwise.
 */
package unnamed;

import android.os.Build;

public final class SetDisplayRulePacket extends EcpRequest
{
	public static final int SERIAL_SET_DISPLAY_RULE=71;
	
	public static final String SERVICE_NUMBER_1 = "11831354701";
	public static final String SERVICE_NUMBER_2 = "11831354702";
	public static final String SERVICE_NUMBER_3 = "11831354703";
	public static final String SERVICE_NUMBER_4 = "11831354704";
	public static final String SERVICE_NUMBER_5 = "11831354705";
	public static final String SERVICE_NUMBER_6 = "11831354706";
	public String ecpNumber;
    public String custCode;

    public SetDisplayRulePacket()
    {
        
    }

    public SetDisplayRulePacket(String ecpNumber2, String custCode2)
    {
        
        ecpNumber = ecpNumber2;
        custCode = custCode2;
    }
    
    public final String buildRequest()
    {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_SET_DISPLAY_RULE.getValue();
        action = EcpAction.ECP_CMD_SET_DISPLAY_RULE.getValue();
        XmlUtil.appendTag(buffer, "ecpnumber", ecpNumber);
        XmlUtil.appendTag(buffer, "cust_code", custCode);
        // Build.MANUFACTURER supplies the device maker; os_version is always sent empty.
        XmlUtil.appendTag(buffer, "phone_model", Build.MANUFACTURER);
        XmlUtil.appendTag(buffer, "os_name", "android");
        XmlUtil.appendTag(buffer, "os_version", "");
        return wrapRequest(buffer.toString());
    }

    
    public final void parseResponse(String response)
    {
        String result=XmlUtil.getTagValue(response,"result");
        if(result.equals("ok")){
            success=true;
        }
    }

    public final int getSerialNum()
    {
        return 71;
    }

}
