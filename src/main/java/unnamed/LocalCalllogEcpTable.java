/*
 * Defines the local_calllog_ecp table, which holds phone and name pairs with check-state columns,
 * and passes the provider's insert, query, update and delete calls straight to SQLiteDatabase.
 * Only createTable does schema work; the index, trigger and seed hooks return true with nothing to
 * do.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class LocalCalllogEcpTable extends BaseTable {

    private static final String[] URI_PATHS = {"ecp.local_calllog_ecp"};
    public static final String TABLE_NAME = "local_calllog_ecp";

    public LocalCalllogEcpTable(final BaseProviderConfig BaseProviderConfig) {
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

            // No column is declared as primary key, so rows are identified only by SQLite's hidden
            // rowid and the same phone can appear in more than one row. Both phone and name are
            // required, so an insert lacking either fails.
            sbSql.append("phone VARCHAR(50) NOT NULL,");
            sbSql.append("name VARCHAR(50) NOT NULL,");

            // ref_ecp and is_check default to 0 when an insert omits them; phone_ecpaccount and
            // checktime have no default and stay null.
            sbSql.append("ref_ecp INTEGER DEFAULT 0,");
            sbSql.append("is_check INTEGER DEFAULT 0,");
            sbSql.append("phone_ecpaccount VARCHAR(50),");
            sbSql.append("checktime BIGINT");

            sbSql.append(");");

            AppLog.logPrimary(sbSql.toString());
            // Because of IF NOT EXISTS, a repeat call on an existing table succeeds without
            // changing its columns.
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
        // The returned Uri carries the hidden rowid, since the table declares no key of its own; a
        // rejected row gives -1.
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
        // A null selection removes every row, and the number of removed rows is returned.
        return sqliteDatabase.delete(super.table_name, selection, selectionArgs);
    }

    @Override
    public final int update(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri,
                            final ContentValues values, final String selection, final String[] selectionArgs) {
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }


}
