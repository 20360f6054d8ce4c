package com.pelnelor.tina.android.plugin.contacts.sync;

import android.provider.ContactsContract.Data;

/**
 * The columns the raw contact readers read of ContactsContract.Data.
 */
public final class RawContactReadAllTask {
	public static final String[] DATA_PROJECTION_STRINGS = { Data.RAW_CONTACT_ID, Data.CONTACT_ID, Data.MIMETYPE,
			Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9,
			Data.DATA10, Data.DATA15 };
}
