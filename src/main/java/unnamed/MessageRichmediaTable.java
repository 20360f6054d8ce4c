/*
 * Defines message_richmedia, whose rows hold up to twelve generic TEXT values tied to a
 * message_history _id and grouped by batch_id. Only the table is built; indexes, data and triggers
 * are left empty. The CRUD methods pass provider arguments straight to SQLiteDatabase. Rows here
 * are removed by the delete trigger on message_history when the owning message is deleted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageRichmediaTable extends BaseTable {
  public static final String tableName = "message_richmedia";

  /**
   * The provider path, which builds to "ecp.message_richmedia".
   */
  private static final String[] providerPaths = { "ecp." + tableName };

  public MessageRichmediaTable(BaseProviderConfig config) {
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
      // As in message_attachment, _id refers to message_history._id without being unique, so
      // several rows may belong to one message.
      buff.append("_id  INTEGER NOT NULL REFERENCES ").append(MessageHistoryTable.tableName).append("(_id),");
      // batch_id is the only required value besides _id, so an insert without it fails.
      buff.append("batch_id VARCHAR(50) NOT NULL,");
      // The schema gives data1 to data12 no meaning beyond TEXT, and any of them left out of an
      // insert is NULL.
      buff.append("data1 TEXT,");
      buff.append("data2 TEXT,");
      buff.append("data3 TEXT,");
      buff.append("data4 TEXT,");
      buff.append("data5 TEXT,");
      buff.append("data6 TEXT,");
      buff.append("data7 TEXT,");
      buff.append("data8 TEXT,");
      buff.append("data9 TEXT,");
      buff.append("data10 TEXT,");
      buff.append("data11 TEXT,");
      buff.append("data12 TEXT");
      buff.append(");");
      AppLog.logPrimary(buff.toString());
      // IF NOT EXISTS leaves an existing table unchanged. SQL errors are logged and reported as
      // false.
      db.execSQL(buff.toString());
    }
    catch (Exception e) {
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
  public boolean addTrigger(final SQLiteDatabase db, Context context) {
    return true;
  }

  @Override
  public Cursor query(SQLiteDatabase db, Context context, int matchCode, Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
    // Returns SQLite's internal rowid as a bare Uri, or "-1" on failure. This table declares no
    // primary key, so that rowid is not the _id column.
    long rowId = db.insert(tableName, null, values);
    Uri dataUri = Uri.parse(String.valueOf(rowId));
    return dataUri;
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchCode, Uri uri, String selection, String[] selectionArgs) {
    // Returns the count of removed rows.
    return db.delete(tableName, selection, selectionArgs);
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return db.update(tableName, values, selection, selectionArgs);
  }
}
