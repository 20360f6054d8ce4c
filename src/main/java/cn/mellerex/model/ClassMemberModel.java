package cn.mellerex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 班级成员
 */
@DatabaseTable
public class ClassMemberModel implements Parcelable {
	@DatabaseField(id = true)
	private String id;  // 用户id
	@DatabaseField
	private String name;  // 姓名
	@DatabaseField
	private String phone;  // 手机
	@DatabaseField
	private String email;  // 邮箱
	@DatabaseField
	private String gender;  // 性别
	@DatabaseField
	private String birthday;  // 生日
	@DatabaseField
	private String nativePlace;  // 籍贯
	@DatabaseField
	private String subject;  // 科目/身份
	@DatabaseField
	private String iconUrl;  // 头像
	@DatabaseField
	private String userType;  // 用户类型
	@DatabaseField
	private String authority;  // teacher/patriarch/student
	@DatabaseField
	private String authInfo;  // 认证信息
	@DatabaseField
	private int authType;  // 认证类型
	@DatabaseField
	private String personalDes;  // 个人描述
	@DatabaseField
	private String grade;  // 年级
	@DatabaseField
	private String shoolName;  // 学校
	@DatabaseField
	private String firstPinyin;  // 姓名首字母
	@DatabaseField
	private String allPinyin;  // 姓名全拼
	@DatabaseField
	private String topPinyin;  // 索引行标记

	public ClassMemberModel() {
	}

	/** 索引行 */
	public ClassMemberModel(String topPinyin) {
		this.topPinyin = topPinyin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getPersonalDes() {
		return personalDes;
	}

	public void setPersonalDes(String personalDes) {
		this.personalDes = personalDes;
	}

	public String getGrade() {
		return grade;
	}

	public String getShoolName() {
		return shoolName;
	}

	public void setFirstPinyin(String firstPinyin) {
		this.firstPinyin = firstPinyin;
	}

	public String getAllPinyin() {
		return allPinyin;
	}

	public void setAllPinyin(String allPinyin) {
		this.allPinyin = allPinyin;
	}

	public String getTopPinyin() {
		return topPinyin;
	}

	public void setTopPinyin(String topPinyin) {
		this.topPinyin = topPinyin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(email);
		dest.writeString(gender);
		dest.writeString(birthday);
		dest.writeString(nativePlace);
		dest.writeString(subject);
		dest.writeString(iconUrl);
		dest.writeString(userType);
		dest.writeString(authority);
		dest.writeString(authInfo);
		dest.writeInt(authType);
		dest.writeString(personalDes);
		dest.writeString(grade);
		dest.writeString(shoolName);
		dest.writeString(firstPinyin);
		dest.writeString(allPinyin);
		dest.writeString(topPinyin);
	}

	public static final Parcelable.Creator<ClassMemberModel> CREATOR = new Parcelable.Creator<ClassMemberModel>() {
		@Override
		public ClassMemberModel createFromParcel(Parcel source) {
			ClassMemberModel m = new ClassMemberModel();
			m.id = source.readString();
			m.name = source.readString();
			m.phone = source.readString();
			m.email = source.readString();
			m.gender = source.readString();
			m.birthday = source.readString();
			m.nativePlace = source.readString();
			m.subject = source.readString();
			m.iconUrl = source.readString();
			m.userType = source.readString();
			m.authority = source.readString();
			m.authInfo = source.readString();
			m.authType = source.readInt();
			m.personalDes = source.readString();
			m.grade = source.readString();
			m.shoolName = source.readString();
			m.firstPinyin = source.readString();
			m.allPinyin = source.readString();
			m.topPinyin = source.readString();
			return m;
		}

		@Override
		public ClassMemberModel[] newArray(int size) {
			return new ClassMemberModel[size];
		}
	};
}
