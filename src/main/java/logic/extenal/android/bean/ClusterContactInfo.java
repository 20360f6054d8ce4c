/*
 * Holds one contact's membership in a cluster (ids, account, name, phone, group and type) as
 * public fields, most of which start as empty strings rather than null. toString gives a
 * semicolon-separated summary, and writeToParcel flattens a subset of the fields for Parcelable
 * transport. The _KEY constants are string names for these fields.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ClusterContactInfoCreator;

/** 
 * 集群联系人信息，在底层会根据收藏/群组的区分，来进行有关于信息的保存等等
 */
public class ClusterContactInfo implements Parcelable{
	public String conId = "";				//联系人ID
	public String ecpAccount = "";		//用户账号
	public String name ="";				//用户姓名
	public String phone = ""; 			//联系人电话号码，代表唯一
	public String groupId = "";			//集群ID
	public String groupName ="";			//集群名称
	public String userId = "";			//用户号码
	public String source;
	public String type = "";				//该联系人加入集群的类型
	public String sex = "";				//用户性别，如果是集群的话，那么可能就是公共号码
	public String sortKey = "";     		//排序的时候根据的东西
	public byte[] photo = null; 			//该联系人图片

	/**
	 * Starts at 0 and is the only int written to the Parcel.
	 */
	public int tag = 0; //保留字段，用于一些东西
	
	public static final String ROSTER_KEY = "roster";
	public static final String CONID_KEY = "conId";
	public static final String USERID_KEY = "userid";
	public static final String PHONE_KEY = "phone";
	public static final String GROUP_KEY = "group";
	public static final String GROUP_ID_KEY = "groupid";
	public static final String NAME_KEY = "name";
	public static final String TYPE_KEY = "type";
	public static final String SEX_KEY = "Sex";
	public static final String SORT_KEY_KEY = "sort_key";
	
	public static final Parcelable.Creator CREATOR = new ClusterContactInfoCreator();
	
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		// With every field at its default except conId "7", this gives
		// conId=7;ecpAccount=;name=;phone=;groupID=;groupName=;userId=;type=;tag=0. source, sex,
		// sortKey and photo are left out.
		result.append("conId=" + conId).append(
				";ecpAccount=" + ecpAccount).append(
				";name=" + name).append(
				";phone=" + phone).append(
				";groupID=" + groupId).append(
				";groupName=" + groupName).append(
				";userId=" + userId).append(
				";type=" + type).append(
				";tag=" + tag);
		return result.toString();
	}

	/**
	 * Writes eight strings and then tag as an int; whatever reads the Parcel back must follow this
	 * order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(conId);
		dest.writeString(ecpAccount);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(groupId);
		dest.writeString(groupName);
		dest.writeString(userId);
		dest.writeString(type);
		dest.writeInt(tag);
	}
	
}
