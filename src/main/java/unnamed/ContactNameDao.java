/*
 * Keeps display names for a user's accounts in two places. Accounts with no local contact go in a
 * no-roster table of user_id, ecp_account and disname rows. Accounts tied to a local contact have
 * the name written into that contact's data row. syncDisplayNames reads the user's current
 * no-roster names through getDisplayNames, then queues inserts and updates as content-provider
 * batches. The constructor assigns the static URIs and helper, so one instance must be built
 * before any call, and each new instance reassigns them. Errors are logged and come back as null,
 * a possibly partial map, or false.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

public final class ContactNameDao extends EcpBaseDao {
	private static EcpContactStore contactHelper;
	/**
	 * Looked up once at class load from the configured mime type map; syncDisplayNames uses it to
	 * pick the contact data row that holds the account.
	 */
	protected static final int ecpInfoType = ((Integer) ConfigManager
			.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey())).intValue();
	private static Uri noRosterUri;
	private static Uri dataUri;

	public ContactNameDao(Context context) {
		super(context);
		noRosterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.no_roster_info");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
		contactHelper = new EcpContactStore(context);
	}

	/**
	 * Queues one delete per account and applies them as a single batch. An empty list skips the
	 * batch and still returns true.
	 */
	private boolean deleteNoRosterEntries(String userId,
			ArrayList<String> portInfos) {
		try {
			ArrayList<ContentProviderOperation> ops;
			ops = new ArrayList<ContentProviderOperation>();
			for (String ecpAccount : portInfos) {
				String where = "user_id = ? and ";
				where = where + "ecp_account = ? ";
				String[] args = new String[] { userId, ecpAccount };
				ops.add(ContentProviderOperation.newDelete(noRosterUri)
						.withSelection(where, args).build());
			}
			if (ops.size() > 0)
				contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", ops);
			ops.clear();
			return true;
		} catch (Exception e) {
			logError(e);
		}
		return false;
	}

	/**
	 * Returns the disname of the first matching row, passed through Util.NullToString. Returns
	 * null when no row matches or the query throws.
	 */
	public final String getDisplayName(String userId, String ecpAccount) {
		Cursor cursor = null;
		String displayName = null;
		try {
			String[] projection = { "disname" };
			String where = "user_id = ? and ";
			where = where + "ecp_account = ? ";
			String[] selectionArgs = new String[] { userId, ecpAccount };
			cursor = query(noRosterUri, projection, where, selectionArgs,
					null);
			if ((cursor != null) && (cursor.moveToFirst())) {
				int keyIndex = cursor.getColumnIndex("disname");
				displayName = Util.NullToString(cursor.getString(keyIndex));
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return displayName;
	}

	/**
	 * Builds an account-to-name map from all of the user's no-roster rows. For a repeated account,
	 * the first non-null name is kept, and a null name seen earlier is replaced by a later row.
	 */
	public final Map getDisplayNames(String userId) {
		Cursor cursor = null;
		Map displayNames = new HashMap();
		try {
			String[] projection = { "ecp_account", "disname" };
			String[] selectionArgs = new String[] { userId };
			cursor = query(noRosterUri, projection, "user_id = ? ",
					selectionArgs, null);
			if (cursor != null)
				while (cursor.moveToNext()) {
					String ecpAccount = cursor.getString(0);
					if (displayNames.get(ecpAccount) == null)
						displayNames.put(ecpAccount, cursor.getString(1));
				}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return displayNames;
	}

	/**
	 * Skips the user's own account. An account with a contact id in ecpAccountContacts gets that
	 * contact's data8 updated. For example, {"a":12} with entry ("a", …, "Ann") updates the row
	 * where contact_id = "12", mimetype = ecpInfoType and data5 = "a", setting data8 to "Ann". Any
	 * other account is inserted into the no-roster table.
	 */
	public final boolean syncDisplayNames(String userId,
			ArrayList<SortEntry> tempinfos,
			HashMap<String, Long> ecpAccountContacts) {
		boolean success = false;
		ArrayList<ContentProviderOperation> insertOperations;
		ArrayList<ContentProviderOperation> updateOperations;
		try {
			insertOperations = new ArrayList<ContentProviderOperation>();
			updateOperations = new ArrayList<ContentProviderOperation>();
			Map accountNames = getDisplayNames(userId);
			for (SortEntry sortKey : tempinfos) {
				if (userId.equals(sortKey.first))
					continue;
				// accounts without a local contact are kept in the no-roster table
				if ((ecpAccountContacts == null)
						|| (ecpAccountContacts.get(sortKey.first) == null)) {
					// Existing no-roster rows are never renamed here. A row stored with a null
					// name counts as absent, so another row is inserted for it.
					if (accountNames.get(sortKey.first) != null)
						continue;
					insertOperations.add(ContentProviderOperation
							.newInsert(noRosterUri)
							.withValue("user_id", userId)
							.withValue("ecp_account", sortKey.first)
							.withValue("disname",
									Util.EmptyToNUll(sortKey.third)).build());
					continue;
				}
				String[] selectionArgs = new String[] {
						String.valueOf(ecpAccountContacts.get(sortKey.first)),
						String.valueOf(ecpInfoType), sortKey.first };
				updateOperations.add(ContentProviderOperation
						.newUpdate(dataUri)
						.withSelection(
								"contact_id = ? and mimetype = ? and data5 = ? ",
								selectionArgs)
						.withValue("data8", Util.EmptyToNUll(sortKey.third))
						.build());
			}
			// Inserts are applied first and even when the list is empty. If this batch throws, the
			// updates are skipped and false is returned. The caller's ecpAccountContacts map is
			// emptied afterwards.
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
					insertOperations);
			accountNames.clear();
			if (ecpAccountContacts != null)
				ecpAccountContacts.clear();
			insertOperations.clear();
			if (updateOperations.size() > 0) {
				contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
						updateOperations);
				// Only runs when at least one contact data row was updated.
				notifyContactPhoneChanged();
			}
			updateOperations.clear();
			success = true;
		} catch (Exception e) {
			logError(e);
		}
		return success;
	}

	/**
	 * Returns true whenever the delete call does not throw, including when no row matched.
	 */
	public final boolean deleteNoRoster(String userId, String ecpAccount) {
		boolean success = false;
		try {
			String where = "user_id = ? and ";
			where = where + "ecp_account = ? ";
			String[] args = new String[] { userId, ecpAccount };
			delete(noRosterUri, where, args);
			success = true;
		} catch (Exception e) {
			logError(e);
		}
		return success;
	}
}
