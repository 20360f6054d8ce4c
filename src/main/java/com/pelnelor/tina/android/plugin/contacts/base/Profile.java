package com.pelnelor.tina.android.plugin.contacts.base;

import base.tina.core.task.AbstractResult;

/**
 * What is read of one device contact; it is also a task result. contactID is the contact's id in
 * ContactsContract.
 */
public abstract class Profile extends AbstractResult implements Cloneable {
	private int contactID = -1;

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	/** A copy of this profile. */
	@Override
	public Profile clone() {
		try {
			return (Profile) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
