/*
 * Finds or creates the batch record that groups a user's set of message destinations. It is backed
 * by a content provider table of batches and by a BatchDao that holds each batch's destination
 * ids. resolveBatchId either checks a caller-supplied id against the destinations, or searches the
 * user's batches of the same size for one whose destinations fit. Otherwise it inserts a new batch
 * under a random hex id. Failures are logged through logError.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.util.Util;

public final class BatchRecordStore extends EcpBaseDao {
	private static Uri batchUri;
	private BatchDao batchDao;

	private BatchRecordStore(Context context) {
		super(context);
		batchUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.batch");
		this.batchDao = new BatchDao(context);
	}

	private String resolveBatchId(String userId, String batchId,
			String showName, List<MessageDest> destinations) {

		ArrayList<String> contactIds = null;
		ArrayList<String> batchIds = null;

		try {
			// A supplied id is never replaced: it is returned only when
			// batchDao.matchesDestinations accepts it, otherwise null.
			if (Util.isNotEmpty(batchId)) {
				boolean same = batchDao.matchesDestinations(batchId,
						destinations);
				return same ? batchId : null;
			}
			contactIds = BatchRecordStore.collectDestIds(destinations);
			// Only batches whose stored contact_size equals the destination count are candidates,
			// and the first whose destination ids all appear in the new list wins. For example,
			// with destinations A,B and candidates X=[A,C] and Y=[B,A], the result is Y.
			batchIds = this.queryBatchIds(userId, contactIds.size());
			for (String id : batchIds) {
				List<String> batchContactIds = batchDao
						.getDestIds(id);
				if (contactIds.containsAll(batchContactIds)) {
					batchId = id;
					break;
				}
			}
			contactIds.clear();
			batchIds.clear();
			// With no match, a new id is generated and inserted. If the insert succeeds but
			// matchesDestinations then rejects it, null is returned.
			if (Util.isEmpty(batchId)) {
				batchId = IdGenerator.randomHexId();
				if (this.insertBatch(userId, batchId, showName)) {
					if (!batchDao.matchesDestinations(batchId,
							destinations)) {
						return null;
					}
				}
			}
		} catch (Exception e) {
			this.logError(e);
		}
		// When an exception is logged, whatever batchId holds at that point is returned.
		return batchId;
	}

	private ArrayList<String> queryBatchIds(String userId, int destSize) {
		ArrayList<String> batchIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = this.query(batchUri,
					new String[] { "batch_id" }, "user_id = ? and "
							+ "contact_size = ? ", new String[] {
							userId, String.valueOf(destSize) }, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex("batch_id");
				while (cursor.moveToNext()) {
					batchIds.add(cursor.getString(index));
				}
			}
		} catch (Exception e) {
			this.logError(e);
		} finally {
			this.closeCursor(cursor);
		}
		return batchIds;
	}

	private static ArrayList<String> collectDestIds(List<MessageDest> messages) {
		ArrayList<String> contactIds = new ArrayList<String>();
		for (MessageDest dest : messages) {
			contactIds.add(dest.destId);
		}
		return contactIds;
	}

	private void deleteBatch(String batchId) {
		try {
			this.delete(batchUri, "batch_id = ? ",
					new String[] { batchId });
		} catch (Exception e) {
			this.logError(e);
		}
	}

	private boolean insertBatch(String userId, String batchId, String showName) {
		try {
			ContentValues values = new ContentValues();
			values.put("batch_id", batchId);
			values.put("user_id", userId);
			values.put("showname", showName);
			// create_time is stored as milliseconds since the epoch.
			values.put("create_time", new Date().getTime());
			this.insert(batchUri, values);
		} catch (Exception e) {
			this.logError(e);
			return false;
		}
		return true;
	}
}
