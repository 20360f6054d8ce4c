package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * Maps an ECP or cloud contact id to the local contact id (CloudLocalMappingProvider).
 */
public final class EcpOrCloudToLocalTable extends BaseTable {
	public static final String tableName = "ecporcloudtolocal";

	private static final String[] providerPaths = { "ecp." + tableName };

	public EcpOrCloudToLocalTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, ecporcloudid VARCHAR(50), localid VARCHAR(50));");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}
}
