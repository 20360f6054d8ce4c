/*
 * Defines and serves a view that lists every info-type data row as a roster entry, joined to its
 * contact for the user id and group mask. Query, insert, update and delete pass the caller's
 * selection straight to SQLiteDatabase under the view name. The data, index and trigger hooks
 * report success without doing anything.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class RosterViewTable extends BaseTable {
	public static final String ROSTER_VIEW_NAME = "roster_view";
	/**
	 * Read from ConfigManager when the class loads. If the key is missing, null is unboxed and
	 * class initialization fails with NullPointerException.
	 */
	protected static final int ecpInfoMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());
	private static final String[] tablePaths = { "ecp.roster_view" };

	public RosterViewTable(BaseProviderConfig config) {
		super(config);
		this.table_name = ROSTER_VIEW_NAME;
		this.paths = tablePaths;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(ROSTER_VIEW_NAME, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		return Uri.parse(String.valueOf(database.insert(ROSTER_VIEW_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(ROSTER_VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(ROSTER_VIEW_NAME, values, selection, selectionArgs);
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
		boolean flag = false;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE VIEW IF NOT EXISTS roster_view AS ");
			sb.append("select a._id as _id,a.contact_id as contact_id,");
			sb.append("b.user_id as user_id,");
			sb.append("a.data5 as ecp_account,");
			sb.append("a.data0 as ecp_number,");
			sb.append("a.data4 as lookupkey,");
			// showname takes the first non-null of the contact's showname, data8, data7 and data6.
			// For example, with no contact row and data8 null, a data7 of "abc" becomes the
			// showname.
			sb.append("coalesce(b.showname,a.data8,a.data7,a.data6) as showname,");
			sb.append("a.data1 as remark,");
			sb.append("b.group_mask as group_mask,");
			// Null flags fall back to text defaults: is_public to '0', and is_inroster and
			// is_recvmsg to '1'. Readers therefore see a value even for rows that never set these
			// flags.
			sb.append("coalesce(a.data9,'0') as is_public,");
			sb.append("coalesce(a.data11,'1') as is_inroster,");
			sb.append("coalesce(a.data10,'1') as is_recvmsg ");
			// Unlike phone_name_view, this view has no ORDER BY, so row order is whatever SQLite
			// returns unless the query passes a sortOrder.
			sb.append(" from data a left join contact b ");
			sb.append(" on a.contact_id = b._id ");
			sb.append(" where a.mimetype = "+ecpInfoMimeType+" ");
			sb.append(";");
			AppLog.logPrimary(sb.toString());
			// IF NOT EXISTS makes repeat calls return true without change. Any SQL error is logged
			// under the view name and returns false.
			database.execSQL(sb.toString());
			flag = true;
		} catch (Exception e) {
			AppLog.logThrowable(ROSTER_VIEW_NAME, e);
			return false;
		}
		return flag;
	}
}
