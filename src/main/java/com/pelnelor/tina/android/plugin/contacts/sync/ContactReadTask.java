package com.pelnelor.tina.android.plugin.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;

/**
 * A task that reads one device contact (contactId of ContactsContract).
 */
public abstract class ContactReadTask extends ContactTask {
	protected int contactId;

	public ContactReadTask(Context context, int contactId) {
		super(context);
		this.contactId = contactId;
	}

	/** The ids of at most count raw contacts of the contact. */
	protected int[] getRawContactIds(int count) {
		int[] ids = new int[0];
		Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.CONTACT_ID + " = ?", new String[] { String.valueOf(contactId) }, RawContacts._ID);
		if (cursor != null) {
			try {
				ids = new int[Math.min(count, cursor.getCount())];
				for (int i = 0; i < ids.length && cursor.moveToNext(); i++) {
					ids[i] = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return ids;
	}
}
