package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * Call records of a user (number, call type, duration, date); served at ecp.ecp_call_detail.
 */
public final class EcpCallDetailTable extends BaseTable {
	public static final String tableName = "ecp_call_detail";

	private static final String[] providerPaths = { "ecp." + tableName };

	public EcpCallDetailTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " user_id VARCHAR(50), phone VARCHAR(50), type INTEGER, duration BIGINT, date BIGINT);");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}
}
