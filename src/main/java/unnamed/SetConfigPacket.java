/*
 * Sends the user's configuration flags as entry elements and reads the reply. buildRequest adds
 * one entry for each non-empty field, in the fixed order push, sms_push, search_allow, nominate,
 * token. It then always adds token_type with the value Android and wraps the result with
 * wrapRequest. parseResponse sets success on result ok and errorCode otherwise.
 */
package unnamed;

import logic.util.Util;

public final class SetConfigPacket extends EcpRequest
{
	public static final int SERIAL_SET_CONFIG=67;
    private String pushFlag;
    private String smsPushFlag;
    private String searchAllow;
    private String nominate;
    private String token;

    public SetConfigPacket()
    {
        pushFlag = null;
        smsPushFlag = null;
        searchAllow = null;
        nominate = null;
        token = null;
    }

    /**
     * A null or empty argument drops its entry from the request.
     */
    public SetConfigPacket(String pushFlag2, String smsPushFlag2, String searchAllow2, 
            String nominate2, String token2)
    {
        pushFlag = null;
        smsPushFlag = null;
        searchAllow = null;
        nominate = null;
        token = null;
        pushFlag = pushFlag2;
        smsPushFlag = smsPushFlag2;
        searchAllow = searchAllow2;
        nominate = nominate2;
        token = token2;
    }

    public final String buildRequest()
    {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_SET_CONFIG.getValue();
        action = EcpAction.ECP_CMD_SET_CONFIG.getValue();
        if(!Util.isEmpty(pushFlag))
        {
            // Each step appends the template and then formats the whole buffer; the earlier
            // entries have no %s left, so the two arguments fill only the new template.
            String colum = "<entry name=\"%s\">%s</entry>";
            buffer.append(colum);
            // Example: with pushFlag "1" the buffer becomes a single entry named push holding 1.
            String values = String.format(buffer.toString(), new Object[] {
                "push", pushFlag
            });
            // The buffer is replaced with the formatted text, so the next step starts from
            // completed entries.
            buffer.setLength(0);
            buffer.append(values);
        }
        if(!Util.isEmpty(smsPushFlag))
        {
        	String colum= "<entry name=\"%s\">%s</entry>";
        	buffer.append(colum);
            String values = String.format(buffer.toString(), new Object[] {
                "sms_push", smsPushFlag
            });
            buffer.setLength(0);
            buffer.append(values);
        }
        if(!Util.isEmpty(searchAllow))
        {
        	
            String colum="<entry name=\"%s\">%s</entry>";
            buffer.append(colum);
            String values = String.format(buffer.toString(), new Object[] {
                "search_allow", searchAllow
            });
            buffer.setLength(0);
            buffer.append(values);
        }
        if(!Util.isEmpty(nominate))
        {
        	 String colum="<entry name=\"%s\">%s</entry>";
             buffer.append(colum);
             String values = String.format(buffer.toString(), new Object[] {
                 "nominate", nominate
             });
             buffer.setLength(0);
             buffer.append(values);
        }
        if(!Util.isEmpty(token))
        {
        	 String colum="<entry name=\"%s\">%s</entry>";
             buffer.append(colum);
             String values = String.format(buffer.toString(), new Object[] {
                 "token", token
             });
             buffer.setLength(0);
             buffer.append(values);
        }
        	 // token_type is added on every call, so even with all fields empty the request
        	 // carries one entry.
        	 String colum="<entry name=\"%s\">%s</entry>";
             buffer.append(colum);
             String values = String.format(buffer.toString(), new Object[] {
                 "token_type", "Android"
             });
             buffer.setLength(0);
             buffer.append(values);
        
        return wrapRequest(buffer.toString());
    }

    public final void parseResponse(String response)
    {
        String result = XmlUtil.getTagValue(response, "result");
        if(result.equals("ok")){
        	success = true;
        }else{
            errorCode = XmlUtil.getTagValue(response, "code");
        }
    }

    public final int getSerialNum()
    {
        return 67;
    }

}
