/*
 * Defines and serves a read view that pairs each phone-type or info-type data row with its
 * contact's identity and display name. The constructor binds the view name and its single path.
 * Query, insert, update and delete pass the caller's selection and arguments straight to
 * SQLiteDatabase under that name, ignoring the match code and URI. createTable issues the CREATE
 * VIEW statement, and the data, index and trigger hooks do nothing and report success.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class PhoneNameViewTable extends BaseTable {
	public static final String PHONE_NAME_VIEW_NAME = "phone_name_view";
	/**
	 * The three mime type codes are read from ConfigManager once, when the class loads, and
	 * written into the view's WHERE clause as literals. If a key is absent from the map, null is
	 * unboxed and class initialization fails with NullPointerException.
	 */
	protected static final int ecpPhoneMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_phone.getKey());
	protected static final int phoneMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());
	protected static final int ecpInfoMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());
	private static final String[] viewPaths = { "ecp.phone_name_view" };

	public PhoneNameViewTable(BaseProviderConfig config) {
		super(config);
		this.table_name = PHONE_NAME_VIEW_NAME;
		this.paths = viewPaths;
	}

	@Override
	public final int delete(SQLiteDatabase database, Context context, int match, Uri uri, String selection, String[] selectionArgs) {
		return database.delete(PHONE_NAME_VIEW_NAME, selection, selectionArgs);
	}

	@Override
	public final String getType(int match) {
		return null;
	}

	@Override
	public final Uri insert(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and that number alone
		// becomes the Uri. For example, id 7 yields the Uri "7" rather than a content path.
		return Uri.parse(String.valueOf(database.insert(PHONE_NAME_VIEW_NAME, null, values)));
	}

	@Override
	public final Cursor query(SQLiteDatabase database, Context context, int match, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return database.query(PHONE_NAME_VIEW_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public final int update(SQLiteDatabase database, Context context, int match, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return database.update(PHONE_NAME_VIEW_NAME, values, selection, selectionArgs);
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
		// IF NOT EXISTS makes a repeat call a no-op that still returns true. Any SQL error is
		// logged under the view name and reported as false.
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE VIEW IF NOT EXISTS phone_name_view AS ");
			sb.append("select a.contact_id as contact_id,");
			sb.append("b.local_contact_id as local_contact_id,");
			sb.append("b.user_id as user_id,");
			sb.append("a.ref_ecp as ref_ecp,");
			sb.append("a.data0 as phone,");
			sb.append("b.showname as showname,");
			sb.append("a.mimetype as mimetype ");
			// The left join keeps data rows whose contact_id has no contact row; for those rows,
			// local_contact_id, user_id and showname come back null.
			sb.append(" from data a left join contact b ");
			sb.append(" on a.contact_id = b._id ");
			sb.append(" where (a.mimetype = "+phoneMimeType+" or a.mimetype = "+ecpPhoneMimeType+" or a.mimetype = "+ecpInfoMimeType+") ");
			sb.append(" order by a.contact_id asc ");
			sb.append(";");
			AppLog.logPrimary(sb.toString());
			database.execSQL(sb.toString());
			flag = true;
		} catch (Exception e) {
			AppLog.logThrowable(PHONE_NAME_VIEW_NAME, e);
			return false;
		}
		return flag;
	}
}
