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
	private static Uri groupsUri;

	public CloudGroupStore(Context paramContext)
	{
		super(paramContext);
		// The field is static and shared by all instances. Each constructor assigns the same value
		// again.
		groupsUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_groups");
	}

	// Maps each parent uid to a map of group uid -> group name
	private HashMap loadGroupNames(String paramString1, GroupType paramGroupType, String paramString2)
	{
		HashMap localHashMap = new HashMap();
		Cursor localCursor = null;
		try
		{
			String[] arrayOfString1 = { "group_uid", "group_name", "group_parent" };
			String[] arrayOfString2 = { paramString1, paramGroupType.getValue() };
			localCursor = query(groupsUri, arrayOfString1, "user_id = ? and type = ? ", arrayOfString2, null);
			if (localCursor != null)
			{
				int i = localCursor.getColumnIndex("group_uid");
				int j = localCursor.getColumnIndex("group_name");
				int k = localCursor.getColumnIndex("group_parent");
				while (localCursor.moveToNext())
				{
					String str1 = localCursor.getString(k);
					HashMap localHashMap2 = (HashMap)localHashMap.get(str1);
					if (localHashMap2 == null)
						localHashMap2 = new HashMap();
					String str2 = localCursor.getString(i);
					String str3 = localCursor.getString(j);
					localHashMap2.put(str2, str3);
					// The put is needed when the inner map was just created. For an existing map
					// it stores the same reference again.
					localHashMap.put(str1, localHashMap2);
				}
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor(localCursor);
		}
		// On an exception this holds only the rows read before it. If the query fails it is empty.
		return localHashMap;
	}
	
	private ArrayList getChildGroups(String paramString1, GroupType paramGroupType, String paramString2)
	{
		ArrayList localArrayList = new ArrayList();
		Cursor localCursor = null;
		try
		{
			String str1 = "user_id = ? and " + "type = ? and " + "group_parent = ? ";
			String[] arrayOfString = { paramString1, paramGroupType.getValue(), paramString2 };
			// Children come back in ascending group_order, which saveGroups writes from score.
			localCursor = query(groupsUri, null, str1, arrayOfString, "group_order asc ");
			if (localCursor != null)
			{
				int i = localCursor.getColumnIndex("_id");
				int j = localCursor.getColumnIndex("group_type");
				int k = localCursor.getColumnIndex("group_orgtype");
				int l = localCursor.getColumnIndex("group_uid");
				int i1 = localCursor.getColumnIndex("group_name");
				int i2 = localCursor.getColumnIndex("group_count");
				int i3 = localCursor.getColumnIndex("etag");
				GroupInfo2 localGroupInfo = null;
				while (localCursor.moveToNext())
				{
					// Fields are reused for columns: groupId holds the user id, groupName the type
					// value, groupParent the group_type column, ecpNumber group_orgtype, name
					// group_uid, account group_name, nickName the parent id, state group_count and
					// email the etag.
					localGroupInfo = new GroupInfo2();
					localGroupInfo.cloudId = localCursor.getInt(i);
					localGroupInfo.groupId = paramString1;
					localGroupInfo.groupName = paramGroupType.getValue();
					localGroupInfo.groupParent = localCursor.getString(j);
					localGroupInfo.ecpNumber = localCursor.getString(k);
					localGroupInfo.name = localCursor.getString(l);
					localGroupInfo.account = localCursor.getString(i1);
					localGroupInfo.nickName = paramString2;
					localGroupInfo.state = localCursor.getInt(i2);
					localGroupInfo.email = localCursor.getString(i3);
					AppLog.logSeptenary("====group name===" + localGroupInfo.account);
					localArrayList.add(localGroupInfo);
				}
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor(localCursor);
		}
		return localArrayList;
	}
	
	
	private ArrayList getChildGroupsNormalized(String paramString1, GroupType paramGroupType, String paramString2)
	{
		ArrayList localArrayList = new ArrayList();
		Cursor localCursor = null;
		try
		{
			String str1 = "user_id = ? and " + "type = ? and " + "group_parent = ? ";
			String[] arrayOfString = { paramString1, paramGroupType.getValue(), paramString2 };
			localCursor = query(groupsUri, null, str1, arrayOfString, "group_order asc ");
			if (localCursor != null)
			{
				int i = localCursor.getColumnIndex("_id");
				int j = localCursor.getColumnIndex("group_type");
				int k = localCursor.getColumnIndex("group_orgtype");
				int l = localCursor.getColumnIndex("group_uid");
				int i1 = localCursor.getColumnIndex("group_name");
				int i2 = localCursor.getColumnIndex("group_count");
				int i3 = localCursor.getColumnIndex("etag");
				GroupInfo2 localGroupInfo = null;
				while (localCursor.moveToNext())
				{
					// Same field mapping as getChildGroups.
					localGroupInfo = new GroupInfo2();
					localGroupInfo.cloudId = localCursor.getInt(i);
					localGroupInfo.groupId = paramString1;
					localGroupInfo.groupName = paramGroupType.getValue();
					localGroupInfo.groupParent = localCursor.getString(j);
					localGroupInfo.ecpNumber = localCursor.getString(k);
					localGroupInfo.name = localCursor.getString(l);
					if(localGroupInfo.name.equals("-1")){ // the unclassified group's uid "-1" is reported as "-2"
						localGroupInfo.name = "-2";
					}
					localGroupInfo.account = localCursor.getString(i1);
					localGroupInfo.nickName = paramString2;
					localGroupInfo.state = localCursor.getInt(i2);
					localGroupInfo.email = localCursor.getString(i3);
					AppLog.logSeptenary("====group name===" + localGroupInfo.account);
					localArrayList.add(localGroupInfo);
				}
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor(localCursor);
		}
		return localArrayList;
	}
	
	
	private String getGroupEtag(String paramString1, GroupType paramGroupType, String paramString2)
	{
		// "0" is returned when no row matches or the query fails. A matching row with a null etag
		// returns null.
		String str1 = "0";
		Cursor localCursor = null;
		try
		{
			String[] arrayOfString1 = { "etag" };
			String[] arrayOfString2 = { paramString1, paramGroupType.getValue(), paramString2 };
			localCursor = query(groupsUri, arrayOfString1, "user_id = ? and type = ? and group_uid = ? ", arrayOfString2, null);
			if ((localCursor != null) && (localCursor.moveToFirst()))
			{
				String str2 = localCursor.getString(localCursor.getColumnIndex("etag"));
				str1 = str2;
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor(localCursor);
		}
		return str1;
	}
	
	public final HashMap loadGroupsByUid(String paramString, GroupType paramGroupType)
	{
		HashMap localHashMap = new HashMap();
		Cursor localCursor = null;
		try
		{
			String[] arrayOfString1 = { "_id", "group_uid", "group_name", "group_parent" };
			String[] arrayOfString2 = { paramString, paramGroupType.getValue() };
			localCursor = query(groupsUri, arrayOfString1, "user_id = ? and type = ? ", arrayOfString2, null);
			if (localCursor != null)
			{
				int i = localCursor.getColumnIndex("_id");
				int j = localCursor.getColumnIndex("group_uid");
				int k = localCursor.getColumnIndex("group_name");
				int l = localCursor.getColumnIndex("group_parent");
				while (localCursor.moveToNext())
				{
					int i1 = localCursor.getInt(i);
					String str1 = localCursor.getString(j);
					String str2 = localCursor.getString(k);
					String str3 = localCursor.getString(l);
					GroupInfo2 localGroupInfo2 = new GroupInfo2(i1, str1, str2, str3);
					// Keyed by group_uid. If two rows share a uid, the later row replaces the
					// earlier one.
					localHashMap.put(str1, localGroupInfo2);
				}
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor(localCursor);
		}
		return localHashMap;
	}
	
	/**
	 * Resets syn to 0 on every child of the parent so that a following saveGroups and
	 * logUnsyncedGroups can tell saved groups from leftover ones.
	 */
	public final void markChildrenUnsynced(String userId, GroupType groupType, String parentId, int dayDiff)
	{
		try
		{
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("syn", Integer.valueOf(0));
			String[] arrayOfString = { userId, groupType.getValue(), parentId };
			update(groupsUri, localContentValues, "user_id = ? and type = ? and group_parent = ? ", arrayOfString);
		}
		catch (Exception localException)
		{
			logError(localException);
		}
	}
	
	public final void updateGroupEtag(String userId, GroupType groupType, String groupUid, String etagValue)
	{
		try
		{
			String[] arrayOfString = { userId, groupType.getValue(), groupUid };
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("etag", etagValue);
			update(groupsUri, localContentValues, "user_id = ? and type = ? and group_uid = ? ", arrayOfString);
		}
		catch (Exception localException)
		{
			logError(localException);
		}
	}
	
	public final void deleteGroups(String userId, GroupType groupType, ArrayList items)
	{
		try
		{
			ArrayList localArrayList = new ArrayList();
			Iterator localIterator = items.iterator();
			while (localIterator.hasNext())
			{
				// All deletes are built before any is applied, so a non-String item throws before
				// applyBatch and nothing is removed. An empty list applies an empty batch.
				localArrayList.add(
						ContentProviderOperation.newDelete(groupsUri).
						withSelection("user_id = ? and type = ? and group_uid = ? ", 
								new String[] { userId, groupType.getValue(), (String)localIterator.next() })
								.build());
			}
			applyBatch(localArrayList);
			localArrayList.clear();
		}
		catch (Exception localException)
		{
			logError(localException);
		}
	}


	public final boolean saveGroups(String paramString1, GroupType paramGroupType, String paramString2, String paramString3, ArrayList paramArrayList)
	{
		boolean bool = false;
		String str1 = null;
		try
		{	
			// The placeholder is appended to the caller's list, so passing the same list to a
			// second call adds it twice.
			if(paramGroupType.getValue().equals(GroupType.ADDRESS.getValue())){
				// address books always get the unclassified group with uid "-1" under parent "0"
				GroupInfo2 unsortedGroup = new GroupInfo2("-1","\u672a\u5206\u7ec4\u8054\u7cfb\u4eba","0");
				unsortedGroup.groupId = paramString1;
				unsortedGroup.groupName = paramGroupType.getValue();

				paramArrayList.add(unsortedGroup);
			}

			ArrayList localArrayList = new ArrayList();			
			// The lookup is read once before the batch is built, so two entries with the same uid
			// in one list both become inserts.
			HashMap localHashMap1 = loadGroupNames(paramString1, paramGroupType, paramString2);
			Iterator localIterator = paramArrayList.iterator();
			while (localIterator.hasNext())
			{
				GroupInfo2 localGroupInfo2 = (GroupInfo2)localIterator.next();
				localGroupInfo2.groupId = paramString1;
				localGroupInfo2.nickName = paramString2;
				// groupParent is written to the group_type column on insert, and an update never
				// changes it.
				localGroupInfo2.groupParent = paramString3;
				// A phone value of "Delete", in any case, turns the entry into a delete of that
				// uid instead of a save.
				if (Util.NullToString(localGroupInfo2.phone).equalsIgnoreCase("Delete"))
				{
					String[] arrayOfString2 = { localGroupInfo2.groupId, paramGroupType.getValue(), localGroupInfo2.name };
					localArrayList.add(ContentProviderOperation.newDelete(groupsUri).withSelection("user_id = ? and type = ? and group_uid = ? ", arrayOfString2).build());
				}
				else
				{
					// Existence is checked per parent, so a uid stored under another parent is not
					// found here and gets a fresh insert instead of an update.
					HashMap localHashMap2 = (HashMap)localHashMap1.get(localGroupInfo2.nickName);
					Object localObject1 = str1;
					if (localHashMap2 != null)
						localObject1 = (String)localHashMap2.get(localGroupInfo2.name);
					if (localObject1 != null)
					{
						String[] arrayOfString1 = { localGroupInfo2.groupId, paramGroupType.getValue(), localGroupInfo2.name };
						// An update leaves group_type and group_orgtype as they were first
						// inserted.
						ContentProviderOperation.Builder localBuilder = ContentProviderOperation.newUpdate(groupsUri)
								.withSelection("user_id = ? and type = ? and group_uid = ? ",arrayOfString1)
								.withValue("group_name", localGroupInfo2.account)
								.withValue("group_parent", localGroupInfo2.nickName)
								.withValue("group_order", localGroupInfo2.score)
								.withValue("syn", Integer.valueOf(1));
						localArrayList.add(localBuilder.build());
					}
					else
					{
						localArrayList.add(ContentProviderOperation.newInsert(groupsUri)
								.withValue("user_id", localGroupInfo2.groupId)
								.withValue("type", paramGroupType.getValue())
								.withValue("group_type", Util.EmptyToNUll(localGroupInfo2.groupParent))
								.withValue("group_orgtype", Util.EmptyToNUll(localGroupInfo2.ecpNumber))
								.withValue("group_uid", localGroupInfo2.name)
								.withValue("group_name", localGroupInfo2.account)
								.withValue("group_parent", localGroupInfo2.nickName)
								.withValue("group_order", localGroupInfo2.score)
								.withValue("syn", Integer.valueOf(1)).build());
					}
				}
			}
			applyBatch(localArrayList);
			localArrayList.clear();
			localHashMap1.clear();
			bool = true;
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		// True only when applyBatch returned without an exception. Any exception before it means
		// no operation in the list was applied.
		return bool;
	}


	public final HashMap getGroupsById(String paramString, GroupType paramGroupType)
	{
		HashMap localHashMap = new HashMap();
		Object localObject1 = null;
		try
		{
			String[] arrayOfString1 = { "_id", "group_uid", "group_name", "group_parent" };
			String[] arrayOfString2 = { paramString, paramGroupType.getValue() };
			localObject1 = query(groupsUri, arrayOfString1, "user_id = ? and type = ? ", arrayOfString2, null);
			if (localObject1 != null)
			{
				int i = ((Cursor)localObject1).getColumnIndex("_id");
				int j = ((Cursor)localObject1).getColumnIndex("group_uid");
				int k = ((Cursor)localObject1).getColumnIndex("group_name");
				int l = ((Cursor)localObject1).getColumnIndex("group_parent");
				while (((Cursor)localObject1).moveToNext())
				{
					int i1 = ((Cursor)localObject1).getInt(i);
					String str1 = ((Cursor)localObject1).getString(j);
					String str2 = ((Cursor)localObject1).getString(k);
					String str3 = ((Cursor)localObject1).getString(l);
					GroupInfo2 localGroupInfo2 = new GroupInfo2(i1, str1, str2, str3);
					// Keyed by the row _id instead of the uid, so rows sharing a uid are all kept.
					localHashMap.put(Integer.valueOf(i1), localGroupInfo2);
				}
			}
		}
		catch (Exception localException)
		{
			logError(localException);
		}
		finally
		{
			closeCursor((Cursor)localObject1);
		}
		return localHashMap;
	}

	/**
	 * Deletes every child of the parent whose syn is still 0. After markChildrenUnsynced,
	 * saveGroups sets syn back to 1 on each group it updates or inserts, so running the three in
	 * that order removes groups absent from the last saved list.
	 */
	public final void logUnsyncedGroups(String groupId, GroupType groupType, String nickName, int limit)
	{
		try
		{
			String[] arrayOfString = { groupId, groupType.getValue(), nickName, "0" };
			int i = delete(groupsUri, "user_id = ? and type = ? and group_parent = ? and syn = ? ", arrayOfString);
			AppLog.logSeptenary("group::delete == " + i);
		}catch (Exception localException){logError(localException);}
	}
}
