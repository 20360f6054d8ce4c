/*
 * Turns a pushed chat message from server XML into public fields that callers read after
 * parseResponse. parseResponse reads the message id, sender and encoding, and base64-decodes the
 * content when asked to. Content that carries a marker prefix, or a non-text type, goes to
 * parseEcpMessage, which picks a branch by prefix and sets eventType, nickname, friendInfo, body
 * or a FileInfo download. Plain text goes to parseTextBody, which reads font attributes, the inner
 * text and inline image references. Unrecognised or failed input goes through setUnsupported.
 * buildRequest returns null, since this object is only parsed.
 */
package unnamed;

import android.text.TextUtils;

import base.tina.core.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import logic.util.CommonUtil;
import logic.util.Util;

public class PushMessage extends EcpRequest
{
	public static final int MSG_SERIAL = 9;

	// ecp消息类型
	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_HELLO = 0;
	public static final int TYPE_HELLO_SHAKE = 1;
	public static final int TYPE_PERM = 2;
	public static final int TYPE_FRIEND = 3;
	public static final int TYPE_PUBLIC=4;

	/**
	 * Download descriptor built by parseFileDownload or parseMusic; setUnsupported resets it to
	 * null.
	 */
	public FileInfo message;
	public String charSet;
	public String size;
	public String face;
	public String color;
	/**
	 * Created with the object so that XmlUtil.parse in the publicc branch has a target; dispose
	 * sets it to null.
	 */
	public PublicMessageBody body = new PublicMessageBody();
	public Boolean alive = false;
	/**
	 * parseResponse sets this back to true. The hello, hello_shake, Music, Auto_Add_Friend,
	 * publicc and unrecognised branches clear it, while plain text, media downloads and the
	 * user-permission push leave it true.
	 */
	public Boolean needsReply = true;
	public ArrayList<FileInfo> imageUrls;
	public ArrayList pendingImages;
	public Boolean success = true;
	public String fromType = "";// 发送方V2属性：sp/pc/wap/web
	/**
	 * Set only when regTime is parsed into datetime; otherwise datetime keeps the time the object
	 * was created.
	 */
	public boolean timeParsed = false;
	/**
	 * Holds one of the TYPE_ constants; it stays TYPE_UNKNOWN (-1) until a marker branch sets it.
	 */
	public int eventType = -1;
	private String event = "";
	public SortEntry friendInfo;// 添加好友
	public String messageId= "";
	public String senderId= "";
	public String nickname= "";
	public String encode= "";
	public String msgType= "";
	public String content= "";
	public Date datetime= new Date();
	public boolean errorFlag=false;

