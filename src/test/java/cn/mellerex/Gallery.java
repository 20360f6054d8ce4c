package cn.mellerex;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The device's part in picking a picture: the picker's result Intent for a file the test wrote, its
 * content Uri answered as the media store answers it (the file's path in column _data).
 */
public final class Gallery extends ContentProvider {

	/** A picture file with the given bytes, and the picker's result Intent for it. */
	public static Intent picked(String name, byte[] content) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		return new Intent().setData(Uri.parse("content://media/external/images/media/1?path=" + Uri.encode(f.getPath())));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { "_data" });
		c.addRow(new Object[] { uri.getQueryParameter("path") });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
