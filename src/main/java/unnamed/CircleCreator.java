/*
 * Rebuilds a Circle from a Parcel by reading a long id, nine strings and an int level in a fixed
 * order; newArray only allocates an empty typed array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import logic.bean.Circle;

public final class CircleCreator implements Parcelable.Creator<Circle> {
    @Override
    public Circle createFromParcel(Parcel soure) {
        // Parcel values carry no names, so these reads must follow the order the values were
        // written in; swapping two reads shifts every value that follows.
        Circle c = new Circle();
        c.id = soure.readLong();
        c.name = soure.readString();
        c.number = soure.readString();
        c.nickname = soure.readString();
        c.remark = soure.readString();
        c.address = soure.readString();
        c.email = soure.readString();
        c.url = soure.readString();
        c.icon = soure.readString();
        c.description = soure.readString();
        c.level = soure.readInt();
        return c;
    }


    @Override
    public Circle[] newArray(int size) {
        return new Circle[size];
    }
}
