/*
 * Defines the weibo_user table, which holds per-user account credentials and two sets of token
 * columns. It passes query, insert, update and delete straight to SQLiteDatabase on that table. It
 * adds no index, trigger or seed data, so those three hooks report success without touching the
 * database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class WeiboUserTable extends BaseTable {

	public static final String TABLE_NAME = "weibo_user";

	private static final String[] PATHS = { "ecp.weibo_user" };

	public WeiboUserTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		this.paths = PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean result = true;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			// INTEGER PRIMARY KEY makes id the SQLite rowid, so an insert that leaves it out gets
			// the next rowid automatically.
			sql.append("id INTEGER PRIMARY KEY NOT NULL,");
			// UserTable's delete trigger does not touch this table, so rows here stay when the
			// matching user row is deleted.
			sql.append("user_id VARCHAR(50) NOT NULL,");
			sql.append("type INTEGER NOT NULL,");
			sql.append("username VARCHAR(50),");
			sql.append("passwd VARCHAR(50),");
			sql.append("access_token VARCHAR(50),");
			sql.append("access_secret VARCHAR(50),");
			sql.append("weibo_id VARCHAR(50),");

			// The _2 columns form a second token set, with its start time and duration kept as
			// BIGINT values.
			sql.append("access_token_2 VARCHAR(50),");
			sql.append("refresh_token_2 VARCHAR(50),");
			sql.append("token_start_time_2 BIGINT,");
			sql.append("token_duration_2 BIGINT");

			sql.append(");");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
		} catch (Exception e) {
			// A failure is logged under the table name and reported as false; IF NOT EXISTS leaves
			// an existing table and its columns unchanged.
			result = false;
			AppLog.logThrowable(TABLE_NAME, e);
		}
		return result;
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		boolean result = true;
		return result;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		boolean result = true;
		return result;
	}

	@Override
	public boolean addData(SQLiteDatabase db, Context context) {
		return true;
	}

	@Override
	public Cursor query(SQLiteDatabase db, Context context, int match,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int match,
			Uri uri, ContentValues contentValues) {
		// Returns the new row ID as a Uri string, or "-1" if the insert fails.
		return Uri.parse(String.valueOf(db.insert(TABLE_NAME, null,
				contentValues)));
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int match,
			Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		return db.update(TABLE_NAME, contentValues, selection, selectionArgs);
	}

	@Override
	public int delete(SQLiteDatabase db, Context context, int match,
			Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public String getType(int match) {
		return null;
	}

}
