package com.pelnelor.tina.android.plugin.contacts.phone;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import base.tina.core.task.infc.ITaskRun.CommitAction;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;

/**
 * Reads every phone number of the device's contacts and commits them as a PhonePack.
 */
public class PhonesReadTask extends ContactTask {
	public static final int SerialNum = -16381;

	private static final String[] PROJECTION = { Phone.CONTACT_ID, Phone.RAW_CONTACT_ID, Phone.NUMBER, Phone.TYPE,
			Phone.LABEL, Phone.DISPLAY_NAME, Phone.PHOTO_ID, Phone.STARRED, RawContacts.VERSION };

	public PhonesReadTask(Context context) {
		super(context);
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() throws Exception {
		PhonePack pack = new PhonePack();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PROJECTION, null, null,
				Phone.CONTACT_ID);
		if (cursor != null) {
			try {
				while (cursor.moveToNext() && !disable) {
					PhoneProfile p = new PhoneProfile(cursor.getInt(1));
					p.setContactID(cursor.getInt(0));
					p.phone = cursor.getString(2);
					p.type = cursor.getString(3);
					p.label = cursor.getString(4);
					p.displayName = cursor.getString(5);
					p.photoID = cursor.isNull(6) ? -1 : cursor.getInt(6);
					p.isFavorite = cursor.getInt(7) != 0;
					p.local_raw_version = cursor.getInt(8);
					pack.profiles.add(p);
				}
			} finally {
				cursor.close();
			}
		}
		if (!disable) {
			commitResult(pack, CommitAction.WAKE_UP);
		}
	}
}
