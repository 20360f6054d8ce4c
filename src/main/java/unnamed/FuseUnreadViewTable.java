package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * Read view: per user and conversation (fuse_key), the number of unread incoming messages.
 */
public final class FuseUnreadViewTable extends BaseTable {
	public static final String tableName = "fuse_unread_view";

	private static final String[] providerPaths = { "ecp." + tableName };

	public FuseUnreadViewTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE VIEW IF NOT EXISTS " + tableName + " AS select user_id, fuse_key, count(*) as unread from "
					+ MessageHistoryTable.tableName + " where direction = '" + MessageDirection.I.getValue()
					+ "' and status = '" + MessageStatus.unreaded.getValue() + "' group by user_id, fuse_key;");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}
}
