package cn.mellerex.activity.weiqun.adapter;

/**
 * 可邀请的好友
 */
public class InviteFriendModel {
	private String id;  // 用户id
	private String name;  // 昵称
	private String url;  // 头像
	private String groupId;  // 微群id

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
