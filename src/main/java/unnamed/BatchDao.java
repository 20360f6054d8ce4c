package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The destinations of a stored batch (batch_contact rows).
 */
public final class BatchDao extends EcpBaseDao {

	private static Uri batchContactUri;

	public BatchDao(Context context) {
		super(context);
		batchContactUri = Uri.parse(BATCH_CONTACT_URI);
	}

	public final List<String> getDestIds(String batchId) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = null;
		try {
			c = query(batchContactUri, new String[] { "dest_id" }, "batch_id = ? ", new String[] { batchId }, null);
			while (c != null && c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return ids;
	}

	/** True when the batch holds exactly the destinations' ids. */
	public final boolean matchesDestinations(String batchId, List<MessageDest> destinations) {
		List<String> stored = getDestIds(batchId);
		ArrayList<String> given = new ArrayList<String>();
		for (MessageDest dest : destinations) {
			given.add(dest.destId);
		}
		return stored.size() == given.size() && stored.containsAll(given);
	}
}
