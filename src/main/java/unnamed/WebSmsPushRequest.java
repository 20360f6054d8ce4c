/*
 * Builds the XML body of a web SMS push command and reads the server's reply to it. The full
 * constructor stores sender, recipient and file fields, and buildRequest writes them as an fsinfo
 * document with an XmlSerializer. It also sets the inherited commandId and action fields and
 * returns the text passed through wrapRequest. parseResponse reads the reply by tag name: on
 * result "ok" it sets success and copies sender and file values back into the public fields,
 * otherwise it stores the error code.
 */
package unnamed;

import android.text.TextUtils;

import java.io.StringWriter;
import java.util.ArrayList;

import logic.util.Util;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public final class WebSmsPushRequest extends EcpRequest {
    /**
     * Same value that getSerialNum returns as a literal.
     */
    public static final int SERIAL_NUM = 66;
    private static final String FSINFO_TAG = "fsinfo";
    private static final String SENDER_TAG = "sender";
    private static final String PHONE_NO_TAG = "phone_no";
    private static final String NICK_NAME_TAG = "nick_name";
    private static final String ECP_NO_TAG = "ecp_no";
    private static final String SEND_TIME_TAG = "send_time";
    private static final String RECIPIENT_LIST_TAG = "recipient_list";
    private static final String RECIPIENT_ITEM_TAG = "recipient_item";
    private static final String FILE_INFO_TAG = "file_info";
    private static final String URL_TAG = "url";
    private static final String FILE_ID_TAG = "file_id";
    private static final String DESCRIBE_TAG = "describe";
    private static final String TYPE_TAG = "type";
    private static final String SIZE_TAG = "size";
    private static final String STATUS_TAG = "status";
    private static final String WBTYPE_TAG = "wbtype";
    public String ecpNo;
    public String fileId;
    private long fileSize;
    public String fileUrl;
    public String nickName;
    private String mimeType = null;
    private String uploadUrl = null;
    private String uploadFileId = null;
    private String wbType = null;
    public String requestId = null;
    private int sendType = 0;
    public String phoneNo = null;
    /**
     * The recipient lists are parallel: buildRequest reads index i of recipientEcps alongside
     * index i of recipientPhones, so a non-null recipientEcps needs at least as many entries as
     * recipientPhones.
     */
    private ArrayList<String> recipientPhones = new ArrayList<>();
    private ArrayList<String> recipientNicks = new ArrayList<>();
    private ArrayList<String> recipientEcps = new ArrayList<>();
    public String sendTime = null;
    private String sequence = "1";
    public String resultId = null;
    private String description = null;
    private boolean isSms;
    private boolean statusReport;

    public WebSmsPushRequest() {
    }

    /**
     * The file URL and id go into uploadUrl and uploadFileId, not into the public fileUrl and
     * fileId, which parseResponse fills from the reply. The lists are kept by reference, not
     * copied.
     */
    public WebSmsPushRequest(int type, String phone, String nick, String ecpNo, String sendTime, ArrayList<String> phones, ArrayList<String> nicks, ArrayList<String> ecps, String fileUrl, String fileId, String description, String mimeType, long fileSize, boolean isSms, String wbType, boolean statusReport) {
        this.uploadUrl = null;
        this.uploadFileId = null;
        this.sendType = type;
        this.phoneNo = phone;
        this.nickName = nick;
        this.ecpNo = ecpNo;
        this.sendTime = sendTime;
        this.recipientPhones = phones;
        this.recipientNicks = nicks;
        this.recipientEcps = ecps;
        this.uploadUrl = fileUrl;
        this.uploadFileId = fileId;
        this.description = description;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.isSms = isSms;
        this.wbType = wbType;
        this.statusReport = statusReport;
    }

    @Override
    public final String buildRequest() {
        // Clearing the inherited buffer keeps a second call from appending a new body after the
        // previous one.
        this.buffer.setLength(0);
        // The send type becomes the command id as text, e.g. type 2 gives "2".
        this.commandId = "" + this.sendType;
        this.action = EcpAction.ECP_CMD_WEBSMSPUSH.getValue();
        StringWriter writer = new StringWriter();
        try {
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(writer);
            // Passing true makes the XML declaration say standalone="yes".
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "fsinfo");
            serializer.startTag(null, "sender");
            // The serializer takes no null text; a sender without a number or nickname sends them empty.
            serializer.startTag(null, "phone_no");
            serializer.text(Util.NullToString(this.phoneNo));
            serializer.endTag(null, "phone_no");
            serializer.startTag(null, "nick_name");
            serializer.text(Util.NullToString(this.nickName));
            serializer.endTag(null, "nick_name");
            serializer.startTag(null, "ecp_no");
            serializer.text(this.ecpNo);
            serializer.endTag(null, "ecp_no");
            serializer.endTag(null, "sender");
            serializer.startTag(null, "recipient_list");
            for (int i = 0; i < this.recipientPhones.size(); i++) {
                String phone = this.recipientPhones.get(i);
                serializer.startTag(null, "recipient_item");
                // Recipient numbers lose every space, e.g. "138 0000 1111" becomes "13800001111";
                // other characters are kept.
                String trimmedPhone = phone.replace(" ", "");
                serializer.startTag(null, "phone_no");
                serializer.text(trimmedPhone);
                serializer.endTag(null, "phone_no");
                // A recipient gets an ecp_no element only when the ECP list exists and its entry
                // at the same index is non-empty; otherwise the item holds just phone_no.
                if (this.recipientEcps != null) {
                    String ecp = this.recipientEcps.get(i);
                    if (!TextUtils.isEmpty(ecp)) {
                        serializer.startTag(null, "ecp_no");
                        serializer.text(ecp);
                        serializer.endTag(null, "ecp_no");
                    }
                }
                serializer.endTag(null, "recipient_item");
            }
            serializer.endTag(null, "recipient_list");
            serializer.startTag(null, "file_info");
            serializer.startTag(null, "url");
            serializer.text(this.uploadUrl);
            serializer.endTag(null, "url");
            serializer.startTag(null, "file_id");
            serializer.text(this.uploadFileId);
            serializer.endTag(null, "file_id");
            serializer.startTag(null, "describe");
            // A null description still yields an empty describe element, so the tag is always
            // present.
            if (this.description != null) {
                serializer.text(this.description);
            }
            serializer.endTag(null, "describe");
            serializer.startTag(null, "type");
            serializer.text(this.mimeType);
            serializer.endTag(null, "type");
            serializer.startTag(null, "size");
            serializer.text(String.valueOf(this.fileSize));
            serializer.endTag(null, "size");
            // statusReport takes priority and writes status 3. Only when it is false, a non-SMS
            // send with MIME type "message/sms" gets an empty status element. Any other case
            // writes no status at all.
            if (this.statusReport) {
                serializer.startTag(null, "status");
                serializer.text("3");
                serializer.endTag(null, "status");
            } else if (!this.isSms && this.mimeType.equals("message/sms")) {
                serializer.startTag(null, "status");
                serializer.text("");
                serializer.endTag(null, "status");
            }
            serializer.endTag(null, "file_info");
            serializer.endTag(null, "fsinfo");
            // wbtype is written after fsinfo is closed, so it sits beside fsinfo rather than
            // inside it, and only when Util.isEmpty reports the value as not empty.
            if (!Util.isEmpty(this.wbType)) {
                serializer.startTag(null, "wbtype");
                serializer.text(this.wbType);
                serializer.endTag(null, "wbtype");
            }
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.buffer.append(writer.toString());
        return wrapRequest(this.buffer.toString());
    }

    @Override
    public final void parseResponse(String xml) {
        // requestId is read before the result check, so it is kept on both success and error
        // replies.
        String result = XmlUtil.getTagValue(xml, "result");
        this.requestId = XmlUtil.getTagValue(xml, "id");
        if (result.equals("ok")) {
            this.success = true;
            this.phoneNo = XmlUtil.getTagValue(xml, "phone_no");
            this.nickName = XmlUtil.getTagValue(xml, "nick_name");
            this.ecpNo = XmlUtil.getTagValue(xml, "ecp_no");
            this.sendTime = XmlUtil.getTagValue(xml, "send_time");
            this.resultId = XmlUtil.getTagValue(xml, "result_id");
            // These hold the file id and URL the server reports, separate from the upload values
            // that were sent.
            this.fileId = XmlUtil.getTagValue(xml, "file_id");
            this.fileUrl = XmlUtil.getTagValue(xml, "url");
            return;
        }
        // For any result other than "ok", only the error code is stored and success is left
        // unchanged.
        this.errorCode = XmlUtil.getTagValue(xml, "code");
    }

    @Override
    public final int getSerialNum() {
        return 66;
    }
}
