/*
 * Stores and reads a contact list for each user in a content provider: one contact row per
 * contact, plus typed data rows keyed by user id, contact id and a numeric mimetype, along with a
 * group cloud table and a preferred-public-id table. Reads use query and close their cursors in
 * finally blocks. Writes go either through the overridden insert and update, which notify
 * observers of the touched URI, or into lists of ContentProviderOperation applied as one batch.
 * For friend and handphone entries, group membership is kept in data rows keyed by a phone's
 * min-match key and the group kind; for address and company entries, it is kept in cloud-table
 * rows keyed by net contact id and group key. The mimetype codes are read once when the class
 * loads, while the URIs are only set by the constructor, so an instance must exist before any code
 * uses them.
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
import android.util.SparseArray;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logic.util.Util;

public class EcpContactProvider extends EcpBaseDao {
	
	
	/**
	 * Supplies the user's groups as a map keyed by group key string (getGroupsByUid) or as a
	 * SparseArray keyed by numeric group id (getGroupsById); every membership method resolves
	 * groups through it.
	 */
	public GroupRepository groupCache;

	public DataProvider contactCache;
	/**
	 * The URI fields are static but assigned in the constructor, so they stay null until the first
	 * instance is built, and each later construction assigns the same values again.
	 */
	public  static Uri contactUri;
	public  static Uri dataUri;
	public  static Uri rosterViewUri;
	public  static Uri contactPhoneViewUri;
	public static Uri groupCloudUri;
	public static Uri publicPreferredUri;
	
	
	/**
	 * Turns an account string into the numeric contact id that the note and address methods need
	 * before they touch data rows.
	 */
	public ContactProvider idResolver;
	/**
	 * Each code unboxes the Integer that the config map holds for its key, so a missing key throws
	 * while the class initializes and makes the whole class unusable.
	 */
	protected final static int photoType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.photo.getKey());
	protected final static int ecpPhotoType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_photo.getKey());
	protected final static int emailType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.email.getKey());
	protected final static int ecpEmailType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_email.getKey());
	protected final static int sexType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.sex.getKey());
	protected final static int ecpSexType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_sex.getKey());
	protected final static int groupType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.group.getKey());
	protected final static int ecpGroupType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
	protected final static int nameType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.name.getKey());
	protected  final static int phoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());
	protected  final static int ecpPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_phone.getKey());
	protected final static int noteType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.note.getKey());
	protected  final static int birthdayType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.birthday.getKey());
	protected  final static int addressesType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.addresses.getKey());
	protected  final static int ecpAddressesType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_addresses.getKey());
	protected final static int organizationType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.organization.getKey());
	protected  final static int webUrlType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.webUrl.getKey());
	protected  final static int ebaType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.eba.getKey());
	protected  final static int pabType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.pab.getKey());
	protected  final static int ecpInfoType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());
	protected final static int publicMenuType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.public_menu.getKey());
	protected final static int publicPreferredType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.public_prefered.getKey());
	/**
	 * Sets the shared URIs and creates this instance's own group, data and id helpers from the
	 * same context.
	 */
	public EcpContactProvider(Context ctx) {
		super(ctx);
		contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
		rosterViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
		contactPhoneViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
		groupCloudUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecp_group_for_cloud");
		publicPreferredUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.pub_sys_prefered");
		groupCache = new GroupRepository(ctx);
		contactCache = new DataProvider(ctx);
		idResolver = new ContactProvider(ctx);
	}

	
	/**
	 * Works as an upsert on the mimetype '23' row. Whether the row exists is judged by the
	 * selected column's value, not by the row count, so a row whose column is null leads to an
	 * insert of another row rather than an update.
	 */
	public final void setSignatureColumn(String userId, String contactId, String column, String value) {
		String sql = "user_id = ? and contact_id = ? and mimetype = '23' ";
		String currentValue = null;
		// Only the first matching row is read; further rows with the same user, contact and
		// mimetype are ignored here, but the update below writes to all of them.
		Cursor cursor = query(dataUri, new String[] { column }, sql, new String[] { userId, contactId }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					currentValue = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		if (currentValue != null) {
			ContentValues cv = new ContentValues();
			cv.put(column, value);
			sql = "user_id = ? and contact_id = ? and mimetype = ? ";
			update(dataUri, cv, sql, new String[] { userId, contactId, "23" });
		} else {
			ContentValues cv = new ContentValues();
			cv.put("contact_id", contactId);
			cv.put("user_id", userId);
			cv.put("mimetype", "23");
			cv.put(column, value);
			insert(dataUri, cv);
		}
	}

	/**
	 * Unlike setSignatureColumn, this never inserts: data1 is written only when the row exists and
	 * its data0 is non-null, and otherwise nothing changes.
	 */
	public final void setSignatureExtra(String userId, String contactId, String value) {
		String sql = "user_id = ? and contact_id = ? and mimetype = '23' ";
		String currentValue = null;
		Cursor cursor = query(dataUri, new String[] { "data0" }, sql, new String[] { userId, contactId }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					currentValue = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		if (currentValue != null) {
			ContentValues cv = new ContentValues();
			cv.put("data1", value);
			sql = "user_id = ? and contact_id = ? and mimetype = ? ";
			update(dataUri, cv, sql, new String[] { userId, contactId, "23" });
		}
	}

	/**
	 * Returns a new empty list whatever columns holds.
	 */
	private static final ArrayList newEmptyList(int[] columns) {

		ArrayList ret = new ArrayList();
		return ret;
	}

	/**
	 * Returns data5 of the first ecp-info row of the contact whose data4 equals minMatchKey, or
	 * null when no row matches or the query throws; the error is logged and swallowed.
	 */
	private String findDataValue(int contactId, String accountId, String minMatchKey) {
		String value = null;
		Cursor cursor = null;
		try {

			String[] projection = { "data5" };

			cursor = query(dataUri, projection, "contact_id = ? and mimetype = ? and data4 = ? ", new String[] { String.valueOf(contactId), String.valueOf(ecpInfoType), minMatchKey }, null);

			if (cursor != null) {
				int fuinNOIndex = cursor.getColumnIndex("data5");
				if (cursor.moveToFirst()) {
					value = cursor.getString(fuinNOIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return value;
	}
	
	/**
	 * Same result as getSignatureColumn with column data0.
	 */
	private String findDataValueDefault(String userId, String contactId) {
		return getSignatureColumn(userId, contactId, "data0");
	}

	/**
	 * Replaces membership in one group for several contacts at once. phones, contactIds,
	 * groupTypes and accountIds are parallel lists read at the same index, and only the first two
	 * are checked for equal size, so shorter groupTypes or accountIds end in an exception that is
	 * logged and turns into false.
	 */
	public final boolean updateGroupMembership(String userId, ArrayList phones, List contactIds, ArrayList groupTypes,
			ArrayList accountIds, String group) {
		boolean isfinish = false;

		try {
			// Group keys "-3" and "0" are refused up front, as are null lists or mismatched sizes;
			// each of these returns false without touching storage.
			if (phones == null || contactIds == null 
					|| phones.size() != contactIds.size() 
					|| Util.NullToString(group).equals("-3") || Util.NullToString(group).equals("0")) {
				return isfinish;
			}
			
			Map groups = groupCache.getGroupsByUid(userId);
			
			// This local groupType hides the static field of the same name and holds the ecp_group
			// code, so the rows written below carry the ecp group mimetype, not the plain group
			// one.
			final int subPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
			final int groupType = subPhoneType;
			
			// An unknown group key ends the call with false before any operation is queued.
			ContactGroup g = (ContactGroup) groups.get(group);
			if (g == null) {
				return isfinish;
			}
			
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			
			String where = "user_id = ? and contact_id = ? and mimetype = ?  and data4 = ? and data0 = ? ";
			String groupCloudWhere = "user_id = ? and net_contact_id = ? and group_id = ?  ";
			// Each entry's groupTypes value chooses its storage: "friend" and "handphone" go to
			// data rows, "address" and "company" go to the group cloud table, and any other value
			// queues nothing for that index.
			for (int i = 0; i < contactIds.size(); i++) { 
				int contactId = (Integer) contactIds.get(i);
				String id_EcpOrEcp = (String)accountIds.get(i);
				String groupAccount_phone_addres = (String)groupTypes.get(i);
					if("friend".equals(groupAccount_phone_addres) || "handphone".equals(groupAccount_phone_addres)){
						// The phone goes through format, reverse and min-match key in that order,
						// so data4 holds the same key that the delete selection matches on.
						String phone = PhoneUtil.formatPhone((String) phones.get(i));
						phone = PhoneUtil.reversePhone(phone);
						phone = PhoneUtil.getMinMatchKey(phone);
						
						// A delete followed by an insert of the same key makes the call
						// idempotent: after the batch there is exactly one membership row for this
						// contact, phone key and group kind, however many existed before.
						ops.add(ContentProviderOperation.newDelete(dataUri).withSelection(where,
								new String[] { userId, String.valueOf(contactId), String.valueOf(groupType),
										phone, String.valueOf(g.kind) }).build());
						AppLog.logTertiary("删除分组 contact_id＝" + contactId + " 分组="+ g.value +" 删除条数="+i);
						ContentValues cv = new ContentValues();
						cv.put("user_id", userId);
						cv.put("contact_id", Integer.valueOf(contactId));
						cv.put("mimetype", Integer.valueOf(groupType));
						cv.put("data0", Integer.valueOf(g.kind));
						// data0 holds the group kind and data2 the group's createdTime.
						cv.put("data2", Long.valueOf(g.createdTime));
						cv.put("data4", phone);
						ops.add(ContentProviderOperation.newInsert(dataUri).withValues(cv).build());
						
					} else if("address".equals(groupAccount_phone_addres) || "company".equals(groupAccount_phone_addres)){
						// Same replace pattern on the cloud table, keyed by user id, net contact
						// id and group key; group_mask receives the group's createdTime.
						ops.add(ContentProviderOperation.newDelete(groupCloudUri).withSelection(groupCloudWhere,
								new String[] { String.valueOf(userId), String.valueOf(id_EcpOrEcp), String.valueOf(g.key) }).build());
						ContentValues cv = new ContentValues();
						cv.put("user_id", userId);
						cv.put("net_contact_id", id_EcpOrEcp);
						cv.put("phone", (String) phones.get(i));
						cv.put("group_id", g.key);
						cv.put("group_mask", Long.valueOf(g.createdTime));
						ops.add(ContentProviderOperation.newInsert(groupCloudUri).withValues(cv).build());
					}
			}
			// All queued operations go to applyBatch in one call, even when the list is empty. Any
			// exception from it, or from earlier casts and lookups, is logged and the method
			// returns false.
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", ops);
			ops.clear();
			isfinish = true;
		}catch(Exception e) {
			e.printStackTrace();
			logError(e);
		}
		return isfinish;
	}

	/**
	 * Returns the named column of the first mimetype '23' row for the user and contact. It returns
	 * null both when no row exists and when the stored value is null.
	 */
	public final String getSignatureColumn(String userId, String contactId, String column) {
		String currentValue = null;
		Cursor cursor = query(dataUri, new String[] { column },
								"user_id = ? and contact_id = ? and mimetype = '23' ", 
								new String[] { userId, contactId }, 
								null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					currentValue = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return currentValue;

	}

	/**
	 * Returns null only when the query yields no cursor; otherwise it returns every stored id for
	 * the user in cursor order, and the list may be empty.
	 */
	private List getPublicIds(String userId) {
		
		Cursor c = null;
		List pubList = null;
		List ids = new ArrayList();
		c = query(publicPreferredUri, new String[]{"publicc_id"}, " user_id = ?  ", new String[]{userId}, null);
		if(c != null){
			try {
				while (c.moveToNext()) {
					ids.add(c.getString(0));					
				}
				
			} finally {
				c.close();
			}
			pubList = ids;
		}
		
		return pubList;
	
	}
	
	/**
	 * Returns null for every argument.
	 */
	private static ContactRecord2 lookupGroup(String userId, int id) {
		return null;
	}

	/**
	 * Returns true for every argument.
	 */
	private static boolean checkGroup(String userId, int groupId) {
		return true;
	}

	/**
	 * Returns true for every argument.
	 */
	private static boolean checkRecord(String userId, ContactProfile contact) {
		return true;
	}

	/**
	 * Does nothing and returns false unless the contact has an ecp account. In that case it
	 * applies one batch and returns true; batch failures are declared and reach the caller instead
	 * of being logged.
	 */
	private boolean updateContactPhones(String userId, ExtendedContactProfile contact) throws OperationApplicationException, RemoteException {
		boolean result = false;
		if (contact.hasEcpAccount) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(7);
			if (contact.accountIds == null) {

				// With no account ids, every phone row of the contact gets ref_ecp cleared.
				ops.add(ContentProviderOperation.newUpdate(dataUri).withSelection("contact_id=? AND mimetype=?", 
						new String[] { String.valueOf(contact.getContactID()), String.valueOf(phoneType) })
						.withValue("ref_ecp", false).build());
			} else {
				// Builds a NOT IN list with one placeholder per account number. For example,
				// numbers {"a","b"} give "contact_id=? AND data4 NOT IN ( ?,?)" with three
				// arguments: the contact id followed by the two min-match keys.
				String[] phoneMatch = new String[contact.accountNumbers.length + 1];
				phoneMatch[0] = String.valueOf(contact.getContactID());
				String phoneMatchSel = "contact_id=? AND data4 NOT IN ( ";
				for (int i = 0; i < contact.accountNumbers.length; i++) {
					phoneMatch[i + 1] = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(contact.accountNumbers[i]));
					phoneMatchSel += (i == 0 ? "?" : ",?");
				}
				phoneMatchSel += ")";
				
				// Deletes the contact's data rows, of any mimetype, whose data4 is not among the
				// account keys, and then stamps data8 with modifiedTime on the ecp-info rows that
				// carry an account id in data5.
				ops.add(ContentProviderOperation.newDelete(dataUri)
						.withSelection(phoneMatchSel, phoneMatch).build());
				ops.add(ContentProviderOperation.newUpdate(dataUri).withSelection("contact_id=? AND data5 is not null AND mimetype=?",
						new String[] { String.valueOf(contact.getContactID()), String.valueOf(ecpInfoType) })
						.withValue("data8", contact.modifiedTime).build());
			}
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", ops);
			notifyContactPhoneChanged();

			return true;
		}

		return result;
	}

	/**
	 * Always clears all of the user's preferred ids first. New ones are inserted only when pubtemp
	 * has at least three characters, so null, "" or "ab" just empties the table, while "a,b"
	 * inserts two rows.
	 */
	private void replacePublicIds(String userId, String pubtemp) {
		delete(publicPreferredUri, " user_id = ? ", new String[]{userId});

		if (pubtemp != null && pubtemp.length() >= 3) {
			// Pieces are not trimmed, and an inner empty piece is kept: "a,,b" inserts "a", "" and
			// "b".
			final String[] pubids = pubtemp.split(",");
			for (String pubId : pubids) {
				ContentValues pubCv = new ContentValues();
				pubCv.put("user_id", userId);
				pubCv.put("publicc_id", pubId);
				insert(publicPreferredUri, pubCv);
			}
		}
	}

	/**
	 * Resolves the account to a contact id first, then returns data0 of the first mimetype '24'
	 * row, or null when there is none.
	 */
	private String getNote(String userId, String contactId) {
		String note = null;
		int id = idResolver.findContactIdByAccount(userId, contactId);
		
		Cursor cursor = query(dataUri, new String[] { "data0" }, "user_id = ? and contact_id = ? and mimetype = '24' ",
				new String[] { userId, String.valueOf(id) }, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					note = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return note;
	}

	
	
	/**
	 * Returns the group keys for every ecp-group data row of the contact. Rows whose numeric id in
	 * data0 is not a known group are skipped, and any exception, such as a non-numeric data0, is
	 * logged and yields null instead of a partial list.
	 */
	private ArrayList getContactGroups(String userId, int contactId) {
		ArrayList<String> groups = new ArrayList<String>();
		
		try {
			SparseArray groupMap = groupCache.getGroupsById(userId);
			final int subPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
			final int groupType = subPhoneType;
			String sql = "user_id = ? and " + "contact_id = ?  and " + "mimetype = ?  ";
			String[] args = { userId, String.valueOf(contactId), String.valueOf(groupType) };
			Cursor cursor = query(dataUri, new String[] { "data0" }, sql, args, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContactGroup g = (ContactGroup) groupMap.get(Integer.parseInt(cursor
							.getString(cursor.getColumnIndex("data0"))));
					if (g != null) {
						groups.add(g.key);
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			logError(e);
			groups = null;
		}
		return groups;
	}

	/**
	 * Deletes only the contact row by _id and leaves its data rows alone. The phone-change
	 * notification is sent whether or not a row was removed, and the method returns true when at
	 * least one row was deleted.
	 */
	private boolean deleteContact(String userId, ExtendedContactProfile contact) {

		int delete = delete(contactUri, "_id=?", new String[] { String.valueOf(contact.getContactID()) });
		notifyContactPhoneChanged();
		if (delete > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the number of mimetype '24' rows removed for the contact resolved from the account.
	 */
	private  int deleteNote(String userId, String userAccount) {
		int numRows = -1;
		int id = idResolver.findContactIdByAccount(userId, userAccount);
		numRows = delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", 
				new String[] { userId, String.valueOf(id), "24" });
		return numRows;
	}

	/**
	 * Replaces the contact's mimetype '23' row, the same row the signature methods read, with a
	 * single row whose data0 is the address. Any other columns that row held are lost.
	 */
	private  final  void replaceAddress(String userId, String userAccount, String address) {
		 int id = idResolver.findContactIdByAccount(userId, userAccount);
		 delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", 
					new String[] { userId, String.valueOf(id), "23" });
		 ContentValues nullNameCv = new ContentValues();
		 nullNameCv.put("contact_id", String.valueOf(id));
		 nullNameCv.put("user_id", userId);
		 nullNameCv.put("mimetype", "23");
		 nullNameCv.put("data0", address);
		 insert(dataUri, nullNameCv);
		
	}

	// Looks up the local contact id stored on an ecp contact row; 0 when absent.
	private int getLocalContactId(String userId, int contactId) {
		// An exception during the query is logged, and the method still returns 0.
		int localContactId = 0;
		try {
			String where = "user_id = ? and " + "_id = ?  ";
			Cursor cursor = query(contactUri, new String[] { "local_contact_id" }, where, new String[] { userId, String.valueOf(contactId) }, null);
			if (cursor != null) {
				int localIdIndex = cursor.getColumnIndex("local_contact_id");
				if (cursor.moveToFirst()) {
					localContactId = cursor.getInt(localIdIndex);
				}
			}
			cursor.close();
		} catch (Exception e) {
			logError(e);
		}
		return localContactId;
	}

	/**
	 * Sets weight_status to 0 on the user's contact row and returns the number of rows updated, or
	 * -1 when the update throws.
	 */
	private int resetWeightStatus(String userId, int contactId) {
		ContentValues cv = new ContentValues();
		cv.put("weight_status", Integer.valueOf(0));
		String where = "user_id = ? and " + "_id = ?";
		String[] args = { userId, String.valueOf(contactId) };
		int numRows = -1;
		try {
			numRows = update(contactUri, cv, where, args);
			contentResolver.notifyChange(contactUri, null);
		} catch (Exception e) {
			logError(e);
		}
		return numRows;
	}

	/**
	 * Removes every mimetype '23' row of the user's contact and returns how many were deleted.
	 */
	private int deleteSignature(String userId, int contactId) {
		return delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", 
				new String[] { userId, String.valueOf(contactId), "23" });
	}

	/**
	 * Every update made through this class notifies observers of the exact URI written, even when
	 * no row changed. Code that calls super.update skips this notification.
	 */
	@Override
	public final int update(Uri url, ContentValues values, String s, String[] as) {
		int ret = super.update(url, values, s, as);
		contentResolver.notifyChange(url, null);		
		return ret;
	}

	@Override
	public final Uri insert(Uri url, ContentValues values) {
		Uri uri = super.insert(url, values);
		contentResolver.notifyChange(url, null);
		return uri;
	}

	/**
	 * Rebuilds a full profile from the contact row with this _id and then from all data rows with
	 * the same contact_id, whatever their user id. It returns null when the contact row is
	 * missing. An exception during the scan is logged, and the partly filled profile built so far
	 * is returned.
	 */
	public final ExtendedContactProfile getContact(int contactId, String userId) {
		String[] selectionArgs = { String.valueOf(contactId) };
		Cursor c = query(contactUri, null, "_id = ? ", selectionArgs, null);
		ExtendedContactProfile ecp = null;

		if (c != null) {
			try {
				int nameIndex = c.getColumnIndex("showname");
				int groupMaskIndex = c.getColumnIndex("group_mask");
				int contactIdIndex = c.getColumnIndex("local_contact_id");
				if (c.moveToFirst()) {
					// groupMemberShipMask starts as a copy of groupMask read from the contact row.
					ecp = new ExtendedContactProfile(-1);
					ecp.setContactID(contactId);

					SparseArray groups = groupCache.getGroupsById(userId);
					ecp.showName = c.getString(nameIndex);				
					ecp.groupMask = c.getLong(groupMaskIndex);
					ecp.groupMemberShipMask = ecp.groupMask;
					ecp.localContactId = c.getInt(contactIdIndex);

					// Data rows are handled in cursor order. Each kind grows its array by one on
					// every new entry, copying the old array into the new one, so entries keep row
					// order.
					Cursor cursor = query(dataUri, null, "contact_id = ? ", new String[] { String.valueOf(contactId) }, null);
					if (cursor != null) {
						try {
							int type_index = cursor.getColumnIndex("mimetype");
							// keys of entries already added, so duplicate data rows are skipped
							HashMap filterMap = new HashMap();
							String tmpGroup = "";
							while (cursor.moveToNext()) {

								int type = cursor.getInt(type_index);

								// Phone rows are not deduplicated. Each one adds a four-slot entry
								// holding data0, data1 and data2 in slots 0 to 2; slot 3 stays
								// null.
								if (type == phoneType) {
									String phoneStr = cursor.getString(cursor.getColumnIndex("data1"));
									// This local phoneType hides the static mimetype code inside
									// the block and holds the row's data0.
									String phoneType = cursor.getString(cursor.getColumnIndex("data0"));
									String callSpeak = cursor.getString(cursor.getColumnIndex("data2"));
									String refEcp = cursor.getString(cursor.getColumnIndex("ref_ecp"));
									if (ecp.phones == null) {
										ecp.phones = new String[1][4];
									} else {
										String[][] phones = ecp.phones;
										ecp.phones = new String[phones.length + 1][4];
										System.arraycopy(phones, 0, ecp.phones, 0, phones.length);

									}
									int count = ecp.phones.length - 1;
									ecp.phones[count][0] = phoneType;
									ecp.phones[count][1] = phoneStr;
									ecp.phones[count][2] = callSpeak;

									// Any phone row whose ref_ecp reads "1" marks the contact as
									// having an ecp account.
									if (!ecp.hasEcpAccount && refEcp.equals("1")) {
										ecp.hasEcpAccount = true;
									}
								} else if (type == nameType) {
								} else if (type == photoType) {
									// A plain photo row always overwrites photo. An ecp photo row,
									// handled at the end of the chain, is used only while photo is
									// still null, so with rows in the order ecp-photo then photo,
									// the plain photo wins.
									byte[] image = cursor.getBlob(cursor.getColumnIndex("data0"));
									if (image != null) {
										ecp.photo = image;

									}
								} else if (type == groupType) {
								} else if (type == ecpInfoType) {
									final String ecpId = cursor.getString(cursor.getColumnIndex("data5"));
									final String ecpNo = cursor.getString(cursor.getColumnIndex("data0"));
									final String email = cursor.getString(cursor.getColumnIndex("data3"));
									final String name = cursor.getString(cursor.getColumnIndex("data1"));
									

									// Dedup keys carry a kind prefix such as "account:", so an
									// account id and an email with the same text cannot block each
									// other.
									String key = "account" + ":" + ecpId;
									if (filterMap.get(key) == null) {
										if(ecp.accountIds == null) {
											ecp.accountIds = new String[1];
											ecp.accountNumbers = new String[1];
											ecp.accountEmails = new String[1];
										} else {
											String[] accountIds = ecp.accountIds;
											String[] accountStrs = ecp.accountNumbers;
											String[] acountPhones = ecp.accountEmails;
											
											ecp.accountIds = new String[accountIds.length + 1];
											System.arraycopy(accountIds, 0, ecp.accountIds, 0, accountIds.length);
											
											ecp.accountNumbers = new String[accountStrs.length + 1];
											System.arraycopy(accountStrs, 0, ecp.accountNumbers, 0, accountStrs.length);
											
											ecp.accountEmails = new String[acountPhones.length + 1];
											System.arraycopy(acountPhones, 0, ecp.accountEmails, 0, acountPhones.length);
										}
										int accountIndex = ecp.accountIds.length - 1;
										ecp.accountIds[accountIndex] = ecpId;
										ecp.accountNumbers[accountIndex] = ecpNo;
										ecp.accountEmails[accountIndex] = email;
										
										// ecpName keeps the first non-empty name among distinct
										// accounts.
										if(Util.isEmpty(ecp.ecpName) && Util.isNotEmpty(name)) {
											ecp.ecpName = name;
										}
										
										filterMap.put(key, ecpId);
									}
									
									// Any ecp-info row, even one skipped as a duplicate, marks the
									// contact as having an ecp account.
									if (!ecp.hasEcpAccount) {
										ecp.hasEcpAccount = true;

									}

								} else if (type == ecpPhoneType) {
									String fPhone = cursor.getString(cursor.getColumnIndex("data1"));
									String note = cursor.getString(cursor.getColumnIndex("data0"));
									String callspeak = cursor.getString(cursor.getColumnIndex("data2"));
																		
									String province = cursor.getString(cursor.getColumnIndex("data12"));
									String city = cursor.getString(cursor.getColumnIndex("data11"));
									
									// ecp phones are deduplicated by data0 joined to data2. The
									// number in data1 is not part of the key, so two rows that
									// differ only in number keep just the first one.
									String key = "ecp_phones" + ":" + note + callspeak;
									if (filterMap.get(key) == null) {

										if (ecp.ecpPhones == null) {
											ecp.ecpPhones = new String[1][4];
										} else {
											String[][] ecpPhones = ecp.ecpPhones;
											ecp.ecpPhones = new String[ecpPhones.length + 1][4];
											System.arraycopy(ecpPhones, 0, ecp.ecpPhones, 0, ecpPhones.length);

										}

										int count = ecp.ecpPhones.length - 1;
										ecp.ecpPhones[count][0] = note;
										ecp.ecpPhones[count][1] = fPhone;
										ecp.ecpPhones[count][2] = callspeak;
										filterMap.put(key, callspeak);
									}

								} else if (type == ecpGroupType) {
									// Group rows are matched by numeric id in the id-keyed
									// SparseArray, and unknown ids are skipped. The three
									// membership arrays always grow together, so one index
									// describes one group.
									int g_id = cursor.getInt(cursor.getColumnIndex("data0"));
									ContactGroup g = (ContactGroup) groups.get(g_id);
									if (g != null) {
										final String _id = g.key;
										final String value = g.value;

										{
											if (ecp.groupMemberShipID == null) {
												ecp.groupMemberShipID = new long[1];
												ecp.groupMemberShip = new String[1];
												ecp.groupMemberShipKeys = new String[1];
											} else {
												long[] groupMemberShipId = ecp.groupMemberShipID;
												String[] groupMemberShip = ecp.groupMemberShip;
												String[] groupMemberShipTag = ecp.groupMemberShipKeys;
												ecp.groupMemberShipID = new long[groupMemberShipId.length + 1];
												System.arraycopy(groupMemberShipId, 0, ecp.groupMemberShipID,
														0, groupMemberShipId.length);

												ecp.groupMemberShip = new String[groupMemberShip.length + 1];
												System.arraycopy(groupMemberShip, 0, ecp.groupMemberShip, 0,
														groupMemberShip.length);

												ecp.groupMemberShipKeys = new String[groupMemberShipTag.length + 1];
												System.arraycopy(groupMemberShipTag, 0, ecp.groupMemberShipKeys, 0,
														groupMemberShipTag.length);
												
												
											}
											int groupMemberShip = ecp.groupMemberShipID.length - 1;
											ecp.groupMemberShipID[groupMemberShip] = g_id;
											ecp.groupMemberShip[groupMemberShip] = value;
											ecp.groupMemberShipKeys[groupMemberShip] = _id;

											// A name is added to groupNames only when the group
											// key is neither "-3" nor "0" and indexOf does not
											// find it anywhere in tmpGroup. tmpGroup gathers the
											// numeric ids, each followed by a comma.
											if(Util.NullToString(tmpGroup).indexOf(_id) < 0 && !_id.equals("-3") && !_id.equals("0")){
												tmpGroup += (g_id + ",");
												ecp.groupNames = Util.NullToString(ecp.groupNames) + "," + value;
												ecp.groupNames = Util.replaceAllStartEnd(ecp.groupNames, ",");
											}
										}
									}
								} else if (type == ecpEmailType) {
									String emailAddres = cursor.getString(cursor.getColumnIndex("data0"));
									String emailName = cursor.getString(cursor.getColumnIndex("data1"));
									String emailType = cursor.getString(cursor.getColumnIndex("data2"));

									String key = "ecp_emails" + ":" + emailAddres;
									if (filterMap.get(key) == null) {
										if (ecp.ecpEmails == null) {
											ecp.ecpEmails = new String[1][3];
										} else {
											String[][] ecpPhones = ecp.ecpEmails;
											ecp.ecpEmails = new String[ecpPhones.length + 1][3];
											System.arraycopy(ecpPhones, 0, ecp.ecpEmails, 0, ecpPhones.length);
										}

										int count = ecp.ecpEmails.length - 1;
										ecp.ecpEmails[count][0] = emailAddres;
										ecp.ecpEmails[count][1] = emailName;
										ecp.ecpEmails[count][2] = emailType;

										filterMap.put(key, emailAddres);
									}

								} else if (type == ecpSexType) {
									// When several sex rows exist, the last one read sets gender.
									ecp.gender = cursor.getString(cursor.getColumnIndex("data0"));

								} else if (type == ecpAddressesType) {

									final String address = cursor.getString(cursor.getColumnIndex("data0"));
									final String type2 = cursor.getString(cursor.getColumnIndex("data1"));
									final String realName = cursor.getString(cursor.getColumnIndex("data2"));
									
									// Addresses are deduplicated by the address text alone; each
									// entry stores data0 and data1.
									final String key = "ecp_addresses" + ":" + address ;
									if (filterMap.get(key) == null) {
										if (ecp.ecpAddresses == null) {
											ecp.ecpAddresses = new String[1][2];
										} else {
											String[][] addresses = ecp.ecpAddresses;
											ecp.ecpAddresses = new String[addresses.length + 1][2];
											System.arraycopy(addresses, 0, ecp.ecpAddresses, 0, addresses.length);
										}

										int count = ecp.ecpAddresses.length - 1;
										ecp.ecpAddresses[count][0] = address;
										ecp.ecpAddresses[count][1] = type2;

										filterMap.put(key, address);
									}

								}
								
								else if (type == ecpPhotoType && ecp.photo == null) {

									byte[] image = cursor.getBlob(cursor.getColumnIndex("data0"));
									if (image != null) {
										ecp.photo = image;
									}
								}
							}

							// The dedup map lives only for this one contact, so a later call
							// starts from scratch.
							filterMap.clear();
						} finally {
							cursor.close();
							cursor = null;
						}

					}
				}
			} catch (Exception e) {
				logError(e);
			} finally {
				closeCursor(c);
			}
		}
		return ecp;
	}

	// Maps "minMatchKey@contactId" to the comma-separated group kinds of that contact in the given group.
	public final HashMap getGroupContactMap(String userId, int groupKind) {
		HashMap map = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = { "contact_id", "data0", "data4" };
			// This uses the static groupType, the plain group code, unlike the membership methods
			// that write ecp_group rows. Several rows with the same phone key and contact id
			// collect into a list such as "5,5".
			String[] args = { userId, String.valueOf(groupType), String.valueOf(groupKind) };
			cursor = query(dataUri, projection, "user_id = ? and mimetype = ? and data0 = ? ", args, null);
			if (cursor != null) {
				int contactIdIndex = cursor.getColumnIndex("contact_id");
				int groupIndex = cursor.getColumnIndex("data0");
				int phoneKeyIndex = cursor.getColumnIndex("data4");
				while (cursor.moveToNext()) {
					int contactId = cursor.getInt(contactIdIndex);
					String key = cursor.getString(phoneKeyIndex) + "@" + contactId;
					String groupKinds = (String) map.get(key);
					map.put(key, groupKinds == null ? "" + cursor.getInt(groupIndex)
							: groupKinds + "," + cursor.getInt(groupIndex));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return map;
	}

	/**
	 * phoneLocalContactMap maps a phone to its local contact id, and list holds SortEntry pairs of
	 * (ecp string, phone). For each phone, the method marks the local phone rows as refreshed,
	 * links or unlinks the ecp value, and keeps the contact's membership in the group with key
	 * "-8" in step with that link.
	 */
	final public void updateContactRefs(String userId, HashMap phoneLocalContactMap, List list) {

		try {
			Map groupMap = groupCache.getGroupsByUid(userId);
			// Without a group under key "-8", no group rows are queued, and only the phone-row
			// updates run.
			ContactGroup blacklist = ((ContactGroup) groupMap.get("-8"));
			HashMap<String, String> blackEcpAll = new HashMap<String, String>();
			if (blacklist != null) {
				blackEcpAll = getGroupContactMap(userId, blacklist.kind);
			}

			HashMap<String, String> ecpMap = new HashMap<String, String>();
			for (Iterator it = list.iterator(); it.hasNext();) {
				SortEntry e = (SortEntry) it.next();
				// If two entries share a phone, the later one's ecp string is the one used.
				ecpMap.put((String) e.second, (String) e.first);
			}

			ArrayList<ContentProviderOperation> operateDatas = new ArrayList<ContentProviderOperation>();
			for (Iterator it = phoneLocalContactMap.keySet().iterator(); it.hasNext();) {
				String clearPhone = (String) it.next();
				int localContactId = (Integer) phoneLocalContactMap.get(clearPhone);

				String selection = "contact_id = ? and mimetype = ? and  data0 = ? and ref_local = ? ";
				ContentProviderOperation.Builder operationBuilder = ContentProviderOperation.newUpdate(dataUri)
						.withSelection(selection, new String[] { String.valueOf(localContactId), String.valueOf(phoneType), clearPhone, "1" })
						.withValue("data6", true).withValue("data8", new Date().getTime());
				String ecpStr = (String) ecpMap.get(clearPhone);
				
				String tempKey = clearPhone;
				tempKey = PhoneUtil.reversePhone(tempKey);
				// Reversing the phone and taking its min-match key produces the same data4 key
				// that the group rows store.
				tempKey = PhoneUtil.getMinMatchKey(tempKey);

				if (Util.isNotEmpty(ecpStr)) {
					operationBuilder.withValue("ref_ecp", true);
					operationBuilder.withValue("data5", ecpStr);

					// Membership is tested with a substring search of the group kind within the
					// comma-separated kinds that getGroupContactMap collected. When the kind is
					// absent, a group row is inserted that carries the ecp string in data5 and
					// both ref flags set.
					if (blacklist != null && Util.NullToString(blackEcpAll.get(tempKey + "@" + localContactId)).indexOf(String.valueOf(blacklist.kind)) < 0) {
						operateDatas.add(ContentProviderOperation.newInsert(dataUri).withValue("mimetype", Integer.valueOf(groupType))
								.withValue("contact_id", Integer.valueOf(localContactId)).withValue("user_id", userId)
								.withValue("data0", Integer.valueOf(blacklist.kind)).withValue("data2", Long.valueOf(blacklist.createdTime))
								.withValue("data4", tempKey).withValue("data5", ecpStr)
								.withValue("ref_local", true).withValue("ref_ecp", true).build());
					}
				} else {
					// A phone with no ecp string loses its group row for this contact, but only
					// when one was found in the earlier scan.
					if (blacklist != null && Util.NullToString(blackEcpAll.get(tempKey + "@" + localContactId)).indexOf(String.valueOf(blacklist.kind)) >= 0) {
						operateDatas.add(ContentProviderOperation.newDelete(dataUri).withSelection("mimetype = ? and contact_id = ? and data4 = ? and data0 = ? ",
								new String[] { String.valueOf(groupType), String.valueOf(localContactId), tempKey, String.valueOf(blacklist.kind) }).build());
					}
				}

				// Each phone's update is queued after that phone's group insert or delete, so the
				// batch keeps that order for every phone.
				operateDatas.add(operationBuilder.build());
			}

			// All phones are handled in one batch. Observers are notified only after it
			// succeeds.
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operateDatas);
			operateDatas.clear();
			notifyContactPhoneChanged();

			ecpMap.clear();
			groupMap.clear();
			blackEcpAll.clear();
		} catch (Exception e) {
			logError(e);
		}
	}

	final public boolean updateDataById(int pk, PhotoInfo phoneInfo,int dataType,String mimeType) {
		boolean isOK = true;
		// Returns false only for a negative pk or a null info. When photoData is null, nothing is
		// written and the result is still true.
		if (pk < 0 || phoneInfo==null) {
			isOK = false;
		} else if (phoneInfo.photoData != null) {

			ContentValues contentValues = new ContentValues();
			contentValues.put("data0", phoneInfo.photoData);
			
			String[] whereArgs = new String[] { String.valueOf(pk) };
			// Calling super.update writes the row without the notification that this class's
			// update sends.
			super.update(dataUri, contentValues, "_id = ? ", whereArgs);
		}

		return isOK;
	}

	

	/**
	 * Removes the contact from each group whose key is in localAllGoodFriendPhones and then adds
	 * it to each group whose key is in group, all in one batch. Because removals are queued first,
	 * a key in both lists ends up present. Keys with no matching group are skipped.
	 */
	final public boolean syncGroupMembership(String userId, String accountPhone, int contactId, String groupAccount_phone_addres,
			String groupId, List group, List localAllGoodFriendPhones) {
		boolean isOk = false;
		try {
			Map groups = groupCache.getGroupsByUid(userId);

			ArrayList<ContentProviderOperation> operateDatas = new ArrayList<ContentProviderOperation>();

			final int subPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
			final int groupType = subPhoneType;

				// data4 must equal the phone's min-match key, so only rows made for this
				// accountPhone are removed. The cloud selection uses groupId as the net contact
				// id.
				String where = "user_id = ? and contact_id = ? and mimetype = ? and data4 = ? and data0 = ? ";
				String groupCloudWhere = "user_id = ? and net_contact_id = ? and group_id = ? ";
				Iterator it = localAllGoodFriendPhones.iterator();
				while (it.hasNext()) {
					String id = (String) it.next();
					ContactGroup g = (ContactGroup) groups.get(id);
					if (g != null) {
						if("friend".equals(groupAccount_phone_addres) || "handphone".equals(groupAccount_phone_addres)){
							String phone = PhoneUtil.formatPhone(accountPhone);
							phone = PhoneUtil.reversePhone(phone);
							phone = PhoneUtil.getMinMatchKey(phone);
							operateDatas.add(ContentProviderOperation.newDelete(dataUri).withSelection(where,
									new String[] { userId, String.valueOf(contactId), String.valueOf(groupType),
											phone, String.valueOf(g.kind) }).build());
							AppLog.logTertiary("删除分组 contact_id＝" + contactId + " 分组=" + g.value+" 删除条数!");
							
						} else if("address".equals(groupAccount_phone_addres) || "company".equals(groupAccount_phone_addres)){
							operateDatas.add(ContentProviderOperation.newDelete(groupCloudUri).withSelection(groupCloudWhere,
									new String[] { userId, groupId, String.valueOf(g.key) }).build());
							AppLog.logTertiary("删除分组 contact_id＝" + contactId + " 分组=" + g.value+" 删除条数!");
						}
					}
				}

				// Each addition deletes before it inserts, so adding a group the contact already
				// has still leaves one row.
				Iterator i = group.iterator();
				while (i.hasNext()) {
					String id = (String) i.next();

					ContactGroup g = (ContactGroup) groups.get(id);
					if (g != null) {
						if("friend".equals(groupAccount_phone_addres) || "handphone".equals(groupAccount_phone_addres)){
							
							String phone = PhoneUtil.formatPhone(accountPhone);
							phone = PhoneUtil.reversePhone(phone);
							phone = PhoneUtil.getMinMatchKey(phone);
							
							operateDatas.add(ContentProviderOperation.newDelete(dataUri).withSelection(where,
									new String[] { userId, String.valueOf(contactId), String.valueOf(groupType), 
									phone, String.valueOf(g.kind) }).build());
							AppLog.logTertiary("添加分组@@ contact_id＝" + contactId + " 分组=" + g.value+" 删除条数!");
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("contact_id", Integer.valueOf(contactId));
							cv.put("mimetype", Integer.valueOf(groupType));
							cv.put("data0", Integer.valueOf(g.kind));
							cv.put("data2", Long.valueOf(g.createdTime));
							cv.put("data4", phone);
							operateDatas.add(ContentProviderOperation.newInsert(dataUri).withValues(cv).build());
							
						} else if("address".equals(groupAccount_phone_addres) || "company".equals(groupAccount_phone_addres)){
							operateDatas.add(ContentProviderOperation.newDelete(groupCloudUri).withSelection(groupCloudWhere,
									new String[] { userId, groupId, String.valueOf(g.key) }).build());
							AppLog.logTertiary("添加分组@@ contact_id＝" + contactId + " 分组=" + g.value+" 删除条数!");
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("net_contact_id", groupId);
							cv.put("phone", accountPhone);
							cv.put("group_id", g.key);
							cv.put("group_mask", Long.valueOf(g.createdTime));
							operateDatas.add(ContentProviderOperation.newInsert(groupCloudUri).withValues(cv).build());
						}
					}
				}



			// Returns true once the batch is applied. Exceptions from lookups, casts or the batch
			// are logged and give false.
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operateDatas);
			operateDatas.clear();

			isOk = true;
		} catch (Exception e) {
			logError(e);
		}
		return isOk;
	}



	/**
	 * Takes the same parallel lists and guards as updateGroupMembership, but only deletes and
	 * never inserts.
	 */
	final public boolean removeGroupMembership(String userId, ArrayList accountPhones, List contactIds,
			ArrayList groupAccount_phone_addres, ArrayList accountIds, String contactGroupId) {
		boolean isOk = false;
		try {
			if (accountPhones == null || contactIds == null || accountPhones.size() != contactIds.size()
					|| Util.NullToString(contactGroupId).equals("-3") || Util.NullToString(contactGroupId).equals("0")) {
				return isOk;
			}

			Map groups = groupCache.getGroupsByUid(userId);

			final int subPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());
			final int groupType = subPhoneType;
			ContactGroup g = (ContactGroup) groups.get(contactGroupId);
			if (g == null) {
				return isOk;
			}

			ArrayList<ContentProviderOperation> operateDatas = new ArrayList<ContentProviderOperation>();

			// The data-row selection has no user_id or data4 term, so every row of this group kind
			// for the contact goes, whatever phone key it was stored under.
			String where = "contact_id = ? and mimetype = ?  and data0 = ? ";
			String groupCloudWhere = "user_id = ? and net_contact_id = ? and group_id = ? ";
			
			for (int i = 0; i < contactIds.size(); i++) {
				int contactId = (Integer) contactIds.get(i);
				String id_EcpOrEcp = (String)accountIds.get(i);
				String groupAccount_phone_address = (String)groupAccount_phone_addres.get(i);
				if("friend".equals(groupAccount_phone_address) || "handphone".equals(groupAccount_phone_address)){
					PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(PhoneUtil.formatPhone((String) accountPhones.get(i))));
					operateDatas.add(ContentProviderOperation.newDelete(dataUri).withSelection(where,
							new String[] { String.valueOf(contactId), String.valueOf(groupType), String.valueOf(g.kind) }).build());
					AppLog.logTertiary("删除分组 contact_id＝" + contactId + " 分组=" + g.value
							+ " 删除条数=" + i);
					
				} else if("address".equals(groupAccount_phone_address) || "company".equals(groupAccount_phone_address)){
					// Cloud rows are removed by user, net contact id from accountIds and group
					// key.
					operateDatas.add(ContentProviderOperation.newDelete(groupCloudUri).withSelection(groupCloudWhere,
							new String[] { String.valueOf(userId), String.valueOf(id_EcpOrEcp), String.valueOf(g.key) }).build());
					AppLog.logTertiary("删除分组 contact_id＝" + contactId + " 分组=" + g.value
							+ " 删除条数=" + i);
				}
				
			}
			// One batch carries all deletions. True means it was applied; any exception is logged
			// and gives false.
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operateDatas);
			operateDatas.clear();

			isOk = true;

		} catch (Exception e) {
			e.printStackTrace();
			logError(e);

		}

		return isOk;
	}

	/**
	 * Deletes the contact's mimetype '24' rows and inserts one row with name in data0. The account
	 * is resolved again after the delete, and the contact id is stored as a string.
	 */
	public final void replaceNote(String userId, String userAccount, String name) {
		int id = idResolver.findContactIdByAccount(userId, userAccount);
		delete(dataUri, "user_id = ? and contact_id = ? and mimetype = ? ", 
				new String[] { userId, String.valueOf(id), "24" });
		int id1 = idResolver.findContactIdByAccount(userId, userAccount);
		ContentValues nullNameCv = new ContentValues();
		nullNameCv.put("contact_id", String.valueOf(id1));
		nullNameCv.put("user_id", userId);
		nullNameCv.put("mimetype", "24");
		nullNameCv.put("data0", name);
		insert(dataUri, nullNameCv);
	}

	/**
	 * On success, observers of both data and contact URIs are notified. On failure, the error is
	 * logged and null is returned. Other methods here call contentResolver.applyBatch directly and send
	 * neither notification.
	 */
	@Override
	final public ContentProviderResult[] applyBatch(ArrayList operations) {
		ContentProviderResult[] providerResults = null;
		try {
			providerResults = contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			contentResolver.notifyChange(dataUri, null);
			contentResolver.notifyChange(contactUri, null);
		} catch (Exception e) {
			logError(e);
		}
		return providerResults;
	}

}
