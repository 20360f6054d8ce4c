package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 微群/微班
 */
public class WeiboGroup implements Serializable {
	private static final long serialVersionUID = 5328471190683215561L;
	private String id;  // 群id
	private int type;  // 类型
	private String name;  // 名称
	private int memberCount;  // 成员数
	private String notice;  // 公告
	private String introduction;  // 简介
	private String pic;  // 头像
	private String school;  // 学校
	private String author;  // 创建者
	private String msg;  // 申请附言
	private int groupPost;  // 发帖权限
	private int joinType;  // 加入方式
	private String joinQuestion;  // 加入问题
	private String joinAnswer;  // 问题答案
	private boolean ifBelongGroup;  // 是否已加入
	private boolean ifAppliGroup;  // 是否已申请
	private boolean v;  // 是否认证

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getGroupPost() {
		return groupPost;
	}

	public void setGroupPost(int groupPost) {
		this.groupPost = groupPost;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public String getJoinQuestion() {
		return joinQuestion;
	}

	public void setJoinQuestion(String joinQuestion) {
		this.joinQuestion = joinQuestion;
	}

	public String getJoinAnswer() {
		return joinAnswer;
	}

	public void setJoinAnswer(String joinAnswer) {
		this.joinAnswer = joinAnswer;
	}

	public boolean isIfBelongGroup() {
		return ifBelongGroup;
	}

	public void setIfBelongGroup(boolean ifBelongGroup) {
		this.ifBelongGroup = ifBelongGroup;
	}

	public boolean isIfAppliGroup() {
		return ifAppliGroup;
	}

	public void setIfAppliGroup(boolean ifAppliGroup) {
		this.ifAppliGroup = ifAppliGroup;
	}

	public boolean isV() {
		return v;
	}

	public void setV(boolean v) {
		this.v = v;
	}
}
