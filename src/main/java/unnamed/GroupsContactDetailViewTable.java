/*
 * Creates and serves a SQLite view that lists every group-membership row of the data table, joined
 * to its contact and to its group. The provider calls createTable with an open database. The
 * index, trigger and seed hooks return true without doing anything, because a view needs none of
 * them. After creation, query, insert, update and delete pass straight to SQLiteDatabase under the
 * view name set in the constructor, using the caller's selection and arguments. The two mimetype
 * ids are read from ConfigManager when the class loads and are written into the view SQL as
 * literals.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class GroupsContactDetailViewTable extends BaseTable {

    public static final String VIEW_NAME = "groups_contact_detail_view";
    private static final String[] URI_PATHS = {"ecp.groups_contact_detail_view"};
    /**
     * Each id is unboxed from the map's Integer at class initialisation, so a missing key throws
     * there and the class cannot load. The value is fixed into the view text. Because the view is
     * created with IF NOT EXISTS, a later change in the config map does not reach a view that
     * already exists.
     */
    protected static final int GROUP_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.group.getKey());
    protected static final int ECP_GROUP_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());

    public GroupsContactDetailViewTable(final BaseProviderConfig BaseProviderConfig) {
        super(BaseProviderConfig);
        // Setting the inherited table_name makes insert, query, update and delete below address
        // this view; paths holds the single URI path string for it.
        super.table_name = VIEW_NAME;
        super.paths = URI_PATHS;
    }

    @Override
    public final boolean createTable(final SQLiteDatabase sqliteDatabase, final Context context) {
        boolean success = false;
        try {
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE VIEW IF NOT EXISTS");
            sbSql.append(" " + VIEW_NAME + " ");
            sbSql.append("AS");

            // a is the data row, b its contact and c its group. Columns keep the data-table slot
            // they come from: data0 becomes group_id and data2 group_mask, while
            // contact_group_mask is the contact's own mask.
            sbSql.append(" " + "select a.contact_id as contact_id,");

            sbSql.append("b.user_id as user_id,");
            sbSql.append("b.showname as showname,");

            sbSql.append("a.data5 as ecp_account,");

            sbSql.append("a.data4 as lookupkey,");

            sbSql.append("a.data0 as group_id,");
            sbSql.append("a.data2 as group_mask,");
            sbSql.append("b.group_mask as contact_group_mask,");

            sbSql.append("c.group_name as group_name,");
            sbSql.append("c.group_uid as group_uid,");
            sbSql.append("c.group_type as group_type,");
            sbSql.append("c.group_etag as group_etag,");
            sbSql.append("c.group_order as group_order,");

            sbSql.append("b.weight_value as weight_value,");
            sbSql.append("b.weight_weight_value as weight_weight_value,");
            sbSql.append("a.ref_local as ref_local,");
            sbSql.append("a.ref_ecp as ref_ecp ");
            // Left joins keep a membership row even when its contact or group row is missing; the
            // b or c columns are then null.
            sbSql.append(" from data a left join contact b ");
            sbSql.append(" on a.contact_id = b._id ");

            sbSql.append(" left join groups c ");
            sbSql.append(" on a.data0 = c._id ");

            // Example: with ids 7 and 8 this reads (a.mimetype = 7 or a.mimetype = 8). The
            // parentheses keep the OR self-contained if further conditions are appended.
            sbSql.append(" where (a.mimetype = " + GROUP_MIMETYPE_ID + " or a.mimetype = " + ECP_GROUP_MIMETYPE_ID + ")");

            sbSql.append(" order by a.contact_id asc ");

            sbSql.append(";");

            AppLog.logPrimary(sbSql.toString());
            // execSQL throws on any SQL error; the catch logs it under the view name and reports
            // false instead of propagating it.
            sqliteDatabase.execSQL(sbSql.toString());
            success = true;
        } catch (final Exception e) {
            AppLog.logThrowable(VIEW_NAME, e);
            success = false;
        }
        return success;
    }

    @Override
    public final boolean addIndex(final SQLiteDatabase sqliteDatabase, final Context context) {
        return true;
    }

    @Override
    public final boolean addTrigger(final SQLiteDatabase sqliteDatabase, final Context context) {
        return true;
    }

    @Override
    public final boolean addData(final SQLiteDatabase sqliteDatabase, final Context context) {
        return true;
    }


    @Override
    public final Uri insert(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which becomes the Uri "-1". On success the
        // bare row id is returned, so 42 becomes a scheme-less Uri "42".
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
        // Group-by and having are passed as null, so rows come back ungrouped; sortOrder may be
        // null.
        return sqliteDatabase.query(super.table_name, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int delete(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.delete(super.table_name, selection, selectionArgs);
    }

    @Override
    public final int update(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri,
                            final ContentValues values, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }


}
