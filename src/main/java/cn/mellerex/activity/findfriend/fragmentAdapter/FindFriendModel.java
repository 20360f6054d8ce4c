package cn.mellerex.activity.findfriend.fragmentAdapter;

/**
 * 找人结果
 */
public class FindFriendModel {
	private String id;  // 用户id
	private String name;  // 昵称
	private String url;  // 头像
	private String common;  // 共同关注
	private String fans;  // 粉丝数
	private boolean following;  // 是否已关注
	private boolean followMe;  // 是否关注我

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

	public String getCommon() {
		return common;
	}

	public void setCommon(String common) {
		this.common = common;
	}

	public void setFans(String fans) {
		this.fans = fans;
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
}
