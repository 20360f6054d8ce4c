/*
 * Defines the logo table, with one row per string id holding a server path, an optional local
 * path, a status and three time columns. Provider reads and writes pass through to SQLiteDatabase.
 * Only createTable touches the schema; the index, trigger and seed hooks succeed without doing any
 * work.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class LogoTable extends BaseTable {

    private static final String[] URI_PATHS = {"ecp.logo"};
    public static final String TABLE_NAME = "logo";

    public LogoTable(final BaseProviderConfig BaseProviderConfig) {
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

            // A text primary key does not replace SQLite's rowid, so _id is a separate unique key
            // and inserting an existing _id fails.
            sbSql.append("_id VARCHAR(50) PRIMARY KEY NOT NULL,");
            sbSql.append("serverpath VARCHAR(100) NOT NULL,");
            sbSql.append("localpath VARCHAR(64),");

            // status is 1 whenever an insert omits it.
            sbSql.append("status INTEGER DEFAULT 1,");

            // The three time columns have BIGINT affinity, so numeric values are stored as
            // integers; nothing in this class fills them in.
            sbSql.append("begintime BIGINT,");
            sbSql.append("endtime BIGINT,");
            sbSql.append("lasttime BIGINT");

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
        // The Uri holds the hidden rowid, not the _id string. A duplicate _id or a missing
        // serverpath yields -1.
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
        // An update that sets _id to a value another row already holds is rejected by the primary
        // key constraint.
        return sqliteDatabase.update(super.table_name, values, selection, selectionArgs);
    }


}
