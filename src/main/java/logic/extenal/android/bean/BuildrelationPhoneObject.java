package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于构造联系人 
 * 类似 nick接口    lable等
 */
public class BuildrelationPhoneObject implements Parcelable  {
	public String contactId; // 构建联系人关系的成员的标识
	public String phoneNumber;// 用于构建联系人的手机号码
	public String phoneType; // 用于构建联系人的手机号码所属的类型
	
	public String extra;// 额外数据
	public String label;//lable(内容用于保存到通讯簿中的备注信息)
	
	/**
	 * Leaves every field null. Callers set them directly, and none of them crosses a Parcel.
	 */
	public BuildrelationPhoneObject(){
	}
	
	public int describeContents() {
		return 0;
	}


	// 不向 Parcel 写入任何字段
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
