package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.mellerex.edu.weixin.utils.LogUtil;

/**
 * onCreate and onUpgrade create no tables, so the tables EcpGroupDao reads must already exist in
 * ecp.db.
 */
public class EcpDb extends SQLiteOpenHelper {
	public static final int VERSION = 2;
	public static final String NAME = "ecp.db";

	public EcpDb(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public EcpDb(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.Log(NAME, "创建数据库");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		LogUtil.Log(NAME, "更新数据库");
	}

}
