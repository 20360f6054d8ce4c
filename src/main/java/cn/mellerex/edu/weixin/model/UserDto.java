package cn.mellerex.edu.weixin.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 联系人
 *
 */
@DatabaseTable
public class UserDto implements Serializable {

    private static final long serialVersionUID = 2817330524076349518L;

    /** 用户系统ID */
    @DatabaseField(id = true)
    public String id;
    /** 聊天账号 */
    @DatabaseField
    public String wx_id;
    /** 用户类别 1:学生 2:家长 3,8:老师 */
    @DatabaseField
    public int user_type;
    @DatabaseField
    public String name;
    /** 头像 */
    @DatabaseField
    public String icon;
    @DatabaseField
    public String email;
    @DatabaseField
    public String gender;
    @DatabaseField
    public String mobile;
    /** 学科/身份 */
    @DatabaseField
    public String subject;
    /** 2:多身份 */
    @DatabaseField
    public int type;
    /** 所在讨论组的创建者 */
    @DatabaseField
    public String owner_wx_id;
    /** 姓名首字母 */
    @DatabaseField
    public String firstPinyin;
    /** 姓名全拼 */
    @DatabaseField
    public String allPinyin;
    /** 索引行标记 */
    @DatabaseField
    public String topPinyin;

    public UserDto() {
    }

    /** 索引行 */
    public UserDto(String topPinyin) {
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
}
