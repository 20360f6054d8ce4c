package unnamed;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;

/**
 * Reads SMS that carry messages: WAP pushes, sent by a service number (106 prefix) as
 * "account: text [link]", and file messages in the body format of IM files
 * ("<4>type=file;id=ID|name=..;size=..;mime=..;key=..;url=..").
 */
public final class WapPushParser {
	private static final Pattern PUSH = Pattern.compile("^\\s*([\\w.@+-]+)[:：]\\s*(.*?)\\s*(https?://\\S+)?\\s*$",
			Pattern.DOTALL);
	private static final String[] FILE_MARKS = { "<4>type=file;id=", "<4>type=pic;id=" };

	/** The number when it is a service number that sends WAP pushes, else null. */
	public static String findSender(String number) {
		return number != null && number.startsWith("106") ? number : null;
	}

	/** What a WAP push from sender names; null when it is none. */
	public static WapPushInfo parseInfo(String sender, String content) {
		if (findSender(sender) == null || content == null) {
			return null;
		}
		Matcher m = PUSH.matcher(content);
		if (!m.matches()) {
			return null;
		}
		WapPushInfo info = new WapPushInfo();
		info.phoneKey = m.group(1);
		return info;
	}

	/**
	 * The incoming wappush message of a WAP push (SMS id, text, sender, date), from the account
	 * the push names, whose phone number is phone (the sender when unknown); the link becomes the
	 * attachment's URL (a web page, text/html).
	 */
	public static WapPushResult buildRecord(String account, int smsId, String content, String sender, String phone,
			long date, WapPushInfo info) {
		Matcher m = PUSH.matcher(content);
		if (!m.matches()) {
			return null;
		}
		Message_History msg = new Message_History();
		msg.userId = account;
		msg.msgRecvId = String.valueOf(smsId);
		msg.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(sender + ":" + smsId));
		msg.type = MessageType.wappush.getValue();
		msg.direction = MessageDirection.I.getValue();
		msg.wappushStatus = WappushStatus.wappush_recv.getValue();
		msg.createdTime = new Date(date);
		msg.destId = info.phoneKey;
		msg.destNo = phone == null ? sender : phone;
		msg.content = m.group(2);
		if (m.group(3) != null) {
			msg.attachment = new FileInfo();
			msg.attachment.httpType = TransferType.DOWNLOAD.getValue();
			msg.attachment.fileUrl = m.group(3);
			msg.attachment.mimeType = "text/html";
		}
		WapPushResult result = new WapPushResult();
		result.message = msg;
		return result;
	}

	/** The file of a file-message SMS; null when the body is none. */
	public static FileInfo parseFileInfo(String number, String content) {
		for (String mark : FILE_MARKS) {
			int start = content == null ? -1 : content.indexOf(mark);
			int bar = start < 0 ? -1 : content.indexOf('|', start);
			if (bar > 0) {
				String params = content.substring(bar + 1);
				FileInfo file = new FileInfo();
				file.httpType = TransferType.DOWNLOAD.getValue();
				file.msgRecvId = content.substring(start + mark.length(), bar);
				file.fileName = ParamParser.getValue(params, "name");
				file.fileSize = logic.util.Util.getLong(ParamParser.getValue(params, "size"), 0, 0L);
				file.mimeType = ParamParser.getValue(params, "mime");
				file.fileKey = ParamParser.getValue(params, "key");
				file.fileUrl = ParamParser.getDecodedValue(params, "url");
				return file.mimeType == null ? null : file;
			}
		}
		return null;
	}
}
