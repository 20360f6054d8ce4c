/*
 * Sends a one-to-one instant message, as text or as media, and reads the reply. The public
 * three-argument constructor supplies the packet id used as commandId, the receiver and the
 * content; media sends also need the setters and setMedia(true) before buildRequest. buildRequest
 * clears the shared buffer, writes the im element or delegates to the inherited media builders,
 * logs the result and wraps it with wrapRequest. buildSendXml produces the same body but neither
 * clears nor wraps it. parseResponse stores the reply id and the outcome.
 */
package unnamed;

import android.text.TextUtils;

import logic.util.Util;

public final class SendImPacket extends BaseSendPacket
{

			
    public static final int SERIAL_SEND_IM=8;	
	private final String commandName = "SEND_IM";
    /**
     * Hides the success field inherited from EcpRequest; parseResponse writes this one, so it must
     * be read through a SendImPacket reference.
     */
    public boolean success = false;
    public String messageId = null;
    private int typeCode;
    private String packetId;
    /**
     * Empty by default, which leaves out the helper attributes; only the four-argument constructor
     * sets it.
     */
    private String helperId = "";
    private String helperName = "";

    public SendImPacket()
    {
    }

    private SendImPacket(int typeCode,String hel, String key_id)
    {
        this.typeCode = typeCode;
        super.receiver = hel;
        super.receiver= hel;
        super.content = key_id;
    }

    public SendImPacket(String packetId, String helper, String key_id)
    {
    	
        this.packetId = packetId;
        super.receiver = helper;
        super.receiver = helper;
        super.content = key_id;        
       
    }

    private SendImPacket(String helper, String key_id, String helperId, String helperName)
    {
        super.receiver = helper;
        super.receiver = helper;
        super.content = key_id;
        this.helperId = helperId;
        this.helperName = helperName;
    }

    private String buildSendXml()
    {
    	
        // The buffer is not cleared first, so this must follow a reset or its result will include
        // earlier output.
        if(super.isMedia)
        {
        	
            if(MediaTypeUtil.isMusic(mimeType))
                buildMusicBody();
            else
                buildMediaBody();
        } else
        {
            buffer.append("<im reciever=\"").append(escapeAttr(super.receiver)).append("\" ");
            if(Util.isBase64())
                buffer.append(" content=\"").append(Base64Util.encode(super.content, "UTF-8")).append("\" ");
            else
                buffer.append(" content=\"").append(escapeAttr(super.content)).append("\" type=\"\" ");
            // Helper attributes appear only when helperId is non-empty, and both values are
            // escaped, so a helperName of a&b is written as a&amp;b.
            if(!TextUtils.isEmpty(helperId))
                buffer.append(" helper=\"").append(escapeAttr(helperName)).append("\" id=\"").append(escapeAttr(helperId)).append("\" ");
            buffer.append("/>");
          
        }
        AppLog.logPrimary((new StringBuilder()).append("ECP_SendIM: encodec").append(buffer.toString()).toString());
        return buffer.toString();
    }

    public final String buildRequest()
    {
        buffer.setLength(0);
        // packetId is null unless the public three-argument constructor ran.
        super.commandId = packetId;
        super.action = EcpAction.ECP_CMD_SENDIM.getValue();
        // For media, the helpers append into buffer, so their return values are not needed.
        if(super.isMedia)
        {
            if(MediaTypeUtil.isMusic(mimeType))
                buildMusicBody();
            else
                buildMediaBody();
        } else
        {
            buffer.append("<im reciever=\"").append(escapeAttr(super.receiver)).append("\" ");
            if(Util.isBase64())
                buffer.append(" content=\"").append(Base64Util.encode(super.content, "UTF-8")).append("\" ");
            else
                buffer.append(" content=\"").append(escapeAttr(super.content)).append("\" type=\"\" ");
            if(!TextUtils.isEmpty(helperId))
                buffer.append(" helper=\"").append(escapeAttr(helperName)).append("\" id=\"").append(escapeAttr(helperId)).append("\" ");
            buffer.append("/>");
        }
        AppLog.logPrimary((new StringBuilder()).append("ECP_SendIM: encodec").append(buffer.toString()).toString());
        return wrapRequest(buffer.toString());
    }

    public final void setFileSize(long fileSize2)
    {
        super.fileSize = fileSize2;
    }

    public final void parseResponse(String response)
    {
        AppLog.logPrimary((new StringBuilder()).append("ECP_SendIM:").append(response).toString());
        String result = XmlUtil.getTagValue(response, "result");
        messageId = XmlUtil.getTagValue(response, "id");
        // Sets this class's own success field, not the inherited one.
        if(result.equals("ok"))
            success = true;
        else
            super.errorCode = XmlUtil.getTagValue(response, "code");
    }

    public final void setMedia(boolean isMedia2)
    {
        super.isMedia = isMedia2;
    }

    public final void setMimeType(String type)
    {
        super.mimeType = type;
    }

    public final void setDescription(String desc)
    {
        super.description= desc;
    }

    public final void setFileUrl(String url)
    {
        super.fileUrl= url;
    }

    public final void setMediaId(String id)
    {
        super.mediaId = id;
    }

    public final void setFileName(String name)
    {
        super.fileName = name;
    }

    public final void setFileMd5(String md5)
    {
        super.fileMd5 = md5;
    }

    public final int getSerialNum()
    {
        return 8;
    }

    /**
     * BaseSendPacket's copy is private, so this class keeps its own; null stays null.
     */
    private static String escapeAttr(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
