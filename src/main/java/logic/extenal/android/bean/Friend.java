/*
 * Holds a friend's profile and a list of RelationshipType entries and flattens both into a Parcel,
 * with the list packed into one string. joinFriendList builds that string and parseFriendList
 * turns such a string back into entries with a readable remark, so the two share one format.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FriendCreator;
import unnamed.RelationshipType;

/** 
 * 好友
 */
public class Friend implements Parcelable{
	public String account;
	public String realname;
	public String nickname;
	public String sex;
	public String ecpNumber;
	public String fileName;                     //好友分组文件
	public List friends = new ArrayList();    //关联好友信息
	
	public static final String FRIENDS_KEY = "friends";
	public static final String FRIEND_KEY = "friend";
	public static final String REASON_KEY = "reason";
	public static final String ACCOUNT_KEY = "account";
	public static final String REALNAME_KEY = "realname";
	public static final String NICKNAME_KEY = "nickname";
	public static final String SEX_KEY = "sex";
	public static final String ECP_NUMBER_KEY = "ecp_number";
	public static final String FILENAME_KEY = "filename";
	public static final String NAME_KEY = "name";
	public static final String COUNT_KEY = "count";
	public static final String USER_KEY = "user";
	
	public static final Parcelable.Creator CREATOR = new FriendCreator();
	
	/**
	 * Appends relation and ";" for each entry whose relation is not null, adding ":" and
	 * commonFriends when the relation is "4". For example, relations 1 and 4 with 3 common friends
	 * give "1;4:3;". A null or empty list gives null.
	 */
	private static String joinFriendList(List friendList){
		String result = null;
		if (friendList != null && friendList.size() != 0) {
			result = new String();
			Iterator it = friendList.iterator();
			while (it.hasNext()) {
				RelationshipType relation = (RelationshipType) it.next();
				if (relation.relation != null) {
					result += relation.relation;
					if (relation.relation.equals("4")) {
						result += ":" + relation.commonFriends;
					}
					result += ";";
				}
			}
		}
		return result;
	}
	
	public static List parseFriendList(String sFriendList){
		List result = null;
		if (sFriendList == null) {
			return null;
		}
		result = new ArrayList();
		//格式：  relation:count;...,
		String []tmpArray = sFriendList.split(";");
		// Java's split drops trailing empty strings, so "1;4:3;" yields two parts, while an empty
		// input yields one entry with an empty relation and no remark.
		for (int i=0; i<tmpArray.length; i++){
			RelationshipType relation = new RelationshipType();
			// A part with a colon is relation:count, so "4:3" gives relation 4, commonFriends 3
			// and a remark naming 3 common friends. Codes 1 to 3 without a colon get fixed remarks
			// and any other code gets none.
			if(tmpArray[i].indexOf(":") >= 0){
				String []tmpArray1 = tmpArray[i].split(":");
				 relation.relation = tmpArray1[0];
				 relation.commonFriends = tmpArray1[1];
				 relation.remark = String.format("有%s个共同好友", relation.commonFriends);
			}else{
				relation.relation = tmpArray[i];
				if(relation.relation.equals("1"))
					relation.remark = "互有联系方式";
				else if(relation.relation.equals("2"))
					relation.remark = "有对方联系方式";
				else if(relation.relation.equals("3"))
					relation.remark = "对方有你联系方式";
			}
			result.add(relation);
		}
		return result;
	}
	
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString(){
		StringBuilder result = new StringBuilder();
		// Lists account, realname, sex and ecpNumber, then the relation and commonFriends of each
		// entry, with every item followed by a comma; nickname and fileName are left out.
		result.append(account).append(",").append(
				realname).append(",").append(
				sex).append(",").append(
				ecpNumber).append(",");
		
		
		Iterator it = friends.iterator();
		while(it.hasNext()){
			RelationshipType relation = (RelationshipType) it.next();
			result.append(relation.relation).append(",").append(
					relation.commonFriends).append(",");
		}
		
		return result.toString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(account);
		dest.writeString(realname);
		dest.writeString(nickname);
		dest.writeString(sex);
		dest.writeString(ecpNumber);
		dest.writeString(fileName);
		// The list goes out as joinFriendList's single string, which is null when the list is
		// empty.
		dest.writeString(joinFriendList(friends));
	}

}
