package logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.CRC32;

import cn.mellerex.activity.classesmember.letter.LetterParser;
import logic.extenal.android.bean.Message_History;
import unnamed.AppSession;
import unnamed.FeatureSwitch;
import unnamed.FileInfo;
import unnamed.NetworkUtil2;
import unnamed.ProtocolConstants;
import unnamed.ShareType;

/**
 * Path, image, phone-number, message-body and network helpers.
 */
public final class CommonUtil {
	/** Images whose longer side exceeds this many pixels are scaled down before sending. */
	public static final int MAX_IMAGE_SIDE = 1024;

	/** True when the image at path is larger than MAX_IMAGE_SIDE on its longer side. */
	public static boolean isNeedScaleImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return Math.max(options.outWidth, options.outHeight) > MAX_IMAGE_SIDE;
	}

	/**
	 * Writes src scaled so that its longer side is at most maxSide (never enlarged) to dst, as
	 * JPEG, or PNG when png is set; filter smooths the scaling, deleteSrc removes src afterwards.
	 * Throws IOException, leaving src in place, when src cannot be decoded.
	 */
	public static void scaleImageWithFilter(File src, File dst, int maxSide, boolean deleteSrc, boolean png,
			boolean filter) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getPath(), options);
		int longer = Math.max(options.outWidth, options.outHeight);
		if (longer <= 0 || maxSide <= 0) {
			throw new IOException("cannot scale " + src + " to " + maxSide);
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (longer / (options.inSampleSize * 2) >= maxSide) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + src);
		}
		float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), filter);
		FileOutputStream out = new FileOutputStream(dst);
		try {
			scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
			if (scaled != bitmap) {
				scaled.recycle();
			}
			bitmap.recycle();
		}
		if (deleteSrc) {
			src.delete();
		}
	}
	/** The root of the SDK's files on the external storage. */
	public static final String DATA_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
	/** Feature indexes (of the permission string) of click-to-call and of the global eye service. */
	private static final int CTC_FEATURE = 2, GLOBAL_EYE_FEATURE = 3;
	private static final String PREFS = "ecp_common", SOCKET_ADDRESS = "socket_address";
	private static final String IMAGE_MARK = "{ecp/image_";
	private static final String[] DESC_TAGS = { "cid", "music", "singer", "size", "imageUrl" };

	/** Pinyin of a text, for sorting. */
	public static final class PinYinInfo {
		public String pinyin;
	}

	public static PinYinInfo getPinYinInfo(String text) {
		PinYinInfo info = new PinYinInfo();
		info.pinyin = LetterParser.getSpell(text, false);
		return info;
	}

	/** The socket address stored by SetSocketAddress, or null. */
	public static String getSocketAddress(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SOCKET_ADDRESS, null);
	}

	public static void SetSocketAddress(Context context, String address) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(SOCKET_ADDRESS, address).commit();
	}

	/** The SIM's IMSI, or null when it cannot be read. */
	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** True on a network whose APN has an HTTP proxy (CTWAP). */
	public static boolean isNeedSetProxyForNetRequest() {
		return !TextUtils.isEmpty(NetworkUtil2.getProxyHost());
	}

	public static boolean isSDcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The last segment of the package name, the SDK's directory under DATA_ROOT_PATH. */
	public static String getSimplePackageName(Context context) {
		String name = context.getPackageName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** The image directory, ending with a separator; created if missing. */
	public static String getImagePath(Context context) {
		return mediaPath(context, "image");
	}

	public static String getAudioPath(Context context) {
		return mediaPath(context, "audio");
	}

	private static String mediaPath(Context context, String kind) {
		File dir = Util.mkDir(DATA_ROOT_PATH + File.separator + getSimplePackageName(context) + File.separator + kind);
		return dir.getPath() + File.separator;
	}

	/** The text parsed with format as China Standard Time (GMT+8). */
	public static Date getCST(String text, DateFormat format) throws ParseException {
		DateFormat f = (DateFormat) format.clone();
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.parse(text.trim());
	}

	/** The description of a music message: its five fields joined by '|' (read by fileDesc2Xml). */
	public static String assembleFileDesc(String cid, String music, String singer, String size, String imageUrl) {
		String[] parts = { cid, music, singer, size, imageUrl };
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i] == null ? "" : parts[i].replace("|", "");
		}
		return TextUtils.join("|", parts);
	}

	/** The elements of a description made by assembleFileDesc. */
	public static String fileDesc2Xml(String desc) {
		String[] parts = desc == null ? new String[0] : desc.split("\\|", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < DESC_TAGS.length; i++) {
			sb.append('<').append(DESC_TAGS[i]).append('>').append(i < parts.length ? TextUtils.htmlEncode(parts[i]) : "")
					.append("</").append(DESC_TAGS[i]).append('>');
		}
		return sb.toString();
	}

	/**
	 * Splits a long message from another terminal, text with "{ecp/image_ID}" marks, into its
	 * parts in order: "txt/txt" parts whose fileName is the text and "image/jpeg" parts whose
	 * fileName is the image id (msgRecvId the given one). False when a mark is not closed.
	 */
	public static boolean parsePcLongIMHistory(String body, ArrayList<FileInfo> parts, String fileId) {
		int from = 0;
		while (body != null && from < body.length()) {
			int mark = body.indexOf(IMAGE_MARK, from);
			int end = mark < 0 ? -1 : body.indexOf('}', mark);
			if (mark >= 0 && end < 0) {
				return false;
			}
			String text = body.substring(from, mark < 0 ? body.length() : mark);
			if (text.length() > 0) {
				parts.add(part("txt/txt", text, fileId));
			}
			if (mark < 0) {
				break;
			}
			parts.add(part("image/jpeg", body.substring(mark + IMAGE_MARK.length(), end), fileId));
			from = end + 1;
		}
		return body != null;
	}

	private static FileInfo part(String mimeType, String name, String fileId) {
		FileInfo info = new FileInfo();
		info.mimeType = mimeType;
		info.fileName = name;
		info.msgRecvId = fileId;
		return info;
	}

	/**
	 * Splits a long message as parsePcLongIMHistory does into parts, each with its own receive
	 * id (chatEvent plus its index), so that each part is stored as a message; false when it does
	 * not parse.
	 */
	public static boolean parsePcLongIM(String body, ArrayList<FileInfo> parts, String chatEvent) {
		if (!parsePcLongIMHistory(body, parts, null)) {
			return false;
		}
		for (int i = 0; i < parts.size(); i++) {
			parts.get(i).msgRecvId = chatEvent + "_" + i;
		}
		return true;
	}

	/**
	 * Sets the message's content from a history body: the text of a long message without its
	 * image marks, or the body itself. False when the body does not parse.
	 */
	public static boolean parseMsgBody(ArrayList messages, String body, Message_History message) {
		ArrayList<FileInfo> parts = new ArrayList<FileInfo>();
		if (!parsePcLongIMHistory(body, parts, null)) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		for (FileInfo part : parts) {
			if ("txt/txt".equals(part.mimeType)) {
				text.append(part.fileName);
			}
		}
		message.content = text.toString();
		return true;
	}

	/** The CRC-32 of the UTF-8 text (0 for null). */
	public static long getCRC(String text) {
		CRC32 crc = new CRC32();
		if (text != null) {
			try {
				crc.update(text.getBytes("UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return crc.getValue();
	}

	/** A fixed-line or mobile number: 3 to 20 digits, optionally after a '+'. */
	public static boolean isTelephoneNumber(String s) {
		return s != null && s.matches("\\+?[0-9]{3,20}");
	}

	/** A mainland mobile number: 11 digits starting with 1, optionally after 86 or +86. */
	public static boolean isMobile(String s) {
		return s != null && s.matches("(\\+?86)?1[0-9]{10}");
	}

	/** A fixed-line number: an area code starting with 0, an optional '-', then 7 or 8 digits. */
	public static boolean isPhoneNum(String s) {
		return s != null && s.matches("0[0-9]{2,3}-?[0-9]{7,8}");
	}

	/** True for an account of the public platform. */
	public static boolean isPublicEcpLive(String account) {
		return account != null && account.endsWith(ProtocolConstants.publicDomain);
	}

	public static boolean isHaveCtcPermission() {
		return FeatureSwitch.isEnabled(CTC_FEATURE);
	}

	public static boolean isGlobalEyePermission() {
		return FeatureSwitch.isEnabled(GLOBAL_EYE_FEATURE);
	}

	/**
	 * The url with its host:port replaced by the one stored (by the address tasks) for the
	 * carrier of the current network and this share type, when the url carries another carrier's.
	 */
	public static String checkRightDownloadUrl(ShareType type, Context context, String url) {
		byte net = NetworkUtil2.getNetworkType(context);
		ShareType carrier = net == 12 ? ShareType.CMCC_TYPE : net == 11 ? ShareType.UNICOM_TYPE : ShareType.CTC_TYPE;
		String right = (String) AppSession.contactMap.get(type.getValue() + carrier.getValue());
		if (url == null || Util.isEmpty(right)) {
			return url;
		}
		ShareType[] carriers = { ShareType.CTC_TYPE, ShareType.CMCC_TYPE, ShareType.UNICOM_TYPE };
		for (ShareType c : carriers) {
			String host = (String) AppSession.contactMap.get(type.getValue() + c.getValue());
			if (Util.isNotEmpty(host) && url.contains(host)) {
				return url.replace(host, right);
			}
		}
		return url;
	}
}
