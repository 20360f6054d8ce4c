/*
 * Defines the contact table and the triggers that keep rows tied to a contact in step with it.
 * Deleting a contact deletes its data and weight rows. Inserting one creates its weight row.
 * Updating one may fill an empty showname from its ecp-info data row. createTable must run before
 * addTrigger, since SQLite rejects a trigger on a table that does not exist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 联系人表
 */
public final class ContactTable extends BaseTable {

    // 表名
    public static final String CONTACT = "contact";

    /**
     * Read from ConfigManager at class load and written as a literal into the showname trigger
     * SQL, so the trigger keeps the value in force when it was created.
     */
    protected static final int ECP_INFO_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());

    // 删除联系人触发器名
    private static final String DELETE_TRIGGER = CONTACT + "_delete_tig";

    // 创建联系人触发器名
    private static final String INSERT_TRIGGER = CONTACT + "_insert_tig";

    // 更新联系人触发器
    private static final String UPDATE_TRIGGER = CONTACT + "_update_tig";

    // 访问的路径
    private static final String[] PATHS = new String[] {
            "ecp." + CONTACT
    };

    public ContactTable(BaseProviderConfig pac) {
        super(pac);
        this.table_name = CONTACT;
        this.paths = PATHS;
    }

    @Override
    public Uri insert(SQLiteDatabase wdb, Context context, int match, Uri uri, ContentValues values) {
        // Returns the new _id as a Uri string, e.g. "7", or "-1" when the insert fails.
        return Uri.parse(String.valueOf(wdb.insert(CONTACT, null, values)));
    }

    @Override
    public int update(SQLiteDatabase ddd, Context context, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        return ddd.update(CONTACT, values, selection, selectionArgs);
    }

    @Override
    public int delete(SQLiteDatabase wdb, Context context, int match, Uri uri, String where,
            String[] selectionArgs) {
        return wdb.delete(CONTACT, where, selectionArgs);
    }

    @Override
    public String getType(int match) {
        return null;
    }

    @Override
    public Cursor query(SQLiteDatabase rdb, Context context, int match, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return rdb.query(CONTACT, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean createTable(SQLiteDatabase db, Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(CONTACT).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // user_id is the only required column; every count, mask and weight column starts at
            // its default.
            sb.append("user_id VARCHAR(50) NOT NULL,");
            sb.append("showname VARCHAR(50),");
            sb.append("group_mask BIGINT DEFAULT 0,");
            sb.append("weight_value INTEGER DEFAULT 0,");
            sb.append("weight_weight_value INTEGER DEFAULT 0,");
            sb.append("weight_status INTEGER DEFAULT 1,");
            sb.append("local_contact_id INTEGER DEFAULT 0,");
            sb.append("local_contact_version INTEGER DEFAULT 1,");
            sb.append("local_contact_sync INTEGER DEFAULT 0,");
            // roster_count is kept by the data table's triggers and gates the showname fill in the
            // update trigger.
            sb.append("roster_count INTEGER DEFAULT 0");
            sb.append(");");

            AppLog.logPrimary(sb.toString());

            db.execSQL(sb.toString());
            return true;
        } catch (Exception ex) {
            AppLog.logThrowable(CONTACT, ex);
        }
        return false;
    }

    @Override
    public boolean addIndex(SQLiteDatabase db, Context context) {
        return true;
    }

    @Override
    public boolean addData(SQLiteDatabase db, Context context) {
        return true;
    }

    @Override
    public boolean addTrigger(SQLiteDatabase db, Context context) {
        try {

            StringBuilder sb = new StringBuilder();
            // No IF NOT EXISTS: calling this again throws on the first existing trigger, which is
            // caught and returns false.
            sb.append("CREATE TRIGGER ").append(DELETE_TRIGGER).append(" ");
            sb.append("AFTER DELETE ");
            sb.append("ON ").append(CONTACT).append(" FOR EACH ROW ");
            sb.append("BEGIN ");
            // Removes the contact's data and weight rows after the contact row is gone; each data
            // delete in turn fires the data table's delete trigger.
            sb.append(" delete from data where contact_id = old._id;");
            sb.append(" delete from weight where contact_id = old._id;");
            sb.append("END;");

            AppLog.logPrimary(sb.toString());
            db.execSQL(sb.toString());

            StringBuilder sb2 = new StringBuilder();
            sb2.append("CREATE TRIGGER ").append(INSERT_TRIGGER).append(" ");
            sb2.append("AFTER INSERT ");
            sb2.append("ON ").append(CONTACT).append(" FOR EACH ROW ");
            sb2.append("BEGIN ");
            // Every new contact gets one weight row with only contact_id set, the rest left to
            // that table's defaults.
            sb2.append("insert into weight(contact_id) values(new._id);");
            sb2.append("END;");

            AppLog.logPrimary(sb2.toString());
            db.execSQL(sb2.toString());

            StringBuilder sb3 = new StringBuilder();
            sb3.append("CREATE TRIGGER ").append(UPDATE_TRIGGER).append(" ");
            sb3.append("AFTER UPDATE ");
            sb3.append("ON ").append(CONTACT).append(" FOR EACH ROW ");
            sb3.append("BEGIN ");
            sb3.append(buildShownameUpdateSql());
            sb3.append("END;");

            AppLog.logPrimary(sb3.toString());
            db.execSQL(sb3.toString());

            // If a later statement fails, the triggers already created stay in the database.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private static String buildShownameUpdateSql() {
        StringBuilder sb3 = new StringBuilder();
        // coalesce takes the first non-null of data8, data7, data6; e.g. data8 NULL and data7 "Li"
        // give "Li", and none set gives NULL.
        sb3.append("update contact set showname = (select coalesce(");
        sb3.append("b.data8,b.data7,b.data6,null");
        sb3.append(") from data b where b.contact_id = old._id and b.mimetype = " + ECP_INFO_MIMETYPE + ")");
        // Only fills an empty showname on a contact with local_contact_id 0 and at least one
        // roster entry; once filled, the same update no longer matches the row.
        sb3.append(" where _id = old._id and local_contact_id = 0 and (showname is null or showname = '') and roster_count > 0 ;");

        return sb3.toString();
    }
}
