/*
 * Sends an instant message to a group, either as plain text or as a media or music file, and reads
 * the reply. The public four-argument constructor supplies the group id that buildRequest uses as
 * commandId, along with the recipient and the text. For media, callers fill the BaseSendPacket
 * fields through the setters and call setMedia(true) before buildRequest. buildRequest clears the
 * shared buffer, writes the im element directly or through the inherited body builders, and passes
 * the result to wrapRequest.
 */
package unnamed;

import android.text.TextUtils;

import logic.util.Util;

public final class SendGpImPacket extends BaseSendPacket
{
	public static final int SERIAL_SEND_GP_IM=84;
    public String messageId ;
    private int sendType;
    private String groupId;
    private FileInfo payload2;
    /**
     * When true, buildRequest puts the marker prefix in front of content2 before writing it.
     */
    private boolean addPrefix;
    private String content2;
    /**
     * The text path reads receiver2 while the media builders read the inherited receiver, so every
     * constructor sets both.
     */
    private String receiver2;

    public SendGpImPacket()
    {
        messageId = null;
        payload2 = null;
    }

    private SendGpImPacket(int sendType, String recipient, String content, boolean toPrefix)
    {
        messageId = null;
        payload2 = null;
        this.sendType = sendType;
        receiver2 = recipient;
        receiver=recipient;
        content2 = content;
        fontStyle = "0";
        fontSize = 18;
        fontName = "\u65B0\u5B8B\u4F53";
        fontColor = "0x00000000";
        fontEnabled = false;
        addPrefix = toPrefix;
    }

    private SendGpImPacket(String recipient, FileInfo fileinfo)
    {
        messageId = null;
        payload2 = null;
        receiver2 = recipient;
        receiver=recipient;
        payload2 = fileinfo;
    }

    private SendGpImPacket(String recipient, String content, String fontstyle, int fontSize, String fontName, String color, boolean isBold)
    {
        messageId = null;
        payload2 = null;
        receiver2 = recipient;
        receiver=recipient;
        content2 = content;
        fontStyle = fontstyle;
        this.fontSize = fontSize;
        this.fontName = fontName;
        fontColor = color;
        fontEnabled = isBold;
    }

    public SendGpImPacket(String groupId, String recipient, String content, boolean toPrefix)
    {
        messageId = null;
        payload2 = null;
        this.groupId = groupId;
        receiver2 = recipient;
        receiver=recipient;
        content2 = content;
        fontStyle = "0";
        fontSize = 18;
        fontName = "\u65B0\u5B8B\u4F53";
        fontColor = "0x00000000";
        fontEnabled = false;
        addPrefix = toPrefix;
    }

    public final String buildRequest()
    {
        buffer.setLength(0);
        // groupId is null unless the public four-argument constructor ran.
        super.commandId = groupId;
        super.action = EcpAction.ECP_CMD_SENDGPIM.getValue();
        if(super.isMedia)
        {
            // The return values are not needed: both helpers append into buffer, which is wrapped
            // below.
            if(MediaTypeUtil.isMusic(mimeType))
                buildMusicBody();
            else
                buildMediaBody();
        } else
        {
            // The prefixed text is stored back into content2, so each later call on the same
            // object adds the prefix once more.
            if(addPrefix)
                content2 = (new StringBuilder()).append("<*#ECPPROPMSG#*>").append(content2).toString();
            buffer.append("<im reciever=\"").append(escapeAttr(receiver2)).append("\" ");
            // Base64 mode sends the UTF-8 text encoded; plain mode HTML-escapes it and adds an
            // empty type attribute.
            if(Util.isBase64())
                buffer.append(" content=\"").append(Base64Util.encode(content2, "UTF-8")).append("\" ");
            else
                buffer.append(" content=\"").append(escapeAttr(content2)).append("\" type=\"\" ");
            buffer.append("/>");
        }
        return wrapRequest(buffer.toString());
    }

    public final void setFileSize(long fileSize)
    {
        super.fileSize = fileSize;
    }

    public final void parseResponse(String response)
    {
        AppLog.logPrimary((new StringBuilder()).append("ECP_SendGpIm:").append(response).toString());
        String result = XmlUtil.getTagValue(response, "result");
        messageId = XmlUtil.getTagValue(response, "id");
        // Only result ok sets success; otherwise errorCode takes the code tag. messageId is read
        // in either case.
        if(result.equals("ok"))
            super.success = true;
        else
            super.errorCode = XmlUtil.getTagValue(response, "code");
    }

    public final void setMedia(boolean isMedia2)
    {
        super.isMedia =  isMedia2;
    }

    public final void setMimeType(String type)
    {
        super.mimeType = type;
    }

    public final void setDescription(String desc)
    {
        super.description = desc;
    }

    public final void setFileUrl(String url)
    {
        fileUrl = url;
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
        return 84;
    }

    /**
     * BaseSendPacket's copy is private, so this class keeps its own; null stays null.
     */
    private static String escapeAttr(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
