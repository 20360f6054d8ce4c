package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Friend-group membership of cloud (address book and company) contacts: ecp_group_for_cloud.
 * A row added with group_mask 0 is completed later by ContactCloudSync (phone and mask).
 */
public final class GroupDao2 extends EcpBaseDao {

	private static Uri memberUri;

	private static Uri groupsUri;

	public GroupDao2(Context context) {
		super(context);
		memberUri = Uri.parse(ECP_GROUP_FOR_CLOUD_URI);
		groupsUri = Uri.parse(GROUPS_URI);
	}

	/** Gives the group's rows the mask the group (user, uid) now has in the groups table. */
	public final boolean updateGroupMask(String userId, String groupUid) {
		Cursor c = null;
		try {
			c = query(groupsUri, new String[] { "group_mask" }, "user_id = ? and group_uid = ? ",
					new String[] { userId, groupUid }, null);
			if (c == null || !c.moveToFirst()) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("group_mask", c.getLong(0));
			update(memberUri, values, "user_id = ? and group_id = ? ", new String[] { userId, groupUid });
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		} finally {
			closeCursor(c);
		}
	}

	/** For each group id, its rows become one per cloud contact id of the list. */
	public final boolean replaceGroupMembers(String userId, Map membersByGroup) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Iterator it = membersByGroup.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String groupId = (String) entry.getKey();
			ops.add(ContentProviderOperation.newDelete(memberUri).withSelection("user_id = ? and group_id = ? ",
					new String[] { userId, groupId }).build());
			for (Object id : (ArrayList) entry.getValue()) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("net_contact_id", (String) id);
				values.put("group_id", groupId);
				ops.add(ContentProviderOperation.newInsert(memberUri).withValues(values).build());
			}
		}
		try {
			applyBatch(ops);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}
}
