/*
 * Keeps a per-user table of cluster groups behind a content provider, reached through the insert,
 * update, query and delete helpers inherited from EcpBaseDao. Rows are keyed by the pair of user
 * id and group id, so single-group reads and writes filter on both columns, while the listings
 * filter on user id alone. syncGroups drives a batch: it first reads the stored group ids with
 * getGroupEtags, then deletes, updates or inserts each incoming group. The data methods catch any
 * exception themselves and log it or return a false, null or empty result rather than throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class ClusterGroupStore extends EcpBaseDao {
	/**
	 * Static but assigned only in the constructor, so it stays null until the first instance is
	 * built, and every later instance writes the same URI again.
	 */
	private static Uri clusterUri;

	public ClusterGroupStore(Context context) {
		super(context);
		clusterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cluster_group");
	}

	/**
	 * Returns group id to incoming etag for each group that was updated or inserted; deleted
	 * groups are left out. lstData must hold GroupInfo3 items. Example: stored ids {A, B},
	 * incoming A(etag e1), C(etag e2), B(localNote "DEL") gives A updated, C inserted, B deleted,
	 * result {A=e1, C=e2}. If an exception stops the loop, the entries built so far are returned.
	 */
	public final Map syncGroups(String userId, List lstData) {
		Map newEtag = new HashMap();
		try {
			Map oldEtag = getGroupEtags(userId);

			for (GroupInfo3 group : (List<GroupInfo3>) lstData) {
				group.userId = userId;
				// Removing the id consumes it, so if the same groupId appears twice in lstData,
				// the second copy finds null and goes to insertGroup rather than updateGroup.
				String oldEtagGroup[] = (String[]) oldEtag.remove(group.groupId);
				// The match ignores case, so "del", "DEL" and "Del" all delete; continue skips
				// adding the id to the returned map.
				if (Util.NullToString(group.localNote).equalsIgnoreCase("del")) {
					deleteGroup(userId, group.groupId);
					continue;
				} else {
					// An id already stored is updated, and only its non-empty fields change; an
					// unknown id is inserted, which writes nothing when groupName is empty.
					if (oldEtagGroup != null)
						updateGroup(userId, group.groupId, group);
					else {
						insertGroup(group);
					}
				}

				// The etag is recorded whether or not the insert or update succeeded, because
				// their boolean results are not checked.
				newEtag.put(group.groupId, group.etag);
			}

			oldEtag.clear();
		} catch (Exception e) {
			logError(e);
		}

		return newEtag;
	}

	/**
	 * 往数据库插入一个集群
	 * 
	 * @param group     need set userId,groupId,groupName
	 */
	public final boolean insertGroup(GroupInfo3 group) {
		// Returns false without writing unless userId, groupId and groupName are all non-empty.
		// Optional fields are put only when non-empty, so the other columns keep whatever the
		// table gives them.
		boolean result = false;
		try {
			if (Util.isEmpty(group.userId) || Util.isEmpty(group.groupId) || Util.isEmpty(group.groupName)) {
				return result;
			}

			ContentValues values = new ContentValues();
			values.put("user_id", group.userId);
			values.put("group_id", group.groupId);
			values.put("group_name", group.groupName);

			if (!Util.isEmpty(group.displayName)) {
				values.put("dispname", group.displayName);
			}

			if (!Util.isEmpty(group.subject)) {
				values.put("subject", group.subject);
			}

			if (!Util.isEmpty(group.bulletin)) {
				values.put("bulletin", group.bulletin);
			}

			if (!Util.isEmpty(group.ownerId)) {
				values.put("owner_id", group.ownerId);
			}

			if (!Util.isEmpty(group.ownerName)) {
				values.put("owner_name", group.ownerName);
			}

			if (!Util.isEmpty(group.creatorId)) {
				values.put("creator", group.creatorId);
			}

			if (!Util.isEmpty(group.etag)) {
				values.put("etag", group.etag);
			}

			// sortKey is stored in the member_type column, and getGroup and queryGroupsByType read
			// it back from the same column.
			if (!Util.isEmpty(group.sortKey)) {
				values.put("member_type", group.sortKey);
			}

			if (!Util.isEmpty(group.groupStatus)) {
				values.put("group_status", group.groupStatus);
			}

			if (!Util.isEmpty(group.groupType)) {
				values.put("group_type", group.groupType);
			}

			// A createTime of zero or less is replaced by the current time in milliseconds.
			if (group.createTime > 0) {
				values.put("create_time", group.createTime);
			} else {
				values.put("create_time", new Date().getTime());
			}

			if (!Util.isEmpty(group.groupOrder)) {
				values.put("group_order", group.groupOrder);
			}

			// Success means only that insert returned without an exception; its return value is
			// not inspected.
			insert(clusterUri, values);
			result = true;

		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * 更新一个集群信息
	 */
	public final boolean updateGroup(String userId, String groupId, GroupInfo3 group) {
		// Only non-empty fields overwrite columns, so this method cannot clear a column to empty.
		// It returns false for an empty id or an exception, and true for a null group without
		// writing. The matched row count is ignored, so a missing row still yields true.
		boolean result = true;

		try {
			if (Util.isEmpty(userId) || Util.isEmpty(groupId)) {
				return false;
			}

			if (group == null) {
				return result;
			}

			ContentValues values = new ContentValues();
			// The same two-placeholder filter on user and group is used by every single-row read
			// and write in this class.
			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, groupId };
			if (!Util.isEmpty(group.groupName)) {
				values.put("group_name", group.groupName);
			}

			if (!Util.isEmpty(group.displayName)) {
				values.put("dispname", group.displayName);
			}

			if (!Util.isEmpty(group.subject)) {
				values.put("subject", group.subject);
			}

			if (!Util.isEmpty(group.bulletin)) {
				values.put("bulletin", group.bulletin);
			}

			if (!Util.isEmpty(group.ownerId)) {
				values.put("owner_id", group.ownerId);
			}

			if (!Util.isEmpty(group.ownerName)) {
				values.put("owner_name", group.ownerName);
			}

			if (!Util.isEmpty(group.creatorId)) {
				values.put("creator", group.creatorId);
			}

			if (!Util.isEmpty(group.etag)) {
				values.put("etag", group.etag);
			}

			if (!Util.isEmpty(group.sortKey)) {
				values.put("member_type", group.sortKey);
			}

			if (!Util.isEmpty(group.groupStatus)) {

			}

			if (!Util.isEmpty(group.groupType)) {
				values.put("group_type", group.groupType);
			}

			long createTime = group.createTime;

			if (!Util.isEmpty(group.groupOrder)) {
				values.put("group_order", group.groupOrder);
			}

			update(clusterUri, values, where, selectionArgs);
		} catch (Exception e) {
			logError(e);
			result = false;
		}
		return result;
	}

	/**
	 * 更新集群资料状态
	 */
	public final boolean updateGroupStatus(String userId, String groupId, GroupStatus groupStatus) {
		// Unlike updateGroup, this returns false when no row matched (update count of zero or
		// less). Exceptions are turned into false without being logged.
		boolean result = true;
		try {
			if (Util.isEmpty(userId) || Util.isEmpty(groupId) || groupStatus == null) {
				return false;
			}

			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, groupId };

			ContentValues values = new ContentValues();
			values.put("group_status", groupStatus.getValue());
			int i = update(clusterUri, values, where, selectionArgs);
			if (i <= 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新集群的最新内容和时间
	 */
	public final boolean updateGroupContent(String userId, String groupId, String content) {
		// Writes content as given, with no empty check, and stamps create_time with the current
		// time, which moves the group to the front of queryGroupsByType's newest-first order. It
		// returns true even when no row matched.
		boolean result = true;
		try {
			if (Util.isEmpty(userId) || Util.isEmpty(groupId)) {
				return false;
			}

			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, groupId };

			ContentValues values = new ContentValues();
			values.put("content", content);

			values.put("create_time", new Date().getTime());
			update(clusterUri, values, where, selectionArgs);
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * 返回一个集群详细信息
	 */
	public final GroupInfo3 getGroup(String userId, String groupId) {
		// Returns null when no row matches or on any error; only the first matching row is read.
		// Column indexes are looked up once before moving the cursor. The content column fills
		// localName and unread fills localFlags. A missing column gives index -1, which makes the
		// read throw and is logged.
		GroupInfo3 group = null;
		Cursor cursor = null;
		try {
			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, groupId };
			cursor = query(clusterUri, null, where, selectionArgs, null);
			if (cursor != null) {
				int userIdColumnIndex = cursor.getColumnIndex("user_id");
				int groupIdColumnIndex = cursor.getColumnIndex("group_id");
				int groupNameColumnIndex = cursor.getColumnIndex("group_name");
				int displayNameColumnIndex = cursor.getColumnIndex("dispname");
				int subjectColumnIndex = cursor.getColumnIndex("subject");
				int bulletinColumnIndex = cursor.getColumnIndex("bulletin");
				int ownerIdColumnIndex = cursor.getColumnIndex("owner_id");
				int ownerNameColumnIndex = cursor.getColumnIndex("owner_name");
				int creatorIdColumnIndex = cursor.getColumnIndex("creator");
				int etagColumnIndex = cursor.getColumnIndex("etag");
				int sortKeyColumnIndex = cursor.getColumnIndex("member_type");
				int groupStatusColumnIndex = cursor.getColumnIndex("group_status");
				int groupTypeColumnIndex = cursor.getColumnIndex("group_type");
				int extraFieldColumnIndex = cursor.getColumnIndex("img_path");
				int avatarColumnIndex = cursor.getColumnIndex("img_blob");
				int createTimeColumnIndex = cursor.getColumnIndex("create_time");
				int groupOrderColumnIndex = cursor.getColumnIndex("group_order");
				int countColumnIndex = cursor.getColumnIndex("group_count");
				int contentColumnIndex = cursor.getColumnIndex("content");
				int unreadColumnIndex = cursor.getColumnIndex("unread");
				if (cursor.moveToFirst()) {
					group = new GroupInfo3();
					group.userId = cursor.getString(userIdColumnIndex);
					group.groupId = cursor.getString(groupIdColumnIndex);
					group.groupName = cursor.getString(groupNameColumnIndex);
					group.displayName = cursor.getString(displayNameColumnIndex);
					group.subject = cursor.getString(subjectColumnIndex);
					group.bulletin = cursor.getString(bulletinColumnIndex);
					group.ownerId = cursor.getString(ownerIdColumnIndex);
					group.ownerName = cursor.getString(ownerNameColumnIndex);
					group.creatorId = cursor.getString(creatorIdColumnIndex);
					group.etag = cursor.getString(etagColumnIndex);
					group.sortKey = cursor.getString(sortKeyColumnIndex);
					group.groupStatus = cursor.getString(groupStatusColumnIndex);
					group.groupType = cursor.getString(groupTypeColumnIndex);
					group.extraField = cursor.getString(extraFieldColumnIndex);
					group.avatarData = cursor.getBlob(avatarColumnIndex);
					group.createTime = cursor.getLong(createTimeColumnIndex);
					group.groupOrder = cursor.getString(groupOrderColumnIndex);
					group.memberCount = cursor.getInt(countColumnIndex);
					group.localName = Util.NullToString(cursor.getString(contentColumnIndex));
					group.localFlags = cursor.getInt(unreadColumnIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return group;
	}

	/**
	 * 返回集群id对应的etag和成员数
	 */
	public final Map getGroupEtags(String userId) {
		// Returns group id to a two-element array [etag, member count as a decimal string], e.g. a
		// row (g1, "e7", 12) gives "g1" to {"e7", "12"}. The map is empty when the user has no
		// rows or the query fails.
		Map etags = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = { "group_id", "etag", "group_count" };
			String where = "user_id = ? ";
			String[] selectionArgs = { userId };
			cursor = query(clusterUri, projection, where, selectionArgs, null);
			if (cursor != null) {
				int groupIdColumnIndex = cursor.getColumnIndex("group_id");
				int etagColumnIndex = cursor.getColumnIndex("etag");
				int countColumnIndex = cursor.getColumnIndex("group_count");
				while (cursor.moveToNext()) {
					etags.put(cursor.getString(groupIdColumnIndex), new String[] { cursor.getString(etagColumnIndex), String.valueOf(cursor.getInt(countColumnIndex)) });
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return etags;
	}

	/**
	 * 返回所有的集群
	 */
	public final Map getGroupsByUser(String userID) {
		// Light listing keyed by group id, filling only id, name and type; the other GroupInfo3
		// fields keep their defaults.
		Map groupInfos = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = { "group_id", "group_name", "group_type" };
			String where = "user_id = ? ";
			String[] selectionArgs = { userID };
			cursor = query(clusterUri, projection, where, selectionArgs, null);
			if (cursor != null) {
				int groupIdColumnIndex = cursor.getColumnIndex("group_id");
				int groupNameColumnIndex = cursor.getColumnIndex("group_name");
				int groupTypeColumnIndex = cursor.getColumnIndex("group_type");
				while (cursor.moveToNext()) {
					String groupId = cursor.getString(groupIdColumnIndex);
					GroupInfo3 group = new GroupInfo3();
					group.groupId = groupId;
					group.groupName = cursor.getString(groupNameColumnIndex);
					group.groupType = cursor.getString(groupTypeColumnIndex);
					groupInfos.put(groupId, group);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groupInfos;
	}

	/**
	 * 返回指定类型的集群，type为null时返回所有集群
	 */
	private ArrayList queryGroupsByType(String userId, Cluster_GroupType_enum type) {
		// A null type returns all of the user's groups. Otherwise a group_type filter is appended
		// and selectionArgs is rebuilt, because the filter now has two placeholders, e.g. {userId,
		// type.getValue()}. Results are ordered newest create_time first.
		ArrayList groups = new ArrayList();
		Cursor cursor = null;
		try {
			String where = "user_id = ? ";
			String[] selectionArgs = { userId };

			if (type != null) {
				where = where + " and " + "group_type = ? ";
				selectionArgs = new String[] { userId, type.getValue() };
			}

			String sortOrder = "create_time desc ";
			cursor = query(clusterUri, null, where, selectionArgs, sortOrder);
			if (cursor != null) {
				int userIdColumnIndex = cursor.getColumnIndex("user_id");
				int groupIdColumnIndex = cursor.getColumnIndex("group_id");
				int groupNameColumnIndex = cursor.getColumnIndex("group_name");
				int displayNameColumnIndex = cursor.getColumnIndex("dispname");
				int subjectColumnIndex = cursor.getColumnIndex("subject");
				int bulletinColumnIndex = cursor.getColumnIndex("bulletin");
				int ownerIdColumnIndex = cursor.getColumnIndex("owner_id");
				int ownerNameColumnIndex = cursor.getColumnIndex("owner_name");
				int creatorIdColumnIndex = cursor.getColumnIndex("creator");
				int etagColumnIndex = cursor.getColumnIndex("etag");
				int sortKeyColumnIndex = cursor.getColumnIndex("member_type");
				int groupStatusColumnIndex = cursor.getColumnIndex("group_status");
				int groupTypeColumnIndex = cursor.getColumnIndex("group_type");
				int extraFieldColumnIndex = cursor.getColumnIndex("img_path");
				int avatarColumnIndex = cursor.getColumnIndex("img_blob");
				int createTimeColumnIndex = cursor.getColumnIndex("create_time");
				int groupOrderColumnIndex = cursor.getColumnIndex("group_order");
				int countColumnIndex = cursor.getColumnIndex("group_count");
				int contentColumnIndex = cursor.getColumnIndex("content");
				int unreadColumnIndex = cursor.getColumnIndex("unread");
				while (cursor.moveToNext()) {
					GroupInfo3 group = new GroupInfo3();
					group.userId = cursor.getString(userIdColumnIndex);
					group.groupId = cursor.getString(groupIdColumnIndex);
					group.groupName = cursor.getString(groupNameColumnIndex);
					group.displayName = cursor.getString(displayNameColumnIndex);
					group.subject = cursor.getString(subjectColumnIndex);
					group.bulletin = cursor.getString(bulletinColumnIndex);
					group.ownerId = cursor.getString(ownerIdColumnIndex);
					group.ownerName = cursor.getString(ownerNameColumnIndex);
					group.creatorId = cursor.getString(creatorIdColumnIndex);
					group.etag = cursor.getString(etagColumnIndex);
					group.sortKey = cursor.getString(sortKeyColumnIndex);
					group.groupStatus = cursor.getString(groupStatusColumnIndex);
					group.groupType = cursor.getString(groupTypeColumnIndex);
					group.extraField = cursor.getString(extraFieldColumnIndex);
					group.avatarData = cursor.getBlob(avatarColumnIndex);
					group.createTime = cursor.getLong(createTimeColumnIndex);
					group.groupOrder = cursor.getString(groupOrderColumnIndex);
					group.memberCount = cursor.getInt(countColumnIndex);
					group.localName = Util.NullToString(cursor.getString(contentColumnIndex));
					group.localFlags = cursor.getInt(unreadColumnIndex);
					groups.add(group);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return groups;
	}

	/**
	 * 删除一个集群
	 */
	public final boolean deleteGroup(String userId, String groupId) {
		// Returns true unless the delete throws; ids are not checked and the deleted row count is
		// not used.
		boolean result = true;
		try {
			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, groupId };
			delete(clusterUri, where, selectionArgs);
		} catch (Exception e) {
			logError(e);
			result = false;
		}
		return result;
	}

	/**
	 * 更新未读数
	 */
	private boolean addUnreadCount(String userId, String ownerId, String msgContent, int count, long createTime) {
		// ownerId is used as the group id. Adds count to the stored unread value and writes it
		// back with the message content and createTime, e.g. stored 3 plus count 2 stores 5.
		// Without a matching row, unreadCount is just count and the update changes nothing, yet
		// the method still returns true. Exceptions return false silently.
		boolean result = false;
		Cursor cursor = null;
		try {
			if (Util.isEmpty(userId) || Util.isEmpty(ownerId)) {
				return false;
			}

			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, ownerId };
			String[] columns = { "unread" };

			cursor = query(clusterUri, columns, where, selectionArgs, null);

			int unreadCount = count;
			if (cursor != null && cursor.moveToFirst()) {
				int unreadIndex = cursor.getColumnIndex("unread");

				unreadCount += cursor.getInt(unreadIndex);
			}

			ContentValues values = new ContentValues();
			values.put("content", msgContent);
			values.put("unread", unreadCount);
			values.put("create_time", createTime);
			update(clusterUri, values, where, selectionArgs);

			result = true;
		} catch (Exception e) {
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	/**
	 * 清除未读数
	 */
	private void clearUnreadCount(String userId, String ownerId) {
		// Sets unread to zero, then calls notifyMessageHistoryChanged; if the update throws, the
		// notification is skipped and the error is logged.
		try {
			ContentValues values = new ContentValues();
			values.put("unread", 0);

			String where = "user_id = ? and " + "group_id = ? ";
			String[] selectionArgs = { userId, ownerId };

			update(clusterUri, values, where, selectionArgs);

			notifyMessageHistoryChanged();
		} catch (Exception e) {
			logError(e);
		}
	}
}
