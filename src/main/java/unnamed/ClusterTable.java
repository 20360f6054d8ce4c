/*
 * Creates the SQLite table of group members, keyed by user, group and account, and passes the
 * provider's query, insert, update and delete calls straight to it. Three triggers keep other
 * tables in step. Inserts and deletes recount the member total stored in
 * cluster_group.group_count. Inserts and updates copy the member's name into dest_name on matching
 * group message rows in message_history. Rows here are also removed by cluster_group's delete
 * trigger when their group is deleted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class ClusterTable extends BaseTable
{
  public final static String tableName      = "cluster";
  private final static String updateTriggerName = "cluster_update_tig";
  private final static String insertTriggerName = "cluster_insert_tig";
  private final static String deleteTriggerName = "cluster_delete_tig";
  private final static String[] paths = {"ecp.cluster"};
  
  public ClusterTable(BaseProviderConfig config)
  {
    super(config);
    
    table_name = tableName;
    super.paths= paths;
    
  }

  @Override
  public boolean createTable(SQLiteDatabase db, Context context)
  {
    boolean ret = false;
    
    try { 
      
      StringBuilder strBuilder = new StringBuilder();
      
      strBuilder.append("CREATE TABLE IF NOT EXISTS cluster(");
      // con_id is NOT NULL, so count(con_id) in the triggers counts every member row of a group.
      strBuilder.append("con_id VARCHAR(50) NOT NULL,");
      
      strBuilder.append("user_id VARCHAR(50) NOT NULL,");
      strBuilder.append("group_id VARCHAR(50) NOT NULL,");
      strBuilder.append("name VARCHAR(64),");
      strBuilder.append("ecp_account VARCHAR(50),");
      strBuilder.append("phone VARCHAR(50),");
      strBuilder.append("type VARCHAR(50),");
      strBuilder.append("img_path VARCHAR(64),");
      strBuilder.append("img_blob BLOB,");
      strBuilder.append("sex CHAR(1),");
      strBuilder.append("sort_key VARCHAR(100),");
      // sync becomes -1 when an insert leaves it out.
      strBuilder.append("sync INTEGER DEFAULT -1,");
      
      // Inserting the same user, group and account twice breaks this key; db.insert then returns
      // -1 instead of a row id.
      strBuilder.append("PRIMARY KEY(user_id,group_id,ecp_account)");
      strBuilder.append(");");
      
      AppLog.logPrimary(strBuilder.toString());
      db.execSQL(strBuilder.toString());
      ret = true;
    } catch (Exception e) {
      AppLog.logThrowable(tableName, e);
    }
    
    return ret;
  }

  @Override
  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    StringBuilder strBuilder = null;
    
    // The three triggers are created in the order insert, update, delete. An exception at any step
    // skips the rest and returns false, which also happens on a second run because the statements
    // have no IF NOT EXISTS.
    boolean ret = true;
    
    try {
      //1.向cluster表中插入数据时，要更新cluster_group表中的group_count
      strBuilder = new StringBuilder();
      strBuilder.append("CREATE TRIGGER cluster_insert_tig ");
      strBuilder.append("AFTER INSERT ");
      strBuilder.append("ON cluster FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      
      // The trigger recounts rather than adding one, so the stored total matches the table even if
      // it was wrong before. For example, with three members already stored for user U and group
      // G, inserting a fourth sets group_count to 4. If U has no cluster_group row for G, the
      // update matches nothing.
      strBuilder.append("update cluster_group set group_count = (");
      strBuilder.append("select count(con_id) from cluster where user_id = new.user_id and ");
      strBuilder.append("group_id = new.group_id");
      strBuilder.append(") where user_id = new.user_id and ");
      strBuilder.append("group_id = new.group_id");
      strBuilder.append(";");
      
      // The new member's name goes into dest_name of messages whose source is the group and whose
      // destination is the member's account, limited to the gpim, gpsms, tgpim and tgpsms types.
      strBuilder.append("update message_history set dest_name = new.name");
      strBuilder.append(" where source_id = new.group_id and dest_id = new.ecp_account and ");
      strBuilder.append("(type = '" + MessageType.gpim.getValue() + "' or type = '" + MessageType.gpsms.getValue() + "' or ");
      strBuilder.append("type = '" + MessageType.tgpim.getValue() + "' or type = '" + MessageType.tgpsms.getValue() + "'");
      strBuilder.append(");");
      strBuilder.append("END;");

      AppLog.logPrimary(strBuilder.toString());

      db.execSQL(strBuilder.toString());
      
      //2.cluster表数据被更新时，更新message_history表中dest_name字段
      strBuilder = new StringBuilder();
      strBuilder.append("CREATE TRIGGER cluster_update_tig ");
      // Fires on any UPDATE of a cluster row, whichever columns change, and repeats the insert
      // trigger's dest_name copy using the row's new values.
      strBuilder.append("AFTER UPDATE ");
      strBuilder.append("ON cluster FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      
      strBuilder.append("update message_history set dest_name = new.name");
      strBuilder.append(" where source_id = new.group_id and dest_id = new.ecp_account and ");
      strBuilder.append("(type = '" + MessageType.gpim.getValue() + "' or type = '" + MessageType.gpsms.getValue() + "' or ");
      strBuilder.append("type = '" + MessageType.tgpim.getValue() + "' or type = '" + MessageType.tgpsms.getValue() + "'");
      strBuilder.append(");");
      strBuilder.append("END;");

      AppLog.logPrimary(strBuilder.toString());

      db.execSQL(strBuilder.toString());
      
      //3.cluster表数据被删除时，更新cluster_group表中的group_count
      strBuilder = new StringBuilder();
      strBuilder.append("CREATE TRIGGER cluster_delete_tig ");
      strBuilder.append("AFTER DELETE ");
      strBuilder.append("ON cluster FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      
      // After the row is gone, the subquery counts the remaining members. Removing one of four
      // sets group_count to 3, and removing the last sets it to 0, since count over no rows is 0.
      strBuilder.append("update cluster_group set group_count = (");
      strBuilder.append("select count(con_id) from cluster where user_id = old.user_id and ");
      strBuilder.append("group_id = old.group_id");
      strBuilder.append(") where user_id = old.user_id and ");
      strBuilder.append("group_id = old.group_id");
      strBuilder.append(";");
      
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
    // With a composite primary key, the returned number is SQLite's hidden rowid, or -1 on
    // failure, not any of the key columns.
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
