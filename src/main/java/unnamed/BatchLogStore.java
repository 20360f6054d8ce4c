/*
 * Stores and updates per-destination delivery status rows for a message batch through a content
 * provider, using the insert, query, update and delete helpers inherited from EcpBaseDao. Each row
 * ties a batch id, a destination id and a message id to a status string. insertBatchLogs writes
 * one unsent row per destination, and queryLogs reads the rows back for one batch and message. The
 * update methods change status by row id, by whole batch, or by batch and destination. Every
 * method catches its exceptions and passes them to logError instead of throwing.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class BatchLogStore extends EcpBaseDao {

	/**
	 * Static, so all instances share it, and each constructor call sets it again to the same URI.
	 */
	private static Uri batchLogUri;

	public BatchLogStore(Context context) {
		super(context);
		batchLogUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.batch_log");
	}

	private void deleteBatchLogs(String batchId) {
		try {
			this.delete(batchLogUri, "batch_id = ? ", new String[] { batchId });
		} catch (Exception e) {
			this.logError(e);
		}
	}

	private boolean insertBatchLogs(String batchId, List<MessageDest> destinations, int messageId) {
		try {
			// All inserts go through one applyBatch call, so the provider receives the whole list
			// at once. An empty destination list still calls applyBatch, with no operations.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (MessageDest dest : destinations) {
				ContentProviderOperation op = ContentProviderOperation.newInsert(batchLogUri)
						.withValue("batch_id", batchId).withValue("dest_id", dest.destId)
						.withValue("message_id", messageId)
						.withValue("status", MessageStatus.unsent.getValue()).build();
				operations.add(op);
			}
			// A non-null applyBatch result counts as success, and any exception yields false.
			return this.applyBatch(operations) != null;
		} catch (Exception e) {
			this.logError(e);
		}
		return false;
	}

	public final ArrayList<MessageDest> queryLogs(String batchId, int messageId) {
		ArrayList<MessageDest> logs = new ArrayList<MessageDest>();
		Cursor cursor = null;
		try {
			String condition = "batch_id = ? and " + "message_id = ? ";
			cursor = this.query(batchLogUri,
					new String[] { "_id", "dest_id", "status" }, condition,
					new String[] { batchId, String.valueOf(messageId) }, null);
			// The list comes back empty, never null, when nothing matches or the query fails. The
			// cursor is closed in every case by closeCursor.
			if (cursor != null) {
				int indexId = cursor.getColumnIndex("_id");
				int indexDestId = cursor.getColumnIndex("dest_id");
				int indexStatus = cursor.getColumnIndex("status");
				while (cursor.moveToNext()) {
					MessageDest dest = new MessageDest();
					dest.id = cursor.getInt(indexId);
					dest.destId = cursor.getString(indexDestId);
					dest.status = cursor.getString(indexStatus);
					logs.add(dest);
				}
			}
		} catch (Exception e) {
			this.logError(e);
		} finally {
			this.closeCursor(cursor);
		}
		return logs;
	}

	public final boolean updateStatusById(int id, String status) {
		try {
			ContentValues values = new ContentValues();
			values.put("status", status);
			// True only means update threw nothing, since the count of changed rows is ignored. An
			// id with no row still returns true.
			this.update(batchLogUri, values, "_id = ? ",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			this.logError(e);
			return false;
		}
		return true;
	}

	public final boolean updateStatusByBatch(String batchId, String status) {
		try {
			ContentValues values = new ContentValues();
			values.put("status", status);
			// Changes every row of the batch, across all messages and destinations.
			this.update(batchLogUri, values, "batch_id = ? ",
					new String[] { batchId });
		} catch (Exception e) {
			this.logError(e);
			return false;
		}
		return true;
	}
	public final boolean updateStatusByBatchAndKey(String batchId, String destId, String status) {
		try {
			ContentValues values = new ContentValues();
			values.put("status", status);
			// Narrows the change to one destination within the batch. As with the other updates,
			// zero matched rows still returns true.
			this.update(batchLogUri, values, "batch_id = ? and dest_id = ? ",
					new String[] { batchId, destId });
		} catch (Exception e) {
			this.logError(e);
			return false;
		}
		return true;
	}
}
