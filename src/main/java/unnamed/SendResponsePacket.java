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
    public final String buildPacket()
    {
        xml.setLength(0);
        requestId = EcpCmdIds.ECP_CMD_SENDRESPONSE.value();
        command = EcpAction.ECP_CMD_SENDRESPONSE.value();
        xml.append("<content type=\"response\">");
        xml.append("<response id=\"md5:>").append(fileMd5).append("\" accept=\"").append(md5Accept).append("\"/>");
        xml.append("<response id=\"uuid:>").append(fileUuid).append("\" accept=\"").append(uuidAccept).append("\"/>");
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
        return 58;
    }

}
