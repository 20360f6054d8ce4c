/*
 * Reads and writes contact group rows for one user through a content provider URI, and maps each
 * row onto a ContactGroup. The 64-bit group_mask column is copied whole into createdTime, and any
 * non-zero bit in its top 8 bits marks the group as pinned. syncGroups drives the write path. It
 * loads the user's valid groups keyed by uid through getGroupsByUid and updates the ones that
 * match incoming groups. It saves new ones by reusing invalidated rows through saveGroup, and can
 * invalidate local groups that are unmatched and unpinned. Reads close their cursor in finally and
 * catch exceptions rather than throw them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logic.util.Util;

final public class GroupRepository extends EcpBaseDao
{
    /**
     * Set again by every constructor call and shared by all instances, so it is non-null once any
     * repository has been built.
     */
    private static Uri groupUri;
    /**
     * Created lazily by saveGroup the first time a non-pinned save succeeds, then reused for later
     * mask updates.
     */
    private GroupDao2 groupSync;


    public GroupRepository(Context context)
    {
        super(context);
        groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.groups");
    }

    /**
     * 获取所有有效组的 group_uid
     */
    private ArrayList queryGroupUids(String userId)
    {
        ArrayList<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Rows are limited to this user and to group_valid equal to the Y flag, so invalidated
            // groups are left out. On a null cursor the list comes back empty, and on an exception
            // it holds only the uids read so far.
            String whereClause = "user_id=? AND group_valid=?";
            String params[] = new String[] { userId, String.valueOf(ValidFlag.Y.getValue()) };
            cursor = query(groupUri, new String[] { "group_uid" }, whereClause, params, null);
            if (cursor != null) {
                int indexKey = cursor.getColumnIndex("group_uid");
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(indexKey));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public ContactGroup findGroup(String userId, String groupLabel)
    {
        ContactGroup group = null;
        Cursor cursor = null;
        try {
            String where = "user_id=?  AND " + "group_uid=?";
            // Matches on uid without a group_valid filter, so an invalidated group is still
            // returned. Only the first matching row is read, and null is returned when nothing
            // matches or the query fails.
            cursor = query(groupUri, null, where, new String[] { userId, groupLabel }, null);
            if (cursor != null) {
                int indexKind = cursor.getColumnIndex("_id");
                int indexKey = cursor.getColumnIndex("group_uid");
                int indexValue = cursor.getColumnIndex("group_name");
                int indexLabel = cursor.getColumnIndex("group_etag");
                int indexType = cursor.getColumnIndex("group_type");
                int indexOrg = cursor.getColumnIndex("group_order");
                int indexFlags = cursor.getColumnIndex("group_mask");
                
                if (cursor.moveToFirst()) {
                    group = new ContactGroup();
                    group.kind = cursor.getInt(indexKind);
                    group.key = cursor.getString(indexKey);
                    group.value = cursor.getString(indexValue);
                    group.label = cursor.getString(indexLabel);
                    group.type = cursor.getString(indexType);
                    group.orgTitle = cursor.getString(indexOrg);
                    // For example, a mask of 0x0100000000000005 has a non-zero top byte and is
                    // pinned, while 0x00FFFFFFFFFFFFFF is not, because ~0xffffffffffffffL keeps
                    // only bits 56 to 63.
                    long flags = cursor.getLong(indexFlags);
                    group.createdTime = flags;
                    // 高 8 位非零表示置顶组
                    group.pinned = (flags & ~0xffffffffffffffL) != 0L;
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
     * 获取所有有效的组
     */
    private ArrayList queryGroups(String userId)
    {
        ArrayList<ContactGroup> result = new ArrayList<ContactGroup>();
        String whereClause = "user_id = ? AND group_valid = ? ";
        String params[] = new String[] { userId, String.valueOf(ValidFlag.Y.getValue()) };
        
        // All columns are requested, and each valid row becomes one ContactGroup appended in
        // cursor order. The cursor is closed only when the query returned one.
        Cursor cursor = query(groupUri, null, whereClause, params, null);
        if (cursor != null) {
            try { 
                int indexKind = cursor.getColumnIndex("_id");
                int indexKey = cursor.getColumnIndex("group_uid");
                int indexValue = cursor.getColumnIndex("group_name");
                int indexLabel = cursor.getColumnIndex("group_etag");
                int indexType = cursor.getColumnIndex("group_type");
                int indexOrg = cursor.getColumnIndex("group_order");
                int indexFlags = cursor.getColumnIndex("group_mask");
                
                while (cursor.moveToNext()) {
                    String key = cursor.getString(indexKey);
                    
                    ContactGroup group = new ContactGroup();
                    group.kind = cursor.getInt(indexKind);
                    group.key = key;
                    group.value = cursor.getString(indexValue);
                    group.label = cursor.getString(indexLabel);
                    group.type = cursor.getString(indexType);
                    group.orgTitle = cursor.getString(indexOrg);
                    long flags = cursor.getLong(indexFlags);
                    group.createdTime = flags;
                    group.pinned = (flags & ~0xffffffffffffffL) != 0L;
                    
                    result.add(group);
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return result;
    }

    /**
     * 返回有效小组的 HashMap，KEY 为 GROUP_UID
     * 若无有效组则返回空的 HashMap
     */
    public Map getGroupsByUid(String userId)
    {
        Map<String, ContactGroup> result = new HashMap<String, ContactGroup>();
        Cursor cursor = null;
        try {
            String whereClause = "user_id=? AND group_valid=?";
            String params[] = new String[] { userId, String.valueOf(ValidFlag.Y.getValue()) };
            // Only five columns are requested, so label and orgTitle stay unset on the groups in
            // this map.
            cursor = query(groupUri, new String[] { "_id", "group_uid",
                    "group_name", "group_type", "group_mask" },
                    whereClause, params, null);
            
            if (cursor != null) {
                int indexKind = cursor.getColumnIndex("_id");
                int indexKey = cursor.getColumnIndex("group_uid");
                int indexValue = cursor.getColumnIndex("group_name");
                int indexType = cursor.getColumnIndex("group_type");
                int indexFlags = cursor.getColumnIndex("group_mask");
                while (cursor.moveToNext()) {
                    String key = cursor.getString(indexKey);
                    
                    ContactGroup group = new ContactGroup();
                    group.kind = cursor.getInt(indexKind);
                    group.key = key;
                    group.value = cursor.getString(indexValue);
                    group.type = cursor.getString(indexType);
                    long flags = cursor.getLong(indexFlags);
                    group.createdTime = flags;
                    group.pinned = (flags & ~0xffffffffffffffL) != 0L;
                    
                    // If two valid rows share a uid, the later row replaces the earlier one in the
                    // map.
                    result.put(key, group);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        
        return result;
    }

    /**
     * 保存小组信息：复用一条已失效的组记录
     */
    public boolean saveGroup(ContactGroup group)
    {
        boolean result = false;
        // 生成组信息
        ContentValues values = new ContentValues();
        values.put("group_uid", group.key);
        values.put("group_name", group.value);
        values.put("group_etag", group.label);
        values.put("group_type", group.type);
        values.put("group_order", group.orgTitle);
        // Every save marks the row valid again, which turns a reused invalidated row back into a
        // live group.
        values.put("group_valid", ValidFlag.Y.getValue());
        
        Cursor gc = null;
        // No row is ever inserted. The group only lands in an existing row of the same user whose
        // group_valid is the N flag, and false comes back when there is none. group.subtitle must
        // already hold the user id, as syncGroups arranges.
        if (group.pinned) {
            // A pinned save picks an invalidated row whose top mask byte is non-zero, the same
            // bits the readers test for pinned.
            gc = query(groupUri, new String[] { "_id" },
                    "user_id=? AND group_valid=? AND (group_mask>>56) & 255 !=0",
                    new String[] {
                            group.subtitle, String.valueOf(ValidFlag.N.getValue()) }, null);
            if (gc != null) {
                try {
                    if (gc.moveToFirst()) {
                        // Only the first matching row is reused, and its _id is read from column
                        // 0, the only projected column. This branch returns without notifying
                        // observers or calling updateGroupMask.
                        int rows = update(groupUri, values, "_id=?", new
                                String[] { String.valueOf(gc.getInt(0)) });
                        return rows > 0;
                    }
                } finally {
                    gc.close();
                }
            }
            return false;
        }
        else {
            // A non-pinned save picks an invalidated row whose low 56 mask bits are non-zero.
            // 72057594037927935 is 2^56 - 1, the low-bit mask whose complement the readers use for
            // the pinned test.
            gc = query(groupUri, new String[] { "_id" },
                    "user_id=? AND group_valid=? AND group_mask & 72057594037927935 !=0",
                    new String[] {
                            group.subtitle, String.valueOf(ValidFlag.N.getValue()) }, null);
            
            if (gc != null) {
                try {
                    if (gc.moveToFirst()) {
                        int rows = update(groupUri, values,
                                "_id=?", new String[] { String.valueOf(gc.getInt(0)) });
                        result = (rows > 0);
                        // 更新成功后通知变更并同步组掩码
                        if (result) {
                            // Observers of the group URI are notified only after the update
                            // changed a row, and then updateGroupMask gets the user id and the
                            // group uid.
                            contentResolver.notifyChange(groupUri, null);
                            if (groupSync == null) {
                                groupSync = new GroupDao2(appContext);
                            }
                            groupSync.updateGroupMask(group.subtitle, group.key);
                        }

                        return result;
                    }

                } finally {
                    gc.close();
                }
            }
        }

        return result;
    }

    /**
     * 根据参数对小组内数据进行设置
     * 返回操作是否成功
     */

    public boolean syncGroups(String userId, List groups, boolean clear)
    {
        // Each update or save overwrites success, so the result reflects the last such call.
        // Skipped groups and the invalidations at the end leave it unchanged.
        boolean success = true;
        // Holds the keys saved in this pass, so a new key that appears twice in the input is saved
        // only once.
        Set exclusionList = new HashSet();
        Map localGroups = new HashMap();
        try {
            //return 的是HashMap
            localGroups = getGroupsByUid(userId);
            Iterator iterator = groups.iterator();
            while (iterator.hasNext()) {
                ContactGroup cg = (ContactGroup) iterator.next();
                // Groups whose note is "del" are skipped entirely. They are neither updated nor
                // saved, and if they exist locally they stay in localGroups for the clear step.
                if (Util.NullToString(cg.note).equals("del")) {
                    continue;
                }
                // saveGroup reads the user id from subtitle, so it is filled in before any write.
                cg.subtitle = userId;
                boolean insert = !exclusionList.contains(cg.key);
                // Removing the match leaves in localGroups exactly the valid local groups absent
                // from the input. A key repeated in the input finds no match the second time and
                // goes to saveGroup: a local uid A listed twice is updated once, then saved once.
                ContactGroup g = (ContactGroup) localGroups.remove(cg.key);
                if (g != null) {
                    // 如果本地已有该组,更新主要一些信息
                    success = updateGroup(userId, cg.key, cg);
                } else {
                    if (insert) {
                        success = saveGroup(cg);
                        exclusionList.add(cg.key);
                    }
                }
            }
            
            // With clear set, the remaining unpinned groups are invalidated, while pinned ones are
            // kept even when the input no longer lists them.
            if (clear && localGroups.size() > 0) {
                Set entries = localGroups.entrySet();
                Iterator i = entries.iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    String key = (String) entry.getKey();
                    ContactGroup group = (ContactGroup) entry.getValue();
                    if (group.pinned) continue;
                    invalidateGroup(userId, key);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            // Both collections are emptied even after an exception, and the returned value is not
            // affected.
            exclusionList.clear();
            localGroups.clear();
        }
        return success;
    }

    public SparseArray getGroupsById(String userId)
    {
        SparseArray<ContactGroup> groups = new SparseArray<ContactGroup>();
        String whereClause = "user_id=? AND group_valid=?";
        String params[] = new String[] { userId, String.valueOf(ValidFlag.Y.getValue()) };
        // The array is keyed by the row _id rather than the uid, and orgTitle is filled but label
        // is not.
        Cursor cursor = query(groupUri, null, whereClause, params, null);
        if (cursor != null) {
            try {
                int indexKind = cursor.getColumnIndex("_id");
                int indexKey = cursor.getColumnIndex("group_uid");
                int indexValue = cursor.getColumnIndex("group_name");
                int indexType = cursor.getColumnIndex("group_type");
                int indexOrg = cursor.getColumnIndex("group_order");
                int indexFlags = cursor.getColumnIndex("group_mask");
                while (cursor.moveToNext()) {
                    int kind = cursor.getInt(indexKind);
                    ContactGroup group = new ContactGroup();
                    group.kind = kind;
                    group.key = cursor.getString(indexKey);
                    group.value = cursor.getString(indexValue);
                    group.orgTitle = cursor.getString(indexOrg);
                    group.type = cursor.getString(indexType);
                    long flags = cursor.getLong(indexFlags);
                    group.createdTime = flags;
                    group.pinned = (flags & ~0xffffffffffffffL) != 0L;
                    groups.put(kind, group);
                }
            } catch (Exception e) {
                // On an exception the groups read so far are returned, and finally still closes
                // the cursor.
                return groups;
            } finally {
                cursor.close();
            }
        }
        
        return groups;
    }

    /**
     * 更改指定组的状态为 INVALID
     */
    public boolean invalidateGroup(String userId, String groupLabel)
    {
        boolean success = true;
        try {
            // An empty user id or uid fails without touching the provider.
            if (Util.isEmpty(userId) || Util.isEmpty(groupLabel)) {
                success = false;
            } else {
                // The uids "0", "-2" and "-3" are never invalidated: nothing is written for them
                // and true is returned.
                if (!groupLabel.equals("0") && !groupLabel.equals("-2") && !groupLabel.equals("-3")) {
                    String whereClause = "user_id = ? and " + "group_uid = ? ";
                    String params[] = new String[] { userId, groupLabel };
                    ContentValues values = new ContentValues();
                    //在对表内的数据进行更改
                    values.put("group_valid", ValidFlag.N.getValue());
                    // Only group_valid changes, so the row keeps its mask and other fields and
                    // saveGroup can reuse it later.
                    int rows = update(groupUri, values, whereClause, params);
                    // Also false when this user has no row with that uid.
                    success = rows > 0;
                }
            }
        } catch (Exception e) {
            logError(e);
            success = false;
        }
        return success;
    }

    public boolean updateGroup(String userId, String groupLabel, ContactGroup group)
    {
        boolean success = true;
        try {
            if (Util.isEmpty(userId) || Util.isEmpty(groupLabel)) {
                success = false;
            } else {
                String whereClause = "user_id = ? and " + "group_uid = ? ";
                String params[] = new String[] { userId, groupLabel };
                ContentValues values = new ContentValues();
                // The name is always written, even when empty or null. Order, type and etag are
                // written only when non-empty, so blank incoming values keep the stored ones.
                values.put("group_name", group.value);
                if (Util.isNotEmpty(group.orgTitle)) {
                    values.put("group_order", group.orgTitle);
                }
                if (Util.isNotEmpty(group.type)) {
                    values.put("group_type", group.type);
                }
                if (Util.isNotEmpty(group.label)) {
                    values.put("group_etag", group.label);
                }
                // group_valid and group_mask are left as they are, so an update never revives an
                // invalidated row.
                int rows = update(groupUri, values, whereClause, params);
                success = rows > 0;
            }
        } catch (Exception e) {
            logError(e);
            success = false;
        }
        return success;
    }
}
