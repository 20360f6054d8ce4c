/*
 * Mutable contact record: most text fields start as "" while photoUrl, tags and extraInfo start
 * null. toString renders the ids, text fields and relationOrder as comma-separated key==value
 * pairs. It leaves out remark, starred, selected, extraInfo, photoUrl, deleted and tags.
 * fromContactInfo builds a record from a ContactInfo, copying only part of its fields.
 */
package unnamed;

import logic.extenal.android.bean.ContactInfo;

public final class ContactRecord
{
    public static final String ACTION_UPDATE = "Update";
    public static final String ACTION_DELETE = "Delete";
    public String contactId = "";
    public String name = "";
    public String groupId = "";
    public String groupName = "";
    public String groupParent = "";
    public String sex = "";
    public String sortKey = "";
    public String birthday = "";
    public String company = "";
    public String department = "";
    public String position = "";
    public String officeAddr = "";
    public String homeAddr = "";
    public String ecpNumber = "";
    public String ecpAccount = "";
    public String officePhone = "";
    public String homePhone = "";
    public String mobile = "";
    public String mobile2 = "";
    public String officeVPN = "";
    public String mobileVPN = "";
    public String email = "";
    public String spellFull = "";
    public String spellSimple = "";
    public String note = "";
    public String userId = "";
    /**
     * Starts at 0.0 and prints in toString as a double, e.g. 2 shows as relationOrder==2.0.
     */
    public double relationOrder;
    public String remark = "";
    public boolean starred = false;
    public boolean selected = false;
    public GroupType extraInfo;
    public int cloudContactId;
    public String photoUrl;
    public boolean deleted;
    public String[] tags;

    @Override
    public final String toString()
    {
        // Null fields print as the text null because of string concatenation; e.g. cloudContactId
        // 7 and contactId "a" begin the result as cloud_contact_id==7,contactID==a.
        StringBuffer buf = new StringBuffer();
        buf.append("cloud_contact_id==" + this.cloudContactId);
        buf.append(",contactID==" + this.contactId);
        buf.append(",name==" + this.name);
        buf.append(",groupID==" + this.groupId);
        buf.append(",groupName==" + this.groupName);
        buf.append(",groupParent==" + this.groupParent);
        buf.append(",sex==" + this.sex);
        buf.append(",sort_key==" + this.sortKey);
        buf.append(",birthday==" + this.birthday);
        buf.append(",company==" + this.company);
        buf.append(",department==" + this.department);
        buf.append(",position==" + this.position);
        buf.append(",officeAddr==" + this.officeAddr);
        buf.append(",homeAddr==" + this.homeAddr);
        buf.append(",ecpNumber==" + this.ecpNumber);
        buf.append(",ecpAccount==" + this.ecpAccount);
        buf.append(",officePhone==" + this.officePhone);
        buf.append(",homePhone==" + this.homePhone);
        buf.append(",mobile==" + this.mobile);
        buf.append(",mobile2==" + this.mobile2);
        buf.append(",officeVPN==" + this.officeVPN);
        buf.append(",mobileVPN==" + this.mobileVPN);
        buf.append(",email==" + this.email);
        buf.append(",spellFull==" + this.spellFull);
        buf.append(",spellSimple==" + this.spellSimple);
        buf.append(",note==" + this.note);
        buf.append(",userId==" + this.userId);
        buf.append(",relationOrder==" + this.relationOrder);
        return buf.toString();
    }
    /**
     * Returns null for a null info. Copied fields replace the "" defaults, so a null in info
     * becomes a null here. department takes orgName and officeAddr takes officeAddress, while
     * fields such as groupId, sex or userId keep "".
     */
    static ContactRecord fromContactInfo(ContactInfo info) {
        ContactRecord record = null;
        if (info != null) {
            record = new ContactRecord();
            record.contactId = info.contactId;
            record.name = info.name;
            record.ecpAccount = info.ecpAccount;
            record.mobile = info.mobile;
            record.officeVPN = info.officeVpn;
            record.mobileVPN = info.mobileVpn;
            record.mobile2 = info.mobile2;
            record.officePhone = info.officePhone;
            record.homePhone = info.homePhone;
            record.company = info.company;
            record.department = info.orgName;
            record.position = info.position;
            record.officeAddr = info.officeAddress;
            // homeAddr is set to null rather than left as "", so toString then prints
            // homeAddr==null.
            record.homeAddr = null;
            record.email = info.email;
            record.note = info.note;
        }
        return record;
    }

}
