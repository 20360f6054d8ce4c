package cn.mellerex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.mellerex.sharedpreferences.SPConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Image files: images are kept under {@link SPConfig#IMAGE_CACHE_PATH}, each named by
 * {@link #convertUrlToFileName(String)} of its url (or plain file name).
 */
public class ImageUtils {

	/**
	 * The power-of-two (up to 8, then a multiple of 8) sample size that keeps the decoded image within
	 * maxNumOfPixels and its shorter side not below minSideLength (-1: no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial;
		if (upper < lower) {
			initial = lower;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initial = 1;
		} else {
			initial = minSideLength == -1 ? lower : upper;
		}
		if (initial <= 8) {
			int size = 1;
			while (size < initial) {
				size <<= 1;
			}
			return size;
		}
		return (initial + 7) / 8 * 8;
	}

	/** The last path segment of the url, with characters a file name cannot hold replaced. */
	public static String convertUrlToFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1).replaceAll("[?:*|<>\"\\\\]", "_");
	}

	/** The image folder (created when missing), without a trailing slash. */
	public static String getDirectory(String fileName) {
		File dir = new File(SPConfig.IMAGE_CACHE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/** The file's bounds (inJustDecodeBounds set), for {@link #getBitmapByPath}. */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts;
	}

	/** Decodes the file, scaled down to about width x height when bounds options are given. */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts, int width, int height)
			throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		FileInputStream in = new FileInputStream(file);
		try {
			if (opts != null) {
				opts.inSampleSize = width > 0 && height > 0 ? computeSampleSize(opts, -1, width * height) : 1;
				opts.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			close(in);
		}
	}

	/** Reads the stream and decodes it within maxNumOfPixels. */
	public static Bitmap getFitBitmapFromIs(InputStream in, int maxNumOfPixels) throws IOException {
		return decode(readAll(in), maxNumOfPixels);
	}

	/** Downloads the image, decoded within width x height pixels. */
	public static Bitmap loadImageFromUrl(String url, int width, int height) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return decode(readAll(in), width > 0 && height > 0 ? width * height : -1);
		} finally {
			close(in);
		}
	}

	/** Saves as JPEG under the image folder; true when written. */
	public static boolean saveBmpToSd(Bitmap bmp, String url) {
		return save(bmp, url, Bitmap.CompressFormat.JPEG);
	}

	/** Saves as PNG under the image folder; true when written. */
	public static boolean savePngToSd(Bitmap bmp, String url) {
		return save(bmp, url, Bitmap.CompressFormat.PNG);
	}

	/**
	 * Copies the url's saved image to {@link SPConfig#PHOTO_DOWN_PATH}: 0 copied, -1 failed, 1 not saved
	 * yet (still downloading).
	 */
	public static int copyPhoto(String url) {
		String name = convertUrlToFileName(url);
		File src = new File(getDirectory(name), name);
		if (!src.exists()) {
			return 1;
		}
		File dir = new File(SPConfig.PHOTO_DOWN_PATH);
		dir.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(new File(dir, name));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			close(in);
			close(out);
		}
	}

	private static boolean save(Bitmap bmp, String url, Bitmap.CompressFormat format) {
		if (bmp == null) {
			return false;
		}
		String name = convertUrlToFileName(url);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(getDirectory(name), name));
			return bmp.compress(format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static Bitmap decode(byte[] data, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = computeSampleSize(opts, -1, maxNumOfPixels);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
