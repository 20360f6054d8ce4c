/*
 * Mutable holder for a contact group together with a member's account, number, names, email, state
 * and update time, plus string flags "-1" and "0" and a default group name.
 */
package unnamed;

import java.util.Date;

public final class GroupInfo2
{
    public static final String FLAG_INVALID = "-1";
    public static final String FLAG_NORMAL = "0";
    public static final String DEFAULT_GROUP_NAME = "未分组联系人";
    public static final String ACTION_DELETE = "Delete";
    public String groupId;
    public String groupName;
    public String groupParent;
    public String account;
    public String ecpNumber;
    public String phone;
    public String name;
    public String nickName;
    public String email;
    public int state;
    public Date updateTime;
    public int cloudId;
    public double score;

    /**
     * The int argument is stored in cloudId; the string groupId field stays null.
     */
    public GroupInfo2(int groupId, String name, String account, String nickName)
    {
        this.cloudId = groupId;
        this.name = name;
        this.account = account;
        this.nickName = nickName;
    }

    public GroupInfo2(String name, String account, String nickName) {
        this.name = name;
        this.account = account;
        this.nickName = nickName;
    }

    /**
     * Leaves every field at its default, with state 0 and score 0.0.
     */
    public GroupInfo2() {
    }
}
