/*
 * Holds one contact as public string fields and moves it across Android Parcels. writeToParcel
 * writes all 34 fields as strings in declaration order, and the static readFromParcel reads them
 * back in that same order into an instance it is given, so the two lists must change together.
 * copyFrom copies every field from another instance, getDisplayName chooses a phone number to
 * show, and the _KEY constants give the string names of the fields. ContactInfoE extends this
 * class and appends its own fields after these 34.
 */
package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import logic.util.Util;

import unnamed.ContactInfoCreator;

/** 
 * 联系人信息
 */
public class ContactInfo implements Parcelable{
	public String contactId;              //联系人ID
	public String employeeNumber; //联系人员工号
	public String name;                 //联系人姓名
	public String sex;                    //联系人性别   男-1，女-2
	public String officeAddress;     //联系人办公地址
	public String ecpNumber;         //亲情号码
	public String ecpAccount;         //亲情账号
	public String officePhone;         //联系人办公固话
	public String homePhone;          //联系人家庭固话
	public String mobile;                 //联系人移动电话
	public String mobile2;              //联系人移动电话2
	public String officeVpn;            //联系人办公VPN
	public String mobileVpn;            //联系人移动VPN
	public String cornet1;             //联系人短号1
	public String cornet2;             //联系人短号2
	public String cornet3;             //联系人短号3
	public String cornet4;             //联系人短号4
	public String email;               
	public String faxNumber;  
	//换成本地数据库相对应的名字
	public String customField1;
	public String customField2;
	public String customField3;
	public String customField4;
	public String customField5;
	public String customField6;
	public String spellFull;
	public String spellSimple;
	public String note;
	public String orgId;
	public String orgName;
	public String orgType;

	public String position;
	public String relationOrder;
	public String company;
	/**
	 * 获取显示名称 优先级为 手机号码--> 办公固话 --> 家庭固话 --> 办公VPN 
	 */
	private String getDisplayName(){

		// Returns the first field that Util.isEmpty does not reject, tried in the order of the
		// branches below; for example, with mobile and officePhone empty and homePhone "800", the
		// result is "800".
		if (!Util.isEmpty(mobile)) {
			return mobile;
		} else if (!Util.isEmpty(officePhone)) {
			return officePhone;
		} else if (!Util.isEmpty(homePhone)) {
			return homePhone;
		} else if (!Util.isEmpty(officePhone)) {
			return officePhone;
		} else if (!Util.isEmpty(officeVpn)) {
			return officeVpn;
		} else {
			// Reached only when every checked field is rejected, so the caller gets null rather
			// than an empty string.
			return null;
		}
	}

	/**
	 * Key strings match the fields but are not always spelled like them: officeAddress uses
	 * "OfficeAddr", faxNumber uses "Fax_Number" and the cornets are upper case. Look each key up
	 * here instead of deriving it from the field name.
	 */
	public static final String CONTACT_INFO_KEY = "ContactInfo";
	public static final String CONTACT_LIST_KEY = "ContactList";
	public static final String CONTACT_ID_KEY = "ContactID";
	public static final String EMPLOYEE_NUMBER_KEY = "EmployeeNumber";
	public static final String NAME_KEY = "Name";
	public static final String SEX_KEY = "Sex";
	public static final String OFFICE_ADDR_KEY = "OfficeAddr"; 
	public static final String ECP_NUMBER_KEY = "EcpNumber";
	public static final String ECP_ACCOUNT_KEY = "EcpAccount";
	public static final String OFFICE_PHONE_KEY = "OfficePhone";
	public static final String HOME_PHONE_KEY = "HomePhone";
	public static final String MOBILE_KEY = "Mobile";
	public static final String MOBILE2_KEY = "Mobile2";					
	public static final String OFFICE_VPN_KEY = "OfficeVPN";
	public static final String MOBILE_VPN_KEY = "MobileVPN"; 				
	public static final String CORNET1_KEY = "CORNET1";
	public static final String CORNET2_KEY = "CORNET2";
	public static final String CORNET3_KEY = "CORNET3";
	public static final String CORNET4_KEY = "CORNET4";
	public static final String EMAIL_KEY = "Email";
	public static final String FAX_NUMBER_KEY = "Fax_Number";
	public static final String CUSTOM_FIELD1_KEY = "CustomField1";
	public static final String CUSTOM_FIELD2_KEY = "CustomField2";
	public static final String CUSTOM_FIELD3_KEY = "CustomField3";
	public static final String CUSTOM_FIELD4_KEY = "CustomField4";
	public static final String CUSTOM_FIELD5_KEY = "CustomField5";
	public static final String CUSTOM_FIELD6_KEY = "CustomField6";
	public static final String SPELL_FULL_KEY = "SpellFull";						
	public static final String SPELL_SIMPLE_KEY = "SpellSimple";
	public static final String NOTE_KEY = "Note";
	public static final String ORG_ID_KEY = "OrgID";							
	public static final String ORG_NAME_KEY = "OrgName";
	public static final String ORG_TYPE_KEY = "OrgType";
	public static final String POSITION_KEY = "Position";					
	public static final String RELATION_ORDER_KEY = "RelationOrder"; 
	public static final String COMPANY_KEY = "Company";						


