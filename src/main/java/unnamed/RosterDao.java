/*
 * Maintains a user's roster rows, keyed by user_id and ecp_account. Each row holds a name, an
 * ActivityDirection type, an optional contact_id and a createtime. Every method that writes rows,
 * except updateName, then calls notifyRosterChanged so observers of the roster URI reload.
 * addMembers and insertRecommended check queryAccountNames first so they do not insert accounts
 * that already exist. Errors are logged and turned into false, 0 or an empty list.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import logic.util.CommonUtil;
import logic.util.Util;

public final class RosterDao extends EcpBaseDao {
	/**
	 * Set by each constructor call and shared by all instances.
	 */
	private static Uri uri;

	public RosterDao(Context context) {
		super(context);
		uri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.new_roster");
	}

	private void notifyRosterChanged() {
		contentResolver.notifyChange(Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.new_roster"), null);
	}

	/**
	 * Builds the where clause and a comma-joined argument string in step, then splits the string
	 * into selection args. For example, "u" with a direction and account "a" gives user_id, type
	 * and ecp_account placeholders with args {"u", direction value, "a"}. An empty userId returns
	 * false without deleting.
	 */
	private boolean deleteRoster(String userId,
			ActivityDirection direction, String ecpAccount) {
		try {
			if (!Util.isEmpty(userId)) {
				String where = "user_id = ? ";
				String params = userId;
				if (direction != null) {
					where += " and type = ? ";
					params += "," + direction.value();
				}
				if (Util.isNotEmpty(ecpAccount)) {
					where += " and ecp_account = ? ";
					params += "," + ecpAccount;
				}
				delete(uri, where, params.split(","));
				notifyRosterChanged();
				return true;
			}
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Maps each of the user's accounts to its name. If an account appears twice, the later row
	 * wins.
	 */
	private HashMap<String, String> queryAccountNames(String userId) {
		HashMap<String, String> accountNames = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			String[] projection = { "ecp_account", "name" };
			cursor = query(uri, projection, "user_id = ? ",
					new String[] { userId }, null);
			if (cursor != null) {
				int ecpAccount = cursor.getColumnIndex("ecp_account");
				int name = cursor.getColumnIndex("name");
				while (cursor.moveToNext())
					accountNames.put(cursor.getString(ecpAccount),
							cursor.getString(name));
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return accountNames;
	}

	/**
	 * Rows come back with type descending, and accounts that CommonUtil.isPublicEcpLive accepts
	 * are left out. An empty userId returns an empty list without querying.
	 */
	public final ArrayList<ContactInfo3> getRoster(String userId) {
		ArrayList<ContactInfo3> rosters = new ArrayList<ContactInfo3>();
		Cursor cursor = null;
		try {
			if (Util.isEmpty(userId))
				return rosters;
			cursor = query(uri, null, "user_id = ? ",
					new String[] { userId }, "type desc ");
			if (cursor != null) {
				int ecpAccount = cursor.getColumnIndex("ecp_account");
				int name = cursor.getColumnIndex("name");
				int type = cursor.getColumnIndex("type");
				int contactId = cursor.getColumnIndex("contact_id");
				while (cursor.moveToNext()) {
					ContactInfo3 contact = new ContactInfo3();
					contact.account = cursor.getString(ecpAccount);
					contact.name = cursor.getString(name);
					contact.type = cursor.getString(type);
					contact.contactId = cursor.getInt(contactId);
					if (!CommonUtil.isPublicEcpLive(contact.account))
						rosters.add(contact);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return rosters;
	}

	/**
	 * Inserts only when the user has no row for the account. An existing row is left unchanged,
	 * but the call still notifies and returns true. The name falls back to the account, and
	 * contact_id is stored only when positive.
	 */
	public final boolean addRosterEntry(
			ContactInfo3 contactInfo, ActivityDirection direction) {
		Cursor cursor = null;
		try {
			if (Util.isEmpty(contactInfo.userId)
					|| Util.isEmpty(contactInfo.account)
					|| direction == null)
				return false;
			cursor = query(uri, null, "user_id = ? and ecp_account = ? ",
					new String[] { contactInfo.userId, contactInfo.account },
					null);
			// A null cursor skips the insert, yet the method still reports success.
			if ((cursor != null) && (cursor.getCount() <= 0)) {
				ContentValues values = new ContentValues();
				values.put("ecp_account", contactInfo.account);
				if (Util.isEmpty(contactInfo.name))
					values.put("name", contactInfo.account);
				else
					values.put("name", contactInfo.name);
				values.put("type", direction.value());
				values.put("user_id", contactInfo.userId);
				if (contactInfo.contactId > 0)
					values.put("contact_id", contactInfo.contactId);
				values.put("createtime", new Date().getTime());
				insert(uri, values);
			}
			notifyRosterChanged();
			return true;
		} catch (Exception ex) {
			logError(ex);
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Unlike the other write methods, this one does not notify roster observers.
	 */
	public final boolean updateName(String userId, String name, String ecpAccount) {
		try {
			if (Util.isEmpty(userId) || Util.isEmpty(name))
				return false;
			String params = userId;
			if (Util.isNotEmpty(ecpAccount))
				params += "," + ecpAccount;
			ContentValues values = new ContentValues();
			values.put("name", name);
			update(uri, values,
					"user_id = ?  and ecp_account = ? ",
					params.split(","));
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * All deletes go out as one batch. Success means applyBatch returned a non-null result.
	 */
	public final boolean deleteEntries(
			String userId, ArrayList<String> portInfos) {
		boolean success = false;
		ArrayList<ContentProviderOperation> ops;
		try {
			ops = new ArrayList<ContentProviderOperation>();
			for (String ecpAccount : portInfos) {
				String where = "user_id = ? and ecp_account = ? ";
				String[] args = new String[] { userId, ecpAccount };
				ops.add(ContentProviderOperation.newDelete(uri)
						.withSelection(where, args).build());
			}
			ContentProviderResult[] result = applyBatch(ops);
			ops.clear();
			notifyRosterChanged();
			success = result != null;
		} catch (Exception e) {
			logError(e);
		}
		return success;
	}

	/**
	 * Adds each account the user's roster lacks, named by the account, as one the user sent.
	 */
	public final boolean addMembers(String userId, ArrayList<String> accounts) {
		try {
			HashMap<String, String> known = queryAccountNames(userId);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (String account : accounts) {
				// Only accounts already stored are checked. A duplicate inside accounts itself is
				// inserted twice.
				if (known.containsKey(account))
					continue;
				ContentValues values = new ContentValues();
				values.put("ecp_account", account);
				values.put("name", account);
				values.put("type", ActivityDirection.Send.value());
				values.put("user_id", userId);
				values.put("createtime", new Date().getTime());
				operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
			}
			applyBatch(operations);
			notifyRosterChanged();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Sorts recommendeds in place, then inserts at most five of them in that order. An entry is
	 * skipped if it is the user's own account, already in the roster, or has an empty sortKey; the
	 * sortKey is parsed as the entry's creation time.
	 */
	public final boolean insertRecommended(String userId,
			ArrayList<SortEntry> recommendeds, ActivityDirection type) {
		boolean success = false;
		ArrayList<ContentProviderOperation> operations;
		Date date;
		try {
			HashMap<String, String> accounts = queryAccountNames(userId);
			operations = new ArrayList<ContentProviderOperation>();
			Collections.sort(recommendeds);
			for (SortEntry recommended : recommendeds) {
				if ((userId.equals(recommended.first))
						|| (accounts.get(recommended.first) != null)
						|| (!Util.isNotEmpty(recommended.sortKey)))
					continue;
				long createTime = Util.getFormatTime("yyyy-MM-dd hh:mm:ss",
						recommended.sortKey).getTime();
				date = new Date();
				// skip entries older than two days
				if (172800000L + createTime < date.getTime())
					continue;
				// at most five recommendations are inserted
				if (operations.size() >= 5)
					break;
				ContentValues values = new ContentValues();
				values.put("ecp_account", recommended.first);
				if (Util.isEmpty(recommended.third))
					values.put("name", recommended.first);
				else
					values.put("name", recommended.third);
				values.put("type", type.value());
				values.put("user_id", userId);
				// The parsed recommendation time is stored as createtime, not the current time.
				values.put("createtime", createTime);
				operations.add(ContentProviderOperation.newInsert(uri)
						.withValues(values).build());
			}
			ContentProviderResult[] result = applyBatch(operations);
			operations.clear();
			accounts.clear();
			notifyRosterChanged();
			success = result != null;
		} catch (Exception e) {
			logError(e);
		}
		return success;
	}

	/**
	 * An empty userId returns false and changes nothing. Otherwise the type is updated and
	 * observers are notified.
	 */
	public final boolean updateType(
			String userId, ActivityDirection type, String ecpAccount) {
		try {
			if (!Util.isEmpty(userId)) {
				String params = userId;
				if (Util.isNotEmpty(ecpAccount))
					params += "," + ecpAccount;
				ContentValues values = new ContentValues();
				values.put("type", type.value());
				update(uri, values,
						"user_id = ?  and ecp_account = ? ",
						params.split(","));
				notifyRosterChanged();
				return true;
			}
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Counts the user's rows by querying every column. Returns 0 on a null cursor or an error.
	 */
	public final int countRoster(String userId) {
		Cursor cursor = null;
		int i = 0;
		try {
			cursor = query(uri, null, "user_id = ? ",
					new String[] { userId }, null);
			if (cursor != null)
				i = cursor.getCount();
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return i;
	}
}
