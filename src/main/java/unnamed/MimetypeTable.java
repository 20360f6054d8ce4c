/*
 * Holds the mimetype lookup table and seeds it from ConfigManager after creation. createTable
 * makes a two-column table of integer id and text value, and addData inserts one row per entry of
 * ConfigManager.getIndexKeyMap. The index and trigger hooks do nothing, and provider reads and
 * writes pass through to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

import java.util.Map;
import java.util.Set;

/**
 * Lookup table from numeric mimetype id to key. It is seeded from ConfigManager, the same source
 * whose ids are fixed into the views and triggers.
 */
public final class MimetypeTable extends BaseTable {

    private static final String[] URI_PATHS = {"ecp.mimetype"};
    public static final String TABLE_NAME = "mimetype";

    public MimetypeTable(final BaseProviderConfig BaseProviderConfig) {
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

            // _id is a plain column here, not an alias of the rowid, so inserts report a separate
            // hidden rowid.
            sbSql.append("_id INTEGER NOT NULL,");
            sbSql.append("value TEXT NOT NULL");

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
    public final boolean addData(SQLiteDatabase sqliteDatabase, Context coutext) {

        // success starts as true, so an empty map counts as success with no rows written.
        boolean success = true;
        try {
            // getIndexKeyMap yields index to key, the reverse of getMimeTypeMap used elsewhere.
            Map<Integer, String> keyIndexMap = ConfigManager.getIndexKeyMap();

            Set<Map.Entry<Integer, String>> set = keyIndexMap.entrySet();

            Integer index;
            String key;

            // Each entry becomes one row: an entry mapping 3 to key k is stored as _id 3 with
            // value k.
            for (Map.Entry<Integer, String> entry : set) {
                index = entry.getKey();
                key = entry.getValue();
                // Bind arguments carry the values, so keys containing quotes need no escaping. The
                // index is passed as text, and the INTEGER column's affinity stores it as a
                // number.
                sqliteDatabase.execSQL("insert into " + super.table_name + "(_id,value) values(?,?)",
                        new String[]{String.valueOf(index), key});
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


    @Override
    public final Uri insert(final SQLiteDatabase sqliteDatabase, final Context context, final int sqliteDatabaseOpType, final Uri uri, final ContentValues values) {
        // Returns the hidden rowid of the new row as Uri text, which need not equal the _id value
        // that was inserted.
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
        // Group-by and having are null; a single key is found by selecting on _id.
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
