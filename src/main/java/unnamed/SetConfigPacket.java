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

    public final String buildPacket()
    {
        xml.setLength(0);
        requestId = EcpCmdIds.ECP_CMD_SET_CONFIG.value();
        command = EcpAction.ECP_CMD_SET_CONFIG.value();
        if(!Util.isEmpty(pushFlag))
        {
            String colum = "<entry name=\"%s\">%s</entry>";
            xml.append(colum);
            String values = String.format(xml.toString(), new Object[] {
                "push", pushFlag
            });
            xml.setLength(0);
            xml.append(values);
        }
        if(!Util.isEmpty(smsPushFlag))
        {
        	String colum= "<entry name=\"%s\">%s</entry>";
        	xml.append(colum);
            String values = String.format(xml.toString(), new Object[] {
                "sms_push", smsPushFlag
            });
            xml.setLength(0);
            xml.append(values);
        }
        if(!Util.isEmpty(searchAllow))
        {
        	
            String colum="<entry name=\"%s\">%s</entry>";
            xml.append(colum);
            String values = String.format(xml.toString(), new Object[] {
                "search_allow", searchAllow
            });
            xml.setLength(0);
            xml.append(values);
        }
        if(!Util.isEmpty(nominate))
        {
        	 String colum="<entry name=\"%s\">%s</entry>";
             xml.append(colum);
             String values = String.format(xml.toString(), new Object[] {
                 "nominate", nominate
             });
             xml.setLength(0);
             xml.append(values);
        }
        if(!Util.isEmpty(token))
        {
        	 String colum="<entry name=\"%s\">%s</entry>";
             xml.append(colum);
             String values = String.format(xml.toString(), new Object[] {
                 "token", token
             });
             xml.setLength(0);
             xml.append(values);
        }
        	 String colum="<entry name=\"%s\">%s</entry>";
             xml.append(colum);
             String values = String.format(xml.toString(), new Object[] {
                 "token_type", "Android"
             });
             xml.setLength(0);
             xml.append(values);
        
        return wrapXml(xml.toString());
    }

    public final void parseResponse(String response)
    {
        String result = XmlUtil.getValue(response, "result");
        if(result.equals("ok")){
        	succeeded = true;
        }else{
            errorCode = XmlUtil.getTagValue(response, "code");
        }
    }

    public final int getSerialNum()
    {
        return 67;
    }

}
