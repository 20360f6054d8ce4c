package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 微博用户
 */
public class WeiboUser implements Serializable {
	private static final long serialVersionUID = -2650412887365090364L;
	private int id;                      // 用户id
	private String name;                 // 昵称
	private String pic;                  // 头像
	private int userType;                // 用户类型
	private String selfIntroduction;     // 个人简介
	private String teacherSubject;       // 任教科目
	private boolean following;           // 是否已关注
	private boolean followMe;            // 是否关注我
	private int fansAmount;              // 粉丝数
	private int attentionAmount;         // 关注数
	private int attentionTopicAmount;    // 关注话题数
	private int publicInfoAmount;        // 微博数
	private int atOrCommentAmount;       // @或评论数
	private int userCollAmount;          // 收藏数
	private long createTime;             // 创建时间
	private long modifyTime;             // 修改时间
	private String memo;                 // 备注
	private String authInfo;             // 认证信息
	private int authType;                // 认证类型
	private String email;                // 邮箱
	private String mobile;               // 手机
	private String school;               // 学校
	public String privacy_permissions;   // 隐私权限

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getSelfIntroduction() {
		return selfIntroduction;
	}

	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}

	public String getTeacherSubject() {
		return teacherSubject;
	}

	public void setTeacherSubject(String teacherSubject) {
		this.teacherSubject = teacherSubject;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setFollowMe(boolean followMe) {
		this.followMe = followMe;
	}

	public int getFansAmount() {
		return fansAmount;
	}

	public void setFansAmount(int fansAmount) {
		this.fansAmount = fansAmount;
	}

	public int getAttentionAmount() {
		return attentionAmount;
	}

	public void setAttentionAmount(int attentionAmount) {
		this.attentionAmount = attentionAmount;
	}

	public int getAttentionTopicAmount() {
		return attentionTopicAmount;
	}

	public void setAttentionTopicAmount(int attentionTopicAmount) {
		this.attentionTopicAmount = attentionTopicAmount;
	}

	public int getPublicInfoAmount() {
		return publicInfoAmount;
	}

	public void setPublicInfoAmount(int publicInfoAmount) {
		this.publicInfoAmount = publicInfoAmount;
	}

	public void setAtOrCommentAmount(int atOrCommentAmount) {
		this.atOrCommentAmount = atOrCommentAmount;
	}

	public void setUserCollAmount(int userCollAmount) {
		this.userCollAmount = userCollAmount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSchool(String school) {
		this.school = school;
	}
}
