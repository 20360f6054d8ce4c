/*
 * Holds one group's data: ids and names, owner and creator accounts, bulletin and subject, type
 * and status strings, local display fields, counts and an avatar as a Bitmap or as bytes. The
 * constructor sets the string fields to "" and sets both the status and push flag to the OPEN
 * GroupStatus value. toString writes a subset of the fields as semicolon-separated key=value
 * pairs.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 群组信息
 */
public final class GroupInfo3 {
    /**
     * The four group type strings are "basic", "association", "temporary" and "person".
     */
    public static final String BASIC_TYPE = "basic";
    public static final String ASSOCIATION_TYPE = "association";
    public static final String TEMPORARY_TYPE = "temporary";
    public static final String PERSON_TYPE = "person";
    /**
     * The constructor does not set avatar, enabled or extraField's neighbours localFlags beyond
     * the values below, so avatar starts null and enabled starts false.
     */
    public Bitmap avatar;
    public boolean enabled;
    public String etag;
    public String extraField;
    public int localFlags;
    public String localName;
    public String localNote;
    public int memberCount;
    public String bulletin;// 群公告
    public String creatorId;//创建者帐号
    public long createTime;//群创建时间
    public String displayName;//群成员显示名称
    public String groupId;//群id
    public String groupName;//群名称
    public String groupOrder;
    public String groupPushFlag;
    public String groupStatus;// 群状态
    public String groupType;// 群组分类
    public String ownerId;//群主帐号
    public String userId;
    public String ownerName;
    public boolean pinned;
    public String sortKey;
    public String subject;// 群主题
    public byte[] avatarData;


    public GroupInfo3() {
        this.memberCount = 0;
        this.localName = "";
        this.localFlags = 0;
        this.localNote = "";
        this.pinned = false;
        this.groupId = "";
        this.groupName = "";
        this.ownerId = "";
        this.ownerName = "";
        this.creatorId = "";
        this.groupType = "";
        this.sortKey = "";
        this.userId = "";
        this.displayName = "";
        this.bulletin = "";
        this.subject = "";
        this.groupOrder = "";
        this.etag = "";
        this.createTime = 0;
        // The group status and the push flag both start at the same OPEN value.
        this.groupStatus = GroupStatus.OPEN.getValue();
        this.extraField = "";
        this.avatarData = null;
        this.groupPushFlag = GroupStatus.OPEN.getValue();
    }

    /**
     * Writes 15 fields in a fixed order, starting with "groupID=...;groupName=...". Some keys
     * differ from the field names: ownerId appears as "owner", creatorId as "creator" and
     * displayName as "dispname". Avatars, the local fields, memberCount, pinned, sortKey, enabled
     * and extraField are left out, and a null string prints as "null".
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new StringBuilder("groupID=").append(this.groupId).toString()).append(new StringBuilder(";groupName=").append(this.groupName).toString()).append(new StringBuilder(";owner=").append(this.ownerId).toString()).append(new StringBuilder(";ownerName=").append(this.ownerName).toString()).append(new StringBuilder(";groupType=").append(this.groupType).toString()).append(new StringBuilder(";userId=").append(this.userId).toString()).append(new StringBuilder(";dispname=").append(this.displayName).toString()).append(new StringBuilder(";bulletin=").append(this.bulletin).toString()).append(new StringBuilder(";subject=").append(this.subject).toString()).append(new StringBuilder(";groupOrder=").append(this.groupOrder).toString()).append(new StringBuilder(";creator=").append(this.creatorId).toString()).append(new StringBuilder(";etag=").append(this.etag).toString()).append(new StringBuilder(";group_status=").append(this.groupStatus).toString()).append(new StringBuilder(";group_push=").append(this.groupPushFlag).toString()).append(new StringBuilder(";createTime=").append(this.createTime).toString());
        return stringBuilder.toString();
    }
}
