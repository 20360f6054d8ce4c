/*
 * Builds one send command in one of two shapes and reads the server's reply. If receiverType is
 * empty, which is the case after the no-argument and four-argument constructors, the request is a
 * message-status notification to a single im receiver. Otherwise it lists every distinct recipient
 * under receiverType and adds either a text or a media content element. buildRequest writes the
 * whole req element itself, with msgId as its id, and does not pass it through wrapRequest.
 * parseResponse then records messageId and either receiver or errorCode.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import logic.util.Util;

public final class EcpSendPacket extends EcpRequest
{
    /**
     * Equals the value getSerialNum returns.
     */
    public static final int SERIAL_SEND_SMS = 43;
    private String msgId;
    private String recipient;
    private String statusMessage;
    /**
     * Filled from the reply's id tag by parseResponse, whatever the result.
     */
    public String messageId;
    /**
     * Set from the reply's reciever tag only when the result is ok.
     */
    public String receiver;
    /**
     * Null or empty selects notify mode in buildRequest; any other value is written as the type of
     * every recipient.
     */
    private String receiverType;
    /**
     * Holds recipientList without empty entries and duplicates; HashSet iteration order is not
     * list order, so recipients may appear in the request in a different order than they were
     * given.
     */
    private Set recipientSet;
    private ArrayList recipientList;
    private String text;
    private String mediaId;
    private String fileName;
    private String fileUrl;
    private long fileSize;
    private String fileMd5;
    private String mimeType;
    private String description;
    public static final String TYPE_SMS = "sms";
    /**
     * Written as the receiver type of the notify-mode request.
     */
    public static final String TYPE_IM = "im";
    public static final String TYPE_GROUP = "grp";

    public EcpSendPacket()
    {
        msgId = "";
        recipient = "";
        statusMessage = "";
        messageId = null;
        receiver = null;
    }

    public EcpSendPacket(String TypeId, int msgNumber, ArrayList recipients, String text, String mediaId, String fileName, String fileUrl, long fileSize, 
            String fileMd5, String mimeType, String description)
    {
        msgId = "";
        recipient = "";
        statusMessage = "";
        messageId = null;
        receiver = null;
        receiverType = TypeId;
        // msgNumber becomes the request id; for example 7 gives id="7".
        msgId = String.valueOf(msgNumber);
        recipientList = recipients;
        // A null list leaves recipientSet null, and buildRequest then writes an empty recievers
        // element.
        if(recipientList != null)
        {
            recipientSet = new HashSet();
            String entry;
            for(Iterator iterator = recipientList.iterator(); iterator.hasNext(); )
            {
                entry = (String)iterator.next();
                // TextUtils.isEmpty skips null and empty entries and the HashSet drops repeats, so
                // the list "a", "", "a" yields the single entry "a".
                if(!TextUtils.isEmpty(entry))
                    recipientSet.add(entry);
            }

        }
        this.text = text;
        this.mediaId = mediaId;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.mimeType = mimeType;
        this.description = description;
    }
  /**
   * Notify-mode constructor: msgId, recipient and statusMessage are used as given, receiverType is
   * null, and the type argument is not stored.
   */
  public EcpSendPacket(String type, String msgId,  String recipient, String statusMessage )
    {
    	
    	this.msgId = msgId;
        this.recipient = recipient;
        this.statusMessage = statusMessage;  
        
        this.receiverType=null;
    }
    /**
     * Repeats the constructor's filtering of recipientList into recipientSet; with a null list the
     * set is left as it was.
     */
    private void buildRecipientSet()
    {
        if(recipientList != null)
        {
            recipientSet = new HashSet();
            String entry;
            for(Iterator iterator = recipientList.iterator(); iterator.hasNext(); )
            {
                entry = (String)iterator.next();
                if(!TextUtils.isEmpty(entry))
                    recipientSet.add(entry);
            }

        }
    }

    /**
     * Builds a text content element whose encode attribute states the mode; in plain mode the text
     * is appended as it is.
     */
    private String buildTextBody()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<content type=\"text\" ");
        if(Util.isBase64())
            builder.append(" encode=\"base64\" ");
        else
            builder.append(" encode=\"\" ");
        builder.append(" >");
        if(Util.isBase64())
            builder.append(Base64Util.encode(text, "UTF-8"));
        else
            builder.append(text);
        builder.append("</content>");
        return builder.toString();
    }

    /**
     * Builds the media content element in the same form buildRequest writes inline: the file
     * description gets the marker prefix only in Base64 mode, and the outer content element names
     * the encoding.
     */
    private String buildMediaBody()
    {
        StringBuilder builder = new StringBuilder();
        StringBuilder fileXml = new StringBuilder();
        if(Util.isBase64())
            fileXml.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
        else
            fileXml.append("<4>type=file;id=");
        fileXml.append(mediaId).append("|");
        // The key value is prefixed with md5: here, unlike the key BaseSendPacket writes.
        fileXml.append("< file key=\"md5:" + fileMd5 + "\" " + "name=\"" + fileName + "\" " + "size=\"" + String.valueOf(fileSize) + "\" " + "mime=\"" + mimeType + "\" >");
        fileXml.append(XmlUtil.wrapTag("url", fileUrl));
        fileXml.append(XmlUtil.wrapTag("description", description));
        fileXml.append("< /file>");
        builder.append("<content type=\"Media\" ");
        if(Util.isBase64())
            builder.append(" encode=\"base64\" ");
        else
            builder.append(" encode=\"\" ");
        builder.append(" >");
        if(Util.isBase64())
            builder.append(Base64Util.encode(fileXml.toString(), "UTF-8"));
        else
            builder.append(fileXml.toString());
        builder.append("</content>");
        return builder.toString();
    }

    public final String buildRequest()
    {
        // Clearing the shared buffer first keeps output from an earlier build out of this request.
        buffer.setLength(0);
        // The superclass fields take the same id and action that are written into the req tag
        // below.
        super.commandId = msgId;
        super.action = EcpAction.ECP_CMD_SEND.getValue();
        buffer.append("<req cmd=\"" + super.action + "\" " + "id=\"" + super.commandId + "\">");
        if(Util.isEmpty(receiverType))
        {

        	// recipient and statusMessage are inserted without escaping.
        	String imRec = "<reciever type=\""+ TYPE_IM +"\">"+recipient+"</reciever>";
        	buffer.append(imRec);
        	buffer.append("<content type=\"notify\">");
        	String noti= "<notify name=\"msgstatus\">" + statusMessage + "</notify>";
        	buffer.append(noti);
        	buffer.append("</content>");
        }
        else{
        	StringBuilder recieversXml = new StringBuilder();
            recieversXml.append("<recievers>");
            if(recipientSet != null)
            {
                String number;
                // The for-update appends the closing tag after each pass, so every recipient is
                // closed even though the close is not in the loop body.
                for(Iterator iterator = recipientSet.iterator(); iterator.hasNext(); recieversXml.append("</reciever>"))
                {
                    number = (String)iterator.next();
                    // strip the +86 country prefix
                    if(number.startsWith("+86"))
                        number = number.substring(3);
                    // Example: with receiverType "sms", "+86123" is written as a sms reciever
                    // containing 123; numbers without the prefix pass through unchanged.
                    recieversXml.append("<reciever type=\"").append(receiverType).append("\">");
                    recieversXml.append(number);
                }

            }
            recieversXml.append("</recievers>");
            // Exactly one of text and fileUrl must be non-empty: text alone gives a text element,
            // fileUrl alone gives a media element, and both or neither give no content element at
            // all.
            if(Util.isNotEmpty(text) && Util.isEmpty(fileUrl))
            {
                StringBuilder textContent = new StringBuilder();
                textContent.append("<content type=\"text\" ");
                if(Util.isBase64())
                    textContent.append(" encode=\"base64\" ");
                else
                    textContent.append(" encode=\"\" ");
                textContent.append(" >");
                // Base64 mode sends the UTF-8 text encoded; plain mode HTML-escapes it because it
                // sits between tags.
                if(Util.isBase64())
                    textContent.append(Base64Util.encode(text, "UTF-8"));
                else
                    textContent.append(TextUtils.htmlEncode(text));
                textContent.append("</content>");
                recieversXml.append(textContent.toString());
            } else
            if(Util.isEmpty(text) && Util.isNotEmpty(fileUrl))
            {
                StringBuilder mediaContent = new StringBuilder();
                StringBuilder fileXml = new StringBuilder();
                if(Util.isBase64())
                    fileXml.append("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=");
                else
                    fileXml.append("<4>type=file;id=");
                fileXml.append(mediaId).append("|");
                // The same inline form as buildMediaBody: file attributes go in raw, and in plain
                // mode the whole description is appended without escaping.
                fileXml.append("< file key=\"md5:" + fileMd5 + "\" " + "name=\"" + fileName + "\" " + "size=\"" + String.valueOf(fileSize) + "\" " + "mime=\"" + mimeType + "\" >");
                fileXml.append(XmlUtil.wrapTag("url", fileUrl));
                fileXml.append(XmlUtil.wrapTag("description", description));
                fileXml.append("< /file>");
                mediaContent.append("<content type=\"Media\" ");
                if(Util.isBase64())
                    mediaContent.append(" encode=\"base64\" ");
                else
                    mediaContent.append(" encode=\"\" ");
                mediaContent.append(" >");
                if(Util.isBase64())
                    mediaContent.append(Base64Util.encode(fileXml.toString(), "UTF-8"));
                else
                    mediaContent.append(fileXml.toString());
                mediaContent.append("</content>");
                recieversXml.append(mediaContent.toString());
            }
            buffer.append(recieversXml.toString());
        }
        
        // Both modes close the req element here.
        buffer.append("</req>");
        return buffer.toString();
    }

    public final void parseResponse(String response)
    {
        AppLog.logPrimary((new StringBuilder()).append("ECP_Send:").append(response).toString());
        String result = XmlUtil.getTagValue(response, "result");
        messageId = XmlUtil.getTagValue(response, "id");
        // Only the exact string ok counts as success; any other result stores the reply's code tag
        // as errorCode.
        if(result.equals("ok"))
        {
            success = true;
            receiver = XmlUtil.getTagValue(response, "reciever");
        } else
        {
            errorCode = XmlUtil.getTagValue(response, "code");
        }
    }

    public final int getSerialNum()
    {
        return 43;
    }

}
