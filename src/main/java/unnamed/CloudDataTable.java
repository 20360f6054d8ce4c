/*
 * Stores typed detail rows for cloud contacts in the SQLite table "cloud_data". Each row points to
 * a cloud_contact row through cloud_contact_id, carries a mimetype, and keeps its values in the
 * generic columns data0 to data10. createTable builds the schema, the data, trigger and index
 * hooks do nothing and report success, and the CRUD methods forward to SQLiteDatabase on this
 * table. The delete trigger on cloud_contact removes rows here when their contact goes, and
 * cloud_contact_view reads them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudDataTable extends BaseTable
{
    public static final String TABLE_NAME = "cloud_data";
    /**
     * Read once at class load from the map ConfigManager returns, under the key of
     * ConfigKey2.ecp_group. Unboxing to int throws during class initialisation if the key is
     * absent.
     */
    public final static int ECP_GROUP_ID = (Integer)ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
    private static final String[] ECP_PATHS = new String[]{"ecp.cloud_data"};
    private static final String INSERT_TRIGGER_NAME = TABLE_NAME + "_insert_tig";
    private static final String DELETE_TRIGGER_NAME = TABLE_NAME + "_delete_tig";

    public CloudDataTable(BaseProviderConfig tc)
    {
        super(tc);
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
            StringBuilder sbSql = new StringBuilder();
            // What each dataN column holds depends on mimetype; for the group mimetype, data0
            // holds a cloud_groups _id, as the join in cloud_contact_view shows. SQLite checks the
            // two FOREIGN KEY clauses only on a connection where foreign key enforcement is
            // switched on, and this class does not switch it on.
            sbSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("cloud_contact_id INTEGER NOT NULL,")
                    .append("mimetype INTEGER NOT NULL,")
                    .append("user_id VARCHAR(50),")
                    .append("data0 TEXT,")
                    .append("data1 TEXT,")
                    .append("data2 TEXT,")
                    .append("data3 TEXT,")
                    .append("data4 TEXT,")
                    .append("data5 TEXT,")
                    .append("data6 TEXT,")
                    .append("data7 TEXT,")
                    .append("data8 TEXT,")
                    .append("data9 TEXT,")
                    .append("data10 TEXT,")
                    .append("FOREIGN KEY(cloud_contact_id) REFERENCES ").append(CloudContactTable.TABLE_NAME).append("(_id),")
                    .append("FOREIGN KEY(mimetype) REFERENCES mimetype").append("(_id)")
                    .append(");");

            AppLog.logPrimary(sbSql.toString());
            db.execSQL(sbSql.toString());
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
        long rowId = db.insert(TABLE_NAME, null, values);
        // _id is an INTEGER PRIMARY KEY, so the returned number is the new row's _id, or -1 on
        // failure.
        return Uri.parse(String.valueOf(rowId));
    }

    @Override
    public final Cursor query(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder)
    {
        return db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public final int update(SQLiteDatabase db, Context context, int ecp_code, Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int ret = db.update(TABLE_NAME, values, selection, selectionArgs);
        return ret;
    }

    @Override
    public final int delete(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String selection, String[] selectionArgs)
    {
        // No trigger exists on this table, so deleting rows here changes neither cloud_contact nor
        // any group_count.
        int ret = db.delete(TABLE_NAME, selection, selectionArgs);
        return ret;
    }
}
