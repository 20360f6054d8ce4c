/*
 * Holds one contact as a flat record with named slots for each phone kind, address, email,
 * organization and names. Static converters build it from a ContactProfile, whose rows pair a
 * value with a numeric type code, and from a ContactInfo bean, and also turn it back into a
 * ContactProfile. compareTo orders records by sortOrder, largest first. The memberships list holds
 * ContactGroup entries that distinctGroupNames reduces to unique names.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logic.extenal.android.bean.ContactInfo;
import logic.util.Util;

public final class ContactRecord2 implements Comparable {
    public static final String LABEL_MOBILE_PRIMARY = "常用手机";
    public static final String LABEL_MOBILE_BACKUP = "备用手机";
    public static final String LABEL_WORK_PHONE = "工作电话";
    public static final String LABEL_HOME_PHONE = "家庭电话";
    public static final String LABEL_SHORT_1 = "短号1";
    public static final String LABEL_SHORT_2 = "短号2";
    public static final String LABEL_SHORT_MOBILE = "短号(常用手机)";
    public static final String LABEL_SHORT_BACKUP = "短号(备用手机)";
    public static final String LABEL_SHORT_WORK = "短号(工作电话)";
    public static final String LABEL_SHORT_HOME = "短号(家庭电话)";
    public static final String LABEL_ADDRESS = "地址";
    public static final String LABEL_EMAIL = "邮箱";
    public static final String LABEL_ORG = "机构";

    public String remark;
    public String position;
    public String phoneticName;
    public int totalCount;
    public int memberCount;
    public String pinyin;
    public int rawId = -1;
    public String accountName = null;
    public String accountType = null;
    public String dataSet = null;
    public String firstNamePhoneticNotation = null;
    public String shortName = null;
    public String displayName = null;
    public String nickName = null;
    public String alias = null;
    public String fullName = null;
    public String birthday = null;
    public String mobilePhone = null;
    public String backupMobile = null;
    public String workPhone = null;
    public String homePhone = null;
    public String faxPhone = null;
    public String pagerPhone = null;
    public String otherPhone = null;
    /**
     * fromContactInfo fills this with four [label, short number] pairs.
     */
    public String[][] chinachinaMobile = null;
    public String extraLabel = null;
    public String extraNumberLabel = null;
    public String extraNumber = null;
    public String email = null;
    public String address = null;
    public String company = null;
    public String title = null;
    public String nickNamePhoneticNotation = null;
    public int status = -1;
    public PhotoInfo contactMeta = null;
    public String note = null;
    public String gender = null;
    public int sortOrder = -1;
    public long updatedAt = -1L;
    public String imAddress = null;
    public String sipAddress = null;
    public String photoUri = null;
    public long syncedAt = 0L;
    public ContactGroup[] contactGroup = null;
    public String firstName = null;
    public String lastName = null;
    public String middleName = null;
    public String prefix = null;
    public String suffix = null;
    public String department = null;
    public String website = null;
    public String accountId = null;
    public String lookupKey = null;
    public String contactId = null;
    public String organizationId = null;
    /**
     * Elements are cast to ContactGroup in distinctGroupNames, so adding any other type makes that
     * call throw ClassCastException.
     */
    public ArrayList memberships = new ArrayList();
    public boolean starred = false;

    /**
     * Each row of profile.phones, addresses and emails is read as [value, type code, ...]. The
     * type code is parsed with Integer.parseInt, so text that is not a number throws
     * NumberFormatException. Rows with a null code are skipped. When two rows share a code, the
     * later row wins. All four row arrays are looped over directly, so each one must be non-null.
     */
    private static ContactRecord2 fromRawProfile(ContactProfile profile) {
        ContactRecord2 temp = new ContactRecord2();
        // lookupKey takes the profile's sortKey. toRawProfile writes it back to sortKey, so the
        // pair round-trips.
        temp.lookupKey = profile.sortKey;
        temp.displayName = profile.displayName;
        for (String[] phoneInfo : profile.phones) {
            if (phoneInfo[1] != null) {
                // Phone codes 1 to 7 map to mobile, backup mobile, work, home, fax, pager and
                // other. These are the same codes toRawProfile writes, and any other code is
                // ignored.
                switch (Integer.parseInt(phoneInfo[1])) {
                    case 1:
                        temp.mobilePhone = phoneInfo[0];
                        break;
                    case 2:
                        temp.backupMobile = phoneInfo[0];
                        break;
                    case 3:
                        temp.workPhone = phoneInfo[0];
                        break;
                    case 4:
                        temp.homePhone = phoneInfo[0];
                        break;
                    case 5:
                        temp.faxPhone = phoneInfo[0];
                        break;
                    case 6:
                        temp.pagerPhone = phoneInfo[0];
                        break;
                    case 7:
                        temp.otherPhone = phoneInfo[0];
                        break;
                    default:
                        break;
                }
            }
        }
        for (String[] address : profile.addresses) {
            if (address[1] != null) {
                // Address code 0 fills address and code 1 fills company, matching the codes
                // toRawProfile uses for those two fields.
                switch (Integer.parseInt(address[1])) {
                    case 0:
                        temp.address = address[0];
                        break;
                    case 1:
                        temp.company = address[0];
                        break;
                    default:
                        break;
                }
            }
        }
        for (String[] email : profile.emails) {
            if (email[1] != null) {
                // Only email rows with code 3 are kept.
                switch (Integer.parseInt(email[1])) {
                    case 3:
                        temp.email = email[0];
                        break;
                    default:
                        break;
                }
            }
        }
        // Any organization row with a non-null second entry sets remark from index 0 and position
        // from index 4, so such rows need at least five entries. The last such row wins.
        for (String[] org : profile.orgs) {
            if (org[1] != null) {
                temp.remark = org[0];
                temp.position = org[4];
            }
        }
        temp.birthday = profile.birthday;
        temp.nickName = profile.nickName;
        temp.note = profile.note;
        temp.gender = profile.gender;
        return temp;
    }

    /**
     * Maps the bean field by field and adds one membership group built from orgId and orgName. The
     * phone targets follow the assignments below, not the names: mobilePhone takes homePhone,
     * backupMobile takes mobile, and the extra fields take mobile2, mobileVpn and officeVpn.
     */
    private static ContactRecord2 fromContactInfo(ContactInfo contactInfo) {
        ContactRecord2 temp = new ContactRecord2();
        temp.contactId = contactInfo.contactId;
        temp.displayName = contactInfo.name;
        temp.fullName = contactInfo.name;
        ContactGroup group = new ContactGroup();
        group.key = contactInfo.orgId;
        group.value = contactInfo.orgName;
        temp.memberships.add(group);
        temp.gender = contactInfo.sex;
        temp.remark = contactInfo.company;
        temp.position = contactInfo.position;
        temp.address = contactInfo.officeAddress;
        // officeAddress goes to both address and company. toRawProfile then emits it twice, once
        // with code 0 and once with code 1.
        temp.company = contactInfo.officeAddress;
        temp.shortName = contactInfo.ecpNumber;
        temp.firstNamePhoneticNotation = contactInfo.ecpAccount;
        temp.workPhone = contactInfo.officePhone;
        temp.mobilePhone = contactInfo.homePhone;
        temp.backupMobile = contactInfo.mobile;
        temp.extraLabel = contactInfo.mobile2;
        temp.extraNumber = contactInfo.mobileVpn;
        temp.extraNumberLabel = contactInfo.officeVpn;
        // Builds four [label, number] pairs, cornet1 to cornet4 in that order. Their labels use
        // full-width parentheses, so they do not equal the LABEL_SHORT_* constants.
        String[][] strArr = new String[4][];
        String[] strArr2 = new String[2];
        strArr2[0] = "短号（常用手机）";
        strArr2[1] = contactInfo.cornet1;
        strArr[0] = strArr2;
        strArr2 = new String[2];
        strArr2[0] = "短号（备用手机）";
        strArr2[1] = contactInfo.cornet2;
        strArr[1] = strArr2;
        strArr2 = new String[2];
        strArr2[0] = "短号（工作电话）";
        strArr2[1] = contactInfo.cornet3;
        strArr[2] = strArr2;
        strArr2 = new String[2];
        strArr2[0] = "短号（家庭电话）";
        strArr2[1] = contactInfo.cornet4;
        strArr[3] = strArr2;
        temp.chinachinaMobile = strArr;
        temp.email = contactInfo.email;
        temp.note = contactInfo.note;
        return temp;
    }

    /**
     * Emits a row [value, code, null] for each non-empty field, using the codes fromRawProfile
     * reads. The backup mobile row is added first. For example, mobilePhone "a" with workPhone "b"
     * gives phones [["a","1",null],["b","3",null]].
     */
    private static ContactProfile toRawProfile(ContactRecord2 record2) {
        ContactProfile contactProfile = new ContactProfile();
        contactProfile.sortKey = record2.lookupKey;
        contactProfile.displayName = record2.displayName;
        List arrayList = new ArrayList();
        if (!TextUtils.isEmpty(record2.backupMobile)) {
            arrayList.add(new String[]{record2.backupMobile, String.valueOf(2), null});
        }
        if (!TextUtils.isEmpty(record2.mobilePhone)) {
            arrayList.add(new String[]{record2.mobilePhone, String.valueOf(1), null});
        }
        if (!TextUtils.isEmpty(record2.workPhone)) {
            arrayList.add(new String[]{record2.workPhone, String.valueOf(3), null});
        }
        if (!TextUtils.isEmpty(record2.homePhone)) {
            arrayList.add(new String[]{record2.homePhone, String.valueOf(4), null});
        }
        if (!TextUtils.isEmpty(record2.faxPhone)) {
            arrayList.add(new String[]{record2.faxPhone, String.valueOf(5), null});
        }
        if (!TextUtils.isEmpty(record2.pagerPhone)) {
            arrayList.add(new String[]{record2.pagerPhone, String.valueOf(6), null});
        }
        if (!TextUtils.isEmpty(record2.otherPhone)) {
            arrayList.add(new String[]{record2.otherPhone, String.valueOf(7), null});
        }
        // toArray with a zero-length array returns a String[][] of exactly the right size. When no
        // phone is set it is empty, not null.
        contactProfile.phones = (String[][]) arrayList.toArray(new String[0][]);
        List arrayList2 = new ArrayList();
        if (!TextUtils.isEmpty(record2.address)) {
            arrayList2.add(new String[]{record2.address, String.valueOf(0), null});
        }
        if (!TextUtils.isEmpty(record2.company)) {
            arrayList2.add(new String[]{record2.company, String.valueOf(1), null});
        }
        contactProfile.addresses = (String[][]) arrayList2.toArray(new String[0][]);
        List arrayList3 = new ArrayList();
        if (!TextUtils.isEmpty(record2.email)) {
            arrayList3.add(new String[]{record2.email, String.valueOf(3), null});
        }
        contactProfile.emails = (String[][]) arrayList3.toArray(new String[0][]);
        // orgs is set only when remark is non-empty. The row has five entries, [remark, "0", null,
        // null, position], which matches the indexes 0 and 4 that fromRawProfile reads.
        if (!TextUtils.isEmpty(record2.remark)) {
            String[][] strArr2 = new String[1][];
            String[] strArr = new String[5];
            strArr[0] = record2.remark;
            strArr[1] = String.valueOf(0);
            strArr[4] = record2.position;
            strArr2[0] = strArr;
            contactProfile.orgs = strArr2;
        }
        contactProfile.birthday = record2.birthday;
        contactProfile.nickName = record2.nickName;
        contactProfile.note = record2.note;
        contactProfile.gender = record2.gender;
        return contactProfile;
    }

    private boolean isShortNameEmpty() {
        return Util.isEmpty(this.shortName);
    }

    /**
     * Gives the same result as compareTo. A null argument returns -1. Otherwise the result is
     * another.sortOrder minus this.sortOrder: with this at 2 and another at 5 it returns 3, so the
     * larger sortOrder sorts first. Values near the int limits can wrap around and flip the sign.
     */
    private int compareSortOrder(ContactRecord2 another) {
        return another == null ? -1 : another.sortOrder - this.sortOrder;
    }

    /**
     * Returns the first non-empty name in the order alias, fullName, nickName, displayName, and
     * returns "" if all of them are empty.
     */
    private String pickDisplayName() {
        return Util.isNotEmpty(this.alias) ? this.alias : Util.isNotEmpty(this.fullName) ? this.fullName : Util.isNotEmpty(this.nickName) ? this.nickName : Util.isNotEmpty(this.displayName) ? this.displayName : "";
    }

    /**
     * Keeps the first occurrence of each group value, in list order, comparing with equals through
     * contains. Each element of memberships is cast to ContactGroup.
     */
    private List distinctGroupNames() {
        String str;
        List arrayList = new ArrayList();
        Iterator it = this.memberships.iterator();
        while (it.hasNext()) {
            str = ((ContactGroup) it.next()).value;
            if (!arrayList.contains(str)) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * An argument that is not a ContactRecord2 throws ClassCastException, and null gives -1.
     * Sorting a list with this places higher sortOrder values first.
     */
    @Override
    public final int compareTo(Object another) {
        ContactRecord2 another2 = (ContactRecord2) another;
        return another2 == null ? -1 : another2.sortOrder - this.sortOrder;
    }
}
