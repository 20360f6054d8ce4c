/*
 * Builds a file-transfer invite to one im receiver and reads the reply. buildRequest writes the
 * same file twice, once keyed by md5 and once by uuid, each in its own invite element. It then
 * hands the content to wrapRequest, with the command id and action taken from EcpCmdIds and
 * EcpAction. Every value passes through XmlUtil.escape.
 */
package unnamed;

public final class SendInvitePacket extends EcpRequest
{
	public static final int SERIAL_INVITE=57;
    private String receiver;
    private String fileMd5;
    private String fileUuid;
    /**
     * Kept as text and inserted as given, for example "2048".
     */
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

    public final String buildRequest()
    {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_SENDINVITE.getValue();
        action = EcpAction.ECP_CMD_SENDINVITE.getValue();
        String abc = "<reciever type=\"im\">"+XmlUtil.escape(this.receiver)+"</reciever>";
        buffer.append(abc);
        buffer.append("<content type=\"invite\">");
        buffer.append("<invite type=\"transfer\" id=\"md5:").append(XmlUtil.escape(fileMd5)).append("\">");
        buffer.append("< file key=\"md5:").append(XmlUtil.escape(fileMd5)).append("\" name=\"").append(XmlUtil.escape(fileName)).append("\" size=\"").append(XmlUtil.escape(fileSize)).append("\" mime=\"").append(XmlUtil.escape(mimeType)).append("\"/>");
        buffer.append("</invite>");
        // This second invite differs from the first only in using the uuid: prefix and value for
        // both id and key.
        buffer.append("<invite type=\"transfer\" id=\"uuid:").append(XmlUtil.escape(fileUuid)).append("\">");
        buffer.append("< file key=\"uuid:").append(XmlUtil.escape(fileUuid)).append("\" name=\"").append(XmlUtil.escape(fileName)).append("\" size=\"").append(XmlUtil.escape(fileSize)).append("\" mime=\"").append(XmlUtil.escape(mimeType)).append("\"/>");
        buffer.append("</invite>");
        buffer.append("</content>");
        
        return wrapRequest(buffer.toString());
    }

    public final void parseResponse(String response)
    {
        String result = XmlUtil.getTagValue(response, "result");
        // Only result ok sets success; otherwise errorCode takes the code tag.
        if(result.equals("ok")){
            success = true;
            
            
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
