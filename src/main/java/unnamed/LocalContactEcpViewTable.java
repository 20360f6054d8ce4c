/*
 * Creates local_contact_ecp_view as a plain alias of local_view, selecting all its columns and
 * rows, and routes provider calls on it to SQLiteDatabase. Only createTable has work to do; the
 * other setup hooks return true.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class LocalContactEcpViewTable extends BaseTable {

    public static final String VIEW_NAME = "local_contact_ecp_view";
    private static final String[] URI_PATHS = {"ecp.local_contact_ecp_view"};

    public LocalContactEcpViewTable(final BaseProviderConfig BaseProviderConfig) {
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

            // Taking the name from LocalViewTable.VIEW_NAME ties the two views. Since a view
            // stores no rows, this one yields whatever local_view selects (phone data rows with
            // ref_local = 1) at query time.
            sbSql.append("select * from " + LocalViewTable.VIEW_NAME + ";");

            AppLog.logPrimary(sbSql.toString());
            sqliteDatabase.execSQL(sbSql.toString());
            success = true;
        } catch (final Exception e) {
            // Errors are logged under this view's name and reported as false rather than thrown.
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
        // Writes are addressed to the view name as given, and whatever row id SQLiteDatabase
        // returns, -1 included, is turned into the Uri text.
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
        // Projection and selection must use the columns that local_view exposes, such as phone or
        // showname, since this view adds none of its own.
        return sqliteDatabase.query(super.table_name, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int delete(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final String selection, final String[] selectionArgs) {
        // The selection and arguments go unchanged to SQLiteDatabase, and the count it reports is
        // returned.
        return sqliteDatabase.delete(super.table_name, selection, selectionArgs);
    }

    @Override
    public final int update(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri,
                            final ContentValues values, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }


}
