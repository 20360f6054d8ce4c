/*
 * Parses public-account message XML. Each pub element sets the account for the im elements inside
 * it, and each im becomes an incoming, unread Message_History. startElement builds the record and,
 * for typed messages, the attachment via parseFileMessage. endElement appends the record unless
 * the attachment was rejected, and clears the account when pub closes. No element text is
 * collected.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 公众账号消息的xml报文解析
 */
public final class PublicMessageHandler extends DefaultHandler {
	public ArrayList<Message_History> messages = new ArrayList<Message_History>();
	public FileInfo fileInfo;
	protected static final DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	private String publicAccount;
	private boolean skipMessage;
	private Message_History message;

	private void parseFileMessage(Message_History ms, String body) {
		body.startsWith("<4>type=file;id=");
		// The prefix length is skipped, so fileId is the text from that offset up to the first
		// '|', and everything after it becomes the parameters.
		int startIndex = "<4>type=file;id=".length();
		int fileParamIndex = body.indexOf('|');
		if (fileParamIndex != -1) {
			String fileId = body.substring(startIndex, fileParamIndex);
			String fileParams = body.substring(fileParamIndex + 1);
			fileInfo = new FileInfo();
			fileInfo.httpType = TransferType.DOWNLOAD.getValue();
			fileInfo.msgRecvId = fileId;
			fileInfo.fileName = ParamParser.getValue(fileParams, "name");
			fileInfo.fileSize = Util.getLong(ParamParser.getValue(fileParams, "size"), 0, 0L);
			fileInfo.mimeType = ParamParser.getValue(fileParams, "mime");
			fileInfo.fileKey = ParamParser.getValue(fileParams, "key");
			fileInfo.fileUrl = ParamParser.getDecodedValue(fileParams, "url");
			fileInfo.fileDesc = ParamParser.getDecodedValue(fileParams, "description");
			// An unsupported MIME type sets skipMessage, so endElement leaves this message out.
			if (!FileTypeUtil.isSupportedMime(fileInfo)) {
				fileInfo = null;
				skipMessage = true;
			} else {
				ms.attachment = fileInfo;
			}
		}
	}

	public final void clear() {
		if (messages != null) {
			messages.clear();
			messages = null;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (localName.equals("pub")) {
			// Clearing on close stops an im outside any pub from taking the last account; it gets
			// an empty destId instead.
			publicAccount = "";
		} else if (localName.equals("im")) {
			if (!skipMessage) {
				messages.add(message);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attrs) {
		if (localName.equals("pub")) {
			publicAccount = attrs.getValue("account");
		} else if (localName.equals("im")) {
			String body = attrs.getValue("content");
			String type = attrs.getValue("type");
			String timestamp = attrs.getValue("datetime");
			this.message = new Message_History();
			skipMessage = false;
			message.msgRecvId = attrs.getValue("id");
			message.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(message.msgRecvId));
			message.type = MessageType.publicim.getValue();
			// Public messages arrive marked unread and are always treated as incoming.
			message.status = MessageStatus.unreaded.getValue();
			// destId comes from the enclosing pub, so im must sit inside pub to be tied to an
			// account.
			message.destId = publicAccount;
			message.direction = MessageDirection.I.getValue();
			if (Util.isEmpty(type)) {
				message.content = body;
				fileInfo = null;
			} else {
				parseFileMessage(message, body);
			}
			if (!Util.isEmpty(timestamp)) {
				// A timestamp that fails to parse is ignored, and createdTime keeps its default.
				try {
					message.createdTime = CommonUtil.getCST(timestamp, dateFormat);
				} catch (ParseException pe) {
				}
			}
		}
	}
}
