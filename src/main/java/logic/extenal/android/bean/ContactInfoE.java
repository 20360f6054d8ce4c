/*
 * Extends ContactInfo with an editable flag and last-update details, which go into the Parcel
 * after the parent's fields.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ContactInfoECreator;

/** 
 * 移动联系人信息
 */
public class ContactInfoE extends ContactInfo{
	public int editFlag;                        //是否可编辑标志
	public String lastUpdateBy;       //最后一次修改人
	public String lastUpdateTime;  //最后一次修改时间
	
	
	public static final String IS_EDITABLE_KEY = "IsEditAble";
	public static final String LAST_UPDATE_BY_KEY = "LastUpdateBy";
	public static final String LAST_UPDATE_TIME_KEY = "LastUpdateTime";
	
	public static final Parcelable.Creator CREATOR = new ContactInfoECreator(); 
	
	/**
	 * Writes the parent's 34 strings first, then editFlag as an int and the two update strings; a
	 * reader must use this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(editFlag);
		dest.writeString(lastUpdateBy);
		dest.writeString(lastUpdateTime);
	}
	
}
