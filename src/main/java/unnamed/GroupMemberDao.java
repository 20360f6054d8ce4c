package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import logic.extenal.android.bean.ClusterContactInfo;

/**
 * Members of the user's chat groups (cluster table), one row per user, group and member account.
 */
public final class GroupMemberDao extends EcpBaseDao {

	private static final String GROUP_WHERE = "user_id = ? and group_id = ? ";

	private static final String MEMBER_WHERE = GROUP_WHERE + "and ecp_account = ? ";

	private static Uri memberUri;

	public GroupMemberDao(Context context) {
		super(context);
		memberUri = Uri.parse(CLUSTER_URI);
	}

	private static ContentProviderOperation buildInsert(String userId, String groupId, ClusterContactInfo member) {
		ContentValues values = new ContentValues();
		values.put("con_id", member.conId);
		values.put("user_id", userId);
		values.put("group_id", groupId);
		values.put("name", member.name);
		values.put("ecp_account", member.ecpAccount);
		values.put("phone", member.phone);
		values.put("type", member.type);
		values.put("sex", member.sex);
		values.put("sort_key", member.sortKey);
		return ContentProviderOperation.newInsert(memberUri).withValues(values).build();
	}

	/** Adds the members, each replacing the row it may already have in the group. */
	public final boolean addMembers(String userId, String groupId, List<ClusterContactInfo> members) {
		return replace(userId, groupId, members, false);
	}

	/** The group's members become exactly the given ones. */
	public final boolean replaceMembers(String userId, String groupId, List<ClusterContactInfo> members) {
		return replace(userId, groupId, members, true);
	}

	private boolean replace(String userId, String groupId, List<ClusterContactInfo> members, boolean all) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (all) {
			ops.add(ContentProviderOperation.newDelete(memberUri).withSelection(GROUP_WHERE,
					new String[] { userId, groupId }).build());
		}
		for (ClusterContactInfo member : members) {
			if (!all) {
				ops.add(ContentProviderOperation.newDelete(memberUri).withSelection(MEMBER_WHERE,
						new String[] { userId, groupId, member.ecpAccount }).build());
			}
			ops.add(buildInsert(userId, groupId, member));
		}
		try {
			applyBatch(ops);
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/** Removes every member of the group. */
	public final boolean clearMembers(String userId, String groupId, int unused) {
		try {
			delete(memberUri, GROUP_WHERE, new String[] { userId, groupId });
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	public final boolean deleteMember(String userId, String groupId, String account) {
		try {
			return delete(memberUri, MEMBER_WHERE, new String[] { userId, groupId, account }) > 0;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/** The member's name in the group, or null when the member is unknown. */
	public final String getMemberName(String userId, String groupId, String account) {
		Cursor c = null;
		try {
			c = query(memberUri, new String[] { "name" }, MEMBER_WHERE, new String[] { userId, groupId, account }, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return null;
	}

	public final boolean updateNameInGroup(String userId, String groupId, String account, String name) {
		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			return update(memberUri, values, MEMBER_WHERE, new String[] { userId, groupId, account }) > 0;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}
}
