/*
 * Static helpers for attachment files on disk. They delete a path, decode one image or every image
 * in a directory into Bitmaps, read a whole file into a byte array, and write a stream or a byte
 * array to a path, creating missing parent directories first. Both save methods return the written
 * file's length, or -1 on an IOException.
 */
package logic.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttachmentStore {
	public static void delete(String path) {
		if (path != null && path != "") {
			File file_delete = new File(path);
			if (file_delete.exists()) {
				file_delete.delete();
			}
		}
	}

	public static Map getAllAvatar(String photoPath) {
		Map map = new LinkedHashMap();
		File f = new File(photoPath);
		if (f.exists() && f.isDirectory()) {
			String[] files = f.list();
			for (String string : files) {
				// Names from list() are appended directly, so photoPath must end with a separator,
				// as in "/sdcard/p/" + "a.png". Files that fail to decode are left out, and the
				// LinkedHashMap keeps the listing order.
				Bitmap bitmap = getBitmap(photoPath + string);
				if (bitmap != null)
					map.put(string, bitmap);
			}
		}
		return map;
	}

	public static Bitmap getBitmap(String photoPath) {
		File f = new File(photoPath);
		if (!f.exists())
			return null;
		return BitmapFactory.decodeFile(photoPath);
	}

	public static byte[] load(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			// The buffer is sized to the file's current length; a missing file leads to
			// FileNotFoundException and a null result.
			buffer = new byte[(int) file.length()];
			FileInputStream fi = new FileInputStream(file);
			fi.read(buffer);
			fi.close();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return buffer;
	}

	/**
	 * 注意: 此方法将会关闭inputStream.
	 * 
	 * @param inputStream
	 * @param path
	 */
	public static long save(InputStream inputStream, String path) {
		File file = new File(path);

		// getParentFile returns null for a bare file name, so path must include a directory.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];// 一次写入1024个字节
			int byteread = 0; // 读取的字节数
			while ((byteread = inputStream.read(buffer)) != -1) {
				fos.write(buffer, 0, byteread);
			}
			inputStream.close();
			fos.flush();
			fos.close();
			return file.length();
		} catch (IOException e) {
			// On a write failure the partly written file is removed, so no truncated attachment is
			// left at path.
			if (file.exists()) {
				file.delete();
			}
		}
		return -1;
	}

	/**
	 * 将数据保存到指定路径
	 * 
	 * @param bytes
	 * @param path
	 */
	public static long save(byte[] bytes, String path) {
		File file = new File(path);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			file.createNewFile();
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.flush();
			fos.close();
			return file.length();
		} catch (IOException e) {
			// The error is printed and reported to the caller as -1.
			e.printStackTrace();
			return -1;
		}
	}

}
