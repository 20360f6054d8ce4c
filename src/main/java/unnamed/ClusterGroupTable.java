/*
 * Creates the SQLite table of chat groups, keyed by user and group, plus two triggers that keep
 * message_history and the cluster member table in step with it. The provider's query, insert,
 * update and delete calls go straight to SQLiteDatabase on this table. The MessageType values are
 * written into the trigger SQL as quoted literals when the triggers are created. Changing those
 * values later does not change triggers already stored in a database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ClusterGroupTable extends BaseTable
{
  public final static String tableName = "cluster_group";
  public final static String updateTriggerName = "cluster_group_update_tig";
  public final static String updateGroupNameTriggerName = "cluster_group_update_tig_for_groupname";
  public final static String deleteTriggerName = "cluster_group_delete_tig";
  private final static String[] paths  = {"ecp.cluster_group"};
  
  public ClusterGroupTable(BaseProviderConfig config)
  {
    super(config);
    
    table_name = tableName;
    super.paths= paths;

  }

  @Override
  public boolean createTable(SQLiteDatabase db, Context context)
  {
    // Any exception leaves ret false after it is logged under the table name.
    boolean ret = false;
    
    try { 
      
      StringBuilder strBuilder = new StringBuilder();
      
      strBuilder.append("CREATE TABLE IF NOT EXISTS cluster_group(");
      strBuilder.append("group_id VARCHAR(50) NOT NULL,");
      strBuilder.append("user_id VARCHAR(50) NOT NULL,");
      strBuilder.append("group_name VARCHAR(64) NOT NULL,");
      strBuilder.append("dispname VARCHAR(50),");
      strBuilder.append("subject VARCHAR(200),");
      strBuilder.append("bulletin VARCHAR(200),");
      strBuilder.append("owner_id VARCHAR(50),");
      strBuilder.append("owner_name VARCHAR(64),");
      strBuilder.append("creator VARCHAR(64),");
      strBuilder.append("etag VARCHAR(64),");
      strBuilder.append("member_type VARCHAR(32),");
      // The default status is GroupStatus.OPEN's value, joined into the DDL inside single quotes.
      // It is fixed in the stored schema when the table is created.
      strBuilder.append("group_status CHAR(1) DEFAULT '" + GroupStatus.OPEN.getValue() + "',");
      strBuilder.append("group_type VARCHAR(10),");
      strBuilder.append("img_path VARCHAR(64),");
      strBuilder.append("img_blob BLOB,");
      strBuilder.append("create_time BIGINT,");
      strBuilder.append("group_order VARCHAR(50),");
      // group_count has no default, so it stays NULL until ClusterTable's insert or delete trigger
      // recounts the group's members.
      strBuilder.append("group_count INTEGER,");  //组内用户数量
      strBuilder.append("content VARCHAR(100),");
      strBuilder.append("unread INTEGER,");
      
      // With this composite key, the same group_id can appear once for each user_id. A second row
      // with the same pair fails to insert.
      strBuilder.append("PRIMARY KEY(user_id,group_id)");
      strBuilder.append(");");
      
      AppLog.logPrimary(strBuilder.toString());
      db.execSQL(strBuilder.toString());
      ret = true;
    } catch (Exception e) {
      AppLog.logThrowable(tableName, e);
    }
    
    return ret;
  }

  private static String getEmptyString()
  {
    StringBuffer strbuffer = new StringBuffer();
    return strbuffer.toString();
  }
  
  @Override
  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    StringBuilder strBuilder = null;

    boolean ret = true;
    // Both CREATE TRIGGER statements run in order inside one try. If the first throws, for example
    // because that trigger already exists, the delete trigger is never created and the method
    // returns false.
    try {
      
      // 1.group_name变化时，用新的group_name更新message_history表中的source_name
      strBuilder = new StringBuilder();
      strBuilder.append("CREATE TRIGGER cluster_group_update_tig_for_groupname ");
      // AFTER UPDATE OF group_name fires whenever an UPDATE lists group_name, even if the value
      // does not change. It then rewrites source_name on this user's message rows for the group.
      strBuilder.append("AFTER UPDATE OF group_name ");
      strBuilder.append("ON cluster_group FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      
      strBuilder.append("UPDATE message_history set source_name = new.group_name ");
      strBuilder.append(" where user_id = new.user_id and ");
      strBuilder.append("source_id = new.group_id and (");
      
      // Only rows whose type equals the gpim, tgpim or gpsystem value are renamed; other message
      // types keep their source_name.
      strBuilder.append("type = '" + MessageType.gpim.getValue() + "' or ");
      strBuilder.append("type = '" + MessageType.tgpim.getValue() + "' or ");
      strBuilder.append("type = '" + MessageType.gpsystem.getValue() + "' );");
      
      strBuilder.append("END;");
      
      AppLog.logPrimary(strBuilder.toString());
      db.execSQL(strBuilder.toString());
      
      //删除群组的时候 会把相关的 联系人、消息记录删除。
      strBuilder = new StringBuilder();
      strBuilder.append("CREATE TRIGGER cluster_group_delete_tig ");
      strBuilder.append("AFTER DELETE ");
      strBuilder.append("ON cluster_group FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      // Deleting a group removes its member rows from cluster. Each of those deletes fires
      // ClusterTable's delete trigger, whose recount targets this group row, which is already
      // gone, so that recount changes nothing.
      strBuilder.append("delete from cluster where user_id = old.user_id and ");
      strBuilder.append(" group_id = old.group_id;");
      
      // The group's messages are removed only for the same three message types that the rename
      // trigger touches.
      strBuilder.append("delete from message_history where user_id = old.user_id and ");
      strBuilder.append(" source_id = old.group_id and ");
      strBuilder.append(" (type = '" + MessageType.gpim.getValue() + "' or type = '" + MessageType.tgpim.getValue()
          + "' or type = '" + MessageType.gpsystem.getValue() + "');");
      
      strBuilder.append("END;");
      
      AppLog.logPrimary(strBuilder.toString());
      db.execSQL(strBuilder.toString());
      
    } catch (Exception e) {
      ret = false;
      e.printStackTrace();
    }
    
    return ret;
  }

  @Override
  public boolean addIndex(SQLiteDatabase db, Context context)
  {
    return true;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context)
  {
    return true;
  }

  @Override
  public Cursor query(SQLiteDatabase db,  Context context, int tag,Uri uri,String[] projection, String selection,String[] selectionArgs, String order)
  {
    return db.query(tableName, projection, selection, selectionArgs, null, null, order);
  }

  @Override
  public String getType(int tag)
  {
    return null;
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int tag, Uri uri,ContentValues values)
  {
    // This table has no INTEGER PRIMARY KEY, so the returned number is SQLite's hidden rowid, not
    // group_id, and it is -1 when the insert fails, for example on a duplicate user and group
    // pair.
    long rowid = db.insert(tableName, null, values);
    Uri insertUri = Uri.parse(String.valueOf(rowid));

    return insertUri;
  }

  @Override
  public int update(SQLiteDatabase db,  Context context, int tag,Uri uri,ContentValues values, String where,String[] args)
  {
    return db.update(tableName, values, where, args);
  }

  @Override
  public int delete(SQLiteDatabase db,  Context context, int tag,Uri uri, String where, String[] args)
  {
    return db.delete(tableName, where, args);
  }
}
