/*
 * Serializable record of one chat session that ORMLite maps to a table keyed by the id string. It
 * holds an icon and name, the latest message text and its time, the unread count, a chat type and
 * another id.
 */
package cn.mellerex.edu.weixin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一个会话
 *
 */
@DatabaseTable 
public class SessionDto implements Serializable {

    private static final long serialVersionUID = -6046798324849876233L;
    
    /** 单人聊天 */
    public static final int CHAT_TYPE_PERSON = 0;
    /** 群聊 */
    public static final int CHAT_TYPE_GROUP = 1;
    /** 多人聊天 */
    public static final int CHAT_TYPE_MULTI = 2;
    
    /** 会话系统ID */
    @DatabaseField(id = true)
    public String id;
    /** 头像 */
    @DatabaseField
    public String icon;
    /** 名称 */
    @DatabaseField
    public String name;
    /**最后一条消息*/
    @DatabaseField
    public String content;
    /**最后一条消息时间*/
    @DatabaseField
    public long update_time;
    /**未读消息*/
    @DatabaseField
    public int unreadCnt;
    
    /**
     * Holds one of the three CHAT_TYPE constants above; a new object starts as a one-person chat.
     */
    @DatabaseField
    public int chat_type = CHAT_TYPE_PERSON;
    
    @DatabaseField
    public String other_id;
}
