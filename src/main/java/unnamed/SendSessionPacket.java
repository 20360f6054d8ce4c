/*
 * Sends a fixed session offer that takes no parameters: the receiver is the literal account,
 * followed by a tcp session and a udp session that share one address and port. buildRequest clears
 * the shared buffer and wraps the content with wrapRequest. parseResponse sets success on result
 * ok and errorCode otherwise.
 */
package unnamed;

public final class SendSessionPacket extends EcpRequest
{

	public static final int SERIAL_SESSION=55;
    public SendSessionPacket()
    {
       
    }

    @Override
    public final String buildRequest()
    {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_SENDSESSION.getValue();
        action = EcpAction.ECP_CMD_SENDSESSION.getValue();
        // The body holds no per-call data, so every call returns the same content.
        buffer.append("<reciever type=\"im\">account</reciever>");
        buffer.append("<content type=\"session\">");
        buffer.append("<session suite=\"tcp\" protocpl=\"msrp\">");
        buffer.append("<address ip=\"203.0.113.10\" port=\"5000\" version=\"ipv4\"/>");
        buffer.append("</session>");
        buffer.append("<session suite=\"udp\" protocol=\"udt\">");
        buffer.append("<address ip=\"203.0.113.10\" port=\"5000\" version=\"ipv4\"/>");
        buffer.append("</session>");
        buffer.append("</content>");
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String response)
    {
        String result = XmlUtil.getTagValue(response, "result");
        if(result.equals("ok")){
            success = true;
            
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
