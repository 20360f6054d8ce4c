package logic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CircleCreator;

/**
 * A circle (interest group) the user can join.
 */
public class Circle implements Parcelable {
	public static final Parcelable.Creator<Circle> CREATOR = new CircleCreator();

	public long id;
	public String name;
	public String number;
	public String nickname;
	public String remark;
	public String address;
	public String email;
	public String url;
	public String icon;
	public String description;
	public int level;

	@Override
	public int describeContents() {
		return 0;
	}

	/** Written in the order CircleCreator reads. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(name);
		out.writeString(number);
		out.writeString(nickname);
		out.writeString(remark);
		out.writeString(address);
		out.writeString(email);
		out.writeString(url);
		out.writeString(icon);
		out.writeString(description);
		out.writeInt(level);
	}
}
