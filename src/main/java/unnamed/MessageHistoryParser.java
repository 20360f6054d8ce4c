/*
 * Builds Message_History records from a message-history XML stream and collects them in messages.
 * startElement opens a new record and a fresh parts list at each msg element and records the group
 * id, characters gathers text, and endElement fills the record by element name and then resets the
 * buffer. At msg_body the Base64 text is decoded and routed by its marker prefix to the media,
 * music, plain or PC-body helpers, which set content, attachment or type. The record is added at
 * the end of msg unless parts was filled, in which case the PC-body helper adds it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 历史消息解析器
 */
public final class MessageHistoryParser extends DefaultHandler {
    /**
     * Parses snd_time text that has English day and month names, an unpadded day, 24-hour time and
     * a zone name. It is one static instance shared by every parser.
     */
    private static final DateFormat DATE_FORMAT
                                    = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    public String groupId;
    public String msgId;

    public ArrayList messages;
    public ArrayList parts;

    private Message_History currentMessage;

    private String textBuffer;

    public MessageHistoryParser() {
        this.messages = new ArrayList();
    }

    /**
     * Returns true only when mimeType exactly matches one of the eight listed values, case
     * included, and returns false for a null fileInfo. The loop body returns at once, so the
     * condition is evaluated a single time.
     */
    private static Boolean isSupportedType(FileInfo fileInfo)
    {
        boolean supported = false;
        if (fileInfo == null)
            return Boolean.valueOf(supported);
        while ((!fileInfo.mimeType.equals("image/x-MS-bmp")) && (!fileInfo.mimeType.equals("image/jpeg"))
            && (!fileInfo.mimeType.equals("audio/3gpp")) && (!fileInfo.mimeType.equals("audio/mp4"))
            && (!fileInfo.mimeType.equals("audio/m4a")) && (!fileInfo.mimeType.equals("audio/amr"))
            && (!fileInfo.mimeType.equals("music/love")) && (!fileInfo.mimeType.equals("music/xia")))
            return Boolean.valueOf(supported);
        supported = true;
        return Boolean.valueOf(supported);
    }

    /**
     * On success, currentMessage is added once, with the "txt/txt" parts' file names joined as its
     * content. Other parts are skipped. If parts is filled but has no text part, the message is
     * never added, because </msg> only adds when parts is empty. On failure the body is returned
     * unchanged.
     */
    private String parsePcMsgBody(String body, String fileName) {
        if (!CommonUtil.parsePcLongIMHistory(body, this.parts, fileName)) {
            AppLog.logQuinary("parseMsgBodyForPC----------error----------");
            return body;
        }
        // content is reset before appending, so the decoded body is replaced by the text part
        // names joined with no separator: parts named a and b give ab.
        this.currentMessage.content = "";

        Iterator<FileInfo> iterator = this.parts.iterator();
        while(iterator.hasNext()) {
            FileInfo part = iterator.next();
            if (!part.mimeType.equals("txt/txt")) {
                part.mimeType.equals("image/jpeg");
                continue;
            }
            this.currentMessage.attachment = null;
            this.currentMessage.content += part.fileName;
        }
        if (this.currentMessage.content.length() > 0) {
            this.messages.add(this.currentMessage);
        }

        return body;
    }

    private void parseEcpBody(String body) {
        // Marked bodies go to parseMediaBody for file and pic media and to parseMusicBody for
        // music. Any other marked body keeps its text with every marker removed. Unmarked bodies
        // go to parsePlainBody.
        if (body.startsWith("<*#ECPPROPMSG#*>")) {
            if (!body.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")) {
                if (!body.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=")) {
                    if (body.startsWith("<*#ECPPROPMSG#*><*#Music#*>")) {
                        parseMusicBody(body);
                        return;
                    }
                    this.currentMessage.content = body.replace("<*#ECPPROPMSG#*>", "");
                    return;
                }
            }
            parseMediaBody(body);
        } else {
            parsePlainBody(body);
        }
    }

