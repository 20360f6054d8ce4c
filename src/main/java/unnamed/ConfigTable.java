/*
 * Creates a key-value configuration table with an autoincrement _id, fills it with default entries
 * when addData runs, and serves the provider's query, insert, update and delete calls directly on
 * it. Unlike commonInfo, key here is neither unique nor indexed, so a query on a key returns every
 * row sharing it. The default keys come from AutoUpdateKey values. addData needs createTable to
 * have run first on the same database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public  final class ConfigTable extends BaseTable
{
  public final static String tableName= "config";
  
  private final static String[] paths = {"ecp.config"};
  
  public ConfigTable(BaseProviderConfig config)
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
      
      strBuilder.append("CREATE TABLE IF NOT EXISTS config(");
      // _id is the table's only key, and it is the number that insert returns inside its Uri.
      strBuilder.append("_id integer primary key autoincrement,");          
      // key has no constraint, so several rows may hold the same key and none is rejected.
      strBuilder.append("key text,");
      strBuilder.append("value text");
      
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
  public boolean addIndex(SQLiteDatabase db, Context context)
  {
    boolean ret = true;
    
    return ret;
  }

  @Override
  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    return true;
  }
  
  @Override
  public boolean addData(SQLiteDatabase db, Context context)
  {
    // Each default goes in through execSQL's bind-argument array, so key and value are passed as
    // parameters, not spliced into the SQL text. This method has no try block: if the config table
    // is missing or an insert fails, the SQLException leaves addData instead of becoming false.
    // Since key is not unique, running addData again on the same table adds a second copy of every
    // default.
    String[] store_device = new String[] {AutoUpdateKey.sms_already_load.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", store_device);
    
    String[] autoupdate_data = new String[] {AutoUpdateKey.sms_observer_load.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_data);
    
    String[] contact_config = new String[] {AutoUpdateKey.contacts_already_load.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", contact_config);
    
    String[] autoupdate_config = new String[] {AutoUpdateKey.auto_update_version.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_propnum.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_url.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_compel.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_notice_before.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_notice_after.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_download_type.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_packname.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_dl_filename.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    autoupdate_config = new String[] {AutoUpdateKey.auto_update_default_choose.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);
    
    autoupdate_config = new String[] {AutoUpdateKey.yiliao_helper_status.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);
    
    // Every other default is "0"; only this key starts at "-1".
    autoupdate_config = new String[] {AutoUpdateKey.last_calllogId.getValue(),"-1"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);
    
    autoupdate_config = new String[] {AutoUpdateKey.shortcut.getValue(),"0"};
    db.execSQL("insert into config(key,value) values(?,?)", autoupdate_config);

    // This line is reached only after all sixteen inserts have succeeded, so true here means every
    // default row was written.
    return true;
  }
  
  @Override
  public Cursor query(SQLiteDatabase db, Context context, int matchTag,Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder)
  {
    return db.query(tableName, projection, selection, selectionArgs,null, null, sortOrder);
  }

  @Override
  public String getType(int matchTag)
  {
    return null;
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchTag,Uri uri,ContentValues values)
  {
    // db.insert returns the new _id, such as 17 after sixteen earlier rows with none deleted, or
    // -1 on failure. That number alone becomes the Uri text.
    long rowid = db.insert(tableName, null, values);
    
    Uri insertUri = Uri.parse(String.valueOf(rowid));
    
    return  insertUri;
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchTag, Uri uri,ContentValues values, String where, String[] args)
  {
    return db.update(tableName, values, where, args);
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchTag,Uri uri, String where, String[] args)
  {
    return db.delete(tableName, where, args);
  }

}
