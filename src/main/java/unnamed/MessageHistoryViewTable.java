/*
 * Defines message_history_view, a view that left-joins each message_history row with the
 * message_attachment rows sharing its _id. Attachment columns are renamed with an att_ prefix so
 * they sit beside the message columns without name clashes. No indexes, data or triggers are
 * added, and the CRUD methods hand their arguments to SQLiteDatabase under the view's name.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnelor.tina.android.db.api.provider.BaseProviderConfig;
import com.pelnelor.tina.android.db.api.provider.BaseTable;

public final class MessageHistoryViewTable extends BaseTable {
  public static final String tableName = "message_history_view";

  /**
   * Prefixed to each attachment column in the view, so b.status, for example, becomes att_status
   * and stays apart from message_history's own status.
   */
  private static final String attPrefix = "att_";

  private static final String[] providerPaths = { "ecp." + tableName };

  public MessageHistoryViewTable(BaseProviderConfig config) {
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
      // a.* brings every message_history column. The aliases that follow are needed because a.*
      // already contains _id, msg_recv_id and status, which message_attachment also has.
      buff.append("select a.*,");
      buff.append("b._id as ").append(attPrefix).append("id,");
      buff.append("b.msg_recv_id as ").append(attPrefix).append("msg_recv_id,");
      buff.append("b.httptype as ").append(attPrefix).append("httptype,");
      buff.append("b.status as ").append(attPrefix).append("status,");
      buff.append("b.filepath as ").append(attPrefix).append("filepath,");
      buff.append("b.filesize as ").append(attPrefix).append("filesize,");
      buff.append("b.filename as ").append(attPrefix).append("filename,");
      buff.append("b.fileshorturl as ").append(attPrefix).append("fileshorturl,");
      buff.append("b.fileurl as ").append(attPrefix).append("fileurl,");
      buff.append("b.filekey as ").append(attPrefix).append("filekey,");
      buff.append("b.filedesc as ").append(attPrefix).append("filedesc,");
      buff.append("b.media_len as ").append(attPrefix).append("media_len,");
      buff.append("b.mime_type as ").append(attPrefix).append("mime_type");
      buff.append(" from ").append(MessageHistoryTable.tableName).append(" a left join ").append(MessageAttachmentTable.tableName)
          .append(" b on ");
      // Because of the left join, every message appears. When it has no attachment all att_
      // columns are NULL, and when several attachment rows share its _id the message appears once
      // per attachment.
      buff.append("a._id = b._id");
      buff.append(";");
      AppLog.logPrimary(buff.toString());
      // IF NOT EXISTS keeps an existing view as it is, so a changed column list here does not
      // reach a database that already has the view.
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
    // Reads the joined rows, and the selection may filter on att_ columns, e.g. "att_status = ?".
    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
  }

  @Override
  public Uri insert(SQLiteDatabase db, Context context, int matchCode, Uri uri, ContentValues values) {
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
    return db.update(tableName, values, selection, selectionArgs);
  }
}