    private void parseMediaBody(String body) {
        // start is the prefix length. The marker is 16 characters, the media tag 11, <4> is 3 and
        // type=file;id= is 13, which gives 43; type=pic;id= is one shorter, which gives 42.
        int start = body.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=") ? 43 : 42;
        // The first bar ends the id. With no bar, the record keeps the decoded body as content and
        // gets no attachment. For example, ...type=pic;id=abc|<name>x.jpg</name> gives msgRecvId
        // abc and props starting at <name>.
        int separator = body.indexOf('|');
        if (separator != -1) {
            String fileId = body.substring(start, separator);
            String fileProps = body.substring(separator + 1);
            FileInfo fileInfo = new FileInfo();
            fileInfo.httpType = TransferType.DOWNLOAD.getValue();
            fileInfo.msgRecvId = fileId;
            fileInfo.fileName = XmlUtil.getTagValue(fileProps, "name");
            fileInfo.fileSize = Util.getLong(XmlUtil.getTagValue(fileProps, "size"), 0, 0L);
            fileInfo.mimeType = XmlUtil.getTagValue(fileProps, "mime");
            fileInfo.fileKey = XmlUtil.getTagValue(fileProps, "key");
            fileInfo.fileUrl = XmlUtil.getTagValue(fileProps, "url");
            fileInfo.fileDesc = XmlUtil.getTagValue(fileProps, "description");
            fileInfo.status = 5;

            // An unsupported type drops the attachment and replaces the text with a notice.
            if (!isSupportedType(fileInfo)) {
                fileInfo = null;
                this.currentMessage.content = "收到暂不支持的消息格式";
            }
            this.currentMessage.attachment = fileInfo;
        }
    }

    private void parseMusicBody(String body) {
        // 27 is the marker's 16 characters plus the music tag's 11, so musicXml starts right after
        // them.
        String musicXml = body.substring(27);
        FileInfo fileInfo = new FileInfo();
        // msgRecvId is copied from the record, so it is set only if msg_id ended before msg_body.
        fileInfo.msgRecvId = this.currentMessage.msgRecvId;
        // A type tag of exactly 1 gives music/love and anything else gives music/xia; both values
        // are in isSupportedType's list.
        if (XmlUtil.getTagValue(musicXml, "type").equals("1"))
            fileInfo.mimeType = "music/love";
        else
            fileInfo.mimeType = "music/xia";

        String size = XmlUtil.getTagValue(musicXml, "size");
        String cid = XmlUtil.getTagValue(musicXml, "cid");
        String music = XmlUtil.getTagValue(musicXml, "music");
        String singer = XmlUtil.getTagValue(musicXml, "singer");
        String fileUrl = XmlUtil.getTagValue(musicXml, "fileUrl");
        String imageUrl = XmlUtil.getTagValue(musicXml, "imageUrl");
        fileInfo.fileUrl = fileUrl;
        // A missing or non-numeric size gives 0, as in parseMediaBody.
        fileInfo.fileSize = Util.getLong(size, 0, 0L);
        fileInfo.fileDesc = CommonUtil.assembleFileDesc(cid, music, singer, size, imageUrl);
        fileInfo.status = 5;
        if (!isSupportedType(fileInfo)) {
            fileInfo = null;
            this.currentMessage.content = "收到暂不支持的消息格式";
        }
        this.currentMessage.attachment = fileInfo;
    }

