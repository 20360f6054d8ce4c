/*
 * Parcelable creator that rebuilds a GmimItem from a Parcel and allocates GmimItem arrays for the
 * framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.io.net.protocol.cmd.handler.GmimItem;

public final class GmimItemCreator implements Parcelable.Creator {
	/**
	 * Reads in a fixed order: the serialized message, the type string, the body string, then the
	 * child list. This must match the order in which the item was written to the Parcel.
	 */
	private static GmimItem readGmimItem(Parcel source) {
		GmimItem dest = new GmimItem();
		dest.message = (ImMessage) source.readSerializable();
		dest.msgType = source.readString();
		dest.body = source.readString();
		// Appends the children into the existing dest.items list, building each one with
		// GmimItem.CREATOR.
		source.readTypedList(dest.items, GmimItem.CREATOR);
		return dest;
	}

	private static GmimItem[] newGmimItemArray(int size) {
		GmimItem[] result = new GmimItem[size];
		return result;
	}

	public final Object createFromParcel(Parcel source) {
		return readGmimItem(source);
	}

	public final Object[] newArray(int size) {
		return newGmimItemArray(size);
	}
}
