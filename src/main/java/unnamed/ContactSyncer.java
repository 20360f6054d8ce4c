/*
 * Mirrors the device address book into a per-user cloud contact store reached through a content
 * provider. It links device contacts to cloud contacts by the minimum-match key of their phone
 * numbers. syncContacts drives one pass: it loads the device-to-cloud links and the cloud phone
 * keys into shared caches, then calls deleteStaleContacts, syncExistingContacts and
 * insertNewContacts in that order, each using what the previous step left in the pack and in the
 * link maps. Cloud contacts that lose or gain phones are queued in staleContactIds and unclaimed
 * keys in orphanKeys; applyPendingChanges then splits or re-homes them, and clearCaches drops the
 * caches. mergeDuplicates prepares a pack beforehand by collapsing duplicate phone rows into one
 * profile per device contact.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract.RawContacts;
import android.util.SparseArray;
import android.util.SparseIntArray;

import base.tina.core.log.LogPrinter;
import base.tina.external.io.IoUtil;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.base.TContactPack;
import com.pelnelor.tina.android.plugin.contacts.base.TContactProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import logic.util.Util;

/**
 * The caches below are filled and drained within one syncContacts pass and are shared by the
 * private helpers, so those helpers depend on the state syncContacts sets up before calling them.
 */
