/*
 * Builds an SQLite view giving at most one stored photo per contact from the data table's photo
 * and ecp-photo rows. createTable creates the view. The CRUD methods forward to the view name, and
 * the index, data and trigger hooks have nothing to do.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * 联系人图片视图
 */
public final class ContactPhotoViewTable extends BaseTable {

    // 表名
    public static final String CONTACT_PHOTO_VIEW = "contact_photo_view";

    /**
     * Unboxed at class load; a key missing from the mimetype map fails class initialization with a
     * NullPointerException.
     */
    protected static final int PHOTO_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.photo.getKey());

    protected static final int ECP_PHOTO_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_photo.getKey());

    // 访问的路径
    private static final String[] PATHS = new String[] {
            "ecp." + CONTACT_PHOTO_VIEW
    };

    public ContactPhotoViewTable(BaseProviderConfig pac) {
        super(pac);
        this.table_name = CONTACT_PHOTO_VIEW;
        this.paths = PATHS;
    }

    @Override
    public Uri insert(SQLiteDatabase wdb, Context context, int match, Uri uri, ContentValues values) {
        // Returns the new row id as a Uri string, or "-1" when the insert fails.
        return Uri.parse(String.valueOf(wdb.insert(CONTACT_PHOTO_VIEW, null, values)));
    }

    @Override
    public int update(SQLiteDatabase ddd, Context context, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        return ddd.update(CONTACT_PHOTO_VIEW, values, selection, selectionArgs);
    }

    @Override
    public int delete(SQLiteDatabase wdb, Context context, int match, Uri uri, String where,
            String[] selectionArgs) {
        return wdb.delete(CONTACT_PHOTO_VIEW, where, selectionArgs);
    }

    @Override
    public String getType(int match) {
        return null;
    }

    @Override
    public Cursor query(SQLiteDatabase rdb, Context context, int match, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {

        return rdb.query(CONTACT_PHOTO_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean createTable(SQLiteDatabase db, Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE VIEW IF NOT EXISTS ").append(CONTACT_PHOTO_VIEW).append(" AS ");

            sb.append("select ");
            sb.append("contact_id as contact_id,");
            // img_id is the data row's own _id, so it names the row the photo came from.
            sb.append("_id as img_id,");
            sb.append("data0 as img_blod,");
            sb.append("data1 as img_path,");
            sb.append("data2 as img_local_id ");
            sb.append(" from data where ");
            // Rows without image data are left out before grouping, so a contact with only empty
            // photo rows gets no row.
            sb.append("data0 is not null and ");
            sb.append("(mimetype = " + PHOTO_MIMETYPE + " or mimetype = " + ECP_PHOTO_MIMETYPE + ") ");
            // Grouping by contact_id gives one row per contact; SQLite takes the other bare
            // columns from one row of the group, with no order imposed here.
            sb.append(" group by contact_id ");
            sb.append(";");

            AppLog.logPrimary(sb.toString());
            // IF NOT EXISTS makes a repeat call a no-op; failures are logged and reported as
            // false.
            db.execSQL(sb.toString());

            return true;
        } catch (Exception ex) {
            AppLog.logThrowable(CONTACT_PHOTO_VIEW, ex);
        }
        return false;
    }

    @Override
    public boolean addIndex(SQLiteDatabase db, Context context) {
        return true;
    }

    @Override
    public boolean addData(SQLiteDatabase db, Context context) {
        return true;
    }

    @Override
    public boolean addTrigger(SQLiteDatabase db, Context context) {
        return true;
    }

}
