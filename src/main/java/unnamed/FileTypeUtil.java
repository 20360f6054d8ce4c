package unnamed;

/**
 * The attachment types the SDK can show.
 */
public final class FileTypeUtil {
	private static final String[] SUPPORTED = { "image/x-MS-bmp", "image/jpeg", "audio/3gpp", "audio/mp4", "audio/m4a",
			"audio/amr", "music/love", "music/xia" };

	public static boolean isSupportedMime(FileInfo fileInfo) {
		for (String mime : SUPPORTED) {
			if (mime.equals(fileInfo.mimeType)) {
				return true;
			}
		}
		return false;
	}
}
