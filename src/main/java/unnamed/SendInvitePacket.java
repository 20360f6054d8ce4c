package unnamed;

public final class SendInvitePacket extends EcpRequest
{
	public static final int SERIAL_INVITE=57;
    private String receiver;
    private String fileMd5;
    private String fileUuid;
    private String fileSize;
    private String fileName;
    private String mimeType;

    public SendInvitePacket()
    {
    	
    }

    public SendInvitePacket(String receiver2, String md5, String uuid, String fileSize2, String fileName2, String mimeType2)
    {
        receiver = receiver2;
        fileMd5 = md5;
        fileUuid = uuid;
        fileSize = fileSize2;
        fileName = fileName2;
        mimeType = mimeType2;
    }

    public final String buildPacket()
    {
        xml.setLength(0);
        requestId = EcpCmdIds.ECP_CMD_SENDINVITE.value();
        command = EcpAction.ECP_CMD_SENDINVITE.value();
        String abc = "<reciever type=\"im\">"+this.receiver+"</reciever>";
        xml.append(abc);
        xml.append("<content type=\"invite\">");
        xml.append("<invite type=\"transfer\" id=\"md5:").append(fileMd5).append("\">");
        xml.append("< file key=\"md5:").append(fileMd5).append("\" name=\"").append(fileName).append("\" size=\"").append(fileSize).append("\" mime=\"").append(mimeType).append("\"/>");
        xml.append("</invite>");
        xml.append("<invite type=\"transfer\" id=\"uuid:").append(fileUuid).append("\">");
        xml.append("< file key=\"uuid:").append(fileUuid).append("\" name=\"").append(fileName).append("\" size=\"").append(fileSize).append("\" mime=\"").append(mimeType).append("\"/>");
        xml.append("</invite>");
        xml.append("</content>");
        
        return wrapXml(xml.toString());
    }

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

    public final int getSerialNum()
    {
        return 57;
    }

}
