/*
 * Stores cloud contacts in the SQLite table "cloud_contact", keyed by an autoincrement _id, and
 * uses triggers to keep related tables consistent. addTrigger installs two triggers. After an
 * insert, group_count in the matching cloud_groups row is recounted. After a delete, the contact's
 * cloud_data rows are removed and the count is recounted again. createTable builds the schema, the
 * data and index hooks do nothing and report success, and the CRUD methods forward to
 * SQLiteDatabase. Updates fire no trigger, so changing user_id, type or group_uid leaves
 * group_count unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudContactTable extends BaseTable
{
    public static final String TABLE_NAME = "cloud_contact";
    private static final String[] ECP_PATHS = new String[]{"ecp.cloud_contact"};
    /**
     * Resolves to "cloud_contact_insert_tig" and, on the next line, "cloud_contact_delete_tig".
     */
    private static final String INSERT_TRIGGER_NAME = TABLE_NAME + "_insert_tig";
    private static final String DELETE_TRIGGER_NAME = TABLE_NAME + "_delete_tig";

    public CloudContactTable(BaseProviderConfig tc)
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
            // TABLE_NAME is used here and holds the same value as table_name after the
            // constructor. syn and group_mask default to 0 when omitted. user_id, type,
            // net_contact_id, group_uid and group_parent must be supplied.
            sbSql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("user_id VARCHAR(50) NOT NULL,")
                    .append("type VARCHAR(20) NOT NULL,")
                    .append("net_contact_id VARCHAR(50) NOT NULL,")
                    .append("ecp_account VARCHAR(50),")
                    .append("ecp_number VARCHAR(50),")
                    .append("showname VARCHAR(50),")
                    .append("syn INTEGER DEFAULT 0,")
                    .append("group_uid VARCHAR(50) NOT NULL,")
                    .append("group_parent VARCHAR(50) NOT NULL,")
                    .append("group_mask BIGINT DEFAULT 0,")
                    .append("relation_order DOUBLE")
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
        try
        {
            // trigger : 为group的关联contact count
            StringBuilder sbTigSql = new StringBuilder();
            // A group is matched by the triple of user_id, type and group_uid. After each insert,
            // group_count of the cloud_groups rows with that triple becomes the total number of
            // contacts carrying it. Example: with two contacts already in group G for user U and
            // type T, a third insert sets group_count to 3.
            sbTigSql.append("CREATE TRIGGER ").append(INSERT_TRIGGER_NAME).append(" ")
                    .append("AFTER INSERT ").append("ON ").append(TABLE_NAME).append(" FOR EACH ROW ")
                    .append("BEGIN ")
                    .append("update cloud_groups").append(" set group_count = (")
                    .append("select count(_id) from ").append(TABLE_NAME).append(" where ")
                    .append("user_id = new.user_id and ")
                    .append("type = new.type and ")
                    .append("group_uid = new.group_uid ")
                    .append(") where user_id = new.user_id and ")
                    .append("type = new.type and ")
                    .append("group_uid = new.group_uid;")
                    .append("END;");
            AppLog.logPrimary(sbTigSql.toString());
            db.execSQL(sbTigSql.toString());

            // trigger : 为group的关联contact count , 删除对应的data
            StringBuilder sbTigSql2 = new StringBuilder();
            // The body runs two statements in order. First it removes the cloud_data rows that
            // point at the deleted _id, then it recounts the group using the old values. The
            // deleted row is already gone when the count runs, so deleting one of three contacts
            // leaves 2. A delete that matches many rows fires this once per row.
            sbTigSql2.append("CREATE TRIGGER ").append(DELETE_TRIGGER_NAME).append(" ")
                    .append("AFTER DELETE ").append("ON ").append(TABLE_NAME).append(" FOR EACH ROW ")
                    .append("BEGIN ")
                    .append("delete from ").append(CloudDataTable.TABLE_NAME).append(" where cloud_contact_id = old._id;")
                    .append("update cloud_groups").append(" set group_count = (")
                    .append("select count(_id) from ").append(TABLE_NAME).append(" where ")
                    .append("user_id = old.user_id and ")
                    .append("type = old.type and ")
                    .append("group_uid = old.group_uid ")
                    .append(") where user_id = old.user_id and ")
                    .append("type = old.type and ")
                    .append("group_uid = old.group_uid;")
                    .append("END;");
            AppLog.logPrimary(sbTigSql2.toString());
            db.execSQL(sbTigSql2.toString());
        }
        catch (Exception e)
        {
            // If the first trigger was created and the second failed, this method does not drop
            // the first one. Neither statement uses IF NOT EXISTS, so a second call on the same
            // database fails at the first one and returns false.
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
        int ret = db.update(table_name, values, selection, selectionArgs);
        return ret;
    }

    @Override
    public final int delete(SQLiteDatabase db, Context context, int ecp_code, Uri uri, String selection, String[] selectionArgs)
    {
        // Each deleted row also removes its cloud_data rows and updates group_count through the
        // delete trigger.
        return db.delete(table_name, selection, selectionArgs);
    }
}
