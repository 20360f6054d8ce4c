/*
 * Defines message_history, the central message table whose autoincrement _id is shared by
 * attachment and rich-media rows, together with its indexes and two triggers. createTable must run
 * before addIndex and addTrigger, because both refer to this table. The update trigger fills in a
 * missing dest_id from contact_phone_view. The delete trigger removes the message's rows in
 * message_attachment and message_richmedia. The CRUD methods hand provider arguments to
 * SQLiteDatabase unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageHistoryTable extends BaseTable {
  public static final String tableName = "message_history";

  /**
   * The provider path, which builds to "ecp.message_history".
   */
  private static final String[] providerPaths = { "ecp." + tableName };

  public static final String insertTriggerName = tableName + "_insert_tig";
  public static final String updateTriggerName = tableName + "_update_tig";
  public static final String deleteTriggerName = tableName + "_delete_tig";

  private static String emptySql() {
    StringBuilder buff = new StringBuilder();
    return buff.toString();
  }

  /**
   * Builds the update trigger body, which touches every row whose dest_id is null, whose dest_key
   * equals the updated row's dest_key and whose fuse_key ends in '@' plus the
   * AddressSuffix.ecpuser value. Such rows get the first non-null ecp_account from
   * contact_phone_view whose lookupkey equals that dest_key. When no contact matches, the subquery
   * yields NULL and dest_id stays null.
   */
  private static String buildDestIdUpdateSql() {
    StringBuilder buff = new StringBuilder();
    buff.append("update ").append(tableName).append(" set dest_id = (select ecp_account from ").append("contact_phone_view");
    buff.append(" where lookupkey = new.dest_key and ecp_account is not null limit 1 offset 0) ");
    buff.append("where dest_id is null and dest_key = new.dest_key ");
    // SQLite's LIKE ignores ASCII case by default, and any % or _ inside the suffix value would
    // act as a wildcard.
    buff.append("and fuse_key like '%@").append(AddressSuffix.ecpuser.getValue()).append("';");
    return buff.toString();
  }
  
  /**
   * Builds the delete trigger body: two statements that remove the attachment rows and rich-media
   * rows sharing the deleted message's _id.
   */
  private static String buildDeleteCascadeSql() {
    StringBuilder buff = new StringBuilder();
    buff.append("delete from ").append(MessageAttachmentTable.tableName);
    buff.append(" where _id = old._id;");
    buff.append("delete from ").append(MessageRichmediaTable.tableName);
    buff.append(" where _id = old._id;");
    return buff.toString();
  }
  
  public MessageHistoryTable(BaseProviderConfig config) {
    super(config);
    table_name = tableName;
    paths = providerPaths;
  }

  @Override
  public String getType(int matchCode) {
    return null;
  }

  @Override
  public boolean createTable(final SQLiteDatabase db, Context context) {
    boolean ret = true;
    try {
      StringBuilder buff = new StringBuilder();
      buff.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
      // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so a new message never
      // takes over an old message's _id.
      buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      buff.append("user_id VARCHAR(50) NOT NULL,");
      buff.append("msg_recv_id VARCHAR(50),");
      buff.append("msg_recv_id_crc VARCHAR(50),");
      buff.append("type VARCHAR(5) NOT NULL,");
      buff.append("created_time BIGINT NOT NULL,");
      buff.append("source_id VARCHAR(50),"); // 发送者ID
      buff.append("source_name VARCHAR(50),"); // 发送者名称
      buff.append("direction CHAR(1),");
      buff.append("dest_id VARCHAR(50),");
      buff.append("dest_key VARCHAR(10),");
      buff.append("dest_no VARCHAR(50),"); // 接收者电话号码
      buff.append("dest_name VARCHAR(50),"); // 名称
      buff.append("dest_type VARCHAR(20),");
      buff.append("content VARCHAR(500),");
      buff.append("status VARCHAR(10),"); // 消息状态
      buff.append("wappush_status VARCHAR(10),");
      // warn_times is -1 when an insert does not supply it.
      buff.append("warn_times INTEGER DEFAULT -1,");
      buff.append("special_msg_type VARCHAR(20),");
      // The default values are read from the enums when the SQL is built. Because of IF NOT
      // EXISTS, changing HttpStatus.DEFAULT or SmsDoState.DEFAULT later does not alter a table
      // that already exists.
      buff.append("http_status INTEGER DEFAULT ").append(HttpStatus.DEFAULT.getValue()).append(",");
      buff.append("sms_do INTEGER DEFAULT ").append(SmsDoState.DEFAULT.getValue()).append(",");
      buff.append("fuse_key VARCHAR(80) ");
      buff.append(");");
      AppLog.logPrimary(buff.toString());
      db.execSQL(buff.toString());
    }
    catch (Exception e) {
      // Errors are logged under the table name and reported as false.
      AppLog.logThrowable(tableName, e);
      ret = false;
    }
    return ret;
  }

  @Override
  public boolean addIndex(SQLiteDatabase db, Context context) {
    boolean ret = true;
    try {
      // All three index statements go into one buffer, each ending in ';'. Split drops the
      // trailing empty piece, so exactly three statements run.
      StringBuilder buff = new StringBuilder();
      {
        buff.append("CREATE INDEX ").append(tableName).append("_user_id_index ON ").append(tableName).append("(user_id);");
      }
      {
        buff.append("CREATE INDEX ").append(tableName).append("_user_id_msg_recv_id_crc_index ON ").append(tableName)
            .append("(user_id,msg_recv_id_crc);");
      }
      {
        buff.append("CREATE INDEX ").append(tableName).append("_user_id_fuse_key_index ON ").append(tableName)
            .append("(user_id,fuse_key);");
      }
      AppLog.logPrimary(buff.toString());
      // execSQL runs a single statement only, so each index is created on its own
      for (String statement : buff.toString().split(";")) {
        // CREATE INDEX has no IF NOT EXISTS, so on a database that already has these indexes the
        // first statement throws and the method returns false. Indexes created before a failure
        // are kept.
        db.execSQL(statement);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }
    return ret;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public boolean addTrigger(final SQLiteDatabase db, Context context) {
    boolean ret = true;
    try {
      {
        StringBuilder buff = new StringBuilder();
      }
      {
        StringBuilder buff = new StringBuilder();
        // After any update of a message row, runs the dest_id fill-in built by
        // buildDestIdUpdateSql.
        buff.append("CREATE TRIGGER ").append(updateTriggerName).append(" ");
        buff.append("AFTER UPDATE ");
        buff.append("ON ").append(tableName).append(" FOR EACH ROW ");
        buff.append("BEGIN ");
        buff.append(buildDestIdUpdateSql());
        buff.append("END;");
        db.execSQL(buff.toString());
      }
      {
        StringBuilder buff = new StringBuilder();
        // After a message row is deleted, removes its attachment and rich-media rows.
        buff.append("CREATE TRIGGER ").append(deleteTriggerName).append(" ");
        buff.append("AFTER DELETE ");
        buff.append("ON ").append(tableName).append(" FOR EACH ROW ");
        buff.append("BEGIN ");
        buff.append(buildDeleteCascadeSql());
        buff.append("END;");
        // These triggers have no IF NOT EXISTS either, so a repeat call returns false, possibly
        // after the update trigger already exists.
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
    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
    long rowId = db.insert(tableName, null, values);
    // Returns the new _id as a bare Uri such as "12", or "-1" if the insert failed.
    Uri dataUri = Uri.parse(String.valueOf(rowId));
    return dataUri;
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchCode, Uri uri, String selection, String[] selectionArgs) {
    // Each removed row fires the delete trigger, which also empties that message's child rows.
    return db.delete(tableName, selection, selectionArgs);
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    // Each updated row fires the update trigger, which can change dest_id on other rows that share
    // its dest_key.
    return db.update(tableName, values, selection, selectionArgs);
  }
}
