/*
 * Stores the rich-media items of a message history entry in one table. All items of a message
 * share the message id in _id, and each item has its own batch_id. saveBatch stamps those ids onto
 * the items and writes them in one batch; loadHistory reads them back into history.richMedia
 * ordered by data1. The static uri is set by the constructor, so the static builders depend on an
 * instance having been created first.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;

public final class MessageRichMediaDao extends EcpBaseDao {
	private static MessageRichMediaDao instance;
	/**
	 * Reassigned by every constructor call.
	 */
	private static Uri uri;

	public MessageRichMediaDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_richmedia");
	}

	/**
	 * Writes the same columns as toContentValues, including the caller-chosen _id.
	 */
	private static ContentProviderOperation toInsertOperation(ViewItem item) {
		ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(uri);
		ContentValues values = new ContentValues();
		values.put("_id", item.id);
		values.put("batch_id", item.batchId);
		values.put("data1", item.data1);
		values.put("data2", item.data2);
		values.put("data3", item.data3);
		values.put("data4", item.data4);
		values.put("data5", item.data5);
		values.put("data6", item.data6);
		values.put("data7", item.data7);
		insert.withValues(values);
		return insert.build();
	}

	/**
	 * Creates the shared instance on the first call; later calls ignore their context argument.
	 */
	private static MessageRichMediaDao getInstance(Context context) {
		if (instance == null)
			instance = new MessageRichMediaDao(context);
		return instance;
	}

	private static ContentValues toContentValues(ViewItem item) {
		ContentValues values = new ContentValues();
		values.put("_id", item.id);
		values.put("batch_id", item.batchId);
		values.put("data1", item.data1);
		values.put("data2", item.data2);
		values.put("data3", item.data3);
		values.put("data4", item.data4);
		values.put("data5", item.data5);
		values.put("data6", item.data6);
		values.put("data7", item.data7);
		return values;
	}

	/**
	 * Mutates each item, overwriting id and numbering batch ids from 1 in list order. For example,
	 * batchId "b7" with three items gives "b7_1", "b7_2" and "b7_3". An empty list applies an
	 * empty batch and returns true. The items stay changed even if the batch throws.
	 */
	public final boolean saveBatch(int id, String batchId, ArrayList<ViewItem> list) {
		int kk = 1;
		try {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (ViewItem viewItem : list) {
				viewItem.id = id;
				viewItem.batchId = (batchId + "_" + kk++);
				ops.add(toInsertOperation(viewItem));
			}
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", ops);
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Loads the rows stored under history.id, ordered by data1 ascending. history.richMedia is
	 * replaced only when at least one row matches; otherwise it is left unchanged.
	 */
	public final void loadHistory(Message_History history) {
		Cursor cursor = null;
		try {
			String[] projection = { "batch_id", "data1", "data2", "data3",
					"data4", "data5", "data6", "data7" };
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(history.id);
			cursor = query(uri, projection, "_id = ? ", selectionArgs,
					"data1 asc ");
			// Checking the count first leaves richMedia untouched when there are no rows.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				ArrayList<ViewItem> richMedias = new ArrayList<ViewItem>();
				int batchId = cursor.getColumnIndex("batch_id");
				int data1 = cursor.getColumnIndex("data1");
				int data2 = cursor.getColumnIndex("data2");
				int data3 = cursor.getColumnIndex("data3");
				int data4 = cursor.getColumnIndex("data4");
				int data5 = cursor.getColumnIndex("data5");
				int data6 = cursor.getColumnIndex("data6");
				int data7 = cursor.getColumnIndex("data7");
				ViewItem item;
				// The first moveToNext moves to the first row, since getCount does not move the
				// cursor.
				while (cursor.moveToNext()) {
					item = new ViewItem();
					// Only batch_id and the data columns are read back; item.id keeps its default.
					item.batchId = cursor.getString(batchId);
					// data1 is read as an int, which matches the numeric ascending sort in the
					// query.
					item.data1 = cursor.getInt(data1);
					item.data2 = cursor.getString(data2);
					item.data3 = cursor.getString(data3);
					item.data4 = cursor.getString(data4);
					item.data5 = cursor.getString(data5);
					item.data6 = cursor.getString(data6);
					item.data7 = cursor.getString(data7);
					richMedias.add(item);
				}
				history.richMedia = richMedias;
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
	}
}
