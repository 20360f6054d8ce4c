/*
 * Holds a circle contact's ids and names as public fields and flattens them into a Parcel.
 */
package logic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CircleContactCreator;

/** 
 * 圈子联系人信息
 */
public class CircleContact implements Parcelable{
	public String contactId;              //联系人ID
	public String ownerId;                //联系人ID
	public String displayName; //用户显示名称
	public String nickname;//用户昵称
	public String extra;

	public static final Parcelable.Creator CREATOR = new CircleContactCreator();

	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four strings in this order; extra is not written, so a reader must consume exactly
	 * these four.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contactId);
		dest.writeString(ownerId);
		dest.writeString(displayName);
		dest.writeString(nickname);
	}

}
