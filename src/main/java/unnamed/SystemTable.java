/*
 * Creates and serves a per-user settings table holding a current number, a last image and a set of
 * integer switches. The CRUD methods pass the selection and arguments to SQLiteDatabase for the
 * table, ignoring the match code and URI. addData reports success, while addIndex and addTrigger
 * report false; none of them touch the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class SystemTable extends BaseTable {
	public static final String SYSTEM_TABLE_NAME = "system";

	private static final String[] tablePaths = { "ecp.system" };

	public SystemTable(BaseProviderConfig config) {
		super(config);
		this.table_name = SYSTEM_TABLE_NAME;
		this.paths = tablePaths;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(SYSTEM_TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// Only the row id reaches the returned Uri, as text; -1 means the insert failed.
		return Uri.parse(String.valueOf(database.insert(SYSTEM_TABLE_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(SYSTEM_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(SYSTEM_TABLE_NAME, values, selection, selectionArgs);
	}

	@Override
	public final boolean addData(SQLiteDatabase database, Context context) {
		return true;
	}

	@Override
	public final boolean addIndex(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public final boolean addTrigger(SQLiteDatabase database, Context context) {
		return false;
	}

	@Override
	public final boolean createTable(SQLiteDatabase database, Context context) {
		boolean result = true;
		try {
			StringBuilder sb = new StringBuilder();
			// IF NOT EXISTS leaves an existing table untouched, so new columns or changed defaults
			// here do not reach a database created earlier.
			sb.append("CREATE TABLE IF NOT EXISTS system(");
			// user_id is the only NOT NULL column, and nothing here makes it unique, so several
			// rows may share one user_id.
			sb.append("user_id VARCHAR(50) NOT NULL, ");
			sb.append("current_num VARCHAR(50) , ");
			sb.append("last_image VARCHAR(50) , ");
			// flag_sound, flag_vibrate, desk_msg_pop_switch, receiver_local_msg and
			// receiver_ecp_msg default to 1, and the other switches default to 0. A row inserted
			// with only user_id therefore starts with exactly those values.
			sb.append("flag_sound INTEGER DEFAULT 1, ");
			sb.append("flag_vibrate INTEGER DEFAULT 1, ");
			sb.append("desk_msg_pop_switch INTEGER DEFAULT 1, ");
			sb.append("is_add_invite_content INTEGER DEFAULT 0, ");
			sb.append("receiver_local_msg INTEGER DEFAULT 1, ");
			sb.append("receiver_ecp_msg INTEGER DEFAULT 1, ");
			sb.append("smspush_allow INTEGER DEFAULT 0, ");
			sb.append("default_send_sms_with_ecp INTEGER DEFAULT 0, ");
			// These column names come from DBProviderColumns constants, so renaming a constant renames
			// the column for new tables only. The last column must carry no trailing comma.
			sb.append(DBProviderColumns.DATA10 + " INTEGER DEFAULT 0, ");
			sb.append(DBProviderColumns.DATA11 + " INTEGER DEFAULT 0 ");
			sb.append(");");
			AppLog.logPrimary(sb.toString());
			database.execSQL(sb.toString());
		} catch (Exception e) {
			// Any SQL error is logged under the table name and reported as false rather than
			// thrown.
			AppLog.logThrowable(SYSTEM_TABLE_NAME, e);
			result = false;
		}
		return result;
	}
}
