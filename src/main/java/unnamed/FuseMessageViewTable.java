package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

/**
 * Read view of the conversation list: the newest message of each user and conversation
 * (fuse_key), with the conversation's unread count from fuse_unread_view (0 when none).
 */
public final class FuseMessageViewTable extends BaseTable {
	public static final String tableName = "fuse_message_view";

	private static final String[] providerPaths = { "ecp." + tableName };

	public FuseMessageViewTable(BaseProviderConfig config) {
		super(config);
		table_name = tableName;
		paths = providerPaths;
	}

	@Override
	public boolean createTable(SQLiteDatabase db, Context context) {
		try {
			db.execSQL("CREATE VIEW IF NOT EXISTS " + tableName + " AS select a.*, coalesce(b.unread, 0) as unread from "
					+ MessageHistoryTable.tableName + " a left join " + FuseUnreadViewTable.tableName
					+ " b on a.user_id = b.user_id and a.fuse_key = b.fuse_key where a._id in (select max(_id) from "
					+ MessageHistoryTable.tableName + " group by user_id, fuse_key);");
			return true;
		}
		catch (Exception e) {
			AppLog.logThrowable(tableName, e);
			return false;
		}
	}
}
