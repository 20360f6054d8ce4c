package unnamed;

public final class SendSessionPacket extends EcpRequest
{

	public static final int SERIAL_SESSION=55;
    public SendSessionPacket()
    {
       
    }

    @Override
    public final String buildPacket()
    {
        xml.setLength(0);
        requestId = EcpCmdIds.ECP_CMD_SENDSESSION.value();
        command = EcpAction.ECP_CMD_SENDSESSION.value();
        xml.append("<reciever type=\"im\">account</reciever>");
        xml.append("<content type=\"session\">");
        xml.append("<session suite=\"tcp\" protocpl=\"msrp\">");
        xml.append("<address ip=\"203.0.113.10\" port=\"5000\" version=\"ipv4\"/>");
        xml.append("</session>");
        xml.append("<session suite=\"udp\" protocol=\"udt\">");
        xml.append("<address ip=\"203.0.113.10\" port=\"5000\" version=\"ipv4\"/>");
        xml.append("</session>");
        xml.append("</content>");
        return wrapXml(xml.toString());
    }

    @Override
    public final void parseResponse(String response)
    {
        String result = XmlUtil.getValue(response, "result");
        if(result.equals("ok")){
            succeeded = true;
            
        }else
        {
            errorCode = XmlUtil.getTagValue(response, "code");
        }
    }

    @Override
    public final int getSerialNum()
    {
        return 55;
    }

}
