/*
 * Builds local_view, the list of phone numbers from the data table flagged ref_local = 1, each
 * joined with its contact's user id, display name and local contact id. local_contact_ecp_view
 * reads everything from it, so a column change here changes that view too. The setup hooks other
 * than createTable do nothing, and queries and writes pass to SQLiteDatabase under the view name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class LocalViewTable extends BaseTable {

    public static final String VIEW_NAME = "local_view";
    private static final String[] URI_PATHS = {"ecp.local_view"};
    /**
     * The id is read from ConfigManager at class load and inlined into the view's where clause; an
     * existing view keeps the id it was created with.
     */
    protected static final int PHONE_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());

    public LocalViewTable(final BaseProviderConfig BaseProviderConfig) {
        super(BaseProviderConfig);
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
            sbSql.append("AS ");


            // The names exposed here are aliases over the data table's generic slots.
            // local_contact_ecp_view inherits them through select *, so renaming one changes the
            // column names of both views.
            sbSql.append("select a.contact_id as contact_id,");

            sbSql.append("b.user_id as user_id,");

            sbSql.append("a.data0 as phone,");

            sbSql.append("a.data4 as lookupkey,");

            sbSql.append("a.data1 as phone_type,");

            sbSql.append("b.showname as showname,");

            sbSql.append("b.local_contact_id as local_contact_id,");

            sbSql.append("a.ref_ecp as ref_ecp,");

            sbSql.append("a.data6 as phone_checked,");

            sbSql.append("a.data5 as phone_ecpaccount,");

            sbSql.append("a.data8 as check_time ");

            // Left join: phone rows whose contact is missing remain, with user_id, showname and
            // local_contact_id null.
            sbSql.append("from data a left join contact b ");
            sbSql.append(" on a.contact_id = b._id ");
            // Both conditions must hold. A phone row with ref_local 0 or null is left out, as is
            // any non-phone row even when its ref_local is 1.
            sbSql.append(" where a.mimetype = " + PHONE_MIMETYPE_ID + " and a.ref_local = 1 ");
            sbSql.append(" order by a.contact_id asc ");
            sbSql.append(";");

            AppLog.logPrimary(sbSql.toString());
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
    public final boolean addData(SQLiteDatabase sqliteDatabase, Context context) {
        return true;
    }


    @Override
    public final Uri insert(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final ContentValues values) {
        final long rowID = sqliteDatabase.insert(super.table_name, null, values);
        return Uri.parse(String.valueOf(rowID));
    }

    @Override
    public final String getType(final int sqliteDatabaseOpType) {
        return null;
    }

    @Override
    public final Cursor query(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final String[] projection,
                              final String selection, final String[] selectionArgs, final String sortOrder) {
        // Group-by and having are null; a non-null sortOrder from the caller is applied to the
        // view's rows.
        return sqliteDatabase.query(super.table_name, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int delete(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.delete(super.table_name, selection, selectionArgs);
    }

    @Override
    public final int update(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final ContentValues values,
                            final String selection, final String[] selectionArgs) {
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }


}
