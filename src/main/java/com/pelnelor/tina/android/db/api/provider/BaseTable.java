package com.pelnelor.tina.android.db.api.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * One table or view of a BaseProvider: its schema steps, and the CRUD calls for the URI paths it
 * owns (content://authority/path). The match code passed in is the table's index in the config.
 * The defaults work on table_name; insert answers the new row id as the URI.
 */
public abstract class BaseTable {

	protected String table_name;

	protected String[] paths;

	public BaseTable(BaseProviderConfig config) {
	}

	public abstract boolean createTable(SQLiteDatabase db, Context context);

	public String getType(int match) {
		return null;
	}

	public boolean addIndex(SQLiteDatabase db, Context context) {
		return true;
	}

	public boolean addTrigger(SQLiteDatabase db, Context context) {
		return true;
	}

	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	public Cursor query(SQLiteDatabase db, Context context, int match, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);
	}

	public Uri insert(SQLiteDatabase db, Context context, int match, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(db.insert(table_name, null, values)));
	}

	public int update(SQLiteDatabase db, Context context, int match, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		return db.update(table_name, values, selection, selectionArgs);
	}

	public int delete(SQLiteDatabase db, Context context, int match, Uri uri, String selection,
			String[] selectionArgs) {
		return db.delete(table_name, selection, selectionArgs);
	}
}
