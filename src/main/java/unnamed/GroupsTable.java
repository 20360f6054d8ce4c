/*
 * Owns the groups table: its schema, an index on user_id, and an update trigger that cascades when
 * a group is flagged invalid. addIndex and addTrigger both reference the table, so createTable has
 * to run first; addData seeds nothing. When an update sets a row's group_valid to ValidFlag.N's
 * value, the trigger deletes the matching membership rows from data and the matching row in
 * ecp_group_for_cloud. Reads and writes pass straight to SQLiteDatabase under the table name set
 * in the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class GroupsTable extends BaseTable {

    private static final String[] URI_PATHS = {"ecp.groups"};
    public static final String TABLE_NAME = "groups";
    /**
     * The trigger is created without IF NOT EXISTS, so a second addTrigger on the same database
     * throws and returns false.
     */
    private static final String TRIGGER_NAME = TABLE_NAME + "_update_tig";
    /**
     * Both ids are unboxed from ConfigManager's map when the class loads and are written as
     * literals into the trigger body; a missing key throws at class initialisation.
     */
    protected static final int GROUP_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.group.getKey());
    protected static final int ECP_GROUP_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());

    // Statement that removes the cloud copy of a group once it is marked invalid.
    private static String buildDeleteSql() {
        // The validity condition is built first and then appended after the delete, giving delete
        // ... where ( ... ) AND new.group_valid followed by ValidFlag.N's value. The old. and new.
        // references resolve only inside a trigger body.
        StringBuilder sb = new StringBuilder();

        sb.append(" AND new.group_valid = " + ValidFlag.N.getValue() + ";");
        String afterSql = sb.toString();
        sb = new StringBuilder();

        sb.append("delete  from ecp_group_for_cloud where ( user_id = old.user_id and group_id = old.group_uid ) ");

        sb.append(afterSql);

        return sb.toString();
    }

    public GroupsTable(final BaseProviderConfig BaseProviderConfig) {
        super(BaseProviderConfig);
        super.table_name = TABLE_NAME;
        super.paths = URI_PATHS;
    }

    @Override
    public final boolean createTable(final SQLiteDatabase sqliteDatabase, final Context context) {

        boolean success = false;
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TABLE IF NOT EXISTS");
            sbSql.append(" " + super.table_name + "(");


            // AUTOINCREMENT keeps SQLite from reusing the id of a deleted group. This matters
            // because data rows point at groups through data0 = _id, both in the trigger and in
            // the groups detail view.
            sbSql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            sbSql.append("user_id VARCHAR(50) NOT NULL,");
            sbSql.append("group_uid VARCHAR(50),");
            sbSql.append("group_name VARCHAR(50),");
            sbSql.append("group_etag VARCHAR(50),");
            // group_valid defaults to 0; the trigger acts only when an update sets it to
            // ValidFlag.N's value.
            sbSql.append("group_valid INTEGER DEFAULT 0,");
            sbSql.append("group_type VARCHAR(20),");
            sbSql.append("group_order INTEGER,");
            sbSql.append("group_mask BIGINT");

            sbSql.append(");");

            AppLog.logPrimary(sbSql.toString());
            sqliteDatabase.execSQL(sbSql.toString());
            success = true;
        } catch (final Exception e) {
            AppLog.logThrowable(super.table_name, e);
            success = false;
        }
        return success;
    }

    @Override
    public final boolean addIndex(final SQLiteDatabase sqliteDatabase, final Context context) {
        boolean success = false;
        try {
            StringBuilder sbSql = new StringBuilder();
            // This is a plain CREATE INDEX. If groups_user_id_index already exists, execSQL
            // throws, the stack trace is printed and false is returned.
            sbSql.append("CREATE INDEX");
            sbSql.append(" " + super.table_name + "_user_id_index ON " + super.table_name);
            sbSql.append("(user_id)");
            sbSql.append(";");
            AppLog.logPrimary(sbSql.toString());
            sqliteDatabase.execSQL(sbSql.toString());
            success = true;
        } catch (final Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public final boolean addTrigger(final SQLiteDatabase sqliteDatabase, final Context context) {
        boolean success = false;
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TRIGGER");
            sbSql.append(" " + TRIGGER_NAME + " ");
            // The trigger fires once per updated row, after the update, with old and new holding
            // the row's values before and after it.
            sbSql.append("AFTER UPDATE ON" + " " + super.table_name + " FOR EACH ROW BEGIN ");

            // First statement: removes group and ecp_group membership rows in data whose data0
            // points at this group's _id. The trailing AND on new.group_valid makes it a no-op for
            // updates that leave group_valid at another value, such as a rename.
            sbSql.append(" delete from data where (");
            sbSql.append("mimetype = " + GroupsTable.ECP_GROUP_MIMETYPE_ID);
            sbSql.append(" OR ");
            sbSql.append("mimetype = " + GroupsTable.GROUP_MIMETYPE_ID);
            sbSql.append(") AND data0 = old._id");

            sbSql.append(" AND new.group_valid = " + ValidFlag.N.getValue() + ";");


            // Second statement: removes this user's cloud entry keyed by the old group_uid, under
            // the same group_valid condition. Old values are used, so changing user_id or
            // group_uid in the same update still clears the previous entry.
            StringBuilder deletesb = new StringBuilder();

            deletesb.append(" AND new.group_valid = " + ValidFlag.N.getValue() + ";");
            String afterSql = deletesb.toString();
            deletesb = new StringBuilder();

            deletesb.append("delete  from ecp_group_for_cloud where ( user_id = old.user_id and group_id = old.group_uid ) ");

            deletesb.append(afterSql);

            sbSql.append(deletesb.toString());


            // Both statements run inside the trigger, so an error in either aborts the update that
            // fired them.
            sbSql.append("END;");


            AppLog.logPrimary(sbSql.toString());
            AppLog.logTertiary(sbSql.toString());
            sqliteDatabase.execSQL(sbSql.toString());
            success = true;
        } catch (final Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public final boolean addData(SQLiteDatabase sqliteDatabase, Context context) {
        return true;
    }


    @Override
    public final Uri insert(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final ContentValues values) {
        // A rejected insert, such as one without user_id, returns -1 and so yields the Uri "-1".
        final long rowID = sqliteDatabase.insert(super.table_name, null, values);
        return Uri.parse(String.valueOf(rowID));
    }

    @Override
    public final String getType(final int sqliteDatabaseOpType) {
        return null;
    }

    @Override
    public final Cursor query(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri,
                              final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return sqliteDatabase.query(super.table_name, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int delete(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.delete(super.table_name, selection, selectionArgs);
    }

    @Override
    public final int update(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri,
                            final ContentValues values, final String selection, final String[] selectionArgs) {
        // Each update here runs the trigger for every matched row. Setting group_valid to
        // ValidFlag.N's value through this method therefore also deletes the dependent data and
        // ecp_group_for_cloud rows.
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }

}
