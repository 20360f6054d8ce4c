/*
 * Creates and serves a per-user table whose rows hold a public account id with an optional name,
 * remark and catchphrase. Query, insert, update and delete pass the caller's selection straight to
 * SQLiteDatabase for that table, ignoring the match code and URI. The index and trigger hooks
 * return false without touching the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class PubSysPreferedTable extends BaseTable {
	public static final String PUB_SYS_PREFERED_NAME = "pub_sys_prefered";
	private static final String[] tablePaths = { "ecp.pub_sys_prefered" };

	public PubSysPreferedTable(BaseProviderConfig config) {
		super(config);
		this.table_name = PUB_SYS_PREFERED_NAME;
		this.paths = tablePaths;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(PUB_SYS_PREFERED_NAME, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// The returned Uri is just the row id as text, or -1 when the insert fails.
		return Uri.parse(String.valueOf(database.insert(PUB_SYS_PREFERED_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(PUB_SYS_PREFERED_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(PUB_SYS_PREFERED_NAME, values, selection, selectionArgs);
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
		// Built piece by piece, the statement reads CREATE TABLE pub_sys_prefered ( user_id
		// varchar(50) not null, publicc_id varchar(100) not null, publicc_name varchar(100)
		// ,publicc_remark varchar(512),public_catchphrase varchar(512)  ). Each fragment except
		// the last ends in a comma, so a new column needs a comma on the fragment before it.
		String str = "CREATE TABLE " + PUB_SYS_PREFERED_NAME + " (";
		StringBuilder builder = new StringBuilder(String.valueOf(str));
		str = " user_id varchar(50) not null, ";
		builder = new StringBuilder(String.valueOf(builder.toString()) + str);
		str = "publicc_id varchar(100) not null, ";

		boolean result = true;
		try {
			builder = new StringBuilder(String.valueOf(builder.toString()) + str);
			str = "publicc_name varchar(100) ,publicc_remark varchar(512),";
			builder = new StringBuilder(String.valueOf(builder.toString()) + str);
			str = "public_catchphrase varchar(512)" + " " + " ";
			builder = new StringBuilder(String.valueOf(builder.toString()) + str);
			str = ")";
			builder = new StringBuilder(String.valueOf(builder.toString()) + str);
			// The statement has no IF NOT EXISTS, so running it on a database that already has the
			// table throws. The catch turns that into false without logging anything.
			database.execSQL(builder.toString());
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
