/*
 * Creates a key-value SQLite table with key as its primary key and passes the provider's query,
 * insert, update and delete calls directly to it. It adds no triggers, indexes or starting rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class CommonInfoTable extends BaseTable 
{
  public final static String tableName       = "commonInfo";
  private final static String[] paths        = {"ecp.commonInfo"};
  
  public CommonInfoTable(BaseProviderConfig config)
  {
    super(config);
    
    table_name = tableName;
    super.paths= paths;
  }

  @Override
  public boolean createTable(SQLiteDatabase db, Context context)
  {
    // ret turns true only after execSQL completes; exceptions are logged under the table name and
    // give false.
    boolean ret = false;
    
    try { 
      
      StringBuilder strBuilder = new StringBuilder();
      
      strBuilder.append("CREATE TABLE IF NOT EXISTS commonInfo(") ;
      // Because key is the primary key, inserting a key that already exists fails. db.insert then
      // returns -1 rather than throwing, which insert turns into the Uri "-1". To change a stored
      // value, use update with a where clause on key.
      strBuilder.append("key VARCHAR(50) PRIMARY KEY,");
      strBuilder.append("value TEXT");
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
    return true;
  }

  @Override
  public boolean addTrigger(SQLiteDatabase db, Context context)
  {
    return true;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context)
  {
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
    // key is not an INTEGER PRIMARY KEY, so the returned number is the hidden rowid, not the key.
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
