/*
 * Creates the user table from UserColumns, indexes its user_id and installs three triggers that
 * keep other tables in step with user rows. Inserting a user seeds 63 groups rows. Updating one
 * ages weight_detail weights, resets day-old flags and drops old new_roster rows. Deleting one
 * removes that user's message_history, contact and groups rows. The query, insert, update and
 * delete overrides hand each call straight to SQLiteDatabase on this table, ignoring match, uri
 * and context.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class UserTable extends BaseTable {

	public static final String TABLE_NAME = "user";
	public static final String DELETE_TRIGGER_NAME = "user_delete_tig";
	public static final String UPDATE_TRIGGER_NAME = "user_update_tig";
	public static final String INSERT_TRIGGER_NAME = "user_insert_tig";

	/**
	 * Read once when the class is initialized and spliced into the update trigger's SQL as a
	 * literal; a null from the map lookup would throw on unboxing at that point.
	 */
	protected static final int PHONE_MIME_TYPE = (Integer) ConfigManager
			.getMimeTypeMap().get(ConfigKey2.phone.getKey());

	private static final String[] PATHS = { "ecp.user" };

	public UserTable(BaseProviderConfig config) {
		super(config);
		table_name = TABLE_NAME;
		this.paths = PATHS;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		boolean result = true;
		try {
			StringBuilder sql = new StringBuilder();
			// IF NOT EXISTS makes a second run do nothing, so a column added to this list does not
			// reach a table that already exists; any exception is logged under the table name and
			// reported as false.
			sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(");
			sql.append(UserColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
			// user_id, passwd and login_time are NOT NULL with no default, so every insert must
			// supply all three.
			sql.append(UserColumns.USER_ID + " VARCHAR(50) NOT NULL,");
			sql.append(UserColumns.PASSWD + " VARCHAR(50) NOT NULL,");
			sql.append(UserColumns.IS_PASSWD + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.STATUS + " VARCHAR(10),");
			sql.append(UserColumns.IS_SOUND + " CHAR(1) DEFAULT 'Y',");
			sql.append(UserColumns.IS_VIBRATOR + " CHAR(1) DEFAULT 'Y',");
			sql.append(UserColumns.ECP_NUMBER + " VARCHAR(50),");
			sql.append(UserColumns.BIND_PHONE + " VARCHAR(50),");
			sql.append(UserColumns.MOBILE + " VARCHAR(50),");
			sql.append(UserColumns.SECOND_MOBILE + " VARCHAR(50),");
			sql.append(UserColumns.OFFICEVPN + " VARCHAR(20),");
			sql.append(UserColumns.MOBILEVPN + " VARCHAR(20),");
			sql.append(UserColumns.REALNAME + " VARCHAR(64),");
			sql.append(UserColumns.NICKNAME + " VARCHAR(64),");
			sql.append(UserColumns.IMG_BLOB + " BLOB,"); 
			sql.append(UserColumns.IMG_PATH + " VARCHAR(64),");
			sql.append(UserColumns.SEX + " CHAR(1),");
			sql.append(UserColumns.EMAIL + " VARCHAR(50),");
			sql.append(UserColumns.REMARK + " VARCHAR(100),");
			sql.append(UserColumns.SMS_SIGN + " VARCHAR(50),");
			sql.append(UserColumns.IS_INITED + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.SYN_ROSTER + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.SYN_MOBILE + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.SYN_PAB + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.SYN_EBA + " CHAR(1) DEFAULT 'N',");
			sql.append(UserColumns.CITY_CODE + " VARCHAR(10),");
			sql.append(UserColumns.KEY + " VARCHAR(100),");
			sql.append(UserColumns.IMSI + " VARCHAR(50),");
			sql.append(UserColumns.PERMISSION + " VARCHAR,");
			sql.append(UserColumns.BUSINESS_CODE
					+ " VARCHAR(20) DEFAULT 'UNKNOWN',");
			sql.append(UserColumns.SENDSMS_TYPE + " VARCHAR(20), ");
			sql.append(UserColumns.CALLPHONE_TYPE + " VARCHAR(20), ");
			sql.append(UserColumns.SKIN + " VARCHAR(100), ");

			// Kept last because it is the only column appended without a trailing comma; a column
			// added after it needs that comma put back here.
			sql.append(UserColumns.LOGIN_TIME + " BIGINT NOT NULL");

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
		try {
			StringBuilder sql = new StringBuilder();
			// Without IF NOT EXISTS this throws when user_user_id_index already exists; the
			// exception is caught and false is returned.
			sql.append("CREATE INDEX " + TABLE_NAME + "_"
					+ UserColumns.USER_ID + "_index" + " ON " + TABLE_NAME
					+ "(" + UserColumns.USER_ID + ");");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		// Starts false and turns true only after all three CREATE TRIGGER statements run; a
		// trigger made before a failing statement is not dropped here.
		boolean result = false;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TRIGGER " + DELETE_TRIGGER_NAME + " ");
			sql.append("AFTER DELETE ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			sql.append(" delete from message_history where user_id = old."
					+ UserColumns.USER_ID + ";");
			sql.append(" delete from contact where user_id = old."
					+ UserColumns.USER_ID + ";");
			sql.append(" delete from groups where user_id = old."
					+ UserColumns.USER_ID + ";");
			sql.append("END;");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// Fires after any update of a user row, not only one that changes login_time, so each
			// statement below is gated by whole-day differences against the new login_time.
			sql.append("CREATE TRIGGER " + UPDATE_TRIGGER_NAME + " ");
			sql.append("AFTER UPDATE ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			// SQLite evaluates every SET expression against the row as it stood before the update,
			// so both decrements use the old updatetime although updatetime is assigned first.
			// Integer division yields whole days: with login_time 216,000,000 ms (2.5 days) past
			// updatetime, each weight on a matching row drops by 2. Every changed row fires
			// weight_detail's update trigger, which re-sums weight and, through WeightTable's
			// trigger, reaches contact.
			sql.append(" update " + WeightDetailTable.TABLE_NAME
					+ " set updatetime = new." + UserColumns.LOGIN_TIME);

			sql.append(",call_weight = call_weight - "
					+ "((new." + UserColumns.LOGIN_TIME
					+ " - updatetime)/(1000*3600*24))");

			sql.append(",sms_weight = sms_weight - "
					+ "((new." + UserColumns.LOGIN_TIME
					+ " - updatetime)/(1000*3600*24))");

			// Only this user's rows whose updatetime is at least one whole day before the new
			// login_time, and that have a positive weight, are changed, each by its own whole days.
			sql.append(" where user_id = new." + UserColumns.USER_ID + " and ((new." + UserColumns.LOGIN_TIME
					+ " - updatetime)/(1000*3600*24)) >= 1 and "
					+ "(call_weight > 0 or sms_weight > 0);");

			// Clears data6 on this user's phone rows with ref_local 1 and ref_ecp 0 whose data8 is a
			// day or more before the new login_time.
			sql.append("update data set data6 = 0 ");

			sql.append(" where user_id = new." + UserColumns.USER_ID + " and mimetype = " + PHONE_MIME_TYPE
					+ " and ref_local = 1 and ref_ecp = 0 and "
					+ " ((new." + UserColumns.LOGIN_TIME + " - data8)"
					+ " / (1000*3600*24))" + " >= 1 ;");

			// Has no user_id condition, so it resets is_check on every row of local_calllog_ecp
			// whose checktime is at least one whole day before the new login_time.
			sql.append("update local_calllog_ecp set is_check = 0 ");

			sql.append("where ((new." + UserColumns.LOGIN_TIME + " - checktime)"
					+ " / (1000*3600*24))" + " >= 1 ;");

			// Removes this user's new_roster rows whose type equals ActivityDirection.Send.value()
			// and that were created two or more whole days before the new login_time; at 47 hours
			// the quotient is 1 and the row stays, at 48 hours it is 2 and the row goes.
			sql.append("delete from new_roster where user_id = new."
					+ UserColumns.USER_ID + " and "
					+ "type = '" + ActivityDirection.Send.value() + "'" + " and "
					+ "((new." + UserColumns.LOGIN_TIME
					+ " - createtime)/(1000*3600*24)) " + ">= 2" + ";");

			sql.append("END;");
			AppLog.logPrimary(sql.toString());
			db.execSQL(sql.toString());

			sql = new StringBuilder();
			// One trigger body holding 63 insert statements, sent in a single execSQL call; unlike
			// the other two triggers, this statement is not logged.
			sql.append("CREATE TRIGGER " + INSERT_TRIGGER_NAME + " ");
			sql.append("AFTER INSERT ");
			sql.append("ON " + TABLE_NAME + " FOR EACH ROW ");
			sql.append("BEGIN ");
			// one groups row per mask bit; some bits are predefined groups
			for (int i = 0; i < 63; i++) {

				// Bits 0 to 55 and 59 to 60 get rows with only user_id and group_mask; bits 56,
				// 57, 58, 61 and 62 also get a group_uid, a fixed name and group_valid, and all of
				// those except 61 get a group_type.
				if (i < 56) {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					// The shift is written into the SQL text, e.g. 1<<5, and evaluated by SQLite
					// on 64-bit integers, so the highest mask, 1<<62, still fits as a positive
					// value.
					sql.append("1<<" + i);
					sql.append(");");
				} else if (i == 56) {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_uid,");
					sql.append("group_name,");
					sql.append("group_valid,");
					sql.append("group_type,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("'0',");
					sql.append("'\u7ffc\u804a\u597d\u53cb',");
					sql.append(ValidFlag.Y.getValue() + ",");
					sql.append("'" + GroupType.FRIEND.getValue() + "',");
					sql.append("1<<" + i);
					sql.append(");");
				} else if (i == 57) {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_uid,");
					sql.append("group_name,");
					sql.append("group_valid,");
					sql.append("group_type,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("'-7',");
					sql.append("'\u4e91\u7aef\u901a\u8baf\u5f55',");
					sql.append(ValidFlag.Y.getValue() + ",");
					sql.append("'" + GroupType.CLOUD.getValue() + "',");
					sql.append("1<<" + i);
					sql.append(");");
				} else if (i == 58) {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_uid,");
					sql.append("group_name,");
					sql.append("group_valid,");
					sql.append("group_type,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("'-8',");
					sql.append("'\u624b\u673a\u7ffc\u804a\u7528\u6237',");
					sql.append(ValidFlag.Y.getValue() + ",");
					sql.append("'" + GroupType.ECPUSER.getValue() + "',");
					sql.append("1<<" + i);
					sql.append(");");
				} else if (i > 58 && i < 61) {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("1<<" + i);
					sql.append(");");
				}
				else if (i == 61){
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_uid,");
					sql.append("group_name,");
					sql.append("group_valid,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("'-2',");
					sql.append("'\u516c\u4f17\u8d26\u53f7',");
					sql.append(ValidFlag.Y.getValue() + ",");
					sql.append("1<<" + i);
					sql.append(");");
				}
				else {
					sql.append("insert into groups (");
					sql.append("user_id,");
					sql.append("group_uid,");
					sql.append("group_name,");
					sql.append("group_valid,");
					sql.append("group_type,");
					sql.append("group_mask");
					sql.append(") values (");
					sql.append("new." + UserColumns.USER_ID + ",");
					sql.append("'-3',");
					sql.append("'\u624b\u673a',");
					sql.append(ValidFlag.Y.getValue() + ",");
					sql.append("'" + GroupType.HANDPHONE.getValue() + "',");
					sql.append("1<<" + i);
					sql.append(");");
				}
			}

			sql.append("END;");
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
		// Every call reads the user table filtered only by the caller's selection and arguments,
		// with no grouping.
		return db.query(TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public Uri insert(SQLiteDatabase db, Context context, int match,
			Uri uri, ContentValues contentValues) {
		// The Uri carries just the new row ID as text, e.g. "12", or "-1" when
		// SQLiteDatabase.insert reports a failure.
		return Uri.parse(String.valueOf(db.insert(TABLE_NAME, null,
				contentValues)));
	}

	@Override
	public int update(SQLiteDatabase db, Context context, int match,
			Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		// Each updated row fires the update trigger above, so this call can also change
		// weight_detail, data, local_calllog_ecp and new_roster.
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
