/*
 * Builds an SQLite view that merges two sources into one list of contact phone entries: the data
 * table's phone and ecp-info rows, joined to their contact, and the cloud group rows, joined to
 * cloud_contact. createTable creates the view. The CRUD methods only forward to the view name, and
 * addIndex, addData and addTrigger have nothing to add.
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
 * 联系人电话视图
 */
public final class ContactPhoneViewTable extends BaseTable {

    // 表名
    public static final String CONTACT_PHONE_VIEW = "contact_phone_view";

    /**
     * Unboxed at class load, so a key missing from the mimetype map throws a NullPointerException
     * during class initialization.
     */
    protected static final int PHONE_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.phone.getKey());

    protected static final int ECP_INFO_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());

    protected static final int ECP_GROUP_MIMETYPE = (Integer) ConfigManager
            .getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());

    // 访问的路径
    private static final String[] PATHS = new String[] {
            "ecp." + CONTACT_PHONE_VIEW
    };

    public ContactPhoneViewTable(BaseProviderConfig pac) {
        super(pac);
        this.table_name = CONTACT_PHONE_VIEW;
        this.paths = PATHS;
    }

    @Override
    public Uri insert(SQLiteDatabase wdb, Context context, int match, Uri uri, ContentValues values) {
        // Returns the new row id as a Uri string, e.g. "42", or "-1" when SQLiteDatabase.insert
        // fails.
        return Uri.parse(String.valueOf(wdb.insert(CONTACT_PHONE_VIEW, null, values)));
    }

    @Override
    public int update(SQLiteDatabase ddd, Context context, int match, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        return ddd.update(CONTACT_PHONE_VIEW, values, selection, selectionArgs);
    }

    @Override
    public int delete(SQLiteDatabase wdb, Context context, int match, Uri uri, String where,
            String[] selectionArgs) {
        return wdb.delete(CONTACT_PHONE_VIEW, where, selectionArgs);
    }

    @Override
    public String getType(int match) {
        return null;
    }

    @Override
    public Cursor query(SQLiteDatabase rdb, Context context, int match, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return rdb.query(CONTACT_PHONE_VIEW, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean createTable(SQLiteDatabase db, Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE VIEW IF NOT EXISTS ").append(CONTACT_PHONE_VIEW).append(" AS ");

            sb.append("select a.contact_id as contact_id,");
            sb.append("b.user_id as user_id,");
            sb.append("a.ref_ecp as ref_ecp,");
            sb.append("a.data0 as phone,");
            sb.append("b.showname as showname,");
            sb.append("a.data1 as remark,");
            sb.append("a.data4 as lookupkey,");
            sb.append("a.mimetype as mimetype,");
            sb.append("b.group_mask as group_mask,");
            sb.append("b.weight_weight_value as weight,");
            sb.append("b.weight_status as weight_status,");
            sb.append("b.local_contact_id as local_contact_id,");
            sb.append("a.data5 as ecp_account,");
            sb.append("coalesce(a.data9,'0') as is_public,");
            sb.append("coalesce(a.data11,'1') as is_inroster,"); // 是否为花名册
            // Java turns null + " as src" into the text "null as src", so this branch gives SQL
            // NULL for the cloud-only columns src and net_contact_id.
            sb.append(null + " as src ,");
            sb.append(null + " as net_contact_id ");
            sb.append(" from data a left join contact b ");
            sb.append(" on a.contact_id = b._id ");
            sb.append(" where (a.mimetype = " + PHONE_MIMETYPE + " or a.mimetype = " + ECP_INFO_MIMETYPE + ") ");

            // UNION, unlike UNION ALL, drops rows that match in every column; both branches must
            // list the same 17 columns in the same order.
            sb.append(" union ");
            sb.append("select a._id as contact_id,");
            sb.append(" a.user_id as user_id,");
            // ref_ecp is '1' only when the cloud contact has a non-empty ecp_account; a missing
            // cloud_contact row gives NULL and so '0'.
            sb.append("( case when b.ecp_account is null or b.ecp_account = ''  then '0' else '1' end )  as ref_ecp,");
            // Takes the lowest data0 in sort order among that cloud contact's matching cloud_data
            // rows, or NULL when there is none.
            sb.append("( select d.data0 from cloud_data d where  d.cloud_contact_id = b._id and d.mimetype = 6 order by d.data0 limit 1 ) as phone,");
            sb.append("b.showname as showname,");
            sb.append(null + " as remark,");
            sb.append("a.phone as lookupkey,");
            // '-1' marks rows from the cloud branch, as the first branch only yields the phone and
            // ecp-info mimetypes.
            sb.append("'-1' as mimetype,");
            sb.append("a.total_group_mask as group_mask,");
            sb.append("'0' as weight,");
            sb.append("'1' as weight_status,");
            sb.append("'0' as local_contact_id,");
            sb.append("b.ecp_account as ecp_account,");
            sb.append("'0' as is_public,");
            sb.append("1 as is_inroster,"); // 是否为花名册
            sb.append("b.type as src ,");
            sb.append("b.net_contact_id as net_contact_id ");
            sb.append(" from ecp_group_for_cloud a left join cloud_contact b ");
            sb.append(" on a.net_contact_id = b.net_contact_id ");
            sb.append("where                                                               ");
            sb.append(" ( (                                                                 ");
            // Keeps a group row only when exactly one cloud_contact has its net_contact_id and its
            // total group mask is non-zero; zero or several matches drop it.
            sb.append("   select count(*) from cloud_contact where net_contact_id=  b.net_contact_id       )=1");
            sb.append("  and a.total_group_mask <> 0 ");
            sb.append("   )");
            // This ORDER BY sorts the result of the whole union, not just the second branch.
            sb.append(" order by net_contact_id , a.contact_id asc ");
            sb.append(";");

            
            AppLog.logPrimary("@@@@@@@@@@@@@@@@@@@" +sb.toString());
            
            // With IF NOT EXISTS a second call leaves an existing view unchanged, even if this
            // definition differs; failures are logged and give false.
            db.execSQL(sb.toString());
            return true;
        } catch (Exception ex) {
            AppLog.logThrowable(CONTACT_PHONE_VIEW, ex);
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
