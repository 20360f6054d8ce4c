package com.pelnelor.tina.android.plugin.contacts.calllog;

import java.util.ArrayList;

import base.tina.core.task.AbstractResult;

/**
 * Calls of the device's call log, one profile per number; lastID is the newest call's _id.
 */
public class CallPack extends AbstractResult implements Cloneable {
	public static final int SerialNum = 16486;

	public ArrayList<CallLogProfile> profiles = new ArrayList<CallLogProfile>();
	public long lastID = -1;

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	/** A pack with the same profiles in a list of its own. */
	@Override
	public CallPack clone() {
		CallPack pack = new CallPack();
		pack.profiles.addAll(profiles);
		pack.lastID = lastID;
		return pack;
	}

	@Override
	public void dispose() {
		profiles.clear();
	}
}
