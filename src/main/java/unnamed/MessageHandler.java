/*
 * Parses message history XML into Message_History records, one per im element. startElement builds
 * each record from the im attributes and takes direction and peer from whichever of receiver or
 * sender carries the public suffix. Typed messages go to parseFileMessage, which reads the
 * attachment parameters and can mark the message as skipped. endElement appends the record unless
 * skipMessage is set, and skipMessage is reset at each im start.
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
 * 消息记录的xml报文解析
 */
public final class MessageHandler extends DefaultHandler {
	public ArrayList<Message_History> messages = new ArrayList<Message_History>();
	public FileInfo fileInfo;
	/**
	 * Parses datetime attributes that use English day and month abbreviations followed by a time
	 * zone.
	 */
	protected static final DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	private boolean skipMessage;
	private Message_History message;
	private String text;

	private void parseFileMessage(Message_History ms, String body) {
		if (!body.startsWith("<4>type=file;id=")) {
			return;
		}
		// For example, a body of "<4>type=file;id=F1|xyz" gives fileId "F1" and fileParams "xyz",
		// the text after the first '|'.
		int startIndex = "<4>type=file;id=".length();
		int fileParamIndex = body.indexOf('|');
		// Without a '|' no attachment is built and the message is still kept.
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
			// An unsupported MIME type drops both the attachment and the whole message.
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
	public final void characters(char ch[], int start, int length) {
		String data = new String(ch, start, length);
		if (!"\n".equals(data)) {
			if (Util.isEmpty(text)) {
				text = data;
			} else {
				text += data;
			}
		}
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (localName.equals("im")) {
			if (!skipMessage) {
				messages.add(message);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attrs) {
		if (localName.equals("message")) {

		} else if (localName.equals("im")) {
			String body = attrs.getValue("content");
			String receiver = attrs.getValue("receiverid");
			String sender = attrs.getValue("senderid");
			String type = attrs.getValue("type");
			String timestamp = attrs.getValue("datetime");
			this.message = new Message_History();
			skipMessage = false;
			message.msgRecvId = attrs.getValue("id");
			// Stores the CRC of the message id as a decimal string.
			message.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(message.msgRecvId));
			message.type = MessageType.publicim.getValue();
			message.status = MessageStatus.readed.getValue();
			// Both checks run, so when both ids carry the suffix the sender check runs last.
			// destId then becomes the sender and the message counts as incoming.
			if (receiver.endsWith("@public.chat.example")) {
				message.destId = receiver;
				message.direction = MessageDirection.O.getValue();
			}
			if (sender.endsWith("@public.chat.example")) {
				message.destId = sender;
				message.direction = MessageDirection.I.getValue();
			}
			// A missing or empty type means plain text and sets content; any other type is parsed
			// as a file, and content is not set.
			if (Util.isEmpty(type)) {
				message.content = body;
				fileInfo = null;
			} else {
				parseFileMessage(message, body);
			}
			if (!Util.isEmpty(timestamp)) {
				// An unparseable timestamp is ignored, and createdTime keeps its default.
				try {
					message.createdTime = CommonUtil.getCST(timestamp, dateFormat);
				} catch (ParseException pe) {
				}
			}
		}
	}

}
