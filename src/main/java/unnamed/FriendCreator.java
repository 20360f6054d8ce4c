/*
 * Rebuilds Friend objects from a Parcel. Six strings are read in a fixed order, from account to
 * fileName, then one more string holding the friend list. That last string is turned into the
 * friends field by Friend.parseFriendList.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.extenal.android.bean.Friend;

public final class FriendCreator implements Parcelable.Creator {
    /**
     * Performs the same reads in the same order as createFromParcel.
     */
    private static Friend readFriend(Parcel parcel) {
        Friend friend = new Friend();
        friend.account = parcel.readString();
        friend.realname = parcel.readString();
        friend.nickname = parcel.readString();
        friend.sex = parcel.readString();
        friend.ecpNumber = parcel.readString();
        friend.fileName = parcel.readString();
        friend.friends = Friend.parseFriendList(parcel.readString());
        return friend;
    }

    private static Friend[] createFriendArray(int i) {
        return new Friend[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        Friend friend = new Friend();
        friend.account = parcel.readString();
        friend.realname = parcel.readString();
        friend.nickname = parcel.readString();
        friend.sex = parcel.readString();
        friend.ecpNumber = parcel.readString();
        friend.fileName = parcel.readString();
        // The friend list travels as a single string and is read last. Its format is whatever
        // Friend.parseFriendList expects.
        friend.friends = Friend.parseFriendList(parcel.readString());
        return friend;
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an empty Friend array of length i.
        return new Friend[i];
    }
}
