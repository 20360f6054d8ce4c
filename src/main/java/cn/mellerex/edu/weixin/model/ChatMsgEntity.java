package cn.mellerex.edu.weixin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一条聊天消息
 *
 */
@DatabaseTable
public class ChatMsgEntity implements Serializable {

    private static final long serialVersionUID = 6410325993853497035L;

    /** 消息ID */
    @DatabaseField(id = true)
    public String id;
    /** 所属会话ID */
    @DatabaseField
    public String session_id;
    /** 会话名称(群聊) */
    @DatabaseField
    public String session_name;
    /** 发送者聊天账号 */
    @DatabaseField
    public String user_id;
    /** 发送者名称 */
    @DatabaseField
    public String name;
    /** 发送者头像 */
    @DatabaseField
    public String user_icon;
    /** 对方名称 */
    @DatabaseField
    public String other_name;
    /** 对方头像 */
    @DatabaseField
    public String other_icon;
    @DatabaseField
    public String text;
    /** 0 文字, 1 语音, 2 图片 */
    @DatabaseField
    public int type;
    /** 语音时长(秒) */
    @DatabaseField
    public int time;
    @DatabaseField
    public String file_path;
    @DatabaseField
    public String file_url;
    @DatabaseField
    public long update_time;
    /** 是否收到的消息 (the service's received ones keep true; a sent one is set false) */
    @DatabaseField
    public boolean isComMeg = true;
    /** 2 发送失败 */
    @DatabaseField
    public int status;
    /** 会话类型, 见 SessionDto.CHAT_TYPE_* */
    @DatabaseField
    public int chat_type;
    /** 语音正在播放 */
    public boolean isVoicePlaying;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMeg) {
        this.isComMeg = isComMeg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
