/*
 * Describes a group or category in the contact lists as a key and value pair, with a type, a
 * title, an ordering index and flags. Its constants hold special group ids paired with display
 * names, plus action and empty marker values. Every constructor starts from the no-argument one,
 * so unset strings read as "" rather than null. Two private factories turn organization and
 * address-book group beans into groups, marking each with a GroupType value.
 */
package unnamed;

import logic.extenal.android.bean.OrganizationInfo;
import logic.extenal.android.bean.PabGroupInfo;

public final class ContactGroup {
    /**
     * Three of these constants share the value -2, so they cannot be told apart by value.
     */
    public static final int SPECIAL_CODE_NEG2 = -2;
    public static final int SPECIAL_CODE_NEG2_B = -2;
    public static final int SPECIAL_CODE_NEG2_C = -2;
    public static final int SPECIAL_CODE_NEG1 = -1;

    /**
     * The special ids are numeric strings: "999", "0" and "-1" down to "-8". Each name constant
     * sits beside the id it belongs to.
     */
    public static final String SPECIAL_ID_999 = "999";
    public static final String SPECIAL_NAME_FAVORITES = "翼聊好友";

    public static final String SPECIAL_ID_0 = "0";
    /**
     * All four suffix constants are the empty string, and PLUS_PREFIX is a single "+".
     */
    public static final String EMPTY_SUFFIX_A = "";
    public static final String EMPTY_SUFFIX_B = "";
    public static final String EMPTY_SUFFIX_C = "";
    public static final String EMPTY_SUFFIX_D = "";
    public static final String PLUS_PREFIX = "+";

    public static final String SPECIAL_ID_NEG1 = "-1";
    public static final String SPECIAL_NAME_NEG1 = "未分组好友";
    public static final String SPECIAL_ID_NEG2 = "-2";
    public static final String SPECIAL_NAME_NEG2 = "公众账号";
    public static final String SPECIAL_ID_NEG3 = "-3";
    public static final String SPECIAL_NAME_NEG3 = "手机";

    public static final String SPECIAL_ID_NEG4 = "-4";
    public static final String SPECIAL_NAME_NEG4 = "个人通讯录";
    public static final String SPECIAL_ID_NEG5 = "-5";
    public static final String SPECIAL_NAME_NEG5 = "单位通讯录";
    public static final String SPECIAL_ID_NEG6 = "-6";
    public static final String SPECIAL_NAME_NEG6 = "共享通讯录";
    public static final String SPECIAL_ID_NEG7 = "-7";
    public static final String SPECIAL_NAME_NEG7 = "云端通讯录";
    public static final String SPECIAL_ID_NEG8 = "-8";
    public static final String SPECIAL_NAME_NEG8 = "手机翼聊用户";


    public static final String ACTION_LABEL = "添加";
    public static final long ZERO_TIME = 0L;

    public String key;
    public String label;
    public long createdTime;
    public boolean hidden;
    public String orgTitle;
    public boolean pinned;

    public int kind;
    public String note;
    public String subtitle;
    public int sortIndex;
    public String type;

    public String value;

    /**
     * Every String field starts as "" so it can be read without a null check. The booleans start
     * false, createdTime starts at 0 and sortIndex starts at -1 rather than 0.
     */
    public ContactGroup() {
        this.kind = 0;
        this.key = "";
        this.subtitle = "";
        this.value = "";
        this.orgTitle = "";
        this.type = "";
        this.sortIndex = -1;

        this.label = "";
        this.createdTime = 0;
        this.note = "";
        this.pinned = false;
        this.hidden = false;
    }

    public ContactGroup(String key, String val) {
        // Calling this() first applies all the defaults. Only key and value are then replaced.
        this();
        this.key = key;
        this.value = val;
    }

    /**
     * Like the two-argument constructor, but it also sets createdTime. Every other field keeps its
     * default.
     */
    private ContactGroup(String key, String val, long createdTime) {
        this();
        this.key = key;
        this.value = val;
        this.createdTime = createdTime;
    }

    public ContactGroup(String key, String val, String type) {
        this();
        this.key = key;
        this.value = val;
        this.type = type;
    }

    /**
     * Creates a group of type COMPANY with key orgId and value orgName. orgTitle holds orgLevel as
     * decimal text, so a level of 3 becomes "3".
     */
    private static ContactGroup fromOrganization(OrganizationInfo organization) {
        ContactGroup group = new ContactGroup();
        group.type = GroupType.COMPANY.getValue();
        group.key = organization.orgId;
        group.value = organization.orgName;
        group.orgTitle = String.valueOf(organization.orgLevel);
        return group;
    }

    /**
     * Creates a group of type ADDRESS from an address-book group. orgTitle holds the group's tag
     * rather than a level.
     */
    private static ContactGroup fromPabGroup(PabGroupInfo pabGroupInfo) {
        ContactGroup group = new ContactGroup();
        group.type = GroupType.ADDRESS.getValue();
        group.key = pabGroupInfo.groupId;
        group.value = pabGroupInfo.groupName;
        group.orgTitle = pabGroupInfo.groupTag;
        return group;
    }
}
