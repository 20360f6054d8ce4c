/*
 * Mirrors contact lists from a server into a content provider's contact table, its per-field data
 * table and a group membership table, writing through batches of ContentProviderOperations.
 * syncContacts is the main path: it matches each incoming record to an existing row by
 * net_contact_id or queues a new row, then passes the batches to applyContactUpdates and
 * bindNewContactIds. Those two write one data row per non-empty field through appendInsertOps, or
 * update existing data rows field by field. replaceContacts and insertContactsBatch write contact
 * rows and their data rows in a single batch, with each data row naming a contact id worked out
 * before the insert instead of read back from it. markGroupUnsynced sets syn to 0 on a group's
 * rows and deleteUnsyncedContacts removes rows whose syn is still 0; syncContacts sets syn to 1 on
 * every row it inserts or rewrites, so calling the three in that order drops the rows the sync did
 * not deliver.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.Util;

/**
 * Every method here reads and writes through inherited members: query, update, delete, applyBatch,
 * closeCursor, logError and contentResolver.
 */
public class ContactCloudSync extends EcpBaseDao
{
  /**
   * These URIs are static but are assigned in the constructor, so they stay null until the first
   * instance is built, and each later instance assigns the same values again. contactUri and
   * cloudContactUri are parsed from the same string, so both address the same contact table.
   */
  public static Uri contactUri;
  public static Uri dataUri;
  public static Uri groupUri;
  public static Uri cloudContactUri;
  /**
   * The mime type ids are resolved once, when the class loads. If ConfigManager has no id for a
   * name, unboxing null throws and the class fails to initialise.
   */
  protected static final int photoMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.photo.getKey());
  protected static final int emailMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.email.getKey());
  protected static final int sexMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.sex.getKey());
  protected static final int groupMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.group.getKey());
  protected static final int nameMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.name.getKey());
  protected static final int phoneMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());
  protected static final int noteMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.note.getKey());
  protected static final int birthdayMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.birthday.getKey());
  protected static final int addressMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.addresses.getKey());
  protected static final int organizationMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.organization.getKey());
  protected static final int webUrlMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.webUrl.getKey());
  protected static final int ebaMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.eba.getKey());
  protected static final int shareMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.share.getKey());
  protected static final int pabMimeType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.pab.getKey());
  /**
   * Labels written into data2 of the typed data rows, left null until a caller sets them. The
   * mapping is: mobile uses phoneLabel1, mobile2 uses phoneLabel2, officePhone uses phoneLabel3,
   * homePhone uses phoneLabel4, mobileVPN uses phoneLabel5, officeVPN uses shortNumberLabel,
   * officeAddr uses homeAddressLabel1, homeAddr uses homeAddressLabel2, email uses
   * mobileShortLabel and the organization row uses companyLabel. The update paths find rows by
   * "data1 = 0 and data2 = label". The labels must therefore hold the same values at update time
   * as at insert time, or the updates match no row.
   */
  public String phoneLabel1 = null;
  public String phoneLabel2 = null;
  public String phoneLabel3 = null;
  public String phoneLabel4 = null;
  public String phoneLabel5 = null;
  public String shortNumberLabel = null;
  public String homeAddressLabel1 = null;
  public String homeAddressLabel2 = null;
  public String mobileShortLabel = null;
  public String companyLabel = null;
  /**
   * Provides the map from group id to GroupInfo2, whose cloudId is stored in data0 of a contact's
   * group data row.
   */
  public CloudGroupStore cloudGroupStore = null;
  /**
   * Provides the map from group id to ContactGroup, whose createdTime is stored in the group_mask
   * column of the contact table and of the group membership table.
   */
  public GroupRepository groupRepository = null;

  /**
   * Builds both stores from the same Context and sets the shared static URIs. Nothing in this
   * class touches the provider until after this runs.
   */
  public ContactCloudSync(Context context)
  {
    super(context);
    contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact");
    dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_data");
    groupUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecp_group_for_cloud");
    cloudContactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact");
    this.cloudGroupStore = new CloudGroupStore(context);
    this.groupRepository = new GroupRepository(context);
  }

  /**
   * Returns the _id of the contact-table row that matches both the user and the server-side
   * contact id, or -1 when no row matches, the query returns null, or the query throws. When
   * several rows match, the first one the cursor returns wins.
   */
  private int findContactId(String userId, String netContactId)
  {
    Cursor cursor = null;
    int id = -1;
    try
    {
      String selection = new StringBuilder().append("user_id = ? and ").append("net_contact_id = ? ").toString();
      String[] selectionArgs = new String[2];
      selectionArgs[0] = userId;
      selectionArgs[1] = netContactId;
      cursor = query(cloudContactUri, new String[] { "_id" }, selection, selectionArgs, null);
      // moveToFirst returns false on an empty result, so "no match" and "match" are told apart
      // without counting rows.
      if ((cursor != null) && (cursor.moveToFirst()))
        id = cursor.getInt(0);
      else
        id = -1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (Throwable t)
    {
    }
    finally
    {
      // Runs on every path, including the early failure paths, so the cursor is released whether
      // or not a row was found.
      closeCursor(cursor);
    }
    return id;
  }

  /**
   * Reads the membership rows of one user whose group_mask is still 0 and returns each as a
   * ContactRecord carrying only contactId, mobile and groupId. It returns null when the query
   * returns null or throws. Otherwise it returns a list, which is empty when nothing matches. If
   * reading fails partway, the rows collected so far are returned.
   */
  private ArrayList loadGroupMembers(String userId)
  {
    ArrayList members = null;
    try
    {
      Cursor cursor;
      try
      {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = userId;
        // The double space in "is not  null" has no effect in SQL. The filter group_mask = 0 picks
        // memberships whose mask has not yet been filled in; bindNewContactIds later rewrites
        // exactly these rows.
        cursor = query(groupUri, new String[] { "net_contact_id", "phone", "group_id" }, "user_id = ? and group_id is not  null and group_mask = 0 ", selectionArgs, null);
        if (cursor == null)
          return null;
        members = new ArrayList();
      }
      catch (Exception e)
      {
        // members is still null at this point, so a failing query returns null, just as a null
        // cursor does.
        return members;
      }
      try
      {
        while (cursor.moveToNext())
        {
          String netContactId = cursor.getString(0);
          String phone = cursor.getString(1);
          String groupId = cursor.getString(2);
          // Rows that lack either the server contact id or the group id are skipped, because both
          // are needed to match the row again when it is rewritten.
          if ((Util.isNotEmpty(netContactId)) && (Util.isNotEmpty(groupId)))
          {
            ContactRecord member = new ContactRecord();
            member.contactId = netContactId;
            member.mobile = phone;
            member.groupId = groupId;
            members.add(member);
          }
        }
        cursor.close();
      }
      catch (Exception e)
      {
      }
    }
    catch (Throwable t)
    {
    }
    return members;
  }

  /**
   * Appends one insert into the data table for each non-empty field of the record, each keyed by
   * record.cloudContactId and tagged with that field's mime type id. The record's id must already
   * be set. bindNewContactIds parses it from the insert result, and the other callers take it from
   * the existing row. A record with every field empty and no group adds nothing. groupType does
   * not affect the rows produced.
   */
  private void appendInsertOps(GroupType groupType, ArrayList operations, GroupInfo2 group, ContactRecord record)
  {
    int id = record.cloudContactId;
    if (Util.isNotEmpty(record.mobile))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.mobile);
      // data1 = 0 together with a data2 label is the pair that the update selections in
      // applyContactUpdates and buildUpdateOps match on. Each typed row is therefore found again
      // by type and label, not by its own id.
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.phoneLabel1);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.mobile2))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.mobile2);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.phoneLabel2);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.homePhone))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.homePhone);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.phoneLabel4);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officePhone))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.officePhone);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.phoneLabel3);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.mobileVPN))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.mobileVPN);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.phoneLabel5);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officeVPN))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(phoneMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.officeVPN);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.shortNumberLabel);
      operations.add(builder.build());
    }
    // spellFull is stored in a row of the sex mime type, and later updates find that row by the
    // same mime type.
    if (Util.isNotEmpty(record.spellFull))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(sexMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.spellFull);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officeAddr))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(addressMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.officeAddr);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.homeAddressLabel1);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.homeAddr))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(addressMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.homeAddr);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.homeAddressLabel2);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.email))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(emailMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.email);
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.mobileShortLabel);
      operations.add(builder.build());
    }
    // One organization row holds company, position and department together. It is written if any
    // of the three is non-empty; the empty ones are stored through EmptyToNUll.
    if ((Util.isNotEmpty(record.company)) || (Util.isNotEmpty(record.department)) || (Util.isNotEmpty(record.position)))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(organizationMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", Util.EmptyToNUll(record.company));
      builder.withValue("data4", Util.EmptyToNUll(record.position));
      builder.withValue("data6", Util.EmptyToNUll(record.department));
      builder.withValue("data1", Integer.valueOf(0));
      builder.withValue("data2", this.companyLabel);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.note))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(noteMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.note);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.birthday))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(birthdayMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", record.birthday);
      operations.add(builder.build());
    }
    // The group row stores the group's cloudId in data0. Callers pass null when the group id is
    // not in the loaded map, and then no group row is written.
    if (group != null)
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(dataUri);
      builder.withValue("mimetype", Integer.valueOf(groupMimeType));
      builder.withValue("cloud_contact_id", Integer.valueOf(id));
      builder.withValue("data0", Integer.valueOf(group.cloudId));
      operations.add(builder.build());
    }
  }

  /**
   * Inserts the new contact rows, then finishes membership masks and writes each new contact's
   * data rows. The first batch must hold exactly one insert per record, in the same order, because
   * results[k] is paired with records.get(k). If the counts differ, the method returns after the
   * contact rows are inserted, and no data rows are written for them. For example, 3 inserts with
   * 3 records gives 3 results, and results[1] supplies the id for records.get(1).
   */
  private void bindNewContactIds(String userId, GroupType groupType, String parentGroupId, ArrayList operations, HashMap groups, ArrayList records)
    throws OperationApplicationException, RemoteException
  {
    ContentProviderResult[] results = applyBatch(operations);
    if (results.length != records.size())
      return;
    try
    {
      // Runs after the contact insert, so memberships pending for this user, including any that
      // refer to the just-inserted contacts, get a mask in the same call.
      ArrayList members = loadGroupMembers(userId);
      if ((members != null) && (members.size() > 0))
      {
        Map groupMasks = this.groupRepository.getGroupsByUid(userId);
        ArrayList<ContentProviderOperation> groupOps = new ArrayList<ContentProviderOperation>();
        // The selection is "user_id = ? and net_contact_id = ? and group_id = ? ". Each membership
        // is rewritten as a delete of the matching rows followed by an insert with a filled-in
        // group_mask, both in one batch.
        String selection = new StringBuilder().append("user_id = ? and ").append("net_contact_id = ? and ").toString() + "group_id = ? ";
        int count = members.size();
        for (int j = 0; j < count; j++)
        {
          ContactRecord member = (ContactRecord)members.get(j);
          String[] selectionArgs = new String[3];
          selectionArgs[0] = userId;
          selectionArgs[1] = member.contactId;
          selectionArgs[2] = member.groupId;
          groupOps.add(ContentProviderOperation.newDelete(groupUri).withSelection(selection, selectionArgs).build());
          ContentValues values = new ContentValues();
          values.put("user_id", userId);
          values.put("net_contact_id", member.contactId);
          values.put("phone", member.mobile);
          values.put("group_id", member.groupId);
          // If a member's group id is missing from groupMasks, get returns null and dereferencing
          // it throws. The catch below then drops the whole membership batch for this call, while
          // the contact rows already inserted remain and data rows are still written.
          values.put("group_mask", Long.valueOf(((ContactGroup)groupMasks.get(member.groupId)).createdTime));
          groupOps.add(ContentProviderOperation.newInsert(groupUri).withValues(values).build());
        }
        // Any failure in this membership step is swallowed by the empty catch, so it never stops
        // the data-row step that follows.
        contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", groupOps);
        groupOps.clear();
      }
    }
    catch (Exception e)
    {
    }
    // The data rows go into a separate batch from the contact inserts, because their
    // cloud_contact_id is known only from the insert results.
    ArrayList dataOps = new ArrayList();
    for (int k = 0; k < results.length; k++)
    {
      ContactRecord record = (ContactRecord)records.get(k);
      // The provider must return a URI whose last segment is the numeric row id; a non-numeric
      // segment throws NumberFormatException, which leaves this method and is caught by
      // syncContacts. For example, a result URI ending in "/57" gives cloudContactId 57.
      record.cloudContactId = Integer.parseInt(results[k].uri.getLastPathSegment());
      GroupInfo2 group;
      // A record's own groupId picks its group, and a record without one falls back to the parent
      // group of the whole sync.
      if (Util.isNotEmpty(record.groupId))
        group = (GroupInfo2)groups.get(record.groupId);
      else
        group = (GroupInfo2)groups.get(parentGroupId);
      appendInsertOps(groupType, dataOps, group, record);
    }
    applyBatch(dataOps);
    dataOps.clear();
  }

  /**
   * Applies the contact-level batch built by syncContacts, then handles the two kinds of existing
   * contacts. For updatedRecords it updates the data rows already present in place. For
   * reloadedRecords it reinserts all data rows. The order is required: the contact batch contains
   * the deletes of the reloaded records' old data rows, so it must run before the reinserts, or
   * the old rows would survive next to the new ones.
   */
  private void applyContactUpdates(String userId, GroupType groupType, String parentGroupId, ArrayList operations, HashMap groups, ArrayList reloadedRecords, ArrayList updatedRecords)
    throws OperationApplicationException, RemoteException
  {
    // This batch holds the "Delete" deletions, the partial and full contact-row updates, and the
    // data-row deletes for reloaded records, in the order syncContacts queued them.
    applyBatch(operations);
    ArrayList updateOps = new ArrayList();
    int count = updatedRecords.size();
    for (int j = 0; j < count; j++)
    {
      ContactRecord record = (ContactRecord)updatedRecords.get(j);
      GroupInfo2 group;
      if (Util.isNotEmpty(record.groupId))
        group = (GroupInfo2)groups.get(record.groupId);
      else
        group = (GroupInfo2)groups.get(parentGroupId);
      int id = record.cloudContactId;
      // An update that matches no row writes nothing. A field of an updated record whose data row
      // was never inserted therefore stays absent; this path never creates rows.
      if (Util.isNotEmpty(record.mobile))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        // The selection is cloud_contact_id, mime type, data1 = 0 and the field's label, mirroring
        // the values appendInsertOps stored. The extra space before "data2" has no effect in SQL.
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ?  and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.phoneLabel1;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.mobile);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.mobile2))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.phoneLabel2;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.mobile2);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.homePhone))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.phoneLabel4;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.homePhone);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.officePhone))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.phoneLabel3;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.officePhone);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.mobileVPN))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.phoneLabel5;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.mobileVPN);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.officeVPN))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(phoneMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.shortNumberLabel;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.officeVPN);
        updateOps.add(builder.build());
      }
      // Spell, note, birthday and group rows are matched by contact id and mime type alone, since
      // they are written without a label; every row of that type for the contact receives the new
      // value.
      if (Util.isNotEmpty(record.spellFull))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(sexMimeType);
        builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
        builder.withValue("data0", record.spellFull);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.officeAddr))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(addressMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.homeAddressLabel1;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.officeAddr);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.homeAddr))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(addressMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.homeAddressLabel2;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.homeAddr);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.email))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(emailMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.mobileShortLabel;
        builder.withSelection(selection, selectionArgs);
        builder.withValue("data0", record.email);
        updateOps.add(builder.build());
      }
      if ((Util.isNotEmpty(record.company)) || (Util.isNotEmpty(record.department)) || (Util.isNotEmpty(record.position)))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
        String[] selectionArgs = new String[4];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(organizationMimeType);
        selectionArgs[2] = "0";
        selectionArgs[3] = this.companyLabel;
        builder.withSelection(selection, selectionArgs);
        // Only the non-empty parts are put into the values, so an update that sends just a new
        // position leaves the stored company and department as they were.
        ContentValues values = new ContentValues();
        if (Util.isNotEmpty(record.company))
          values.put("data0", record.company);
        if (Util.isNotEmpty(record.position))
          values.put("data4", record.position);
        if (Util.isNotEmpty(record.department))
          values.put("data6", record.department);
        builder.withValues(values);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.note))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(noteMimeType);
        builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
        builder.withValue("data0", record.note);
        updateOps.add(builder.build());
      }
      if (Util.isNotEmpty(record.birthday))
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(birthdayMimeType);
        builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
        builder.withValue("data0", record.birthday);
        updateOps.add(builder.build());
      }
      // The group row is rewritten to the new group's cloudId when the group is found. When it is
      // not found, the old group row is left unchanged.
      if (group != null)
      {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(id);
        selectionArgs[1] = String.valueOf(groupMimeType);
        builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
        builder.withValue("data0", Integer.valueOf(group.cloudId));
        updateOps.add(builder.build());
      }
    }
    // Applied after all updated records are processed, so the field updates go to the provider as
    // one batch.
    applyBatch(updateOps);
    updateOps.clear();
    ArrayList insertOps = new ArrayList();
    // The reloaded records had their data rows deleted in the first batch. Their rows are written
    // again in full here, with the same group fallback as above.
    for (int m = 0; m < reloadedRecords.size(); m++)
    {
      ContactRecord record = (ContactRecord)reloadedRecords.get(m);
      GroupInfo2 group;
      if (Util.isNotEmpty(record.groupId))
        group = (GroupInfo2)groups.get(record.groupId);
      else
        group = (GroupInfo2)groups.get(parentGroupId);
      appendInsertOps(groupType, insertOps, group, record);
    }
    applyBatch(insertOps);
    insertOps.clear();
  }

  /**
   * Builds, for one record, the same in-place data-row updates that applyContactUpdates builds
   * inline. Each non-empty field becomes an update matched by contact id, mime type and, for typed
   * rows, data1 = 0 plus the field's label. It appends to the caller's list and applies nothing
   * itself.
   */
  private void buildUpdateOps(GroupType groupType, ArrayList operations, GroupInfo2 group, ContactRecord record)
  {
    int id = record.cloudContactId;
    if (Util.isNotEmpty(record.mobile))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ?  and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.phoneLabel1;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.mobile);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.mobile2))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.phoneLabel2;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.mobile2);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.homePhone))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.phoneLabel4;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.homePhone);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officePhone))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.phoneLabel3;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.officePhone);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.mobileVPN))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.phoneLabel5;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.mobileVPN);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officeVPN))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(phoneMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.shortNumberLabel;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.officeVPN);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.spellFull))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String[] selectionArgs = new String[2];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(sexMimeType);
      builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
      builder.withValue("data0", record.spellFull);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.officeAddr))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(addressMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.homeAddressLabel1;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.officeAddr);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.homeAddr))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(addressMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.homeAddressLabel2;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.homeAddr);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.email))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(emailMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.mobileShortLabel;
      builder.withSelection(selection, selectionArgs);
      builder.withValue("data0", record.email);
      operations.add(builder.build());
    }
    if ((Util.isNotEmpty(record.company)) || (Util.isNotEmpty(record.department)) || (Util.isNotEmpty(record.position)))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String selection = new StringBuilder().append("cloud_contact_id = ? and mimetype = ? ").append(" and data1 = ? and data2 = ? ").toString();
      String[] selectionArgs = new String[4];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(organizationMimeType);
      selectionArgs[2] = "0";
      selectionArgs[3] = this.companyLabel;
      builder.withSelection(selection, selectionArgs);
      ContentValues values = new ContentValues();
      if (Util.isNotEmpty(record.company))
        values.put("data0", record.company);
      if (Util.isNotEmpty(record.position))
        values.put("data4", record.position);
      if (Util.isNotEmpty(record.department))
        values.put("data6", record.department);
      builder.withValues(values);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.note))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String[] selectionArgs = new String[2];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(noteMimeType);
      builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
      builder.withValue("data0", record.note);
      operations.add(builder.build());
    }
    if (Util.isNotEmpty(record.birthday))
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String[] selectionArgs = new String[2];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(birthdayMimeType);
      builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
      builder.withValue("data0", record.birthday);
      operations.add(builder.build());
    }
    if (group != null)
    {
      ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(dataUri);
      String[] selectionArgs = new String[2];
      selectionArgs[0] = String.valueOf(id);
      selectionArgs[1] = String.valueOf(groupMimeType);
      builder.withSelection("cloud_contact_id = ? and mimetype = ? ", selectionArgs);
      builder.withValue("data0", Integer.valueOf(group.cloudId));
      operations.add(builder.build());
    }
  }

  /**
   * Builds one batch that inserts each contact row followed by its data rows and applies it with a
   * single applyBatch call. Data rows name cloud_contact_id as j + 1, the contact's one-based
   * position in the list, and the contact rows are inserted without an explicit _id. Returns true
   * when the batch is applied. Returns false when anything throws, including a record with a null
   * extraInfo.
   */
  private boolean insertContactsBatch(ArrayList contacts)
  {
    boolean success = false;
    try
    {
      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      int count = contacts.size();
      for (int j = 0; j < count; j++)
      {
        ContactRecord record = (ContactRecord)contacts.get(j);
        ContentValues contactValues = new ContentValues();
        contactValues.put("user_id", record.userId);
        contactValues.put("type", record.extraInfo.getValue());
        contactValues.put("net_contact_id", record.contactId);
        contactValues.put("ecp_account", record.ecpAccount);
        contactValues.put("ecp_number", record.ecpNumber);
        contactValues.put("showname", record.name);
        contactValues.put("group_uid", record.groupId);
        contactValues.put("group_parent", record.groupParent);
        // group_mask is set to one fixed constant for every row written here, and replaceContacts
        // uses the same constant.
        contactValues.put("group_mask", Long.valueOf(144115188075855872L));
        if (record.relationOrder > 0.0D)
          contactValues.put("relation_order", Double.valueOf(record.relationOrder));
        contactValues.put("syn", Integer.valueOf(1));
        operations.add(ContentProviderOperation.newInsert(cloudContactUri).withValues(contactValues).build());
        if (Util.isNotEmpty(record.email))
        {
          ContentValues dataValues = new ContentValues();
          // For example, the third record in the list (j = 2) gives its data rows cloud_contact_id
          // 3.
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(emailMimeType));
          dataValues.put("data0", record.email);
          dataValues.put("data1", Integer.valueOf(0));
          // Here data2 is set from fixed Chinese literals rather than the label fields, and rows
          // for mobile, mobile2, homePhone and officePhone get no data2 at all. The label-based
          // update selections therefore do not match rows written by this method unless the label
          // fields hold the same literals.
          dataValues.put("data2", "邮箱");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobile))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobile);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobile2))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobile2);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.homePhone))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.homePhone);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officePhone))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.officePhone);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officeVPN))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.officeVPN);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "工作短号");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobileVPN))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobileVPN);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "手机短号");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.homeAddr))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(addressMimeType));
          dataValues.put("data0", record.homeAddr);
          // Address rows use data1 = 1 for homeAddr and 2 for officeAddr, unlike the 0 that
          // appendInsertOps stores. The update selections, which require data1 = 0, do not match
          // these rows.
          dataValues.put("data1", Integer.valueOf(1));
          dataValues.put("data2", "家庭地址");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officeAddr))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(addressMimeType));
          dataValues.put("data0", record.officeAddr);
          dataValues.put("data1", Integer.valueOf(2));
          dataValues.put("data2", "家庭地址");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        // Company and department become two separate organization rows here, whereas
        // appendInsertOps folds company, position and department into one row; position is not
        // written by this method.
        if (Util.isNotEmpty(record.company))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(organizationMimeType));
          dataValues.put("data0", record.company);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "公司");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.department))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(organizationMimeType));
          dataValues.put("data0", record.department);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "部门");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.birthday))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(birthdayMimeType));
          dataValues.put("data0", record.birthday);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.spellFull))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(sexMimeType));
          dataValues.put("data0", record.spellFull);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.note))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + 1));
          dataValues.put("mimetype", Integer.valueOf(noteMimeType));
          dataValues.put("data0", record.note);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
      }
      contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
      operations.clear();
      success = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      success = false;
    }
    catch (Throwable t)
    {
    }
    return success;
  }

  /**
   * Sets syn to 0 on the contact rows of one user, type and group, ahead of a sync that sets syn
   * back to 1 on each row it delivers. The same selection rules are used by
   * deleteUnsyncedContacts. A null groupUid throws on equals and is only logged, and the final
   * parameter is not read.
   */
  public final void markGroupUnsynced(String userId, GroupType groupType, String groupUid, int unused)
  {
    try
    {
      ContentValues values = new ContentValues();
      values.put("syn", Integer.valueOf(0));
      String prefix = new StringBuilder().append("user_id = ? and ").append("type = ? and ").toString();
      String selection;
      // For the ADDRESS type, the group id "0" is matched against group_parent, so every contact
      // whose parent is "0" is covered. Any other case matches group_uid exactly.
      if (groupType.getValue().equals(GroupType.ADDRESS.getValue()) && groupUid.equals("0"))
        selection = prefix + "group_parent = ? ";
      else
        selection = prefix + "group_uid = ? ";
      String[] selectionArgs = new String[3];
      selectionArgs[0] = userId;
      selectionArgs[1] = groupType.getValue();
      selectionArgs[2] = groupUid;
      update(contactUri, values, selection, selectionArgs);
    }
    catch (Exception e)
    {
      logError(e);
    }
  }

  /**
   * Deletes the contact rows of one user and type for each server contact id, queuing one delete
   * per id and applying them in a single batch. Data rows are not deleted here. Ids that match no
   * row delete nothing, and a failure is logged, not thrown.
   */
  public final void deleteContactsByIds(String userId, GroupType groupType, ArrayList netContactIds)
  {
    try
    {
      ArrayList operations = new ArrayList();
      int count = netContactIds.size();
      for (int j = 0; j < count; j++)
      {
        String[] selectionArgs = new String[3];
        selectionArgs[0] = userId;
        selectionArgs[1] = groupType.getValue();
        selectionArgs[2] = ((String)netContactIds.get(j));
        operations.add(ContentProviderOperation.newDelete(contactUri).withSelection("user_id = ? and type = ? and net_contact_id = ? ", selectionArgs).build());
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
   * Deletes a user's contact rows by server contact id, limited to rows whose group_parent is
   * null, so rows filed under a parent group are kept. No type filter is applied. Any failure,
   * including a failed batch, is swallowed without logging.
   */
  protected final void deleteRawContacts(String userId, ArrayList contacts)
  {
    try
    {
      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      int count = contacts.size();
      for (int j = 0; j < count; j++)
      {
        ContactRecord record = (ContactRecord)contacts.get(j);
        String selection = new StringBuilder().append("user_id = ? and ").append("net_contact_id = ? and ").toString() + "group_parent is null ";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = userId;
        selectionArgs[1] = record.contactId;
        operations.add(ContentProviderOperation.newDelete(cloudContactUri).withSelection(selection, selectionArgs).build());
      }
      contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
      operations.clear();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Rewrites one existing contact: its name and account fields on the contact row, then its data
   * rows, by deleting them all and inserting them again from the record. Returns false when
   * cloudContactId is not positive or something throws. Returns true otherwise, including when no
   * row matched the id and user and nothing was written.
   */
  public final boolean updateContact(String userId, GroupType groupType, ContactRecord record)
  {
    boolean success;
    try
    {
      if (record.cloudContactId <= 0)
      {
        success = false;
      }
      else
      {
        ContentValues values = new ContentValues();
        values.put("showname", record.name);
        values.put("ecp_account", Util.EmptyToNUll(record.ecpAccount));
        values.put("ecp_number", Util.EmptyToNUll(record.ecpNumber));
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(record.cloudContactId);
        selectionArgs[1] = userId;
        // The contact is matched by both _id and user_id, so an id belonging to another user
        // matches nothing, and the data rows are then left untouched.
        if (update(contactUri, values, "_id = ? and user_id = ? ", selectionArgs) > 0)
        {
          HashMap groups = this.cloudGroupStore.loadGroupsByUid(userId, groupType);
          ArrayList operations = new ArrayList();
          // Only the record's own groupId is used here, with no fallback to a parent group. An
          // unknown or null id gives no group row.
          GroupInfo2 group = (GroupInfo2)groups.get(record.groupId);
          String[] dataSelectionArgs = new String[1];
          dataSelectionArgs[0] = String.valueOf(record.cloudContactId);
          // The delete and the insert batch are separate calls. If the batch fails, the contact is
          // left with no data rows, and false is returned.
          delete(dataUri, "cloud_contact_id = ? ", dataSelectionArgs);
          appendInsertOps(groupType, operations, group, record);
          applyBatch(operations);
          operations.clear();
        }
        success = true;
      }
    }
    catch (Exception e)
    {
      logError(e);
      success = false;
    }
    return success;
  }

  /**
   * Applies one server page of contacts for a user and contact type. Each record with a server id
   * is handled in one of four ways. A remark of "Delete" (any case) deletes the row. An existing
   * ADDRESS record with remark "Update" gets a partial update. Any other existing record is
   * overwritten and its data rows are rebuilt. A new record is inserted. Updates and deletes are
   * applied before inserts. Returns false if any step throws, and batches already applied stay
   * applied.
   */
  public final boolean syncContacts(String userId, GroupType groupType, String parentGroupId, List contacts)
  {
    // Maps server contact id to local _id for this user and type. It is filled once, before the
    // loop, so records are classified against the table as it was when the call began. If the
    // query fails, the map stays empty and every record is treated as new. If the table holds
    // duplicate server ids, the last row read wins.
    HashMap existingIds = new HashMap();
    Cursor cursor = null;
    try
    {
      String[] projection = { "net_contact_id", "_id" };
      String[] selectionArgs = { groupType.getValue(), userId };
      cursor = query(contactUri, projection, "type = ? and user_id = ? ", selectionArgs, null);
      if (cursor != null)
      {
        while (cursor.moveToNext())
          existingIds.put(cursor.getString(0), Integer.valueOf(cursor.getInt(1)));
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
    boolean success;
    try
    {
      HashMap groups = this.cloudGroupStore.loadGroupsByUid(userId, groupType);
      ArrayList insertOps = new ArrayList();
      ArrayList contactOps = new ArrayList();
      ArrayList insertedRecords = new ArrayList();
      ArrayList reloadedRecords = new ArrayList();
      ArrayList updatedRecords = new ArrayList();
      Map groupMasks = this.groupRepository.getGroupsByUid(userId);
      for (Object item : contacts)
      {
        ContactRecord record = (ContactRecord)item;
        // Records without a server contact id are skipped entirely, since nothing could match them
        // to a row.
        if (Util.isEmpty(record.contactId))
          continue;
        // userId is stamped onto each kept record before any branch uses it.
        record.userId = userId;
        // NullToString lets a null remark compare as not "Delete". This check is case-insensitive,
        // while the "Update" check below is case-sensitive.
        if (Util.NullToString(record.remark).equalsIgnoreCase("Delete"))
        {
          String[] selectionArgs = { userId, groupType.getValue(), record.contactId };
          contactOps.add(ContentProviderOperation.newDelete(contactUri).withSelection("user_id = ? and type = ? and net_contact_id = ? ", selectionArgs).build());
          continue;
        }
        // groupUid falls back to the page's parent group. It is what gets stored in group_uid, and
        // the data-row steps apply the same fallback when choosing the group.
        String groupUid = record.groupId;
        if (Util.isEmpty(groupUid))
          groupUid = parentGroupId;
        if (existingIds.get(record.contactId) != null)
        {
          record.cloudContactId = ((Integer)existingIds.get(record.contactId)).intValue();
          // The partial path applies only to the ADDRESS type. Its data rows are updated in place
          // later rather than deleted and rewritten.
          if (groupType.equals(GroupType.ADDRESS) && Util.NullToString(record.remark).equals("Update"))
          {
            // only the fields that were sent are written back
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(contactUri).withSelection("_id = ? ", new String[] { String.valueOf(record.cloudContactId) });
            ContentValues values = new ContentValues();
            values.put("syn", "1");
            if (Util.isNotEmpty(record.ecpAccount))
              values.put("ecp_account", record.ecpAccount);
            if (Util.isNotEmpty(record.ecpNumber))
              values.put("ecp_number", record.ecpNumber);
            if (Util.isNotEmpty(groupUid))
            {
              values.put("group_uid", groupUid);
              values.put("group_parent", parentGroupId);
            }
            if (Util.isNotEmpty(record.name))
              values.put("showname", record.name);
            if (record.relationOrder > 0.0D)
              values.put("relation_order", Double.valueOf(record.relationOrder));
            if (values.size() > 0)
            {
              builder.withValues(values);
              contactOps.add(builder.build());
            }
            updatedRecords.add(record);
            continue;
          }
          // The full overwrite writes every column, including nulls from EmptyToNUll and a
          // relation_order of 0.0. Fields that were absent therefore clear the stored values.
          contactOps.add(ContentProviderOperation.newUpdate(contactUri)
              .withSelection("_id = ? ", new String[] { String.valueOf(record.cloudContactId) })
              .withValue("ecp_account", Util.EmptyToNUll(record.ecpAccount))
              .withValue("ecp_number", Util.EmptyToNUll(record.ecpNumber)).withValue("showname", record.name)
              .withValue("group_uid", groupUid).withValue("group_parent", parentGroupId)
              .withValue("relation_order", Double.valueOf(record.relationOrder))
              .withValue("syn", Integer.valueOf(1)).build());
          // The old data rows are deleted in the same batch as the contact update, and
          // applyContactUpdates writes them again from reloadedRecords afterwards.
          contactOps.add(ContentProviderOperation.newDelete(dataUri)
              .withSelection("cloud_contact_id = ? ", new String[] { String.valueOf(record.cloudContactId) }).build());
          reloadedRecords.add(record);
          continue;
        }
        // The group stored under key "-7" in the repository supplies the initial group_mask for
        // new contacts. When that key is absent, group_mask is not set and takes whatever default
        // the provider gives it.
        ContactGroup defaultGroup = (ContactGroup)groupMasks.get("-7");
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(contactUri)
            .withValue("user_id", userId).withValue("type", groupType.getValue()).withValue("net_contact_id", record.contactId)
            .withValue("ecp_account", Util.EmptyToNUll(record.ecpAccount))
            .withValue("ecp_number", Util.EmptyToNUll(record.ecpNumber)).withValue("showname", record.name)
            .withValue("group_uid", groupUid).withValue("group_parent", parentGroupId)
            .withValue("relation_order", Double.valueOf(record.relationOrder)).withValue("syn", Integer.valueOf(1));
        if (defaultGroup != null)
          builder.withValue("group_mask", Long.valueOf(defaultGroup.createdTime));
        insertOps.add(builder.build());
        // insertedRecords stays in step with insertOps, one record per insert in the same order.
        // bindNewContactIds relies on this to pair each result with its record.
        insertedRecords.add(record);
      }
      // Must run before the inserts. Its batch contains the deletions, and a failure there throws
      // past the insert step, so no new contacts are written on that call.
      applyContactUpdates(userId, groupType, parentGroupId, contactOps, groups, reloadedRecords, updatedRecords);
      bindNewContactIds(userId, groupType, parentGroupId, insertOps, groups, insertedRecords);
      existingIds.clear();
      insertOps.clear();
      insertedRecords.clear();
      reloadedRecords.clear();
      groups.clear();
      success = true;
    }
    catch (Exception e)
    {
      logError(e);
      success = false;
    }
    return success;
  }

  /**
   * Replaces a list of contacts. It first deletes the user's rows with the same server ids, of any
   * type, in one batch. It then inserts every contact with an explicit _id and its data rows in a
   * second batch. Returns true when both batches are applied. Returns false when anything throws,
   * and in that case the deletions may already have been applied.
   */
  public final boolean replaceContacts(ArrayList contacts, String userId)
  {
    Cursor cursor = null;
    try
    {
      ArrayList<ContentProviderOperation> deleteOps = new ArrayList<ContentProviderOperation>();
      // The size is taken before the loops, and the insert loop below relies on it.
      int count = contacts.size();
      for (Object item : contacts)
      {
        ContactRecord record = (ContactRecord)item;
        String selection = new StringBuilder().append("user_id = ? and ").append("net_contact_id = ? ").toString();
        String[] selectionArgs = { userId, record.contactId };
        deleteOps.add(ContentProviderOperation.newDelete(cloudContactUri).withSelection(selection, selectionArgs).build());
      }
      contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", deleteOps);
      deleteOps.clear();
      String[] projection = { "_id" };
      // The query has no selection, so the highest _id is taken over all rows the provider returns
      // for the table, not just this user's rows. With ascending order, moveToLast lands on the
      // largest id.
      cursor = query(contactUri, projection, null, null, "_id");
      int firstId;
      // For example, if the largest remaining _id is 41, firstId is 42 and three contacts get ids
      // 42, 43 and 44. An empty table gives firstId 1.
      if ((cursor != null) && (cursor.moveToLast()))
        firstId = cursor.getInt(0) + 1;
      else
        firstId = 1;
      ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
      for (int j = 0; j < count; j++)
      {
        ContactRecord record = (ContactRecord)contacts.get(j);
        ContentValues contactValues = new ContentValues();
        // The contact takes the id that its data rows name: the table's AUTOINCREMENT would not
        // give back the ids of the rows deleted above.
        contactValues.put("_id", Integer.valueOf(j + firstId));
        contactValues.put("user_id", userId);
        // A record without extraInfo is stored with the COMPANY type value, whereas
        // insertContactsBatch would throw on such a record.
        if (record.extraInfo != null)
          contactValues.put("type", record.extraInfo.getValue());
        else
          contactValues.put("type", GroupType.COMPANY.getValue());
        contactValues.put("net_contact_id", record.contactId);
        contactValues.put("ecp_account", record.ecpAccount);
        contactValues.put("ecp_number", record.ecpNumber);
        contactValues.put("showname", record.name);
        contactValues.put("group_uid", record.groupId);
        contactValues.put("group_parent", record.groupParent);
        contactValues.put("group_mask", Long.valueOf(144115188075855872L));
        if (record.relationOrder > 0.0D)
          contactValues.put("relation_order", Double.valueOf(record.relationOrder));
        contactValues.put("syn", Integer.valueOf(1));
        operations.add(ContentProviderOperation.newInsert(cloudContactUri).withValues(contactValues).build());
        if (Util.isNotEmpty(record.email))
        {
          ContentValues dataValues = new ContentValues();
          // Each data row names the same j + firstId that its contact row was given as _id, so
          // rows stay linked without reading insert results.
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(emailMimeType));
          dataValues.put("data0", record.email);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "邮箱");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobile))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobile);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobile2))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobile2);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.homePhone))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.homePhone);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officePhone))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.officePhone);
          dataValues.put("data1", Integer.valueOf(0));
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officeVPN))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.officeVPN);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "工作短号");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.mobileVPN))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(phoneMimeType));
          dataValues.put("data0", record.mobileVPN);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "手机短号");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.homeAddr))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(addressMimeType));
          dataValues.put("data0", record.homeAddr);
          dataValues.put("data1", Integer.valueOf(1));
          dataValues.put("data2", "家庭地址");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.officeAddr))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(addressMimeType));
          dataValues.put("data0", record.officeAddr);
          dataValues.put("data1", Integer.valueOf(2));
          dataValues.put("data2", "家庭地址");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.company))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(organizationMimeType));
          dataValues.put("data0", record.company);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "公司");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.department))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(organizationMimeType));
          dataValues.put("data0", record.department);
          dataValues.put("data1", Integer.valueOf(0));
          dataValues.put("data2", "部门");
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.birthday))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(birthdayMimeType));
          dataValues.put("data0", record.birthday);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.spellFull))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(sexMimeType));
          dataValues.put("data0", record.spellFull);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
        if (Util.isNotEmpty(record.note))
        {
          ContentValues dataValues = new ContentValues();
          dataValues.put("cloud_contact_id", Integer.valueOf(j + firstId));
          dataValues.put("mimetype", Integer.valueOf(noteMimeType));
          dataValues.put("data0", record.note);
          operations.add(ContentProviderOperation.newInsert(dataUri).withValues(dataValues).build());
        }
      }
      // Contact rows and data rows go in one batch, each contact before its own data rows.
      contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
      operations.clear();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    catch (Throwable t)
    {
      return false;
    }
    finally
    {
      closeCursor(cursor);
    }
    return true;
  }

  /**
   * Deletes the contact rows of one user, type and group whose syn is still 0, using the same
   * group rule as markGroupUnsynced. For the ADDRESS type with group "0", the rows are matched by
   * group_parent. Only contact rows are removed here, and the number deleted is logged. The final
   * parameter is not read, and failures are logged rather than thrown.
   */
  public final void deleteUnsyncedContacts(String userId, GroupType groupType, String groupUid, int unused)
  {
    try
    {
      String prefix = new StringBuilder().append("user_id = ? and ").append("type = ? and ").toString();
      String selection;
      if (groupType.getValue().equals(GroupType.ADDRESS.getValue()) && groupUid.equals("0"))
        selection = prefix + "group_parent = ? and ";
      else
        selection = prefix + "group_uid = ? and ";
      // The selection ends "syn = ? " with argument "0", so rows that the sync set back to 1 are
      // kept.
      selection = selection + "syn = ? ";
      String[] selectionArgs = new String[4];
      selectionArgs[0] = userId;
      selectionArgs[1] = groupType.getValue();
      selectionArgs[2] = groupUid;
      selectionArgs[3] = "0";
      AppLog.logSeptenary("contact :: delete == " + delete(contactUri, selection, selectionArgs));
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
}
