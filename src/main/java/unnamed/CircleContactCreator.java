/*
 * Rebuilds CircleContact objects from an Android Parcel for the Parcelable mechanism.
 * createFromParcel reads four strings in fixed order: contact id, owner id, display name and
 * nickname. Whatever writes the parcel must use exactly that order. newArray supplies typed arrays
 * of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.bean.CircleContact;

public final class CircleContactCreator implements Parcelable.Creator {

	private static CircleContact readContact(Parcel parcel) {
		CircleContact contact = new CircleContact();
		contact.contactId = parcel.readString();
		contact.ownerId = parcel.readString();
		contact.displayName = parcel.readString();
		contact.nickname = parcel.readString();
		return contact;
	}

	private static CircleContact[] newContactArray(int size) {
		return new CircleContact[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		CircleContact contact = new CircleContact();
		contact.contactId = parcel.readString();
		contact.ownerId = parcel.readString();
		contact.displayName = parcel.readString();
		contact.nickname = parcel.readString();
		return contact;
	}

	@Override
	public final Object[] newArray(int size) {
		return new CircleContact[size];
	}

}
