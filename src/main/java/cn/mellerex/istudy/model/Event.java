package cn.mellerex.istudy.model;

/**
 * 应用评论
 */
public class Event {
	private int id;
	private int appID;
	private int appVersionId;
	private String content;
	private long time;
	private String userIconUrl;
	private int userId;
	private String userName;
	// 评分
	public long mark;
	// 评论人数
	public int commentCnt;
	// 当前用户是否已评论
	public boolean userCommentFlag;

	public void setId(int id) {
		this.id = id;
	}

	public void setAppID(int appID) {
		this.appID = appID;
	}

	public void setAppVersionId(int appVersionId) {
		this.appVersionId = appVersionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getMark() {
		return mark;
	}

	public void setMark(long mark) {
		this.mark = mark;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