	/**
	 * Android finds this static field by name when it rebuilds a ContactInfo from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new ContactInfoCreator();

	/**
	 * Fills dest in place instead of returning a new object, reading 34 strings in exactly the
	 * order writeToParcel writes them. A subclass's values follow in the same Parcel, so this must
	 * read no more and no fewer.
	 */
	public static void readFromParcel(Parcel source, ContactInfo dest) {
		dest.contactId = source.readString();
		dest.employeeNumber = source.readString();
		dest.name = source.readString();
		dest.sex = source.readString();
		dest.officeAddress = source.readString();
		dest.ecpNumber = source.readString();
		dest.ecpAccount = source.readString();
		dest.officePhone = source.readString();
		dest.homePhone = source.readString();
		dest.mobile = source.readString();
		dest.mobile2 = source.readString();
		dest.officeVpn = source.readString();
		dest.mobileVpn = source.readString();
		dest.cornet1 = source.readString();
		dest.cornet2 = source.readString();
		dest.cornet3 = source.readString();
		dest.cornet4 = source.readString();
		dest.email = source.readString();
		dest.faxNumber = source.readString();
		dest.customField1 = source.readString();
		dest.customField2 = source.readString();
		dest.customField3 = source.readString();
		dest.customField4 = source.readString();
		dest.customField5 = source.readString();
		dest.customField6 = source.readString();
		dest.spellFull = source.readString();
		dest.spellSimple = source.readString();
		dest.note = source.readString();
		dest.orgId = source.readString();
		dest.orgName = source.readString();
		dest.orgType = source.readString();
		dest.position = source.readString();
		dest.relationOrder = source.readString();
		dest.company = source.readString();
	}
	
	/**
	 * Copies all 34 fields from dest into this object and overwrites every current value, nulls
	 * included. The String values end up shared by both instances, which does no harm because
	 * Strings are immutable.
	 */
	private void copyFrom(ContactInfo dest) {
		contactId = dest.contactId;
		employeeNumber = dest.employeeNumber;
		name = dest.name;
		sex = dest.sex;
		officeAddress = dest.officeAddress;
		ecpNumber = dest.ecpNumber;
		ecpAccount = dest.ecpAccount;
		officePhone = dest.officePhone;
		homePhone = dest.homePhone;
		mobile = dest.mobile;
		mobile2 = dest.mobile2;
		officeVpn = dest.officeVpn;
		mobileVpn = dest.mobileVpn;
		cornet1 = dest.cornet1;
		cornet2 = dest.cornet2;
		cornet3 = dest.cornet3;
		cornet4 = dest.cornet4;
		email = dest.email;
		faxNumber = dest.faxNumber;
		
		customField1 = dest.customField1;
		customField2 = dest.customField2;
		customField3 = dest.customField3;
		customField4 = dest.customField4;
		customField5 = dest.customField5;
		customField6 = dest.customField6;
		spellFull = dest.spellFull;
		spellSimple = dest.spellSimple;
		note = dest.note;
		orgId = dest.orgId;
		orgName = dest.orgName;
		orgType = dest.orgType;
		position = dest.position;
		relationOrder = dest.relationOrder;
		company = dest.company;
	
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the 34 strings in declaration order. Parcel.writeString also records null values, so
	 * every slot is present and positions stay aligned. A new field must be added here and in
	 * readFromParcel at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contactId);
		dest.writeString(employeeNumber);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(officeAddress);
		dest.writeString(ecpNumber);
		dest.writeString(ecpAccount);
		dest.writeString(officePhone);
		dest.writeString(homePhone);
		dest.writeString(mobile);
		dest.writeString(mobile2);
		dest.writeString(officeVpn);
		dest.writeString(mobileVpn);
		dest.writeString(cornet1);
		dest.writeString(cornet2);
		dest.writeString(cornet3);
		dest.writeString(cornet4);
		dest.writeString(email);
		dest.writeString(faxNumber);
		dest.writeString(customField1);
		dest.writeString(customField2);
		dest.writeString(customField3);
		dest.writeString(customField4);
		dest.writeString(customField5);
		dest.writeString(customField6);
		dest.writeString(spellFull);
		dest.writeString(spellSimple);
		dest.writeString(note);
		dest.writeString(orgId);
		dest.writeString(orgName);
		dest.writeString(orgType);
		dest.writeString(position);
		dest.writeString(relationOrder);
		dest.writeString(company);
		}

}
