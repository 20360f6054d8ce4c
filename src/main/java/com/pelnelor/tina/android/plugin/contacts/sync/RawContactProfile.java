package com.pelnelor.tina.android.plugin.contacts.sync;

import com.pelnelor.tina.android.plugin.contacts.base.Profile;

/**
 * What is read of one raw contact (ContactsContract.Data rows): name parts (display, prefix,
 * given, middle, family, suffix), phones {number, type}, postal addresses, organizations, emails
 * {address, type}, web urls, birthday, note, nickname and the photo as Base64.
 */
public class RawContactProfile extends Profile {
	public static final int SerialNum = 16389;

	private int rawContactID;
	public String[] name;
	public String displayName;
	public String[][] phones;
	public String[][] addresses;
	public String[][] orgs;
	public String[][] emails;
	public String[] webUrls;
	public String birthday;
	public String note;
	public String nickName;
	public String photoEncoded;

	public RawContactProfile() {
		this(-1);
	}

	public RawContactProfile(int rawContactID) {
		this.rawContactID = rawContactID;
	}

	public int getRawContactID() {
		return rawContactID;
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	/** Copies this profile's contact id and fields (the arrays shared) into back. */
	protected void clone(RawContactProfile back) {
		back.setContactID(getContactID());
		back.name = name;
		back.displayName = displayName;
		back.phones = phones;
		back.addresses = addresses;
		back.orgs = orgs;
		back.emails = emails;
		back.webUrls = webUrls;
		back.birthday = birthday;
		back.note = note;
		back.nickName = nickName;
		back.photoEncoded = photoEncoded;
	}

	@Override
	public Profile clone() {
		RawContactProfile back = new RawContactProfile(rawContactID);
		clone(back);
		return back;
	}

	/** Drops every field read. */
	public void reset() {
		name = null;
		displayName = null;
		phones = addresses = orgs = emails = null;
		webUrls = null;
		birthday = note = nickName = photoEncoded = null;
	}

	@Override
	public void dispose() {
		reset();
	}
}
