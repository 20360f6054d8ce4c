/*
 * Rebuilds ContactInfo objects from a Parcel. It creates an empty instance and lets the static
 * ContactInfo.readFromParcel fill it, so the field order is defined in that method.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ContactInfo;

public final class ContactInfoCreator implements Parcelable.Creator {
    /**
     * Follows the same steps as createFromParcel.
     */
    private static ContactInfo readContactInfo(Parcel parcel) {
        ContactInfo contactInfo = new ContactInfo();
        ContactInfo.readFromParcel(parcel, contactInfo);
        return contactInfo;
    }

    private static ContactInfo[] createContactInfoArray(int i) {
        return new ContactInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ContactInfo contactInfo = new ContactInfo();
        ContactInfo.readFromParcel(parcel, contactInfo);
        return contactInfo;
    }

    /**
     * Returns an empty ContactInfo array of the requested length.
     */
    @Override
    public final Object[] newArray(int i) {
        return new ContactInfo[i];
    }
}
