/*
 * Records the delivery status of each destination in a batch in the SQLite table "batch_log". An
 * AFTER UPDATE trigger marks the linked message_history row as sent once no row of that batch is
 * still unsent. createTable builds the schema, and addTrigger installs the trigger, whose status
 * strings are read from MessageStatus when the trigger is created. The other setup hooks report
 * success without doing anything, and the CRUD methods forward to SQLiteDatabase on this table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class BatchLogTable extends com.pelnelor.tina.android.db.api.provider.BaseTable
{
    public static final String TABLE_NAME = "batch_log";
    private static final String[] ECP_PATHS = new String[]{"ecp.batch_log"};
    /**
     * Resolves to "batch_log_update_tig".
     */
    private static final String UPDATE_TRIGGER_NAME = TABLE_NAME + "_update_tig";

    public BatchLogTable(BaseProviderConfig config)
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
            // The AUTOINCREMENT _id gives each log row an id that SQLite never reuses. batch_id
            // and dest_id carry no unique constraint, so the same pair may be logged more than
            // once.
            sb.append("CREATE TABLE IF NOT EXISTS ").append(table_name).append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("batch_id VARCHAR(50) NOT NULL,")
                    .append("dest_id VARCHAR(50) NOT NULL,")
                    .append("message_id INTEGER NOT NULL,")
                    .append("status VARCHAR(20) NOT NULL")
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
        boolean ret = true;
        try
        {
            StringBuilder sbTigSql = new StringBuilder();
            // Each updated row fires this once. It sets message_history.status to the sent value
            // for the row's message_id, but only while the count of rows in the same batch whose
            // status equals the unsent value is zero. Example: batch B has three rows; after two
            // updates one row is still unsent and the count is 1, so nothing changes, and the
            // update that moves the third row off unsent drops the count to 0 and marks the
            // message sent. Both status values are spliced into the SQL text in quotes, so they
            // are fixed when the trigger is created.
            sbTigSql.append("CREATE TRIGGER ").append(UPDATE_TRIGGER_NAME).append(" ")
                    .append("AFTER UPDATE ").append("ON ").append(TABLE_NAME).append(" FOR EACH ROW ")
                    .append("BEGIN ")
                    .append("update message_history")
                    .append(" set status = '")
                    .append(MessageStatus.sent.getValue()).append("' ")
                    .append(" where _id = new.message_id and ")
                    .append("(select count(_id) from ").append(TABLE_NAME)
                    .append(" where batch_id = new.batch_id and status = '")
                    .append(MessageStatus.unsent.getValue()).append("') = 0;")
                    .append("END;");
            AppLog.logPrimary(sbTigSql.toString());
            db.execSQL(sbTigSql.toString());
        }
        catch (Exception e)
        {
            // The failure is printed rather than logged, and the method returns false. Because
            // there is no IF NOT EXISTS, this also happens when the trigger already exists.
            e.printStackTrace();
            ret = false;
        }
        return ret;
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
        // Returns the number of rows changed, and each of them has run the trigger once.
        return db.update(table_name, values, selection, selectionArgs);
    }

    @Override
    public final int delete(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String selection, String[] selectionArgs)
    {
        return db.delete(table_name, selection, selectionArgs);
    }
}
