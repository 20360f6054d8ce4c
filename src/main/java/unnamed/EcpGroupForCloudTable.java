package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * Membership of a cloud contact (net_contact_id) in a friend group: one row per user, contact and
 * group, group_mask being the group's bit. The triggers keep total_group_mask, read by
 * contact_phone_view, as the sum of the distinct bits of all the contact's rows.
 */
public final class EcpGroupForCloudTable extends BaseTable {
	public static final String tableName = "ecp_group_for_cloud";

	private static final String[] providerPaths = { "ecp." + tableName };

	public EcpGroupForCloudTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	private static String totalSql(String row) {
		return "update " + tableName + " set total_group_mask = (select coalesce(sum(distinct group_mask), 0) from "
				+ tableName + " where user_id = " + row + ".user_id and net_contact_id = " + row + ".net_contact_id)"
				+ " where user_id = " + row + ".user_id and net_contact_id = " + row + ".net_contact_id;";
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " user_id VARCHAR(50), net_contact_id VARCHAR(50), phone VARCHAR(50), group_id VARCHAR(50),"
					+ " group_mask BIGINT DEFAULT 0, total_group_mask BIGINT DEFAULT 0);");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public boolean addIndex(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE INDEX " + tableName + "_contact_index ON " + tableName + "(user_id, net_contact_id);");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}

	@Override
	public boolean addTrigger(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE TRIGGER " + tableName + "_insert_tig AFTER INSERT ON " + tableName
					+ " FOR EACH ROW BEGIN " + totalSql("new") + " END;");
			db.execSQL("CREATE TRIGGER " + tableName + "_delete_tig AFTER DELETE ON " + tableName
					+ " FOR EACH ROW BEGIN " + totalSql("old") + " END;");
			db.execSQL("CREATE TRIGGER " + tableName + "_update_tig AFTER UPDATE OF group_mask ON " + tableName
					+ " FOR EACH ROW BEGIN " + totalSql("new") + " END;");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}
}
