/*
 * A plain SQLiteOpenHelper for ecp.db. Its onCreate and onUpgrade only log, so it defines no
 * tables and reads tables built elsewhere. The one-argument constructor queries a content provider
 * before the database is opened.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.mellerex.edu.weixin.utils.LogUtil;
import logic.shared.local.data.NoFormateConsts;

public class EcpDb extends SQLiteOpenHelper {
	public static final int VERSION = 2;
	public static final String NAME = "ecp.db";

	public EcpDb(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public EcpDb(Context context) {
		super(context, NAME, null, VERSION);
		// The SDK's provider makes ecp.db with its tables: it opens the file before this helper can make it empty.
		Cursor c = context.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.cluster_group"),
				new String[] { "group_id" }, "0", null, null);
		if (c != null) {
			c.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.Log(NAME, "创建数据库");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// No migration is done, so a version bump leaves the existing tables as they are.
		LogUtil.Log(NAME, "更新数据库");
	}

}
