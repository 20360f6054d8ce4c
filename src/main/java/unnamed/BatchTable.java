/*
 * Holds one row per batch in the SQLite table "batch", keyed by batch_id, with the owning user, a
 * display name, a contact count and a creation time. createTable builds the schema. addData does
 * nothing and reports success, while addTrigger and addIndex do nothing and report false. The CRUD
 * methods forward to SQLiteDatabase on this table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class BatchTable extends com.pelnelor.tina.android.db.api.provider.BaseTable
{
    public static final String TABLE_NAME = "batch";
    private static final String[] ECP_PATHS = new String[]{"ecp.batch"};

    public BatchTable(BaseProviderConfig config)
    {
        super(config);
        table_name = TABLE_NAME;
        paths = ECP_PATHS;
    }

    @Override
    public final String getType(int ecp_code)
    {
        return null;
    }

    @Override
    public final boolean createTable(SQLiteDatabase db, Context context)
    {
        boolean res = true;
        try
        {
            StringBuilder sb = new StringBuilder();
            // contact_size starts at 0 when an insert leaves it out, and the insert trigger on
            // batch_contact later overwrites it with that batch's row count. batch_id is a text
            // primary key, so a second insert with the same id is rejected. create_time may be
            // null.
            sb.append("CREATE TABLE IF NOT EXISTS ").append(table_name).append("(")
                    .append("batch_id VARCHAR(50) PRIMARY KEY NOT NULL,")
                    .append("user_id VARCHAR(50) NOT NULL,")
                    .append("showname TEXT,")
                    .append("contact_size INTEGER DEFAULT 0,")
                    .append("create_time BIGINT")
                    .append(");");
            AppLog.logPrimary(sb.toString());
            db.execSQL(sb.toString());
        }
        catch (Exception e)
        {
            AppLog.logThrowable(TABLE_NAME, e);
            res = false;
        }
        return res;
    }

    @Override
    public final boolean addData(SQLiteDatabase db, Context context)
    {
        boolean res = true;
        return res;
    }

    @Override
    public final boolean addTrigger(SQLiteDatabase db, Context context)
    {
        // Returns false without running any SQL; the caller decides what a false result means.
        boolean res = false;
        return res;
    }

    @Override
    public final boolean addIndex(SQLiteDatabase db, Context context)
    {
        // Also returns false without creating any index.
        boolean res = false;
        return res;
    }

    @Override
    public final Uri insert(SQLiteDatabase db, Context context, int ecp_code, Uri uri, ContentValues values)
    {
        long rowId = db.insert(table_name, null, values);
        // batch_id is not an INTEGER PRIMARY KEY, so the number in the returned Uri is SQLite's
        // hidden rowid, not the batch_id.
        return Uri.parse(String.valueOf(rowId));
    }

    @Override
    public final Cursor query(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder)
    {
        return db.query(table_name, columns, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int update(SQLiteDatabase db, Context context, int ecp_code, Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return db.update(table_name, values, selection, selectionArgs);
    }

    @Override
    public final int delete(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String selection, String[] selectionArgs)
    {
        return db.delete(table_name, selection, selectionArgs);
    }
}
