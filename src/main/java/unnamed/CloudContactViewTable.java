/*
 * Defines "cloud_contact_view", a SQLite view rather than a table. It joins each cloud contact to
 * its cloud_data rows, and through them to cloud_groups, to pick up a group name. createTable
 * builds the view, and the data, trigger and index hooks do nothing and report success. The CRUD
 * methods pass TABLE_NAME straight to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudContactViewTable extends BaseTable
{
    public static final String TABLE_NAME = "cloud_contact_view";
    private static final String[] ECP_PATHS = new String[]{"ecp.cloud_contact_view"};
    /**
     * Read once when the class loads, from the map that ConfigManager returns, under the key of
     * ConfigKey2.group. The cast unboxes to int, so a missing key throws during class
     * initialisation.
     */
    protected static final int MIMETYPE_GROUP_ID = (Integer)ConfigManager.getMimeTypeMap().get(ConfigKey2.group.getKey());

    public CloudContactViewTable(BaseProviderConfig tc)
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
            // Only cloud_data rows whose mimetype equals MIMETYPE_GROUP_ID pass the WHERE clause,
            // and their data0 is matched against cloud_groups._id to get group_name. Because the
            // filter is on b, a contact with no such row gives no view row, so the join to b
            // behaves like an inner join. A contact with two such rows gives two view rows. The
            // number is written into the SQL text, and IF NOT EXISTS keeps an existing view as
            // first defined.
            sbSql.append("CREATE VIEW IF NOT EXISTS ").append(TABLE_NAME).append(" AS ")
                    .append("select a.*,")
                    .append("c.group_name ")
                    .append(" from ").append(CloudContactTable.TABLE_NAME).append(" a ")
                    .append(" left join ").append(CloudDataTable.TABLE_NAME).append(" b on a._id = b.cloud_contact_id ")
                    .append(" left join cloud_groups").append(" c on b.data0 = c._id ")
                    .append(" where b.mimetype = " + MIMETYPE_GROUP_ID)
                    .append(";");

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
        return Uri.parse(String.valueOf(rowId));
    }

    @Override
    public final Cursor query(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder)
    {
        // Columns available here are every cloud_contact column plus group_name.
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
        int ret = db.delete(TABLE_NAME, selection, selectionArgs);
        return ret;
    }
}
