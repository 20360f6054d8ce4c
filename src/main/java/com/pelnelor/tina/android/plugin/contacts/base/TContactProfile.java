package com.pelnelor.tina.android.plugin.contacts.base;

import java.util.ArrayList;

/**
 * A device contact with its phones ({number, type, label} each), as merged from its phone rows.
 */
public class TContactProfile extends Profile {
	public static final int SerialNum = 16388;

	public String displayName;
	public int photo_id;
	/** the raw contact version the contact was read at */
	public int local_raw_version;
	public ArrayList<String[]> phones = new ArrayList<String[]>();

	public void addPhone(String phone, String type, String label) {
		phones.add(new String[] { phone, type, label });
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public void dispose() {
		phones.clear();
		displayName = null;
		super.dispose();
	}
}
