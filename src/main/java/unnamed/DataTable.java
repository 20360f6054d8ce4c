/*
 * Defines the data table, which holds a contact's typed values as rows keyed by contact_id and
 * mimetype, with generic columns data0 to data12, together with its indexes and triggers. The
 * triggers keep derived columns in step with these rows: the contact's roster_count from ecp-info
 * rows, group_mask from group rows and showname from ecp-info names, plus the ref_ecp and data6
 * flags on phone rows. createTable must run before addIndex and addTrigger. The mimetype numbers
 * are baked into the trigger SQL as literals.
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
 * 联系人数据表
 */
public final class DataTable extends BaseTable {

    // 表名
    public static final String DATA = "data";

    // 插入数据触发器名
    public static final String INSERT_TRIGGER = DATA + "_insert_tig";

    // 更新数据修改前触发器
    public static final String UPDATE_BEFORE_TRIGGER = DATA + "_update_before_tig";

    // 更新数据修改后触发器
    public static final String UPDATE_AFTER_TRIGGER = DATA + "_update_after_tig";

    /**
     * Name of the after-delete trigger that resets phone links and recounts roster and group data.
     */
    public static final String DELETE_TRIGGER = DATA + "_delete_tig";

    /**
     * Each mimetype is unboxed at class load; a key missing from the map fails class
     * initialization with a NullPointerException.
     */
    protected static final int ECP_INFO_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());

    protected static final int PHONE_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.phone.getKey());

    protected static final int ECP_GROUP_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());

    protected static final int GROUP_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.group.getKey());

    // 访问的路径
    private static final String[] PATHS = new String[] {
            "ecp." + DATA
    };

    public DataTable(BaseProviderConfig pac) {
        super(pac);
        this.table_name = DATA;
        this.paths = PATHS;
    }

    @Override
    public Uri insert(SQLiteDatabase wdb, Context context, int match, Uri uri, ContentValues values) {
        // Returns the new _id as a Uri string, or "-1" when the insert fails.
        return Uri.parse(String.valueOf(wdb.insert(DATA, null, values)));
    }

    @Override
    public int update(SQLiteDatabase ddd, Context context, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        return ddd.update(DATA, values, selection, selectionArgs);
    }

    @Override
    public int delete(SQLiteDatabase wdb, Context context, int match, Uri uri, String where,
            String[] selectionArgs) {

        return wdb.delete(DATA, where, selectionArgs);
    }

    @Override
    public String getType(int match) {
        return null;
    }

    @Override
    public Cursor query(SQLiteDatabase rdb, Context context, int match, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        return rdb.query(DATA, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean createTable(SQLiteDatabase db, Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ").append(DATA).append("(");
            sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sb.append("contact_id INTEGER,");
            sb.append("user_id VARCHAR(50),");
            sb.append("mimetype INTEGER,");
            sb.append("ref_local INTEGER DEFAULT 0,"); // 是否关联到了本地
            sb.append("ref_ecp INTEGER DEFAULT 0," + "");// 是否关联到了ecloud
            sb.append("data0 TEXT,");
            sb.append("data1 TEXT,");
            sb.append("data2 TEXT,");
            sb.append("data3 TEXT,");
            sb.append("data4 TEXT,");
            sb.append("data5 TEXT,");
            sb.append("data6 TEXT,");// 没有用显示名显示本地号码、用于同步号码状态信息0代表无用
            sb.append("data7 TEXT,");// 只记录有意义的显示名，之前那个冗余
            sb.append("data8 TEXT,");// 只记录有意义的显示名，遍历本地
            sb.append("data9 TEXT,");// 公开免费
            sb.append("data10 TEXT,");
            sb.append("data11 TEXT,");// 花名册
            sb.append("data12 TEXT,");

            // SQLite enforces these foreign keys only when the connection turns them on; the
            // triggers maintain contact state either way.
            sb.append("FOREIGN KEY(contact_id) REFERENCES contact(_id),");
            sb.append("FOREIGN KEY(mimetype) REFERENCES mimetype(_id)");
            sb.append(");");

            AppLog.logPrimary(sb.toString());

            db.execSQL(sb.toString());
            return true;
        } catch (Exception ex) {
            AppLog.logThrowable(DATA, ex);
        }

        return false;
    }

    @Override
    public boolean addIndex(SQLiteDatabase db, Context context) {
        try {
            // 数据表 - 联系人索引
            StringBuilder sb = new StringBuilder();
            // Indexes are created without IF NOT EXISTS, so a repeat call throws, is caught and
            // returns false.
            sb.append("CREATE INDEX data_contact_id_index ON data(contact_id);");

            // 数据表 - mimetype索引
            sb.append("CREATE INDEX data_mimetype_index ON data(mimetype);");
            // The composite index serves lookups by contact and mimetype together, as the trigger
            // subqueries do.
            sb.append("CREATE INDEX data_contact_id_mimetype_index ON data(contact_id,mimetype);");

            AppLog.logPrimary(sb.toString());

            // execSQL 只执行一条语句，逐条创建索引
            for (String statement : sb.toString().split(";")) {
                // split drops the trailing empty piece, so "a;b;c;" yields three statements, each
                // given back its semicolon.
                db.execSQL(statement + ";");
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean addTrigger(SQLiteDatabase db, Context context) {
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TRIGGER ").append(INSERT_TRIGGER).append(" ");
            sb.append("AFTER INSERT ");
            sb.append("ON ").append(DATA).append(" FOR EACH ROW ");
            sb.append("BEGIN ");
            // On insert, an ecp-info row recounts its contact's roster entries and a group row ORs
            // its bits into the contact's group_mask; other mimetypes leave the contact unchanged.
            sb.append(buildRosterCountSql(true));
            sb.append(buildGroupMaskSql(true));
            sb.append("END;");

            AppLog.logPrimary(sb.toString());
            db.execSQL(sb.toString());

            StringBuilder sb4 = new StringBuilder();
            sb4.append("CREATE TRIGGER ").append(UPDATE_BEFORE_TRIGGER).append(" ");
            sb4.append("BEFORE UPDATE ");
            sb4.append("ON ").append(DATA).append(" FOR EACH ROW ");
            sb4.append("BEGIN ");
            // Runs before the change, so it counts the old contact's ecp-info rows as they stand
            // before the update.
            sb4.append(buildRosterCountSql(false));
            sb4.append("END;");

            AppLog.logPrimary(sb4.toString());
            db.execSQL(sb4.toString());

            StringBuilder sb3 = new StringBuilder();
            sb3.append("CREATE TRIGGER ").append(UPDATE_AFTER_TRIGGER).append(" ");
            sb3.append("AFTER UPDATE ");
            sb3.append("ON ").append(DATA).append(" FOR EACH ROW ");
            sb3.append("BEGIN ");

            // Refreshes the showname from the contact's ecp-info row when the updated row is
            // ecp-info, unless the contact's local_contact_id is non-zero.
            sb3.append("update contact set showname = (select coalesce(");
            sb3.append("a.data8,a.data7,a.data6");
            sb3.append(") from data a where a.contact_id = new.contact_id and a.mimetype = " + ECP_INFO_MIMETYPE + ")");
            sb3.append(" where _id = new.contact_id and local_contact_id = 0  and ");
            sb3.append(" new.mimetype = " + ECP_INFO_MIMETYPE + ";");

            // Repeats the refresh for the old contact_id, so moving an ecp-info row to another
            // contact updates both contacts.
            sb3.append("update contact set showname = (select coalesce(");
            sb3.append("b.data8,b.data7,b.data6");
            sb3.append(") from data b where b.contact_id = old.contact_id and b.mimetype = " + ECP_INFO_MIMETYPE + ")");
            sb3.append(" where _id = old.contact_id and local_contact_id = 0  and ");
            sb3.append(" old.mimetype = " + ECP_INFO_MIMETYPE + ";");

            // Recounts the roster for both the new and the old contact; each update does nothing
            // unless its row is ecp-info.
            sb3.append(buildRosterCountSql(true));
            sb3.append(buildRosterCountSql(false));

            // On update the mask is rebuilt rather than patched: it sums the distinct data2 values
            // of the contact's group rows, e.g. 1, 2 and 2 give 3; no group rows give NULL.
            sb3.append("update contact set group_mask = (");
            sb3.append("select sum (data2) from ( select DISTINCT data2 from data");
            sb3.append(" where contact_id = new.contact_id AND ");
            sb3.append("(mimetype=" + GROUP_MIMETYPE + " OR mimetype=" + ECP_GROUP_MIMETYPE + ")");
            sb3.append("))");
            sb3.append(" where _id = new.contact_id and ");
            sb3.append("( new.mimetype = " + GROUP_MIMETYPE + " OR new.mimetype = " + ECP_GROUP_MIMETYPE + ") ;");

            sb3.append("END;");

            AppLog.logPrimary(sb3.toString());
            db.execSQL(sb3.toString());

            StringBuilder sb2 = new StringBuilder();
            sb2.append("CREATE TRIGGER ").append(DELETE_TRIGGER).append(" ");
            sb2.append("AFTER DELETE ");
            sb2.append("ON ").append(DATA).append(" FOR EACH ROW ");
            sb2.append("BEGIN ");
            // Deleting an ecp-info row clears ref_ecp and data6 on the same contact's phone rows
            // that share its data0 and data4.
            sb2.append("update data set ref_ecp = 0,data6 = 0 where ");
            sb2.append("contact_id = old.contact_id and mimetype = " + PHONE_MIMETYPE + " and ");
            sb2.append("data0 = old.data0 and data4 = old.data4 and ");
            sb2.append("old.mimetype = " + ECP_INFO_MIMETYPE + ";");
            // Then the roster count and group mask are brought back in step for the deleted row's
            // contact.
            sb2.append(buildRosterCountSql(false));
            sb2.append(buildGroupMaskSql(false));
            sb2.append("END;");

            AppLog.logPrimary(sb2.toString());
            db.execSQL(sb2.toString());

            // A failure in any statement returns false, leaving earlier triggers created and later
            // ones missing.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the incremental group_mask update for one row: insert ORs new.data2 in, e.g. 5 | 2 =
     * 7; delete clears old.data2's bits, e.g. 7 & ~4 = 3. Either update applies only when the row
     * is a group or ecp-group row.
     */
    private static String buildGroupMaskSql(boolean insert) {

        StringBuilder sb = new StringBuilder();

        if (insert) {
            sb.append("update contact set group_mask = group_mask | new.data2");
            sb.append(" where _id = new.contact_id ");
            sb.append(" and ( new.mimetype=").append(ECP_GROUP_MIMETYPE);
            sb.append(" OR new.mimetype=").append(GROUP_MIMETYPE).append(");");
        } else {
            sb.append("update contact set group_mask = group_mask & (~old.data2)");
            sb.append(" where _id = old.contact_id ");
            sb.append(" and ( old.mimetype=").append(ECP_GROUP_MIMETYPE);
            sb.append(" OR old.mimetype=").append(GROUP_MIMETYPE).append(");");

        }
        return sb.toString();
    }

    /**
     * Counts distinct non-null data4 values among the contact's ecp-info rows. For example, a, a,
     * b and null give 2. It runs only when the triggering row is itself ecp-info; false reads
     * old.*, for delete and update.
     */
    private static String buildRosterCountSql(boolean insert) {

        StringBuilder sb = new StringBuilder();

        if (insert) {

            sb.append("update contact set roster_count = (");
            sb.append("select count(data4) from (");
            sb.append("select data4 from data where ");
            sb.append(" contact_id = new.contact_id and ");
            sb.append(" mimetype = " + ECP_INFO_MIMETYPE + " ");
            sb.append(" group by data4 ");
            // Recounting from scratch, rather than adding one, keeps duplicates of the same data4
            // from raising the count.
            sb.append(")) where _id = new.contact_id and ");
            sb.append(" new.mimetype = " + ECP_INFO_MIMETYPE + " ;");
        } else {
            sb.append("update contact set roster_count = (");
            sb.append("select count(data4) from (");
            sb.append("select data4 from data where ");
            sb.append(" contact_id = old.contact_id    and ");
            sb.append(" mimetype = " + ECP_INFO_MIMETYPE + " ");
            sb.append(" group by data4 ");
            sb.append(")) where _id = old.contact_id and ");
            sb.append(" old.mimetype = " + ECP_INFO_MIMETYPE + " ;");
        }

        return sb.toString();
    }

}
