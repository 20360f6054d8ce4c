/*
 * Defines the SQLite table "app", which holds one application record per row keyed by an integer
 * appid, and hands it to the provider framework through the BaseTable callbacks. The constructor
 * sets the table name and the path list that the base class works with. createTable builds the
 * schema, while the data, trigger and index hooks do nothing and report success. insert, query,
 * update and delete pass their arguments straight to SQLiteDatabase on this table and ignore the
 * code and Uri they receive.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class AppTable extends BaseTable
{
    public static final String TABLE_NAME = "app";
    /**
     * The single path string this table registers under; the constructor assigns it to the
     * inherited paths field.
     */
    private static final String[] ECP_PATHS = new String[]{"ecp.app"};

    public AppTable(BaseProviderConfig config)
    {
        super(config);
        // These inherited fields are set after super(config), and every later CRUD call uses
        // table_name as its target.
        table_name = TABLE_NAME;
        paths = ECP_PATHS;
    }

    @Override
    public final String getType(int uriCode)
    {
        // No MIME type is reported for any code.
        return null;
    }

    @Override
    public final boolean createTable(SQLiteDatabase db, Context context)
    {
        boolean res = true;
        try
        {
            StringBuilder sbSql = new StringBuilder();
            // IF NOT EXISTS turns a repeat call on an existing database into a no-op rather than
            // an error. bigiconurl, updateinfo and appinfo are the only nullable columns, so an
            // insert must supply every other column except appid, which as an INTEGER PRIMARY KEY
            // aliases the SQLite rowid.
            sbSql.append("CREATE TABLE IF NOT EXISTS ")
                    .append(table_name).append("(")
                    .append("appid INTEGER PRIMARY KEY NOT NULL,")
                    .append("packname VARCHAR(100) NOT NULL,")
                    .append("appname VARCHAR(50) NOT NULL,")
                    .append("appsize BIGINT NOT NULL,")
                    .append("iconurl VARCHAR(200) NOT NULL,")
                    .append("bigiconurl VARCHAR(200),")
                    .append("apptype VARCHAR(20) NOT NULL,")
                    .append("status INTEGER NOT NULL,")
                    .append("isupdate CHAR(1) NOT NULL,")
                    .append("appurl VARCHAR(200) NOT NULL, ")
                    .append("updateinfo TEXT,")
                    .append("appinfo TEXT,")
                    .append("version VARCHAR(50) NOT NULL, ")
                    .append("updatetag VARCHAR(2) NOT NULL")
                    .append(");");
            // The statement is logged before it runs, so a failing schema shows up in the log next
            // to the exception logged below.
            AppLog.logPrimary(sbSql.toString());
            db.execSQL(sbSql.toString());
        }
        catch (Exception e)
        {
            AppLog.logThrowable(TABLE_NAME, e);
            // Any failure, including a SQL syntax error, becomes a false return instead of
            // propagating.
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

        long rowId = db.insert(table_name, null, values);
        // The new rowid, or -1 when SQLiteDatabase.insert fails, becomes a bare Uri whose string
        // is just that number, for example "42".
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
