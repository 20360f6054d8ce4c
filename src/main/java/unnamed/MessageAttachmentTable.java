/*
 * Defines the message_attachment SQLite table, which holds file metadata tied to a message_history
 * row through its _id, and passes provider reads and writes straight to SQLiteDatabase.
 * createTable must run before addTrigger, because both triggers are declared on this table. Those
 * triggers copy attachment progress into message_history.http_status. The message_history_view
 * join shows these columns with an att_ prefix, and the delete trigger on message_history removes
 * rows here when their message is deleted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageAttachmentTable extends BaseTable {
  public static final String tableName = "message_attachment";

  /**
   * The single provider path, which builds to "ecp.message_attachment".
   */
  private static final String[] providerPaths = { "ecp." + tableName, };

  private static final String insertTriggerName = tableName + "_insert_tig";
  private static final String updateTriggerName = tableName + "_update_tig";

  /**
   * Stores this table's name and provider path in the fields inherited from BaseTable and passes
   * the config up unchanged.
   */
  public MessageAttachmentTable(BaseProviderConfig config) {
    super(config);
    table_name = tableName;
    paths = providerPaths;
  }

  @Override
  public String getType(int matchCode) {
    // Returns null for every match code, so no MIME type is reported.
    return null;
  }

  @Override
  public boolean createTable(final SQLiteDatabase db, Context context) {
    boolean ret = true;
    try {
      StringBuilder buff = new StringBuilder();
      buff.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
      // _id is neither a primary key nor unique, so the schema alone does not stop several
      // attachment rows from pointing at one message_history._id.
      buff.append("_id  INTEGER NOT NULL REFERENCES ").append(MessageHistoryTable.tableName).append("(_id),");
      buff.append("msg_recv_id VARCHAR(50) NOT NULL,");
      buff.append("httptype VARCHAR(10) NOT NULL,");
      buff.append("status INTEGER,");
      buff.append("filepath VARCHAR(200),");
      buff.append("filesize BIGINT,");
      buff.append("filename VARCHAR(50),");
      buff.append("fileshorturl VARCHAR(100),");
      buff.append("fileurl VARCHAR(200),");
      buff.append("filekey VARCHAR(50),");
      buff.append("filedesc VARCHAR(50),");
      buff.append("media_len INTEGER,");
      // msg_recv_id, httptype and mime_type are NOT NULL, so an insert that lacks any of them
      // fails.
      buff.append("mime_type VARCHAR(50) NOT NULL");
      buff.append(");");
      AppLog.logPrimary(buff.toString());
      // IF NOT EXISTS lets a repeat call succeed without changing an existing table. Any SQL error
      // is logged under the table name and returned as false.
      db.execSQL(buff.toString());
    }
    catch (Exception e) {
      AppLog.logThrowable(tableName, e);
      ret = false;
    }
    return ret;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public boolean addIndex(SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public boolean addTrigger(final SQLiteDatabase db, Context context) {
    boolean ret = true;
    // Neither trigger uses IF NOT EXISTS, so a second call on the same database throws, is caught
    // and returns false. If the second trigger fails, the first one stays in place.
    try {
      {
        StringBuilder buff = new StringBuilder();
        buff.append("CREATE TRIGGER ").append(insertTriggerName).append(" ");
        buff.append("AFTER INSERT ");
        buff.append("ON ").append(tableName).append(" FOR EACH ROW ");
        buff.append("BEGIN ");
        // After each insert, sets the owning message row, matched on new._id, to the
        // HttpStatus.MEDIA value.
        buff.append("update ").append(MessageHistoryTable.tableName).append(" set http_status = ").append(HttpStatus.MEDIA.getValue());
        buff.append(" where _id = new._id;");
        buff.append("END;");
        AppLog.logPrimary(buff.toString());
        db.execSQL(buff.toString());
      }
      {
        StringBuilder buff = new StringBuilder();
        buff.append("CREATE TRIGGER ").append(updateTriggerName).append(" ");
        buff.append("AFTER UPDATE ");
        buff.append("ON ").append(tableName).append(" FOR EACH ROW ");
        buff.append("BEGIN ");
        // After each update, sets http_status to HttpStatus.MEDIA_OK only when the new status is
        // 2, 5 or 6. For any other status the message keeps its current http_status.
        buff.append("update ").append(MessageHistoryTable.tableName).append(" set http_status = ").append(HttpStatus.MEDIA_OK.getValue());
        buff.append(" where _id = new._id and ");
        buff.append("(new.status = 2");
        buff.append(" or new.status = 5");
        buff.append(" or new.status = 6);");
        buff.append("END;");
        AppLog.logPrimary(buff.toString());
        db.execSQL(buff.toString());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }
    return ret;
  }

  @Override
  public Cursor query(SQLiteDatabase db, Context context, int matchCode, Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // matchCode and uri are ignored, and the query runs with no GROUP BY or HAVING.
    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
    // db.insert returns the new rowid, or -1 on failure, and that bare number becomes the Uri,
    // e.g. "5" or "-1", not a full content URI.
    long rowId = db.insert(tableName, null, values);
    Uri dataUri = Uri.parse(String.valueOf(rowId));
    return dataUri;

  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchCode, Uri uri, String selection, String[] selectionArgs) {
    // Returns the count of deleted rows. A null selection deletes every row.
    return db.delete(tableName, selection, selectionArgs);
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    // Returns the count of updated rows. Each updated row fires the update trigger above.
    return db.update(tableName, values, selection, selectionArgs);
  }
}
