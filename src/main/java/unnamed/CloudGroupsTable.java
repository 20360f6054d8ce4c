/*
 * Creates the SQLite table that holds cloud groups and sends the provider's query, insert, update
 * and delete calls straight to it, without using the match code or Uri. createTable builds the
 * schema and addTrigger adds a cascading delete trigger. That trigger also deletes from
 * cloud_contact, so the cloud_contact table must have the columns it names by the time a delete
 * fires. Setup failures are caught and reported through the boolean result rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CloudGroupsTable extends BaseTable
{
  public final static String tableName        = "cloud_groups";
  private final static String deleteTriggerName = "cloud_groups_delete_tig";
  private final static String[] paths          = {"ecp.cloud_groups"};
  
  /**
   * Fills the inherited table_name and paths fields from this class's constants, so every instance
   * carries the same two values.
   */
  public CloudGroupsTable(BaseProviderConfig config)
  {
    super(config);
    
    table_name = tableName ;
    super.paths= paths;
    
  }

  @Override
  public boolean createTable(SQLiteDatabase db, Context instance)
  {
    // ret stays false unless execSQL completes; any exception, such as from a malformed statement,
    // is logged under the table name and turns into a false result.
    boolean ret=false;
    try {
      
      StringBuilder strBuilder = new StringBuilder();
      
      strBuilder.append("CREATE TABLE IF NOT EXISTS cloud_groups(");
      // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, and this _id is the row id
      // that insert hands back.
      strBuilder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
      strBuilder.append("user_id VARCHAR(50) NOT NULL,");

      strBuilder.append("type VARCHAR(10) NOT NULL,");
      strBuilder.append("group_type VARCHAR(50),");
      strBuilder.append("group_orgtype VARCHAR(50),");
      strBuilder.append("group_uid VARCHAR(50),");
      strBuilder.append("group_name VARCHAR(50),");
      strBuilder.append("group_parent VARCHAR(50),");
      // group_count and syn both become 0 when an insert leaves them out.
      strBuilder.append("group_count INTEGER DEFAULT 0,");
      strBuilder.append("group_order DOUBLE,");
      strBuilder.append("etag VARCHAR(50),");
      strBuilder.append("syn INTEGER DEFAULT 0,");             
      strBuilder.append("createtime BIGINT");               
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
  public boolean addTrigger(SQLiteDatabase db, Context instance)
  {
    boolean ret=true;
    
    try {
      
      //group数据被删除后，所有相关的用户也要删除
      StringBuilder strBuilder = new StringBuilder();
      // There is no IF NOT EXISTS here, so a second run against the same database throws, and the
      // catch turns that into false. After a group row is deleted, the trigger removes rows of the
      // same user and type whose group_parent equals the deleted group_uid, then the cloud_contact
      // rows for that user, type and group. For example, deleting group G1 of user U removes U's
      // groups whose parent is G1. Whether those child deletes fire this trigger again depends on
      // SQLite's recursive_triggers setting.
      strBuilder.append("CREATE TRIGGER cloud_groups_delete_tig ");
      strBuilder.append("AFTER DELETE ");
      strBuilder.append("ON cloud_groups FOR EACH ROW ");
      strBuilder.append("BEGIN ");
      strBuilder.append("delete from cloud_groups where ");
      strBuilder.append("user_id = old.user_id and ");
      strBuilder.append("type = old.type and ");      
      strBuilder.append("group_parent = old.group_uid;");
      
      strBuilder.append("delete from cloud_contact where ");
      strBuilder.append(" user_id = old.user_id");
      strBuilder.append(" and type = old.type");      
      strBuilder.append(" and group_uid = old.group_uid;");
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
  public boolean addIndex(SQLiteDatabase db, Context instance)
  {
    boolean ret = true;

    return ret;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context instance)
  {
    return true;
  }
  
  @Override
  public Cursor query(SQLiteDatabase db, Context context, int urimatch,
      Uri uri, String[] strings, String s, String[] as, String s1)
  {
    // Projection, selection, arguments and order come from the caller as given; no grouping or
    // having is applied.
    return db.query(tableName, strings, s, as, null, null, s1);
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int urimatch,
      Uri uri, ContentValues contentvalues, String s, String[] as)
  {
    return db.update(tableName, contentvalues, s, as);
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int urimatch,
      Uri uri, String s, String[] as)
  {
    return db.delete(tableName, s, as);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int urimatch,
      Uri uri, ContentValues contentvalues)
  {
    // db.insert returns the new _id, or -1 when the insert fails, and that number becomes the
    // whole Uri string. Row 42 gives a Uri that parses as just "42", with no scheme or authority.
    long rowid = db.insert(tableName, null, contentvalues);
    
    Uri insertUri = Uri.parse(String.valueOf(rowid));
    
    return  insertUri;
  }

  @Override
  public String getType(int urimatch)
  {
    return null;
  }
}
