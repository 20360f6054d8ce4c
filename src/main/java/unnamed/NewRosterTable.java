/*
 * Defines new_roster, which holds one row per (user_id, ecp_account) pair with a name, type,
 * contact_id and creation time. Only createTable does setup work; the index, data and trigger
 * steps return true without touching the database. The CRUD methods pass provider arguments
 * unchanged to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class NewRosterTable extends BaseTable {
  public static final String tableName = "new_roster";

  private static final String[] providerPaths = { "ecp." + tableName };

  public NewRosterTable(BaseProviderConfig config) {
    super(config);
    table_name = tableName;
    paths = providerPaths;
  }

  @Override
  public String getType(int matchCode) {
    return null;
  }

  @Override
  public boolean createTable(SQLiteDatabase db, Context context) {
    boolean ret = true;
    try {
      StringBuilder buff = new StringBuilder();
      buff.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(");
      // ecp_account and user_id are both NOT NULL and together form the primary key below, so each
      // account appears at most once per user.
      buff.append("ecp_account VARCHAR(50) NOT NULL,");
      buff.append("name VARCHAR(50),");
      buff.append("type VARCHAR(10) NOT NULL,");
      buff.append("user_id VARCHAR(50) NOT NULL,");
      // contact_id is 0 when an insert leaves it out.
      buff.append("contact_id INTEGER DEFAULT 0,");
      // createtime is NOT NULL with no default, so every insert must supply it.
      buff.append("createtime BIGINT NOT NULL,");
      buff.append("PRIMARY KEY(user_id,ecp_account)");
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
    return true;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public boolean addTrigger(SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public Cursor query(SQLiteDatabase db, Context context, int matchCode, Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
    // An insert that repeats an existing (user_id, ecp_account) pair breaks the primary key, so
    // db.insert returns -1 and the Uri is "-1". Otherwise the Uri holds the internal rowid,
    // because the key is not a single integer column.
    long rowId = db.insert(tableName, null, values);
    Uri dataUri = Uri.parse(String.valueOf(rowId));
    return dataUri;
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchCode, Uri uri, String selection, String[] selectionArgs) {
    return db.delete(tableName, selection, selectionArgs);
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    // Moving a row onto a (user_id, ecp_account) pair that already exists fails with a constraint
    // error.
    return db.update(tableName, values, selection, selectionArgs);
  }
}
