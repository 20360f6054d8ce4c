package com.pelnelor.tina.android.db.api.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * A ContentProvider over one SQLite file. The subclass names the file and registers its tables in
 * customsTable; each table's paths under getAuthority() are routed to that table's CRUD calls.
 */
public abstract class BaseProvider extends ContentProvider {

	private static final String TAG = "BaseProvider";

	private final BaseProviderConfig config = new BaseProviderConfig();

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	private SQLiteOpenHelper helper;

	protected abstract void customsTable(BaseProviderConfig config);

	/** Returns false when the tables must be created again from scratch. */
	protected abstract boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion, BaseProviderConfig config);

	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		customsTable(config);
		String authority = getAuthority();
		for (int i = 0; i < config.tables.size(); i++) {
			for (String path : config.tables.get(i).paths) {
				matcher.addURI(authority, path, i);
			}
		}
		helper = new SQLiteOpenHelper(getContext(), config.DB_NAME, null, config.DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				createTables(db);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (!upgrade(db, oldVersion, newVersion, config)) {
					createTables(db);
				}
			}
		};
		return true;
	}

	/** Tables and views first, then indexes, triggers and seed rows, each in registration order. */
	private void createTables(SQLiteDatabase db) {
		Context context = getContext();
		for (BaseTable table : config.tables) {
			check(table.createTable(db, context), "create", table);
		}
		for (BaseTable table : config.tables) {
			check(table.addIndex(db, context), "index", table);
		}
		for (BaseTable table : config.tables) {
			check(table.addTrigger(db, context), "trigger", table);
		}
		for (BaseTable table : config.tables) {
			check(table.addData(db, context), "data", table);
		}
	}

	private static void check(boolean done, String step, BaseTable table) {
		if (!done) {
			Log.w(TAG, step + " failed: " + table.table_name);
		}
	}

	private int match(Uri uri) {
		int match = matcher.match(uri);
		if (match < 0) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return match;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		int match = match(uri);
		return config.tables.get(match).getType(match);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = match(uri);
		Cursor cursor = config.tables.get(match).query(helper.getReadableDatabase(), getContext(), match, uri,
				projection, selection, selectionArgs, sortOrder);
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		Uri result = config.tables.get(match).insert(helper.getWritableDatabase(), getContext(), match, uri, values);
		notifyChange(uri);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = match(uri);
		int count = config.tables.get(match).update(helper.getWritableDatabase(), getContext(), match, uri, values,
				selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = match(uri);
		int count = config.tables.get(match).delete(helper.getWritableDatabase(), getContext(), match, uri,
				selection, selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	/** Runs the whole batch in one transaction: all operations are kept, or none. */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		}
		finally {
			db.endTransaction();
		}
	}
}
