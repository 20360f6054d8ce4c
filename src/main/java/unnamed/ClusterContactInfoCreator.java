/*
 * Rebuilds ClusterContactInfo objects from a Parcel for Android's Parcelable mechanism. Eight
 * strings are read in a fixed order, followed by one int. The writing side must use the same order
 * and types, because a Parcel is read one value after another.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.ClusterContactInfo;

public final class ClusterContactInfoCreator implements Parcelable.Creator {
    /**
     * Performs the same reads in the same order as createFromParcel, so any change to the field
     * order has to be made in both places.
     */
    private static ClusterContactInfo readClusterContactInfo(Parcel parcel) {
        ClusterContactInfo clusterContactInfo = new ClusterContactInfo();
        clusterContactInfo.conId = parcel.readString();
        clusterContactInfo.ecpAccount = parcel.readString();
        clusterContactInfo.name = parcel.readString();
        clusterContactInfo.phone = parcel.readString();
        clusterContactInfo.groupId = parcel.readString();
        clusterContactInfo.groupName = parcel.readString();
        clusterContactInfo.userId = parcel.readString();
        clusterContactInfo.type = parcel.readString();
        // The tag is the only int and comes last, after the eight strings, so it has to be written
        // last as well.
        clusterContactInfo.tag = parcel.readInt();
        return clusterContactInfo;
    }

    private static ClusterContactInfo[] createClusterContactInfoArray(int i) {
        return new ClusterContactInfo[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ClusterContactInfo clusterContactInfo = new ClusterContactInfo();
        clusterContactInfo.conId = parcel.readString();
        clusterContactInfo.ecpAccount = parcel.readString();
        clusterContactInfo.name = parcel.readString();
        clusterContactInfo.phone = parcel.readString();
        clusterContactInfo.groupId = parcel.readString();
        clusterContactInfo.groupName = parcel.readString();
        clusterContactInfo.userId = parcel.readString();
        clusterContactInfo.type = parcel.readString();
        clusterContactInfo.tag = parcel.readInt();
        return clusterContactInfo;
    }

    /**
     * Returns an array of length i with every slot null, which the platform then fills with
     * objects from createFromParcel.
     */
    @Override
    public final Object[] newArray(int i) {
        return new ClusterContactInfo[i];
    }
}