public final class ContactSyncer extends EcpContactProvider {
  /**
   * These codes overlap: group, extra and name share the values of phone, org and email, so a
   * value alone does not tell which kind is meant.
   */
  public static final int MIMETYPE_GROUP = 2;
  public static final int MIMETYPE_EXTRA = 3;
  public static final int MIMETYPE_NAME = 5;
  public static final int MIMETYPE_PHONE = 2;
  public static final int MIMETYPE_ORG = 3;
  public static final int MIMETYPE_EMAIL = 5;
  public static final int MIMETYPE_NICKNAME = 8;
  public static final int MIMETYPE_NOTE = 13;
  // mimetype ids of the ecp rows the provider does not name
  protected static final int ECP_NOTE_TYPE = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_note.getKey());
  /**
   * Each lookup unboxes a map entry during class initialization, so a key missing from the mime
   * type map throws NullPointerException when the class loads.
   */
  protected static final int ECP_ORG_TYPE = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_org.getKey());
  protected static final int ECP_NAME_TYPE = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_name.getKey());
  protected static final int ECP_EXTRA_TYPE = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_extra.getKey());

  // 系统RawContacts表的projection(contact_id, version)，供syncExistingContacts()使用
  public static final String RAW_CONTACT_PROJECTION[] = new String[] { RawContacts.CONTACT_ID, RawContacts.VERSION };

  // query语句的selection和selectionArgs，作为WHERE字句使用
  public static final String NO_SELECTION = null, NO_SELECTION_ARGS[] = null;

  /**
   * Static, so constructing any instance reassigns it for all; it points at the ecp.local_view
   * view read by getString2.
   */
  private static Uri providerUri;
  String LOG_TAG = "CONTACT";

  /**
  * 电话被移到其他联系人下的云端联系人id，稍后检查是否需要拆分
  */
  private Set staleContactIds = new HashSet(7);

  /**
  * 云端联系人所有电话的最小匹配值，键为最小匹配值min_match，值为联系人id
  */
  private HashMap minMatchIdMap;

  /**
  * 云端联系人id对应的最小匹配值，多个以","分隔
  */
  private SparseArray keysByContactId;

  /**
  * 不再属于任何本地联系人的最小匹配值，每个会分配到一个新联系人
  */
  private SparseArray orphanKeys;

  public ContactSyncer(Context context) {
    super(context);
    providerUri = Uri.parse("content://" + "com.quavivex.android.ecptest.PROVIDER_AUTHORITY" + "/ecp.local_view");
  }

  // 键为本地联系人id，值为 _id<<8 | local_contact_version
  private SparseIntArray getPublicIds(String userid) {
    // Returns null rather than an empty array when the query fails or matches no rows, and callers
    // test for both. A device id appearing on two rows keeps the later row.
    SparseIntArray ids = null;
    Cursor cursor = query(contactUri, new String[] { "_id", "local_contact_id", "local_contact_version" }, "user_id=? AND local_contact_id>?", new String[] { userid, "0" }, null);
    if (cursor != null) {
        try {
            if (cursor.getCount() > 0) {
                ids = new SparseIntArray();
                while (cursor.moveToNext()) {
                    // Packs the cloud row id above the low 8 bits and the local version into those
                    // 8 bits. For example, _id 5 and version 3 give 5<<8 | 3 = 1283. Only the low
                    // 8 bits of the version are kept, so it cannot spill into the id bits. Callers
                    // unpack with >>>8 and &0xff.
                    ids.put(cursor.getInt(1), cursor.getInt(0) << 8 | (cursor.getInt(2) & 0xff));
                }
            }
        } finally {
            cursor.close();
        }
    }
    return ids;
  }

  /**
   * Empties and drops all four caches after a pass; syncContacts recreates minMatchIdMap and
   * keysByContactId only when they are null.
   */
  private void clearCaches() {
    if (minMatchIdMap != null) {
        minMatchIdMap.clear();
    }
    minMatchIdMap = null;
    if (keysByContactId != null) {
        keysByContactId.clear();
    }
    keysByContactId = null;
    if (staleContactIds != null) {
        staleContactIds.clear();
    }
    staleContactIds = null;
    if (orphanKeys != null) {
        orphanKeys.clear();
    }
    orphanKeys = null;
  }

  /**
   * Returns null for an empty input. Profiles are weighted, sorted with PhoneProfileComparator,
   * then deduplicated by phone key, so which duplicate survives depends on that sort order.
   */
  public final TContactPack mergeDuplicates(final PhonePack old) {
    if (old.getCount() == 0) return null;
    computeWeights(old);
    Collections.sort((List) old.profiles, new PhoneProfileComparator(this));
    // 删除最小匹配相同的重复电话
    PhoneProfile ps = null;
    // Only neighbours are compared: ps is the last kept row, and a row whose key matches it is
    // removed. Sorted keys a, a, b, a therefore keep a, b, a, because b sits between the last two.
    for (Iterator<PhoneProfile> it = old.profiles.iterator(); it.hasNext();) {
        if (ps == null) ps = it.next();
        else {
            PhoneProfile current_ps = it.next();
            if (PhoneUtil.isMinSame(current_ps.phoneMinMatch, ps.phoneMinMatch))
            {
                it.remove();
            } else ps = current_ps;
        }
    }

    // Groups the surviving rows by device contact id. The first row seen for a contact supplies
    // its name, photo and raw version, and every row adds one phone; profiles enter the pack in
    // order of their first row.
    SparseArray umap = new SparseArray();
    TContactPack pack = new TContactPack();
    // 将新增数据补充进pack
    for (PhoneProfile ps_value : old.profiles) {
        int key = ps_value.getContactID();
        TContactProfile cp = (TContactProfile) umap.get(key);
        if (null == cp) {
            cp = new TContactProfile();
            cp.displayName = ps_value.displayName;
            cp.photo_id = ps_value.photoID;
            cp.setContactID(key);
            cp.local_raw_version = ps_value.local_raw_version;
            umap.put(key, cp);
            pack.profiles.add(cp);
        }
        cp.addPhone(ps_value.phone, ps_value.type, ps_value.label);
    }
    umap.clear();
    return pack;
  }

  /**
   * Reads phone-to-contact pairs from the local view for rows whose phone_checked is 0, in
   * contact_id order. The three arguments bind phone_checked, then the limit and offset
   * placeholders appended to the sort clause, so one call returns at most 50 rows starting at row
   * 0.
   */
  public final HashMap getString2(int offset) {
    HashMap phones = new HashMap();
    String[] projection = new String[] { "phone", "contact_id" };
    String[] selectionArgs = {"0", "50", "0"};
    String sortOrder = "contact_id asc " + " limit ? offset ? ";
    String selection = "phone_checked = ? ";
    Cursor cursor = null;
    try {
        cursor = query(providerUri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null) {
            final int  contact_id = cursor.getColumnIndex("contact_id");
            final int  phone = cursor.getColumnIndex("phone");
            while (cursor.moveToNext()) {
                String key = Util.NullToString(cursor.getString(phone));
                int v = cursor.getInt(contact_id);
                // A phone seen twice keeps the contact_id of its later row.
                phones.put(key, v);
            }
        }
    } catch (Exception ex) {
        // Any failure is logged and the rows read so far are returned.
        logError(ex);
    } finally {
        closeCursor(cursor);
    }
    return phones;
  }

  /**
   * The pack is changed in place. deleteStaleContacts runs first so unlinked cloud contacts are
   * already queued, and insertNewContacts sees only the profiles syncExistingContacts left in the
   * pack.
   */
  public final void syncContacts(final TContactPack pack, KernelService service, String userid) throws OperationApplicationException, RemoteException {
      SparseIntArray local_contactIds = getPublicIds(userid);
      if (minMatchIdMap == null) {
          minMatchIdMap = new HashMap(8);
      }
      if (keysByContactId == null) {
          keysByContactId = new SparseArray(7);
      }
      // Loads this user's cloud phone rows (ecp phone mimetype, data9 of 0), where data4 holds the
      // minimum-match key, in the same way as loadMinMatches.
      Cursor cursor = query(dataUri, new String[] { "contact_id", "data4", "data7" }, "mimetype=? AND user_id=? and data9 = ? ", new String[] { String.valueOf(ecpPhoneType), userid, "0" }, "contact_id ASC");
      if (cursor != null) {
          try {
              int staleContactId = 0,contactId;
              String min_matchs = null;
              String key;
              while (cursor.moveToNext()) {
                  key = cursor.getString(1);
                  minMatchIdMap.put(key, contactId = cursor.getInt(0));
                  // staleContactId is the previous row's contact id; a match appends the key, so
                  // rows (7,a), (7,b), (9,c) leave 7 mapped to "a,b" and 9 to "c".
                  if (staleContactId == contactId) {
                      min_matchs = min_matchs + "," + key;
                  } else {
                      min_matchs = key;
                      staleContactId = contactId;
                  }
                  keysByContactId.put(staleContactId, min_matchs);
              }
          } finally {
              cursor.close();
          }
      }
      if (pack != null && !pack.profiles.isEmpty()) {
          // Each device id in the pack is marked -1; any nonzero value makes deleteStaleContacts
          // keep that link, and later steps overwrite it with the cloud id.
          SparseIntArray existsContactIds = new SparseIntArray(7);
          for (TContactProfile p : pack.profiles) {
              existsContactIds.put(p.getContactID(), -1);
          }
          deleteStaleContacts(local_contactIds, existsContactIds, userid);
          syncExistingContacts(pack, local_contactIds, existsContactIds, userid);
          insertNewContacts(pack, existsContactIds, userid);
          existsContactIds.clear();
      } else {
          // With an empty or missing pack, every existing link is removed.
          deleteStaleContacts(local_contactIds, null, userid);
      }
      // Must follow the three steps, since it consumes the stale ids and orphan keys they queued,
      // and must precede clearCaches, which drops them.
      applyPendingChanges(userid);
      clearCaches();
      // An exception from any batch propagates before this point, skipping both clearCaches and
      // the notification.
      notifyContactPhoneChanged();
  }

  // 收藏和有头像的联系人权重更高
  private static void computeWeights(final PhonePack old) {
    if (old == null) return;
    // sb is -1, so any photoID other than -1 counts as having a photo.
    long sb = -1;
    for (PhoneProfile ps : old.profiles) {
        if (ps == null) continue;
        // For a favourite with a photo, raw id 10 and version 2: 10 + 1744830464 + 1073741824 +
        // (2<<16 = 131072) = 2818703370.
        ps.weightvalue = (long) ps.getRawContactID();
        if (ps.isFavorite) ps.weightvalue += 1744830464L;
        if (sb != ps.photoID) ps.weightvalue += 1073741824L;
        ps.weightvalue += ps.local_raw_version << 16;
    }
  }

  /**
   * Fills minMatchIdMap and keysByContactId like syncContacts does, creating either map only when
   * it is null, so entries from an earlier load remain unless clearCaches ran.
   */
  private void loadMinMatches(String userid) {
      if (minMatchIdMap == null) {
          minMatchIdMap = new HashMap(8);
      }
      if (keysByContactId == null) {
          keysByContactId = new SparseArray(7);
      }
      Cursor cursor = query(dataUri, new String[] { "contact_id", "data4", "data7" }, "mimetype=? AND user_id=? and data9 = ? ", new String[] { String.valueOf(ecpPhoneType), userid, "0" }, "contact_id ASC");
      if (cursor != null) {
          try {
              String min_matchs = null;
              int lastContactId = 0;
              while (cursor.moveToNext()) {
                  String key = cursor.getString(1);
                  int contactId = cursor.getInt(0);
                  minMatchIdMap.put(key, contactId);
                  if (lastContactId == contactId) {
                      min_matchs = min_matchs + "," + key;
                  } else {
                      min_matchs = key;
                      lastContactId = contactId;
                  }
                  keysByContactId.put(lastContactId, min_matchs);
              }
          } finally {
              cursor.close();
          }
      }
  }

  /**
   * Unlinks every cloud contact whose device contact is missing from updatedIds or mapped to 0.
   * Each gets three operations: drop its device-sourced data rows, clear the link on a contact
   * still in the roster (roster_count above 0), and delete one not in the roster. The roster_count
   * filters make the last two exclusive, and everything goes in one batch.
   */
  private void deleteStaleContacts(final SparseIntArray staleIds, final SparseIntArray updatedIds, String userid) throws OperationApplicationException, RemoteException {
    if ((staleIds == null) || (staleIds.size() == 0))
        return;
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(8);
    String contactId;
    final int size = staleIds.size();
    int key;
    int contactId_int;
    for (int i = 0; i < size; i++) {
        key = staleIds.keyAt(i);
        // The bits above the low 8 hold the cloud id; the version bits are discarded.
        contactId_int=staleIds.valueAt(i)>>>8;
        contactId = String.valueOf(contactId_int);
        // 本地通信录中仍存在的联系人保留
        if ((updatedIds == null ? 0 : updatedIds.get(key, 0)) != 0) {
            continue;
        }
        operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND ref_local=?", new String[] { contactId, "1" }).build());
        operations.add(ContentProviderOperation.newUpdate(contactUri).withSelection("user_id=? AND _id=? AND roster_count>?", new String[] { userid, contactId, "0" }).withValue("local_contact_id", Integer.valueOf(0)).withValue("showname", null).withValue("local_contact_version", Integer.valueOf(1)).build());
        operations.add(ContentProviderOperation.newDelete(contactUri).withSelection("user_id=? and _id=? AND roster_count=?", new String[] { userid, contactId, "0" }).build());
        // Queued for the split check in applyPendingChanges, and the caller's map entry is zeroed
        // so it no longer carries a link.
        staleContactIds.add(contactId_int);
        staleIds.put(key, 0);
    }
    if (!operations.isEmpty()) {
        contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
        operations.clear();
    }
  }

  /**
   * Handles pack profiles whose device contact is linked or can be linked through a phone key,
   * removing each such profile from the pack; the rest stay for insertNewContacts. Returns at once
   * when the pack is empty or no device contact is linked, leaving every profile to be inserted as
   * new.
   */
  private void syncExistingContacts(final TContactPack found, final SparseIntArray contacts, final SparseIntArray updatedIds, String userid) throws OperationApplicationException, RemoteException {
    if ((found == null) || found.profiles.isEmpty()) {
        return;
    } else if (contacts == null || contacts.size() == 0) {
        return;
    }
    final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(8);
    // Maps each system contact_id to a version; with several raw contacts under one contact, the
    // highest raw _id sets the value because rows arrive in _id order.
    Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, RAW_CONTACT_PROJECTION, NO_SELECTION, NO_SELECTION_ARGS, RawContacts._ID + " ASC");
    // 系统通信录中联系人id对应的版本号
    SparseIntArray rawcontact_id = new SparseIntArray(found.getCount());
    if (cursor != null) {
        try {
            while (cursor.moveToNext())
                rawcontact_id.put(cursor.getInt(0), cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }
    // The group found for "-3" supplies kind and createdTime to every group row written below.
    ContactGroup group = groupCache.findGroup(userid, "-3");
    for (final Iterator<TContactProfile> it = found.profiles.iterator(); it.hasNext();) {
        final TContactProfile profile = it.next();
        int key = profile.getContactID();
        // 0 when the device contact has no raw contact row.
        int newRawVersion = rawcontact_id.get(key);
        profile.local_raw_version = newRawVersion;
        int index = contacts.get(key, 0);
        // Unpacks the getPublicIds value; a missing key yields 0, so self_index 0 means unlinked.
        int self_index = index >>> 8;
        int self_version = index & 0xff;
        if (self_index > 0) {
            // 已关联的本地联系人，版本有变化时重建其数据
            it.remove();
            updatedIds.put(key, self_index);
            // Only a newer version triggers the rebuild: all device phone rows of the cloud
            // contact are deleted, name, photo and group rows only where ref_ecp is 0, and then
            // all are rewritten from the profile.
            if (newRawVersion > self_version) {
                operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_local=?", new String[] { String.valueOf(self_index), String.valueOf(phoneType), "1" }).build());
                operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(self_index), String.valueOf(nameType), "0", "1" }).build());
                operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(self_index), String.valueOf(photoType), "0", "1" }).build());
                operations.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id=? AND mimetype=? AND ref_ecp=? AND ref_local=?", new String[] { String.valueOf(self_index), String.valueOf(groupType), "0", "1" }).build());
                operations.add(ContentProviderOperation.newInsert(dataUri).withValue("contact_id", Integer.valueOf(self_index)).withValue("mimetype", Integer.valueOf(nameType)).withValue("user_id", userid).withValue("data4", null).withValue("data2", null).withValue("data3", null).withValue("data1", null).withValue("data5", null).withValue("data0", profile.displayName).withValue("ref_local", Boolean.valueOf(true)).build());
                operations.add(ContentProviderOperation.newInsert(dataUri).withValue("contact_id", Integer.valueOf(self_index)).withValue("mimetype", Integer.valueOf(photoType)).withValue("user_id", userid).withValue("data2", Integer.valueOf(profile.photo_id)).withValue("ref_local", Boolean.valueOf(true)).build());
                operations.add(ContentProviderOperation.newUpdate(contactUri).withSelection("user_id=? AND _id=?", new String[] { userid, String.valueOf(self_index) }).withValue("showname", profile.displayName).withValue("local_contact_version", Integer.valueOf(newRawVersion)).build());
                // Comma list of keys this cloud contact held when the pass started; keys still
                // matched by a device phone are stripped below and the remainder become orphans.
                String minMatchKeys = (String) keysByContactId.get(self_index);
                for (String[] p : profile.phones) {
                    String reversed = PhoneUtil.reversePhone(p[0]);
                    String minMatching = PhoneUtil.getMinMatchKey(reversed);
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("contact_id", self_index).withValue("user_id", userid).withValue("data0", p[0]).withValue("data1", p[1]).withValue("data2", p[2]).withValue("data3", reversed).withValue("data4", minMatching).withValue("data6", false).withValue("ref_local", true).withValue("data8", new Date().getTime());
                    // 仍在使用的最小匹配值不算游离
                    minMatchKeys = minMatchKeys != null ? IoUtil.replace(minMatching, "", minMatchKeys) : minMatchKeys;
                    // A key owned by another cloud contact pulls that contact's ecp rows with this
                    // key over to self_index and queues the old owner; any known key marks the
                    // phone as cloud-backed.
                    if (minMatchIdMap.containsKey(minMatching)) {
                        int systemProfileId = (Integer) minMatchIdMap.get(minMatching);
                        if (systemProfileId != self_index) {
                            operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatching, userid, String.valueOf(ECP_NOTE_TYPE), String.valueOf(ecpPhoneType), String.valueOf(ecpEmailType), String.valueOf(ECP_ORG_TYPE), String.valueOf(ECP_NAME_TYPE), String.valueOf(ECP_EXTRA_TYPE), String.valueOf(ecpGroupType) }).withValue("contact_id", Integer.valueOf(self_index)).build());
                            staleContactIds.add(systemProfileId);
                        }
                        builder.withValue("ref_ecp", true);
                    }
                    operations.add(builder.build());
                    // One group row per phone, tied to it by the key in data4.
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("ref_local", Boolean.valueOf(true)).withValue("data0", String.valueOf(group.kind)).withValue("data2", Long.valueOf(group.createdTime)).withValue("data4", minMatching).build());
                }
                // Whatever the list holds after stripping is split on commas, and each non-empty
                // piece is appended at the next orphanKeys position.
                if (minMatchKeys != null) {
                    for (String orphanKey : IoUtil.splitString(minMatchKeys, ",", 0)) {
                        if (orphanKey != null && !"".equals(orphanKey)) {
                            if (orphanKeys == null) {
                                orphanKeys = new SparseArray(7);
                            }
                            int position = orphanKeys.size();
                            if (position < 0) {
                                position = 0;
                            }
                            orphanKeys.append(position, orphanKey);
                        }
                    }
                }
            }
            // Runs whether or not the version changed, after the profile has left the pack.
            profile.dispose();
        } else {
            // 尚未关联：按电话最小匹配值关联到已有的云端联系人
            int handled = 0;
            ArrayList<String[]> pending = new ArrayList<String[]>();
            for (String[] p : profile.phones) {
                String reversed = PhoneUtil.reversePhone(p[0]);
                String minMatching = PhoneUtil.getMinMatchKey(reversed);
                if (minMatchIdMap.containsKey(minMatching)) {
                    final int systemProfileId = (Integer) minMatchIdMap.get(minMatching);
                    if (handled == 0)
                    {
                        handled = 1;
                        // Guarded by handled so the iterator removes the profile only once.
                        it.remove();
                    }
                    // Runs once: linking writes the device id, version and name onto the cloud
                    // contact and adds name, group and, when photo_id is positive, photo rows,
                    // after which self_index holds the cloud id.
                    if (self_index == 0) {
                        operations.add(ContentProviderOperation.newUpdate(contactUri).withSelection("user_id = ? and _id=?", new String[] { userid, String.valueOf(systemProfileId) }).withValue("local_contact_id", Integer.valueOf(key)).withValue("local_contact_version", Integer.valueOf(newRawVersion)).withValue("showname", profile.displayName).build());
                        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(nameType)).withValue("contact_id", Integer.valueOf(systemProfileId)).withValue("user_id", userid).withValue("data0", profile.displayName).withValue("ref_local", Boolean.valueOf(true)).build());
                        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(systemProfileId)).withValue("user_id", userid).withValue("data0", Integer.valueOf(group.kind)).withValue("data2", Long.valueOf(group.createdTime)).withValue("data4", minMatching).withValue("ref_local", Boolean.valueOf(true)).build());
                        if (profile.photo_id > 0) operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(photoType)).withValue("contact_id", Integer.valueOf(systemProfileId)).withValue("user_id", userid).withValue("data2", Integer.valueOf(profile.photo_id)).withValue("ref_local", Boolean.valueOf(true)).build());
                        updatedIds.put(key, systemProfileId);
                        self_index = systemProfileId;
                    }
                    // 号码属于另一个云端联系人时，将其数据移到当前联系人下
                    if (systemProfileId != self_index && self_index != 0) {
                        operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatching, userid, String.valueOf(ECP_NOTE_TYPE), String.valueOf(ecpPhoneType), String.valueOf(ecpEmailType), String.valueOf(ECP_ORG_TYPE), String.valueOf(ECP_NAME_TYPE), String.valueOf(ECP_EXTRA_TYPE), String.valueOf(ecpGroupType) }).withValue("contact_id", Integer.valueOf(self_index)).build());
                        staleContactIds.add(systemProfileId);
                    }
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(phoneType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", p[0]).withValue("data1", p[1]).withValue("data2", p[2]).withValue("data3", reversed).withValue("data4", minMatching).withValue("data6", Boolean.valueOf(false)).withValue("ref_local", Boolean.valueOf(true)).withValue("ref_ecp", Boolean.valueOf(true)).withValue("data8", Long.valueOf(new Date().getTime())).build());
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", Integer.valueOf(group.kind)).withValue("data2", Long.valueOf(group.createdTime)).withValue("data4", minMatching).withValue("ref_local", Boolean.valueOf(true)).build());
                } else if (self_index > 0) {
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(phoneType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", p[0]).withValue("data1", p[1]).withValue("data2", p[2]).withValue("data3", reversed).withValue("data4", minMatching).withValue("data6", Boolean.valueOf(false)).withValue("ref_local", Boolean.valueOf(true)).withValue("data8", Long.valueOf(new Date().getTime())).build());
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", Integer.valueOf(group.kind)).withValue("data2", Long.valueOf(group.createdTime)).withValue("data4", minMatching).withValue("ref_local", Boolean.valueOf(true)).build());
                } else {
                    // Before any match the cloud id is unknown, so the phone is deferred.
                    pending.add(p);
                }
            }
            // Deferred phones go under the linked contact after the loop; with no match at all the
            // profile stays in the pack and nothing is written here.
            if (handled != 0) {
                for (String[] p : pending) {
                    String reversed = PhoneUtil.reversePhone(p[0]);
                    String minMatching = PhoneUtil.getMinMatchKey(reversed);
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(phoneType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", p[0]).withValue("data1", p[1]).withValue("data2", p[2]).withValue("data3", reversed).withValue("data4", minMatching).withValue("data6", Boolean.valueOf(false)).withValue("ref_local", Boolean.valueOf(true)).withValue("data8", Long.valueOf(new Date().getTime())).build());
                    operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(self_index)).withValue("user_id", userid).withValue("data0", Integer.valueOf(group.kind)).withValue("data2", Long.valueOf(group.createdTime)).withValue("data4", minMatching).withValue("ref_local", Boolean.valueOf(true)).build());
                }
                profile.dispose();
            }
        }
        // Flushed only between profiles, so all operations of one profile share a batch; a batch
        // can exceed 200 when one profile adds many.
        if ((operations.size() >= 200)) {
            contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            operations.clear();
        }
    }
    if (!operations.isEmpty()) {
        contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
        operations.clear();
    }
  }

  /**
   * Creates a cloud contact for each profile left in the pack in two stages: one batch inserts all
   * contact rows, then their data rows follow in batches flushed at 200 operations. contacts must
   * be non-null.
   */
  private void insertNewContacts(final TContactPack newcs, final SparseIntArray contacts, String userid) throws OperationApplicationException, RemoteException {
    if ((newcs == null) || newcs.profiles.isEmpty()) {
        return;
    } else if (contacts == null) {
        throw new NullPointerException();
    }
    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(8);
    ContactGroup contactGroup = groupCache.findGroup(userid, "-3");
    for (final TContactProfile profile : newcs.profiles) {
        operations.add(ContentProviderOperation.newInsert(contactUri).withValue("user_id", userid).withValue("showname", profile.displayName).withValue("local_contact_id", Integer.valueOf(profile.getContactID())).withValue("local_contact_version", Integer.valueOf(profile.local_raw_version)).build());
    }
    // Results come back in insertion order, so results[i] belongs to the i-th profile; usn_offset
    // walks them in step with the second loop.
    final ContentProviderResult results[] = contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
    operations.clear();
    if ((results == null) || (results.length == 0)) {
        return;
    }

    int usn_offset = 0;
    for (final TContactProfile profile : newcs.profiles) {
        // 新插入的云端联系人id
        final int contactId = Integer.valueOf(results[usn_offset].uri.getLastPathSegment());
        operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(nameType)).withValue("contact_id", Integer.valueOf(contactId)).withValue("user_id", userid).withValue("data0", profile.displayName).withValue("ref_local", Boolean.valueOf(true)).build());
        if (profile.photo_id > 0) operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(photoType)).withValue("contact_id", Integer.valueOf(contactId)).withValue("user_id", userid).withValue("data2", Integer.valueOf(profile.photo_id)).withValue("ref_local", Boolean.valueOf(true)).build());
        for (final String[] p : profile.phones) {
            final String reversePString = PhoneUtil.reversePhone(p[0]);
            String minMatching = PhoneUtil.getMinMatchKey(reversePString);
            ContentProviderOperation.Builder ecpBuilder = ContentProviderOperation.newInsert(dataUri).withValue("mimetype", phoneType).withValue("contact_id", contactId).withValue("user_id", userid).withValue("data0", p[0]).withValue("data1", p[1]).withValue("data2", p[2]).withValue("data3", reversePString).withValue("data4", minMatching).withValue("data6", false).withValue("ref_local", true).withValue("data8", new Date().getTime());
            // A key already held by a cloud contact is claimed by the new one: its orphan entries
            // are dropped so applyPendingChanges will not re-home it, and the ecp rows with that
            // key move here.
            if (minMatchIdMap.containsKey(minMatching)) {
                if (orphanKeys != null) {
                    // Walks backwards so removeAt does not shift entries not yet checked.
                    for (int pos = orphanKeys.size() - 1; pos >= 0; pos--)
                        if (minMatching.equals(orphanKeys.valueAt(pos)))
                            orphanKeys.removeAt(pos);
                }
                ecpBuilder.withValue("ref_ecp", true);
                operations.add(ecpBuilder.build());
                operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatching, userid, String.valueOf(ECP_NOTE_TYPE), String.valueOf(ecpPhoneType), String.valueOf(ecpEmailType), String.valueOf(ECP_ORG_TYPE), String.valueOf(ECP_NAME_TYPE), String.valueOf(ECP_EXTRA_TYPE), String.valueOf(ecpGroupType) }).withValue("contact_id", Integer.valueOf(contactId)).build());
            } else {
                operations.add(ecpBuilder.build());
            }
            operations.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType)).withValue("contact_id", Integer.valueOf(contactId)).withValue("ref_local", Boolean.valueOf(true)).withValue("user_id", userid).withValue("data0", String.valueOf(contactGroup.kind)).withValue("data2", Long.valueOf(contactGroup.createdTime)).withValue("data4", minMatching).build());
        }
        // Records the link in the caller's map as the plain cloud id, not a packed value.
        contacts.put(profile.getContactID(), contactId);
        if (operations.size() >= 200) {
            contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            operations.clear();
        }
        usn_offset++;
    }
    if (!operations.isEmpty()) {
        contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
        operations.clear();
    }
  }

  /**
   * First each queued cloud contact has its keys split into new contacts while it still passes the
   * roster check; then unlinked contacts outside the roster are deleted; then each orphan key is
   * moved to a fresh contact.
   */
  private void applyPendingChanges(String userid) throws OperationApplicationException, RemoteException {
    if ((staleContactIds != null) && !staleContactIds.isEmpty()) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(8);
        for (final Iterator it = staleContactIds.iterator(); it.hasNext();) {
            int currentKey = (Integer) it.next();
            // Uses key lists loaded at the start of the pass; a queued contact with no phone keys
            // is dropped.
            String minMatchings = (String) keysByContactId.get(currentKey);
            if (minMatchings == null) {
                it.remove();
                continue;
            }
            final String contactId = String.valueOf(currentKey);
            // 联系人仍有多个关联时，将每个号码拆分到新联系人
            for (final String phoneMini_raw : IoUtil.splitString(minMatchings, ",", 0)) {
                if (!"".equals(phoneMini_raw)) {
                    try {
                        // This query only logs the current roster_count; the assert below does the
                        // checking.
                        Cursor cursor = contentResolver.query(contactUri, new String[] { "roster_count" }, "_id=? AND roster_count>?", new String[] { contactId, "1" }, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToNext()) {
                                    LogPrinter.d(LOG_TAG, "ContactID :" + currentKey + " Roster_Count:" + cursor.getInt(0));
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                        // The assert fails the whole three-step batch unless exactly one contact
                        // with this _id has roster_count above 1; the update takes the new
                        // contact's id from result 1, the insert.
                        operations.add(ContentProviderOperation.newAssertQuery(contactUri).withSelection("_id=? AND roster_count>?", new String[] { contactId, "1" }).withExpectedCount(1).build());
                        operations.add(ContentProviderOperation.newInsert(contactUri).withValue("showname", null).withValue("user_id", userid).build());
                        operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("contact_id=? AND data4=?", new String[] { contactId, phoneMini_raw }).withValueBackReference("contact_id", 1).build());
                        ContentProviderResult[] resut = contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
                        LogPrinter.d(LOG_TAG, "拆分生效 D:" + currentKey);
                        for (ContentProviderResult res : resut) LogPrinter.d(LOG_TAG, res.toString());
                        operations.clear();
                    } catch (OperationApplicationException ex) {
                        // 断言失败：联系人已无可拆分的关联
                        break;
                    } finally {
                        operations.clear();
                    }
                }
            }
            // Dequeued whether all its keys were split or the assert ended the loop.
            it.remove();
        }
        if (!operations.isEmpty()) {
            contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            operations.clear();
        }
    }
    // Deletes cloud contacts with no device link and no roster entry, including those unlinked
    // earlier in this pass.
    delete(contactUri, "local_contact_id=? AND roster_count=?", new String[] { "0", "0" });
    if (orphanKeys != null && orphanKeys.size() > 0) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(8);
        String minMatching;
        int orphanKeySize = orphanKeys.size();
        // One batch per key, so back reference 0 always points at the contact inserted for that
        // key, and each key's ecp rows get their own new contact.
        for (int i = 0; i < orphanKeySize; i++) {
            minMatching = (String) orphanKeys.valueAt(i);
            // insert new contact
            operations.add(ContentProviderOperation.newInsert(contactUri).withValue("showname", null).withValue("user_id", userid).build());
            operations.add(ContentProviderOperation.newUpdate(dataUri).withSelection("data4=? AND user_id=? AND mimetype IN (?,?,?,?,?,?,?)", new String[] { minMatching, userid, String.valueOf(ECP_NOTE_TYPE), String.valueOf(ecpPhoneType), String.valueOf(ecpEmailType), String.valueOf(ECP_ORG_TYPE), String.valueOf(ECP_NAME_TYPE), String.valueOf(ECP_EXTRA_TYPE), String.valueOf(ecpGroupType) }).withValueBackReference("contact_id", 0).build());
            contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            operations.clear();
        }
    }
  }
}
