package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logic.util.Util;

/**
 * The user's roster (ECP friends and public accounts) in the contact and data tables: one contact
 * row per friend, its ecp_info data row (data0 number, data1 remark, data4 number key, data5
 * account, data6/7/8 nickname/display name/name, data9 public flag, data11 in-roster flag) and one
 * ecp_group row per friend group (data0 groups._id, data2 the group's mask).
 */
public final class EcpContactStore extends EcpBaseDao {

	private static final int ECP_INFO = ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());

	private static final int ECP_GROUP = ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_group.getKey());

	private static Uri contactUri;

	private static Uri dataUri;

	private static Uri rosterUri;

	private final GroupRepository groupRepository;

	public EcpContactStore(Context context) {
		super(context);
		contactUri = Uri.parse(CONTACT_URI);
		dataUri = Uri.parse(DATA_URI);
		rosterUri = Uri.parse(ROSTER_VIEW_URI);
		groupRepository = new GroupRepository(context);
	}

	/** ECP account to local contact id of the user's friends (public accounts left out). */
	public final HashMap getEcpAccountToContactMap(String userId) {
		return accountMap(userId, "0");
	}

	/** Public account to local contact id. */
	public final HashMap getPublicIds(String userId) {
		return accountMap(userId, "1");
	}

	private HashMap accountMap(String userId, String isPublic) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		Cursor c = null;
		try {
			c = query(rosterUri, new String[] { "ecp_account", "contact_id" }, "user_id = ? and is_public = ? ",
					new String[] { userId, isPublic }, null);
			while (c != null && c.moveToNext()) {
				map.put(c.getString(0), c.getInt(1));
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return map;
	}

	/** True when the account is in the user's roster. */
	public final boolean findDataValueDefault(String userId, String account) {
		return getNote(userId, account) != null;
	}

	/** The roster entry of the account as (account, ECP number, shown name), or null. */
	public final SortEntry getNote(String userId, String account) {
		Cursor c = null;
		try {
			c = query(rosterUri, new String[] { "ecp_account", "ecp_number", "showname" },
					"user_id = ? and ecp_account = ? and is_inroster = '1' ", new String[] { userId, account }, null);
			if (c != null && c.moveToFirst()) {
				return new SortEntry(c.getString(0), c.getString(1), c.getString(2));
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return null;
	}

	private static ContentValues infoValues(String userId, ContactInfo3 contact, boolean isPublic) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("mimetype", ECP_INFO);
		values.put("data0", contact.ecpNumber);
		values.put("data1", contact.remark);
		if (Util.isNotEmpty(contact.ecpNumber)) {
			values.put("data4", PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(contact.ecpNumber)));
		}
		values.put("data5", contact.account);
		values.put("data6", contact.nickname);
		values.put("data7", contact.displayName);
		values.put("data8", contact.name);
		values.put("data9", isPublic ? "1" : "0");
		values.put("data11", "1");
		return values;
	}

	private static ContentValues groupValues(String userId, ContactInfo3 contact, ContactGroup group) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("mimetype", ECP_GROUP);
		values.put("data0", group.kind);
		values.put("data2", group.createdTime);
		values.put("data5", contact.account);
		return values;
	}

	/**
	 * Stores the contacts. Those already known (in known or publicIds) are put in existing when it
	 * is given, for the caller to merge, and merged here otherwise; the others get a contact row,
	 * their ecp_info row and the row of their group (looked up by uid in groups), and their new
	 * ids go in contactIds when it is given.
	 */
	public final boolean importContacts(String userId, List contacts, ArrayList existing, HashMap contactIds,
			HashMap known, HashMap publicIds, Map groups) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<String> added = new ArrayList<String>();
		ArrayList<Integer> contactIndexes = new ArrayList<Integer>();
		ArrayList merged = new ArrayList();
		for (Object item : contacts) {
			ContactInfo3 contact = (ContactInfo3) item;
			if (Util.isEmpty(contact.account)) {
				continue;
			}
			if ((known != null && known.containsKey(contact.account))
					|| (publicIds != null && publicIds.containsKey(contact.account))) {
				(existing != null ? existing : merged).add(contact);
				continue;
			}
			int index = ops.size();
			ops.add(ContentProviderOperation.newInsert(contactUri).withValue("user_id", userId).build());
			ops.add(ContentProviderOperation.newInsert(dataUri).withValues(infoValues(userId, contact, contact.isPublic))
					.withValueBackReference("contact_id", index).build());
			ContactGroup group = contact.group == null || groups == null ? null : (ContactGroup) groups.get(contact.group.key);
			if (group != null) {
				ops.add(ContentProviderOperation.newInsert(dataUri).withValues(groupValues(userId, contact, group))
						.withValueBackReference("contact_id", index).build());
			}
			added.add(contact.account);
			contactIndexes.add(index);
		}
		try {
			ContentProviderResult[] results = applyBatch(ops);
			for (int i = 0; contactIds != null && i < added.size(); i++) {
				contactIds.put(added.get(i), Integer.valueOf(results[contactIndexes.get(i)].uri.getLastPathSegment()));
			}
			notifyContactPhoneChanged();
		} catch (Exception e) {
			logError(e);
			return false;
		}
		boolean ok = true;
		for (Object contact : merged) {
			ok &= replaceContact(userId, (ContactInfo3) contact);
		}
		return ok;
	}

	/**
	 * Writes the contacts' server data over their ecp_info rows. A contact not in the roster is put
	 * in missing when it is given, and added otherwise. With regroup the contact's group rows
	 * become the one of its group.
	 */
	public final boolean mergeContacts(String userId, List contacts, boolean isPublic, ArrayList missing,
			boolean regroup) {
		HashMap ids = isPublic ? getPublicIds(userId) : getEcpAccountToContactMap(userId);
		Map groups = regroup ? groupRepository.getGroupsByUid(userId) : null;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<ContactInfo3> added = new ArrayList<ContactInfo3>();
		for (Object item : contacts) {
			ContactInfo3 contact = (ContactInfo3) item;
			Integer id = (Integer) ids.get(contact.account);
			if (id == null) {
				contact.isPublic = isPublic;
				(missing != null ? missing : added).add(contact);
				continue;
			}
			String contactId = String.valueOf(id);
			ops.add(ContentProviderOperation.newUpdate(dataUri).withSelection("contact_id = ? and mimetype = ? ",
					new String[] { contactId, String.valueOf(ECP_INFO) }).withValues(infoValues(userId, contact, isPublic))
					.build());
			ContactGroup group = groups == null || contact.group == null ? null : (ContactGroup) groups.get(contact.group.key);
			if (group != null) {
				ops.add(ContentProviderOperation.newDelete(dataUri).withSelection("contact_id = ? and mimetype = ? ",
						new String[] { contactId, String.valueOf(ECP_GROUP) }).build());
				ops.add(ContentProviderOperation.newInsert(dataUri).withValues(groupValues(userId, contact, group))
						.withValue("contact_id", id).build());
			}
		}
		try {
			applyBatch(ops);
		} catch (Exception e) {
			logError(e);
			return false;
		}
		return added.isEmpty() || importContacts(userId, added, null, null, null, null, groupRepository.getGroupsByUid(userId));
	}

	/** Merges the one contact, adding it when it is not in the roster. */
	public final boolean replaceContact(String userId, ContactInfo3 contact) {
		ArrayList<ContactInfo3> list = new ArrayList<ContactInfo3>();
		list.add(contact);
		return mergeContacts(userId, list, contact.isPublic, null, false);
	}

	/** Adds the accounts that are not in the roster yet, known only by their account. */
	public final boolean addContacts(String userId, ArrayList<String> accounts, boolean isPublic) {
		ArrayList<ContactInfo3> contacts = new ArrayList<ContactInfo3>();
		for (String account : accounts) {
			ContactInfo3 contact = new ContactInfo3();
			contact.account = account;
			contact.isPublic = isPublic;
			contacts.add(contact);
		}
		return importContacts(userId, contacts, new ArrayList(), null, getEcpAccountToContactMap(userId),
				getPublicIds(userId), null);
	}

	/** Removes the accounts' contacts (the contact trigger takes their data rows). */
	public final boolean removeEcpContacts(String userId, ArrayList accounts, boolean isPublic) {
		HashMap ids = isPublic ? getPublicIds(userId) : getEcpAccountToContactMap(userId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (Object account : accounts) {
			Object id = ids.get(account);
			if (id != null) {
				ops.add(ContentProviderOperation.newDelete(contactUri).withSelection("_id = ? ",
						new String[] { String.valueOf(id) }).build());
			}
		}
		try {
			applyBatch(ops);
			notifyContactPhoneChanged();
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * The friends of each group (group uid to its friends' accounts) get that group's row; the
	 * groups are read back from the groups table, where they were just stored.
	 */
	public final boolean syncGroups(String userId, List groupList, HashMap friendsByGroup) {
		Map groups = groupRepository.getGroupsByUid(userId);
		HashMap ids = getEcpAccountToContactMap(userId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Iterator it = friendsByGroup.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ContactGroup group = (ContactGroup) groups.get(entry.getKey());
			if (group == null) {
				continue;
			}
			ops.add(ContentProviderOperation.newDelete(dataUri).withSelection("user_id = ? and mimetype = ? and data0 = ? ",
					new String[] { userId, String.valueOf(ECP_GROUP), String.valueOf(group.kind) }).build());
			for (Object account : (List) entry.getValue()) {
				Integer id = (Integer) ids.get(account);
				if (id != null) {
					ContactInfo3 contact = new ContactInfo3();
					contact.account = (String) account;
					ops.add(ContentProviderOperation.newInsert(dataUri).withValues(groupValues(userId, contact, group))
							.withValue("contact_id", id).build());
				}
			}
		}
		try {
			applyBatch(ops);
			notifyContactPhoneChanged();
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/**
	 * The user's own name for the friend account (contact.showname of the row contactId); null
	 * gives back the server's name.
	 */
	public final boolean updateContactShowName(int contactId, String userId, String account, String showName) {
		try {
			ContentValues values = new ContentValues();
			values.put("showname", showName);
			update(contactUri, values, "_id = ? and user_id = ? ", new String[] { String.valueOf(contactId), userId });
			notifyContactPhoneChanged();
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}
}
