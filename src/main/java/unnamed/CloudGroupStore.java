/*
 * Reads and writes cloud group rows through one content provider URI, with each row identified by
 * user id, group type value and group uid. Every query builds GroupInfo2 objects or maps from
 * cursor rows, closes the cursor in finally and logs any exception instead of throwing, so a
 * failure yields an empty or partial result. saveGroups checks loadGroupNames to choose between an
 * update and an insert for each group, then applies all changes in one batch. markChildrenUnsynced
 * sets syn to 0 and logUnsyncedGroups deletes rows still at 0, so calling mark, save, then delete
 * in that order keeps only the rows the save touched.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import logic.util.Util;

public final class CloudGroupStore extends EcpBaseDao
{
	/**
	 * Static, so all instances share it; it is only set by the constructor, and every construction
	 * assigns the same value.
	 */
	private static Uri groupsUri;

	public CloudGroupStore(Context context)
	{
		super(context);
		groupsUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_groups");
	}

	// Maps each parent uid to a map of group uid -> group name
	private HashMap loadGroupNames(String userId, GroupType groupType, String parentId)
	{
		// Outer key is group_parent and inner key is group_uid, e.g. rows (a,A,0), (b,B,0),
		// (c,C,a) give {0:{a:A, b:B}, a:{c:C}}.
		HashMap namesByParent = new HashMap();
		Cursor cursor = null;
		try
		{
			String[] projection = { "group_uid", "group_name", "group_parent" };
			String[] selectionArgs = { userId, groupType.getValue() };
			cursor = query(groupsUri, projection, "user_id = ? and type = ? ", selectionArgs, null);
			if (cursor != null)
			{
				int i = cursor.getColumnIndex("group_uid");
				int j = cursor.getColumnIndex("group_name");
				int k = cursor.getColumnIndex("group_parent");
				while (cursor.moveToNext())
				{
					String parentUid = cursor.getString(k);
					// The inner map is created the first time a parent is seen. A repeated uid
					// under the same parent keeps the later row's name.
					HashMap namesByUid = (HashMap)namesByParent.get(parentUid);
					if (namesByUid == null)
						namesByUid = new HashMap();
					String groupUid = cursor.getString(i);
					String groupName = cursor.getString(j);
					namesByUid.put(groupUid, groupName);
					namesByParent.put(parentUid, namesByUid);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor(cursor);
		}
		return namesByParent;
	}
	
	/**
	 * Returns one parent's children in group_order order, copying columns into GroupInfo2 as
	 * follows: group_uid to name, group_name to account, group_count to state, etag to email,
	 * group_type to groupParent, group_orgtype to ecpNumber. The arguments fill groupId, groupName
	 * and nickName.
	 */
	private ArrayList getChildGroups(String userId, GroupType groupType, String parentId)
	{
		ArrayList groups = new ArrayList();
		Cursor cursor = null;
		try
		{
			String selection = "user_id = ? and " + "type = ? and " + "group_parent = ? ";
			String[] selectionArgs = { userId, groupType.getValue(), parentId };
			// A null projection returns every column, which the index lookups below rely on.
			cursor = query(groupsUri, null, selection, selectionArgs, "group_order asc ");
			if (cursor != null)
			{
				int i = cursor.getColumnIndex("_id");
				int j = cursor.getColumnIndex("group_type");
				int k = cursor.getColumnIndex("group_orgtype");
				int l = cursor.getColumnIndex("group_uid");
				int i1 = cursor.getColumnIndex("group_name");
				int i2 = cursor.getColumnIndex("group_count");
				int i3 = cursor.getColumnIndex("etag");
				GroupInfo2 group = null;
				while (cursor.moveToNext())
				{
					group = new GroupInfo2();
					group.cloudId = cursor.getInt(i);
					group.groupId = userId;
					group.groupName = groupType.getValue();
					group.groupParent = cursor.getString(j);
					group.ecpNumber = cursor.getString(k);
					group.name = cursor.getString(l);
					group.account = cursor.getString(i1);
					group.nickName = parentId;
					group.state = cursor.getInt(i2);
					group.email = cursor.getString(i3);
					AppLog.logSeptenary("====group name===" + group.account);
					groups.add(group);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor(cursor);
		}
		return groups;
	}
	
	
	/**
	 * Same query and field mapping as getChildGroups, except that the uid is rewritten before the
	 * group is added.
	 */
	private ArrayList getChildGroupsNormalized(String userId, GroupType groupType, String parentId)
	{
		ArrayList groups = new ArrayList();
		Cursor cursor = null;
		try
		{
			String selection = "user_id = ? and " + "type = ? and " + "group_parent = ? ";
			String[] selectionArgs = { userId, groupType.getValue(), parentId };
			cursor = query(groupsUri, null, selection, selectionArgs, "group_order asc ");
			if (cursor != null)
			{
				int i = cursor.getColumnIndex("_id");
				int j = cursor.getColumnIndex("group_type");
				int k = cursor.getColumnIndex("group_orgtype");
				int l = cursor.getColumnIndex("group_uid");
				int i1 = cursor.getColumnIndex("group_name");
				int i2 = cursor.getColumnIndex("group_count");
				int i3 = cursor.getColumnIndex("etag");
				GroupInfo2 group = null;
				while (cursor.moveToNext())
				{
					group = new GroupInfo2();
					group.cloudId = cursor.getInt(i);
					group.groupId = userId;
					group.groupName = groupType.getValue();
					group.groupParent = cursor.getString(j);
					group.ecpNumber = cursor.getString(k);
					group.name = cursor.getString(l);
					// A null group_uid throws here; the catch then returns only the groups read
					// before that row.
					if(group.name.equals("-1")){ // the unclassified group's uid "-1" is reported as "-2"
						group.name = "-2";
					}
					group.account = cursor.getString(i1);
					group.nickName = parentId;
					group.state = cursor.getInt(i2);
					group.email = cursor.getString(i3);
					AppLog.logSeptenary("====group name===" + group.account);
					groups.add(group);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor(cursor);
		}
		return groups;
	}
	
	
	/**
	 * Returns "0" when no row matches or the query fails. Otherwise it returns the first matching
	 * row's etag, which is null if that column is null.
	 */
	private String getGroupEtag(String userId, GroupType groupType, String groupUid)
	{
		String etag = "0";
		Cursor cursor = null;
		try
		{
			String[] projection = { "etag" };
			String[] selectionArgs = { userId, groupType.getValue(), groupUid };
			cursor = query(groupsUri, projection, "user_id = ? and type = ? and group_uid = ? ", selectionArgs, null);
			if ((cursor != null) && (cursor.moveToFirst()))
			{
				String rowEtag = cursor.getString(cursor.getColumnIndex("etag"));
				etag = rowEtag;
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor(cursor);
		}
		return etag;
	}
	
	/**
	 * Keyed by group_uid across all parents, so two rows sharing a uid under different parents
	 * leave only the later one.
	 */
	public final HashMap loadGroupsByUid(String userId, GroupType groupType)
	{
		HashMap groupsByUid = new HashMap();
		Cursor cursor = null;
		try
		{
			String[] projection = { "_id", "group_uid", "group_name", "group_parent" };
			String[] selectionArgs = { userId, groupType.getValue() };
			cursor = query(groupsUri, projection, "user_id = ? and type = ? ", selectionArgs, null);
			if (cursor != null)
			{
				int i = cursor.getColumnIndex("_id");
				int j = cursor.getColumnIndex("group_uid");
				int k = cursor.getColumnIndex("group_name");
				int l = cursor.getColumnIndex("group_parent");
				while (cursor.moveToNext())
				{
					int i1 = cursor.getInt(i);
					String groupUid = cursor.getString(j);
					String groupName = cursor.getString(k);
					String groupParent = cursor.getString(l);
					GroupInfo2 group = new GroupInfo2(i1, groupUid, groupName, groupParent);
					groupsByUid.put(groupUid, group);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor(cursor);
		}
		return groupsByUid;
	}
	
	/**
	 * Every child row of the parent gets syn 0. saveGroups sets syn back to 1 for rows it updates
	 * or inserts, and logUnsyncedGroups deletes whatever is still at 0.
	 */
	public final void markChildrenUnsynced(String userId, GroupType groupType, String parentId, int dayDiff)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put("syn", Integer.valueOf(0));
			String[] selectionArgs = { userId, groupType.getValue(), parentId };
			update(groupsUri, values, "user_id = ? and type = ? and group_parent = ? ", selectionArgs);
		}
		catch (Exception e)
		{
			logError(e);
		}
	}
	
	/**
	 * Matches no rows, and changes nothing, when the uid is absent.
	 */
	public final void updateGroupEtag(String userId, GroupType groupType, String groupUid, String etagValue)
	{
		try
		{
			String[] selectionArgs = { userId, groupType.getValue(), groupUid };
			ContentValues values = new ContentValues();
			values.put("etag", etagValue);
			update(groupsUri, values, "user_id = ? and type = ? and group_uid = ? ", selectionArgs);
		}
		catch (Exception e)
		{
			logError(e);
		}
	}
	
	/**
	 * Each item is cast to String as a group uid. All deletes are built before the batch runs, so
	 * a bad item stops the loop and nothing is deleted.
	 */
	public final void deleteGroups(String userId, GroupType groupType, ArrayList items)
	{
		try
		{
			ArrayList operations = new ArrayList();
			Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
				operations.add(
						ContentProviderOperation.newDelete(groupsUri).
						withSelection("user_id = ? and type = ? and group_uid = ? ", 
								new String[] { userId, groupType.getValue(), (String)iterator.next() })
								.build());
			}
			applyBatch(operations);
			operations.clear();
		}
		catch (Exception e)
		{
			logError(e);
		}
	}


	/**
	 * Returns true only after the batch has been applied. Any exception earlier means nothing is
	 * written and false is returned.
	 */
	public final boolean saveGroups(String userId, GroupType groupType, String parentId, String syncType, ArrayList groups)
	{
		boolean saved = false;
		String noName = null;
		try
		{	
			// The unclassified group is appended to the caller's list, so the list grows by one on
			// each address-book save.
			if(groupType.getValue().equals(GroupType.ADDRESS.getValue())){
				// address books always get the unclassified group with uid "-1" under parent "0"
				GroupInfo2 unsortedGroup = new GroupInfo2("-1","\u672a\u5206\u7ec4\u8054\u7cfb\u4eba","0");
				unsortedGroup.groupId = userId;
				unsortedGroup.groupName = groupType.getValue();

				groups.add(unsortedGroup);
			}

			ArrayList operations = new ArrayList();			
			HashMap namesByParent = loadGroupNames(userId, groupType, parentId);
			Iterator iterator = groups.iterator();
			while (iterator.hasNext())
			{
				GroupInfo2 group = (GroupInfo2)iterator.next();
				// These assignments overwrite fields on the caller's objects. The syncType value
				// then becomes the group_type column for inserts.
				group.groupId = userId;
				group.nickName = parentId;
				group.groupParent = syncType;
				// A phone value of "Delete", in any case, marks the group for removal by uid. A
				// null phone is turned into a string first, so it never matches.
				if (Util.NullToString(group.phone).equalsIgnoreCase("Delete"))
				{
					String[] deleteArgs = { group.groupId, groupType.getValue(), group.name };
					operations.add(ContentProviderOperation.newDelete(groupsUri).withSelection("user_id = ? and type = ? and group_uid = ? ", deleteArgs).build());
				}
				else
				{
					// A row counts as existing only if the same uid is already under parentId. For
					// example, uid x stored under parent a and saved now under parent b is
					// inserted again rather than moved.
					HashMap namesByUid = (HashMap)namesByParent.get(group.nickName);
					Object existingName = noName;
					if (namesByUid != null)
						existingName = (String)namesByUid.get(group.name);
					// Updates leave group_type and group_orgtype unchanged; only inserts set those
					// columns.
					if (existingName != null)
					{
						String[] updateArgs = { group.groupId, groupType.getValue(), group.name };
						ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(groupsUri)
								.withSelection("user_id = ? and type = ? and group_uid = ? ",updateArgs)
								.withValue("group_name", group.account)
								.withValue("group_parent", group.nickName)
								.withValue("group_order", group.score)
								.withValue("syn", Integer.valueOf(1));
						operations.add(builder.build());
					}
					else
					{
						operations.add(ContentProviderOperation.newInsert(groupsUri)
								.withValue("user_id", group.groupId)
								.withValue("type", groupType.getValue())
								.withValue("group_type", Util.EmptyToNUll(group.groupParent))
								.withValue("group_orgtype", Util.EmptyToNUll(group.ecpNumber))
								.withValue("group_uid", group.name)
								.withValue("group_name", group.account)
								.withValue("group_parent", group.nickName)
								.withValue("group_order", group.score)
								.withValue("syn", Integer.valueOf(1)).build());
					}
				}
			}
			// All deletes, updates and inserts are applied in one batch after the loop.
			applyBatch(operations);
			operations.clear();
			namesByParent.clear();
			saved = true;
		}
		catch (Exception e)
		{
			logError(e);
		}
		return saved;
	}


	/**
	 * Same rows as loadGroupsByUid, keyed by the integer _id instead, so uids repeated under
	 * different parents are all kept.
	 */
	public final HashMap getGroupsById(String userId, GroupType groupType)
	{
		HashMap groupsById = new HashMap();
		Object cursor = null;
		try
		{
			String[] projection = { "_id", "group_uid", "group_name", "group_parent" };
			String[] selectionArgs = { userId, groupType.getValue() };
			cursor = query(groupsUri, projection, "user_id = ? and type = ? ", selectionArgs, null);
			if (cursor != null)
			{
				int i = ((Cursor)cursor).getColumnIndex("_id");
				int j = ((Cursor)cursor).getColumnIndex("group_uid");
				int k = ((Cursor)cursor).getColumnIndex("group_name");
				int l = ((Cursor)cursor).getColumnIndex("group_parent");
				while (((Cursor)cursor).moveToNext())
				{
					int i1 = ((Cursor)cursor).getInt(i);
					String groupUid = ((Cursor)cursor).getString(j);
					String groupName = ((Cursor)cursor).getString(k);
					String groupParent = ((Cursor)cursor).getString(l);
					GroupInfo2 group = new GroupInfo2(i1, groupUid, groupName, groupParent);
					groupsById.put(Integer.valueOf(i1), group);
				}
			}
		}
		catch (Exception e)
		{
			logError(e);
		}
		finally
		{
			closeCursor((Cursor)cursor);
		}
		return groupsById;
	}

	public final void logUnsyncedGroups(String groupId, GroupType groupType, String nickName, int limit)
	{
		try
		{
			String[] selectionArgs = { groupId, groupType.getValue(), nickName, "0" };
			// Removes the parent's rows that are still at syn 0, normally the ones
			// markChildrenUnsynced flagged and saveGroups did not touch. The returned row count is
			// logged.
			int i = delete(groupsUri, "user_id = ? and type = ? and group_parent = ? and syn = ? ", selectionArgs);
			AppLog.logSeptenary("group::delete == " + i);
		}catch (Exception e){logError(e);}
	}
}
