/*
 * Holds the shared fields of an outgoing instant message and builds its media or music body into
 * the inherited request buffer. Subclasses fill the fields through constructors or setters, set
 * isMedia, and call buildMusicBody or buildMediaBody from their own buildRequest. Both helpers
 * append to buffer and return its whole text, so the caller must clear buffer first. Util.isBase64
 * decides on every call whether the body is sent as Base64 of its UTF-8 bytes or HTML-escaped. The
 * base buildRequest, parseResponse and getSerialNum return null, do nothing and return 0.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import logic.util.CommonUtil;
import logic.util.Util;

public class BaseSendPacket extends EcpRequest
{

    protected String charset;
    protected FileInfo payload;
    protected String receiver;
    protected String content;
    protected String fontStyle;
    protected int fontSize;
    protected String fontName;
    protected String fontColor;
    protected boolean fontEnabled;
    /**
     * Selects the media path in the subclasses' buildRequest; every constructor here leaves it
     * false.
     */
    protected boolean isMedia;
    protected long fileSize;
    /**
     * Chooses between the music and generic media builders in subclasses and sets the type tag in
     * buildMusicBody; it is null after construction, so it must be set before a media build.
     */
    protected String mimeType;
    protected String mediaId;
    protected String fileName;
    protected String fileMd5;
    protected String fileUrl;
    protected String description;

    public BaseSendPacket()
    {
        payload = null;
        charset = "GB2312";
        mimeType = null;
        isMedia = false;
    }

    private BaseSendPacket(String key, FileInfo val)
    {
        payload = null;
        charset = "GB2312";
        mimeType = null;
        isMedia = false;
        receiver = key;
        payload = val;
    }

    private BaseSendPacket(String addresses, String inContent, String style, int size, String typeFace, String color, boolean isFontEnabled)
    {
        payload = null;
        charset = "GB2312";
        mimeType = null;
        isMedia = false;
        receiver = addresses;
        content = inContent;
        fontStyle = style;
        fontSize = size;
        fontName = typeFace;
        fontColor = color;
        fontEnabled = isFontEnabled;
    }

    /**
     * Fills the same default font settings the subclasses use for plain text.
     */
    private BaseSendPacket(String addresses, String inContent, boolean noPrefix)
    {
        payload = null;
        charset = "GB2312";
        mimeType = null;
        isMedia = false;
        receiver = addresses;
        content = inContent;
        fontStyle = "0";
        fontSize = 18;
        fontName = "\u65B0\u5B8B\u4F53";
        fontColor = "0x00000000";
        fontEnabled = false;
    }

    public String buildRequest()
    {
        return null;
    }

    // Appends the music body to xml and returns the whole buffer.
    protected final String buildMusicBody()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<*#ECPPROPMSG#*><*#Music#*>");
        // mimeType must be non-null here or equals throws NullPointerException; exactly
        // "music/love" gives type 1, and any other value gives type 2.
        if(mimeType.equals("music/love"))
            builder.append(XmlUtil.wrapTag("type", "1"));
        else
            builder.append(XmlUtil.wrapTag("type", "2"));
        builder.append(CommonUtil.fileDesc2Xml(description));
        builder.append(XmlUtil.wrapTag("fileUrl", fileUrl));
        AppLog.logPrimary((new StringBuilder()).append("SendgpimCmdOutPacket--->generateMsgBody content=").append(builder).toString());
        // In Base64 mode the whole inner body is sent as Base64 of its UTF-8 bytes; otherwise it
        // is HTML-escaped, so quotes and angle brackets cannot end the content attribute early.
        if(Util.isBase64())
            buffer.append(" content=\"").append(Base64Util.encode(builder.toString(), "UTF-8")).append("\" ");
        else
            buffer.append(" content=\"").append(escapeAttr(builder.toString())).append("\" ");
        buffer.append(" />");
        // The result includes whatever the caller appended to buffer before this call.
        return buffer.toString();
    }

    // Appends the media element to xml and returns the whole buffer.
    protected final String buildMediaBody()
    {
        StringBuilder builder = new StringBuilder();
        // The marker prefix is added only in Base64 mode; the plain form starts directly at the id
        // segment.
        if(Util.isBase64())
            builder.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
        else
            builder.append("<4>type=file;id=");
        builder.append(mediaId).append("|");
        // File attributes are inserted as they are; escaping or encoding happens once, for the
        // whole body, below.
        builder.append("< file key=\"" + fileMd5 + "\" " + "name=\"" + fileName + "\" " + "size=\"" + String.valueOf(fileSize) + "\" " + "mime=\"" + mimeType + "\" >");
        builder.append(XmlUtil.wrapTag("url", fileUrl));
        builder.append(XmlUtil.wrapTag("description", description));
        builder.append("< /file>");
        Log.e("back", (new StringBuilder()).append("xxxxxxxxxxxxxxxxxxxxxxxxx").append(builder).toString());
        AppLog.logPrimary((new StringBuilder()).append("BasicSendCmdOutPack--->generateMediaBody content=").append(builder).toString());
        buffer.append("<im type=\"media\" reciever=\"").append(escapeAttr(receiver)).append("\" ");
        // Only the non-Base64 branch adds a type="Media" attribute, while only the Base64 body
        // carries the marker prefix.
        if(Util.isBase64())
            buffer.append(" content=\"").append(Base64Util.encode(builder.toString(), "UTF-8")).append("\" ");
        else
            buffer.append(" content=\"").append(escapeAttr(builder.toString())).append("\" type=\"Media\" ");
        buffer.append(" />");
        return buffer.toString();
    }

    public void parseResponse(String response)
    {
    }

    public int getSerialNum()
    {
        return 0;
    }

    /**
     * Returns null for null, which StringBuilder then writes as the text null; otherwise
     * TextUtils.htmlEncode escapes angle brackets, ampersands and quotes.
     */
    private static String escapeAttr(String value)
    {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
