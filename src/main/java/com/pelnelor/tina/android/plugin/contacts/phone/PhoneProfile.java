package com.pelnelor.tina.android.plugin.contacts.phone;

import com.pelnelor.tina.android.plugin.contacts.base.Profile;

/**
 * One phone number of a device contact (a ContactsContract Phone row) with its contact's name,
 * photo, star and raw contact; weightvalue and phoneMinMatch are filled while merging.
 */
public class PhoneProfile extends Profile {
	public static final int SerialNum = 16391;

	private final int rawContactID;
	public String phone;
	public String type;
	public String label;
	public String displayName;
	public int photoID;
	public boolean isFavorite;
	public int local_raw_version;
	public String phoneMinMatch;
	public long weightvalue;

	public PhoneProfile(int rawContactID) {
		this.rawContactID = rawContactID;
	}

	public int getRawContactID() {
		return rawContactID;
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
}
