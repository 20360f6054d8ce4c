package cn.mellerex.model;

import java.util.List;

/**
 * 排行榜条目
 */
public class RankModel {
	private String id;  // 用户id
	private String name;  // 姓名
	private String pic;  // 头像
	private String friendNum;  // 好友数
	private List<String> stadeStrs;  // 状态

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getFriendNum() {
		return friendNum;
	}

	public void setFriendNum(String friendNum) {
		this.friendNum = friendNum;
	}

	public List<String> getStadeStrs() {
		return stadeStrs;
	}

	public void setStadeStrs(List<String> stadeStrs) {
		this.stadeStrs = stadeStrs;
	}
}