	/**
	 * The English locale keeps day and month names parseable whatever the device language.
	 */
	protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	/**
	 * Exact, case-sensitive match against a fixed list of nine MIME types; a null FileInfo or any
	 * other type gives false.
	 */
	public static Boolean isSupportedMime(final FileInfo file) {
		if (file == null) {
			return false;
		}
		if (file.mimeType.equals("image/x-MS-bmp") || file.mimeType.equals("image/jpeg") || file.mimeType.equals("audio/3gpp")
				|| file.mimeType.equals("audio/mp4") || file.mimeType.equals("audio/m4a") || file.mimeType.equals("audio/amr")
				|| file.mimeType.equals("music/love") || file.mimeType.equals("music/xia") || file.mimeType.equals("xml/txt")) {
			return true;
		}
		return false;
	}
	/**
	 * Picks the first marker prefix that content starts with; content that matches none falls to
	 * the final else and is marked unsupported.
	 */
	private void parseEcpMessage(String content,boolean isfromPush){
		if (content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=")
				|| content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id="))
		{
			// parseFileDownload reads the content field rather than this parameter; they hold the
			// same text because parseResponse passes the field in.
			parseFileDownload();
		}
		  else if (content.startsWith("<*#ECPPROPMSG#*><*#Music#*>"))
		{
			needsReply = false;
		}
		else if (content.startsWith("<*#ECPPROPMSG#*><*#hello#*><5>"))
		{
			// An empty content tag makes the greeting unsupported; otherwise it becomes TYPE_HELLO
			// with the sender's nickname.
			this.nickname=XmlUtil.getAttribute(content, "nickname");
			String temp = XmlUtil.getTagValue(content, "content");
			needsReply = false;
			if(TextUtils.isEmpty(temp)){
				this.setUnsupported();
				}else{
					this.eventType=TYPE_HELLO;
				}
		}else if (content.startsWith("<*#ECPPROPMSG#*><*#hello_shake#*><5>"))
		{
			this.nickname=XmlUtil.getAttribute(content, "nickname");
			String temp = XmlUtil.getTagValue(content, "content");
			needsReply = false;
			if(TextUtils.isEmpty(temp)){
				this.setUnsupported();
				}else{
					this.eventType=TYPE_HELLO_SHAKE;
				}
		}
		else if (content.startsWith("<*#ECPPROPMSG#*><*#YYPT_PUSH#*>getUserPerm"))
		{
			// temp is a fixed non-empty notice, so this branch sets TYPE_PERM and leaves
			// needsReply true.
			String temp = "对不起，您电话会议业务的免费试用已到期，感谢您的参与!";
			if(TextUtils.isEmpty(temp)){
				this.setUnsupported();
				needsReply = false;
				}else{
					this.eventType=TYPE_PERM;
				}
		}
		else if (content.startsWith("<*#ECPPROPMSG#*><*#Auto_Add_Friend#*>"))
		{
			String temp = XmlUtil.getAttribute(content, "friend");
			if(Util.isNotEmpty(temp)){
				temp = temp.replaceAll("sip:", "").replaceAll("@msgsvc.example", "");
			}
			if(Util.isNotEmpty(temp)){
				friendInfo=new SortEntry();
				friendInfo.first=temp; 
				friendInfo.third=temp;
				// The sort key is a time string built by Util.getFormatTime with this pattern.
				friendInfo.sortKey=Util.getFormatTime("yyyy-MM-dd hh:mm:ss");
			}
			needsReply = false;
			// content starts with the marker here, so it is never empty, and eventType becomes
			// TYPE_FRIEND even when no friendInfo was built.
			if(TextUtils.isEmpty(content)){
				this.setUnsupported();
				}else{
					this.eventType=TYPE_FRIEND;
				}
			
		}
		else if (content.startsWith("<*#ECPPROPMSG#*><*#publicc#*>"))
		{
			// This changes only the parameter, which hides the field, so the content field still
			// holds the marker prefix.
			content = content.replace("<*#ECPPROPMSG#*><*#publicc#*>", "");
			LogPrinter.d("dev==", content);
			needsReply = false;
			if(Util.isEmpty(content)){
				this.setUnsupported();
			}else{
				XmlUtil.parse(this.body,content);
				this.eventType=TYPE_PUBLIC;
			}
		}
		else
		{
			setUnsupported();
			needsReply = false;
		}
	
	}
	@Override
	public String buildRequest()
	{
		return null;
	}

	/**
	 * Keeps val only when it equals the SP, PC, WAP or WEB terminal tag; null or any other value
	 * becomes the empty string.
	 */
	private static String filterFromType(String val) {
		if (val == null) {
			val = "";
		}
		else if (val.equals(TerminalType.SP.getTag()) 
				|| val.equals(TerminalType.PC.getTag())
				|| val.equals(TerminalType.WAP.getTag())
				|| val.equals(TerminalType.WEB.getTag()))
		{
			// leave alone
		}
		// 其它终端：当成空处理
		else {
			val = "";
		}

		return val;
	}

	@Override
	public void parseResponse(String inputString)
	{
		// Only these two flags are reset; other fields keep values from any earlier call on the
		// same object.
		needsReply = true;
		disposable = false;
		messageId = XmlUtil.getAttribute(inputString, "id");
		event = XmlUtil.getTagValue(inputString, "event");
		// senderid and encode are attributes inside the event element's text, not attributes of
		// the outer message.
		senderId = XmlUtil.getAttribute(event, "senderid");
		encode = XmlUtil.getAttribute(event, "encode");
		if ("base64".equals(encode))
		{
			content = XmlUtil.getAttribute(event, "content");
			content = Base64Util.decodeText(content, "UTF-8");
			AppLog.logDebugTagged("dddd", "content=" + content);

			// Decoded text that starts with the marker goes to the marker branches; anything else
			// is parsed as a text body.
			if (content.startsWith("<*#ECPPROPMSG#*>")) {
				parseEcpMessage(content,true);
			} else {
				parseTextBody();
			}
		}
		else
		{
			// 离线消息标记与v2属性：只读取，不使用
			XmlUtil.getAttribute(event, "offline_msg");
			XmlUtil.getAttribute(event, "v2");

			content = XmlUtil.getAttribute(event, "content");
			// The type comes from a nested event element inside the outer event text.
			msgType=XmlUtil.getAttribute(XmlUtil.getTagValue(event, "event"), "type");
			if (Util.isEmpty(msgType) || Util.NullToString(msgType).equals("MulText")) {
				parseTextBody();
			} else {
				// Adds the marker that matches msgType so parseEcpMessage can recognise it. For
				// example, Media content <4>type=pic;id=... becomes the full Media marker followed
				// by that text.
				if (msgType.equals("Media")) {
					content="<*#ECPPROPMSG#*><*#Media#*>"+content;
				} else if (msgType.equals("YYPT_PUSH")) {
					content="<*#ECPPROPMSG#*><*#YYPT_PUSH#*>getUserPerm"+content;
				} else if (msgType.equals("Auto_Add_Friend")) {
					content="<*#ECPPROPMSG#*><*#Auto_Add_Friend#*>"+content;
				}else if (msgType.equals("publicc")) {
					content="<*#ECPPROPMSG#*><*#publicc#*>"+content;
				}
				// For any other msgType the content is passed unchanged and reaches the
				// unsupported branch unless it already starts with a marker.
				parseEcpMessage(content,false);
			}		
		}
		// regtime 不再解析
		String regTime = null;
		if (!Util.isEmpty(regTime))
		{
			try
			{
				datetime = CommonUtil.getCST(regTime, DATE_FORMAT);
				timeParsed = true;
			}
			catch (ParseException ex)
			{
				// do nothing
			}
		}
	
		AppLog.logDebugTagged("dddd", "id=" + messageId + " sender=" + senderId + " encode=" + encode + " type=" + msgType+"  datetime="+datetime);
	}

	/**
	 * Replaces content with a fixed notice text and a red colour value, drops any FileInfo, and
	 * sets success false and errorFlag true.
	 */
	protected final void setUnsupported() {
		message = null;
		content = "收到暂不支持的消息格式";
		color = "0x00ee0000";
		success = false;
		this.errorFlag=true;
	}
	protected final void parseFileDownload() {
		// 43 and 42 are the lengths of the file and pic prefixes, so the id starts right after
		// id=. For example, ...type=pic;id=abc|<x .../> gives id abc and leaves <x .../> as
		// content.
		int idStart = content.startsWith("<*#ECPPROPMSG#*><*#Media#*><4>type=file;id=") ? 43 : 42;
		int idEnd = content.indexOf('|');
		// Without a '|' separator nothing is parsed, and message and content stay as they were.
		if (idEnd != -1) {
			String id = content.substring(idStart, idEnd);
			content = content.substring(idEnd + 1);

			message = new FileInfo();
			message.httpType = TransferType.DOWNLOAD.getValue();
			message.msgRecvId = id;
			message.fileName = XmlUtil.getAttribute(content, "name");
			message.fileSize = Util.getLong(XmlUtil.getAttribute(content, "size"), 0, 0);
			message.mimeType = XmlUtil.getAttribute(content, "mime");
			message.fileKey = XmlUtil.getAttribute(content, "key");
			message.fileUrl = XmlUtil.getTagValue(content, "url");
			message.fileDesc = XmlUtil.getTagValue(content, "description");
			// Any MIME type outside isSupportedMime's list turns the message into an unsupported
			// notice.
			if (!isSupportedMime(message)) {
				setUnsupported();
			}
		}
	}
	private void parseMusic()
	{
		// 27 is the length of the Music marker prefix, so this keeps only the XML after it.
		content = content.substring(27);

		message = new FileInfo();
		message.msgRecvId = this.messageId;
		// Type 1 maps to music/love and anything else to music/xia; both are in isSupportedMime's
		// list, so the check below passes.
		if (XmlUtil.getTagValue(content, "type").equals("1")) {
			message.mimeType = "music/love";
		} else {
			message.mimeType = "music/xia";
		}
		
		String fileSize = XmlUtil.getTagValue(content, "size");
		String cid = XmlUtil.getTagValue(content, "cid");
		String music = XmlUtil.getTagValue(content, "music");
		String singer = XmlUtil.getTagValue(content, "singer");
		String fileUrl = XmlUtil.getTagValue(content, "fileUrl");
		String imageUrl = XmlUtil.getTagValue(content, "imageUrl");

		message.fileUrl = fileUrl;
		// Long.parseLong throws NumberFormatException when the size tag is missing or not numeric.
		message.fileSize = Long.parseLong(fileSize);
		message.fileDesc = CommonUtil.assembleFileDesc(cid, music, singer, fileSize, imageUrl);
		message.status = 5;

		// 检测支持文件类型
		if (!isSupportedMime(message)) {
			setUnsupported();
		}
	}

	protected final void parseTextBody()
	{	
		 // Removes every occurrence of the marker, not only a leading one.
		 content = content.replace("<*#ECPPROPMSG#*>", "");
		// Only XML bodies are parsed further; other text stays as it is, minus the markers.
		if (content.startsWith("<?xml"))
		{
			/*
			<?xml version="1.0" encoding="utf-8"?><b size="10" bCharSet="134" face="宋体" color="0x00000000">888888888888</b>
			*/
			charSet = XmlUtil.getAttribute(content, "bCharSet");
			size = XmlUtil.getAttribute(content, "size");
			face = XmlUtil.getAttribute(content, "face");
			color = XmlUtil.getAttribute(content, "color");
			String v2 = XmlUtil.getAttribute(content, "v2");

			// The same terminal-tag rule as filterFromType: any unknown or missing v2 becomes the
			// empty string.
			if ((v2 != null) 
					&& (v2.equals(TerminalType.SP.getTag())
					|| v2.equals(TerminalType.PC.getTag())
					|| v2.equals(TerminalType.WAP.getTag())
					|| v2.equals(TerminalType.WEB.getTag()))) {
				this.fromType = v2;
			}
			// 其它终端：当成空处理
			else {
				this.fromType = "";
			}
			this.nickname = XmlUtil.getAttribute(content, "name");
			
			AppLog.logPrimary("--->parseTextBody body="+content+";fromType="+fromType);

			// 处理颜色字段错误
			if (Util.isEmpty(color))
			{
				color = "0x00000000";
			}
			String content_encrypt = XmlUtil.getAttribute(content, "encrypt");
			String content_encoding = XmlUtil.getAttribute(content, "encoding");
			// From here, content is the unescaped text of the inner content tag, not the whole XML
			// body.
			content = XmlUtil.getTagValue(content, "content");
			content = XmlUtil.unescape(content);

			// One random id is passed to parsePcLongIM for all image references in this message.
			String chatEvent = IdGenerator.randomHexId();

			// 其他终端传过来的内容加密时先解密
			if (Util.isEmpty(content_encrypt) || !content_encrypt.equals("1"))
			{// plain				
				// 解析其它终端消息
				if (content.indexOf("{ecp/image_") != -1)
				{
					imageUrls = new ArrayList();
					// When the image references parse, the images travel in imageUrls and content
					// is cleared; a failure marks the message unsupported.
					if (CommonUtil.parsePcLongIM(content, imageUrls, chatEvent))
					{
						content = "";
						pendingImages = new ArrayList();
					}
					else
					{
						setUnsupported();
					}
				}
			}
			else {
				try {
					// If the encoding name is rejected, the stack trace is printed and content
					// keeps its unescaped, undecoded text.
					content = CodecUtils.incrementBytes(content,
							content_encoding);
					// 解析其它终端消息
					if (content.indexOf("{ecp/image_") != -1) {
						imageUrls = new ArrayList();
						if (CommonUtil.parsePcLongIM(content, imageUrls, chatEvent)) {
							content = "";
							pendingImages = new ArrayList();
						} else {
							setUnsupported();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void dispose()
	{
		// Drops references and empties both lists before the inherited cleanup; the object must
		// not be read afterwards.
		message = null;
		datetime = null;
		body = null;
		if (imageUrls != null)
		{
			imageUrls.clear();
			imageUrls = null;
		}
		if (pendingImages != null)
		{
			pendingImages.clear();
			pendingImages = null;
		}
		super.dispose();
	}

	@Override
	public int getSerialNum()
	{
		return MSG_SERIAL;
	}
}
