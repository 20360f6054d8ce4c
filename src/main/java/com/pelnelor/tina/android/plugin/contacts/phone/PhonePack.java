package com.pelnelor.tina.android.plugin.contacts.phone;

import java.util.ArrayList;

import base.tina.core.task.AbstractResult;

/**
 * All phone numbers of the device's contacts, the result of PhonesReadTask.
 */
public class PhonePack extends AbstractResult implements Cloneable {
	public static final int SerialNum = 16488;

	public ArrayList<PhoneProfile> profiles = new ArrayList<PhoneProfile>();

	public int getCount() {
		return profiles.size();
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	/** A pack with the same profiles in a list of its own. */
	@Override
	public PhonePack clone() {
		PhonePack pack = new PhonePack();
		pack.profiles.addAll(profiles);
		return pack;
	}

	@Override
	public void dispose() {
		profiles.clear();
	}
}
