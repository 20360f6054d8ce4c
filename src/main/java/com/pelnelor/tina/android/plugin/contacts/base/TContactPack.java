package com.pelnelor.tina.android.plugin.contacts.base;

import java.util.ArrayList;

/**
 * Device contacts, each with its phones.
 */
public class TContactPack {
	public ArrayList<TContactProfile> profiles = new ArrayList<TContactProfile>();

	public int getCount() {
		return profiles.size();
	}
}
