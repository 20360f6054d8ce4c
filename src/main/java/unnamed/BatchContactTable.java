/*
 * Keeps the contacts of each batch in the SQLite table "batch_contact", one row per batch_id and
 * dest_id pair, and keeps the contact_size column of the batch table in step with it. createTable
 * builds the schema. addTrigger installs an AFTER INSERT trigger that recounts the batch's
 * contacts. The other setup hooks report success without doing anything, and the CRUD methods
 * forward to SQLiteDatabase on this table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class BatchContactTable extends com.pelnelor.tina.android.db.api.provider.BaseTable
{
    public static final String TABLE_NAME = "batch_contact";
    private static final String[] ECP_PATHS = new String[]{"ecp.batch_contact"};
    /**
     * Resolves to "batch_contact_insert_tig", built from the table name.
     */
    private static final String INSERT_TRIGGER_NAME = TABLE_NAME + "_insert_tig";

    public BatchContactTable(BaseProviderConfig config)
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
            // The composite primary key lets one destination appear in many batches but only once
            // in each batch; inserting a duplicate pair makes insert return -1.
            sb.append("CREATE TABLE IF NOT EXISTS ").append(table_name).append("(")
                    .append("batch_id VARCHAR(50) NOT NULL,")
                    .append("dest_id VARCHAR(50) NOT NULL,")
                    .append("dest_name VARCHAR(50) NOT NULL,")
                    .append("PRIMARY KEY(batch_id,dest_id)")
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
        boolean res = true;
        try
        {
            StringBuilder sbTigSql = new StringBuilder();
            // After each inserted row, contact_size of the matching batch row is set to the full
            // count of rows for that batch_id instead of being incremented. Example: a batch with
            // 2 contacts gets a third insert, the subquery returns 3, and contact_size becomes 3.
            // If no batch row has that batch_id, the update changes nothing. Only inserts fire it,
            // so deletes leave contact_size as it was. There is no IF NOT EXISTS, so a second run
            // on the same database throws and the method returns false.
            sbTigSql.append("CREATE TRIGGER ").append(INSERT_TRIGGER_NAME).append(" ")
                    .append("AFTER INSERT ").append("ON ").append(TABLE_NAME).append(" FOR EACH ROW ")
                    .append("BEGIN ")
                    .append("update batch set contact_size = (")
                    .append("select count(dest_id) from ").append(TABLE_NAME).append(" where batch_id = new.batch_id ")
                    .append(") where batch_id = new.batch_id;")
                    .append("END;");
            AppLog.logPrimary(sbTigSql.toString());
            db.execSQL(sbTigSql.toString());
        }
        catch (Exception e)
        {
            // Unlike createTable, the error is printed to standard error rather than passed to
            // AppLog.
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    @Override
    public final boolean addIndex(SQLiteDatabase db, Context context)
    {
        boolean res = true;
        return res;
    }

    @Override
    public final Uri insert(SQLiteDatabase db, Context context, int ecp_code, Uri uri, ContentValues values)
    {
        long rowId = db.insert(table_name, null, values);
        // Returns "-1" as the Uri string when the row is rejected, for example for a duplicate
        // batch_id and dest_id pair.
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
