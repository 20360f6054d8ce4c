/*
 * Creates and serves a loose table of an id plus ten free-text columns. The CRUD methods pass the
 * caller's selection straight to SQLiteDatabase for system_tmp, ignoring the match code and URI.
 * The data, index and trigger hooks report success without doing anything.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class SystemTmpTable extends BaseTable {
	public static final String SYSTEM_TMP_TABLE_NAME = "system_tmp";
	private static final String[] tablePaths = { "ecp.system_tmp" };

	public SystemTmpTable(BaseProviderConfig config) {
		super(config);
		this.table_name = SYSTEM_TMP_TABLE_NAME;
		this.paths = tablePaths;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(SYSTEM_TMP_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// Returns the new row id wrapped as a Uri string, or -1 when the insert fails.
		return Uri.parse(String.valueOf(database.insert(SYSTEM_TMP_TABLE_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(SYSTEM_TMP_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(SYSTEM_TMP_TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean createTable(SQLiteDatabase database, Context context) {
		boolean result = true;
		try {
			StringBuilder sb = new StringBuilder();
			// IF NOT EXISTS lets a repeat call succeed without change. id is required but is not a
			// key, so the table accepts duplicate ids and only callers' selections pick out rows.
			sb.append("CREATE TABLE IF NOT EXISTS system_tmp(");
			sb.append("id VARCHAR(50) NOT NULL,");
			// Every data column is TEXT with no default, so any column left out on insert stays
			// null. data10 closes the list, so it has no trailing comma.
			sb.append("data1 TEXT,");
			sb.append("data2 TEXT,");
			sb.append("data3 TEXT,");
			sb.append("data4 TEXT,");
			sb.append("data5 TEXT,");
			sb.append("data6 TEXT,");
			sb.append("data7 TEXT,");
			sb.append("data8 TEXT,");
			sb.append("data9 TEXT,");
			sb.append("data10 TEXT");
			sb.append(");");
			AppLog.logPrimary(sb.toString());
			database.execSQL(sb.toString());
		} catch (Exception e) {
			// Failures are logged under the table name and turned into false.
			AppLog.logThrowable(SYSTEM_TMP_TABLE_NAME, e);
			result = false;
		}
		return result;
	}
}
