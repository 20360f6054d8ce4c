package cn.mellerex.util;

import java.io.File;

/** File helpers. */
public class FileUtils {

	/** Deletes the file; true when it existed and is gone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
