package logic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Path and image helpers.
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
	 * A path for fileName in the temporary directory (the app's cache directory on Android);
	 * the directory is created if missing, and a failure to create it is ignored.
	 */
	public static String getWritePathIgnoreError(String fileName) {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		dir.mkdirs();
		return new File(dir, fileName).getPath();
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
}
