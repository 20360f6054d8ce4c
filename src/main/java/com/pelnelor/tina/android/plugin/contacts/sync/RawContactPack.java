package com.pelnelor.tina.android.plugin.contacts.sync;

import java.util.ArrayList;

import base.tina.core.task.AbstractResult;

/**
 * Raw contacts read by RawContactReadTask, in the order read.
 */
public class RawContactPack extends AbstractResult {
	public static final int SerialNum = 16487;

	public ArrayList<RawContactProfile> profiles = new ArrayList<RawContactProfile>();

	/** Adds the profile; a null one (no rows read) is left out. */
	public void addProfile(RawContactProfile profile) {
		if (profile != null) {
			profiles.add(profile);
		}
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public void dispose() {
		profiles.clear();
	}
}
