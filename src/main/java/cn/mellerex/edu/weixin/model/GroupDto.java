package cn.mellerex.edu.weixin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 群组: 1 班级群, 2 讨论组
 *
 */
@DatabaseTable
public class GroupDto implements Serializable {

    private static final long serialVersionUID = -1938276318844371096L;

    /** 群系统ID */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    /** 头像 */
    @DatabaseField
    public String pic;
    @DatabaseField
    public int type;
    /** 会话ID */
    @DatabaseField
    public String session_id;
    /** 创建者聊天账号 */
    @DatabaseField
    public String owner_wx_id;
    @DatabaseField
    private int memberCount;
    @DatabaseField
    private String notice;
    @DatabaseField
    private String introduction;
    @DatabaseField
    private String school;
    @DatabaseField
    private String author;
    @DatabaseField
    private int groupPost;
    @DatabaseField
    private int joinType;
    @DatabaseField
    private String joinQuestion;
    @DatabaseField
    private String joinAnswer;
    @DatabaseField
    private boolean ifBelongGroup;
    @DatabaseField
    private boolean ifAppliGroup;
    @DatabaseField
    private boolean v;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setGroupPost(int groupPost) {
        this.groupPost = groupPost;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public void setJoinQuestion(String joinQuestion) {
        this.joinQuestion = joinQuestion;
    }

    public void setJoinAnswer(String joinAnswer) {
        this.joinAnswer = joinAnswer;
    }

    public void setIfBelongGroup(boolean ifBelongGroup) {
        this.ifBelongGroup = ifBelongGroup;
    }

    public void setIfAppliGroup(boolean ifAppliGroup) {
        this.ifAppliGroup = ifAppliGroup;
    }

    public void setV(boolean v) {
        this.v = v;
    }
}
