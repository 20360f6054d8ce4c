/*
 * Creates local_phone_name_view, which maps every phone-mimetype data row to its contact id and
 * number, and routes provider queries and writes on it to SQLiteDatabase. Unlike local_view, it
 * keeps phone rows whatever their ref_local value and exposes only those two columns. The phone
 * mimetype id is read from ConfigManager at class load and fixed into the view SQL.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class LocalPhoneNameViewTable extends BaseTable {

    public static final String VIEW_NAME = "local_phone_name_view";
    private static final String[] URI_PATHS = {"ecp.local_phone_name_view"};
    /**
     * This is a private copy of the phone id. Unboxing throws at class initialisation if the
     * config map has no phone entry.
     */
    private static final int PHONE_MIMETYPE_ID = ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());

    public LocalPhoneNameViewTable(final BaseProviderConfig BaseProviderConfig) {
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


            // The fragments are concatenated with no separators beyond those written, so each one
            // carries its own comma or space.
            sbSql.append("select a.contact_id as contact_id,");

            sbSql.append("a.data0 as phone");

            // The left join selects no contact column, and a phone row with no matching contact is
            // still listed.
            sbSql.append(" from data a left join contact b ");
            sbSql.append(" on a.contact_id = b._id ");
            // Example: with a phone id of 3 the filter reads where a.mimetype = 3. No order by is
            // given, so row order is left to SQLite unless the caller passes sortOrder.
            sbSql.append(" where a.mimetype = " + PHONE_MIMETYPE_ID + " ");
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
        // Only contact_id and phone exist in this view, so projection, selection and sortOrder
        // must use those names.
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
