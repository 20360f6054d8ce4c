/*
 * Defines the weight table, one row per contact_id holding a total weight, and two triggers that
 * tie it to contact and weight_detail. weight_detail's triggers write the total here, and the
 * update trigger then copies it into contact.weight_weight_value. Deleting a weight row removes
 * the contact's detail rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class WeightTable extends BaseTable {

	public static final String TABLE_NAME = "weight";
	private static final String UPDATE_TRIGGER_NAME = TABLE_NAME + "_update_tig";
	private static final String DELETE_TRIGGER_NAME = TABLE_NAME + "_delete_tig";

	private static final String[] PATHS = { "ecp.weight" };

	public WeightTable(BaseProviderConfig config) {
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
			// As the primary key, contact_id allows at most one weight row per contact, and being
			// INTEGER PRIMARY KEY it is also the rowid.
			sql.append("contact_id INTEGER PRIMARY KEY NOT NULL,");
			sql.append("weight INTEGER DEFAULT 0,");

			sql.append("FOREIGN KEY(contact_id) REFERENCES contact(_id)");

			sql.append(");");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
		} catch (Exception e) {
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
		// Returns true only if both triggers are created.
		boolean result = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TRIGGER " + UPDATE_TRIGGER_NAME + " ");
			sql.append("AFTER UPDATE ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			// Only updates reach contact: a freshly inserted weight row changes nothing there
			// until it is next updated, e.g. by a weight_detail insert or update for that contact.
			sql.append("update contact set weight_weight_value = new.weight " +
					" where _id = new.contact_id;");
			sql.append("END;");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
			
			sql = new StringBuilder();
			sql.append("CREATE TRIGGER " + DELETE_TRIGGER_NAME + " ");
			sql.append("AFTER DELETE ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			// Deleting detail rows fires no weight_detail trigger, since that table defines only
			// update and insert triggers, so this does not loop back into weight.
			sql.append("delete from " + WeightDetailTable.TABLE_NAME +
					" where contact_id = old.contact_id;");
			sql.append("END;");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Because contact_id is the rowid, the returned Uri text is the new row's contact_id, or
		// "-1" on failure.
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