    private void parsePlainBody(String body) {
        //去掉消息内容中的协议头
        String contentPc = body.replace("<*#ECPPROPMSG#*>", "");
        if (contentPc.startsWith("<?xml")) {
            // XML 内容包含 content、encrypt、name、encoding 标签
            String encryPc = XmlUtil.getTagValue(contentPc, "encrypt");
            String encodingPc = XmlUtil.getTagValue(contentPc, "encoding");
            String nameSeg = XmlUtil.unwrapCdata(XmlUtil.getTagValue(contentPc, "content"));
            XmlUtil.getTagValue(contentPc, "name");
            // Each body gets a fresh random hex name, which the PC-history parse uses as its file
            // name.
            String fileName = IdGenerator.randomHexId();

            // When encrypt is 1, the content is transformed with the stated encoding and must then
            // start with {ecp/image_. Otherwise, that marker may appear anywhere in the content.
            // An encoding error is printed, and the record keeps its decoded body.
            if(!Util.isEmpty(encryPc) && encryPc.equals("1")){
                try {
                    //对消息内容进行解密
                    String nameSegIncre = CodecUtils.incrementBytes(nameSeg, encodingPc);
                    if (nameSegIncre.startsWith("{ecp/image_"))
                        parsePcMsgBody(nameSegIncre, fileName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }else{
                if (nameSeg.indexOf("{ecp/image_")!=-1)
                    parsePcMsgBody(nameSeg, fileName);
            }
        } else {
            AppLog.logQuinary("none xml"+ "\t"+"-"+"\t"+ "-"+ "\t"+contentPc);
            // Non-XML content starting with a slash marks the record as batchmsgim, and its
            // content is left as decoded.
            if(contentPc.startsWith("/")){
                this.currentMessage.type = MessageType.batchmsgim.getValue();
            }
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        // Only a chunk that is a lone newline is skipped, so other whitespace between tags is
        // still appended to the buffer.
        if (!"\n".equals(text)) {
            if (Util.isEmpty(this.textBuffer))
                this.textBuffer = text;
            else
                this.textBuffer += text;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase("msg_id")) {
            // msgId keeps the id of the last msg read, while each record keeps its own id.
            this.msgId = this.currentMessage.msgRecvId = this.textBuffer;
        } else if (localName.equalsIgnoreCase("snder_id")) {
            this.currentMessage.destId = this.textBuffer;
            if (AppSession.getSessionBundle() != null) {
                if (AppSession.getSessionBundle().getString("account").equals(currentMessage.destId)) {
                    this.currentMessage.direction = MessageDirection.O.getValue();
                } else {
                    this.currentMessage.direction = MessageDirection.I.getValue();
                }
            }
        } else if (localName.equalsIgnoreCase("snd_time")) {
            // A time that fails to parse is ignored, and createdTime stays unset.
            try {
                this.currentMessage.createdTime = CommonUtil.getCST(this.textBuffer, DATE_FORMAT);
            } catch (Exception e) {
            }
        } else if (localName.equalsIgnoreCase("msg_type")) {
            this.currentMessage.type = this.textBuffer;
        } else if (localName.equalsIgnoreCase("msg_body")) {
            // content first holds the decoded body, which parseEcpBody may then replace, strip or
            // keep.
            this.currentMessage.content = Base64Util.decodeText(this.textBuffer, "UTF-8");
            AppLog.logQuinary("content"+"\t-\t-\t-\t"+ this.currentMessage.content);

            parseEcpBody(this.currentMessage.content);
        } else if (localName.equalsIgnoreCase("msg")) {
            // A message whose body produced parts was already added with its text in
            // parsePcMsgBody, so it is added here only when parts is empty.
            if ((this.parts == null) || (this.parts.size() == 0)) {
                this.messages.add(this.currentMessage);
            }
        }
        this.textBuffer = "";
        this.textBuffer = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Every history record starts with status readed. parts is renewed here so that the check
        // at the end of msg sees only this message's parts.
        if (localName.equalsIgnoreCase("msg")) {
            this.currentMessage = new Message_History();
            this.currentMessage.status = MessageStatus.readed.getValue();
            this.parts = new ArrayList();
        } else if (localName.equalsIgnoreCase("group")) {
            this.groupId = attributes.getValue("id");
        }
    }
}
