package unnamed;

/**
 * Classifies MIME types such as "image/jpeg" or "audio/mp4".
 */
public final class MediaTypeUtil {

	public static boolean isImage(String mimeType) {
		return mimeType != null && mimeType.startsWith("image/");
	}

	public static boolean isAudio(String mimeType) {
		return mimeType != null && mimeType.startsWith("audio/");
	}

	public static boolean isMusic(String mimeType) {
		return mimeType != null && mimeType.startsWith("music/");
	}

	/** Audio or video, whose length can be read. */
	public static boolean isMediaType(String mimeType) {
		return isAudio(mimeType) || mimeType != null && mimeType.startsWith("video/");
	}
}
