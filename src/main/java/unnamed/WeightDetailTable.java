/*
 * Defines weight_detail, one row per user, contact and phone with separate call and sms weights
 * and two timestamps. Two triggers keep the weight table's total for a contact in step with these
 * rows. Any insert or update here, including those made by UserTable's update trigger, re-sums the
 * contact's detail rows into weight.weight. WeightTable's own trigger then copies that figure to
 * contact.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class WeightDetailTable extends BaseTable {

	public static final String TABLE_NAME = "weight_detail";
	private static final String UPDATE_TRIGGER_NAME = TABLE_NAME + "_update_tig";
	private static final String INSERT_TRIGGER_NAME = TABLE_NAME + "_insert_tig";
	 
	private static final String[] PATHS = { "ecp.weight_detail" };

	public WeightDetailTable(BaseProviderConfig config) {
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
			sql.append("_id INTEGER PRIMARY KEY NOT NULL,");
			sql.append("user_id VARCHAR(50) NOT NULL,");
			sql.append("contact_id INTEGER NOT NULL,");
			sql.append("phone VARCHAR(50) NOT NULL,");

			sql.append("call_weight INTEGER DEFAULT 0,");
			sql.append("sms_weight INTEGER DEFAULT 0,");
			// updatetime is the time UserTable's update trigger measures elapsed whole days from,
			// and it is reset there to the new login_time.
			sql.append("lasttime BIGINT NOT NULL,");
			sql.append("updatetime BIGINT NOT NULL,");

			// SQLite enforces this reference only when foreign key checking is turned on for the
			// connection.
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
		// Stays false if either CREATE TRIGGER throws; the first trigger is not removed if the
		// second one fails.
		boolean result = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TRIGGER " + UPDATE_TRIGGER_NAME + " ");
			sql.append("AFTER UPDATE ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			// The sum spans all detail rows of the contact regardless of user_id: rows (call 3,
			// sms 1) and (call 2, sms 0) for contact 7 set weight to 6. Only an existing weight
			// row is changed; if contact 7 has none, nothing is inserted.
			sql.append("update " + WeightTable.TABLE_NAME + " set weight = " +
					"(select sum(a.call_weight) + sum(a.sms_weight) from " + TABLE_NAME + " a where a.contact_id" + 
					" = new.contact_id) where contact_id = new.contact_id;");
			sql.append("END;");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
			
		    sql = new StringBuilder();
			// The insert trigger runs the same recalculation; there is no delete trigger, so
			// removing detail rows leaves weight as it was.
			sql.append("CREATE TRIGGER " + INSERT_TRIGGER_NAME + " ");
			sql.append("AFTER INSERT ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			sql.append("update " + WeightTable.TABLE_NAME + " set weight = " +
					"(select sum(a.call_weight) + sum(a.sms_weight) from " + TABLE_NAME + " a where a.contact_id" + 
					" = new.contact_id) where contact_id = new.contact_id;");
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
