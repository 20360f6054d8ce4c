/*
 * Rebuilds ContactInfoE objects from a Parcel. First ContactInfo.readFromParcel reads the
 * inherited ContactInfo fields into the new instance. Then editFlag is read as an int, followed by
 * lastUpdateBy and lastUpdateTime as strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ContactInfo;
import logic.extenal.android.bean.ContactInfoE;

public final class ContactInfoECreator implements Parcelable.Creator {
    /**
     * Performs the same reads in the same order as createFromParcel.
     */
    private static ContactInfoE readContactInfoE(Parcel parcel) {
        ContactInfoE contactInfoE = new ContactInfoE();
        ContactInfo.readFromParcel(parcel, contactInfoE);
        contactInfoE.editFlag = parcel.readInt();
        contactInfoE.lastUpdateBy = parcel.readString();
        contactInfoE.lastUpdateTime = parcel.readString();
        return contactInfoE;
    }

    private static ContactInfoE[] createContactInfoEArray(int i) {
        return new ContactInfoE[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ContactInfoE contactInfoE = new ContactInfoE();
        // The base fields must be read before the three extra ones, because the Parcel gives
        // values back in the order they were written.
        ContactInfo.readFromParcel(parcel, contactInfoE);
        contactInfoE.editFlag = parcel.readInt();
        contactInfoE.lastUpdateBy = parcel.readString();
        contactInfoE.lastUpdateTime = parcel.readString();
        return contactInfoE;
    }

    @Override
    public final Object[] newArray(int i) {
        return new ContactInfoE[i];
    }
}
