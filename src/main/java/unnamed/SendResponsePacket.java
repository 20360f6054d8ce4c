/*
 * Answers a file-transfer invite with two response elements, one for the md5 key and one for the
 * uuid key, each carrying its own accept value. buildRequest clears the shared buffer, sets the
 * command id and action from EcpCmdIds and EcpAction, and wraps the content with wrapRequest.
 * parseResponse sets success on result ok and errorCode otherwise.
 */
package unnamed;

public final class SendResponsePacket extends EcpRequest
{
	public static final int SERIAL_RESPONSE=58;
    private String fileMd5;
    private String md5Accept;
    private String fileUuid;
    private String uuidAccept;

    public SendResponsePacket()
    {
    	
       
    }

    public SendResponsePacket(String md5, String md5_accept, String uuid, String uuid_accept)
    {
        
        fileMd5 = md5;
        md5Accept = md5_accept;
        fileUuid = uuid;
        uuidAccept = uuid_accept;
    }

    @Override
    public final String buildRequest()
    {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_SENDRESPONSE.getValue();
        action = EcpAction.ECP_CMD_SENDRESPONSE.getValue();
        buffer.append("<content type=\"response\">");
        // Ids and accept values are inserted unescaped and as given, so an accept argument of
        // "true" is written as accept="true".
        buffer.append("<response id=\"md5:").append(fileMd5).append("\" accept=\"").append(md5Accept).append("\"/>");
        buffer.append("<response id=\"uuid:").append(fileUuid).append("\" accept=\"").append(uuidAccept).append("\"/>");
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
        return 58;
    }

}
