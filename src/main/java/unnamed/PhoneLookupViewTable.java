/*
 * Defines phone_lookup_view, a view that left-joins the data table with the contact table on
 * data.contact_id = contact._id. Only createTable does work. The other overrides return false,
 * null or 0 without touching the database. The constructor is private, so only code inside this
 * class can create an instance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class PhoneLookupViewTable extends BaseTable {
  public static final String tableName = "phone_lookup_view";

  private static final String[] providerPaths = { "ecp." + tableName };

  private PhoneLookupViewTable(BaseProviderConfig config) {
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
      buff.append("CREATE VIEW IF NOT EXISTS ").append(tableName).append(" AS ");
      // a.* and b.* are both selected, so any column name present in both tables appears twice in
      // the result.
      buff.append("select a.*, b.* from ").append("data").append(" a ");
      buff.append("left join ").append("contact").append(" b ");
      // With the left join, a data row that has no matching contact keeps NULL in every contact
      // column.
      buff.append("on a.contact_id = b._id");
      buff.append(";");
      AppLog.logPrimary(buff.toString());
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
    // Returns false, unlike the no-op index steps of the other tables, which return true.
    return false;
  }

  @Override
  public boolean addData(SQLiteDatabase db, Context context) {
    return false;
  }

  @Override
  public boolean addTrigger(final SQLiteDatabase db, Context context) {
    return false;
  }

  @Override
  public Cursor query(SQLiteDatabase db, Context context, int matchCode, Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // Returns null for every request, so no cursor over the view comes from this method.
    return null;
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(SQLiteDatabase db, Context context, int matchCode, Uri uri, String selection, String[] selectionArgs) {
    // Reports 0 rows without touching the database.
    return 0;
  }

  @Override
  public int update(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }
}
