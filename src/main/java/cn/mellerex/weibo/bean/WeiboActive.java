/*
 * Serializable description of one activity, also mapped by ORMLite to a database table. Only the
 * annotated fields (id, source, name, picture URL, introduction and participant count) are stored
 * in that table; the rest, including every list, exists only in memory and in Java serialization.
 * Several text fields start as empty strings, and their setters ignore the literal text "null", so
 * those fields stay non-null unless a real null is passed.
 */
package cn.mellerex.weibo.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * No table name is given, so ORMLite derives it from the class name.
 */
@DatabaseTable
public class WeiboActive implements Serializable
{
	/**
	 * Fixed so serialized copies stay compatible; the unannotated fields are part of that
	 * serialized form even though they are not stored in the table.
	 */
	private static final long serialVersionUID = 79915927426817206L;
	/**
	 * The String id is the primary key; ORMLite generates values only for generatedId fields, so
	 * the id must be set before the object is saved.
	 */
	@DatabaseField (id = true)
	private String id;  //活动id
	
	@DatabaseField
	private int activeSource;  //活动来源
	
	@DatabaseField
	private String activeName = "";  //活动名称
	
	/**
	 * Not annotated, so not a column: an instance loaded through ORMLite has this and every other
	 * unannotated field at its initializer (empty string, 0 or null).
	 */
	private String activeArea = "";  //活动地点
	
	private String activeSponsor = "";  //活动主办方
	
	@DatabaseField
	private String pictureUrl;  //图片URL
	
	@DatabaseField
	private String activeIntroduction = "";  //活动简介
	
	/**
	 * Start and end times are plain longs; nothing here checks that end is not before start.
	 */
	private long startTime;  //活动开始时间
	
	private long endTime;  //活动结束时间
	
	@DatabaseField
	private int actorCount;  //参与人数
	
	private int commentCount;  //评论人数
	
	private int shareCount;  //分享数
	
	private long liveStartTime;  //直播开始时间
	

	private long liveEndTime;  //直播结束时间
	
	private int activeState;   //活动状态
	
	private int liveState;  //直播状态
	
	private int typeId;  //活动类型Id
	
	private String typeName;     //活动类型名称
	
	/**
	 * Lists stay null until set; each setter keeps the caller's list object itself, so later
	 * changes the caller makes to that list show up here.
	 */
	private List<WeiboUser> activeGuestList;  // 活动嘉宾
	
	private List<String> activeSmallPictureURLList; //活动小图
	
	private List<String> activeMidPictureURLList; //活动中图
	
	private List<String> activeLargePictureURLList; //活动大图
	
	/**
	 * Nothing here ties the four video lists together or checks that their lengths agree.
	 */
	private List<String> activeVideoIntroList; //活动视频简介
	
	private List<String> activeVideoURLList;  //活动视频地址
	
	private List<String> activeVideoPictureURLList;  //视频截图
	
	private List<String> activeVideoNameList;   //活动视频名称
	
	/**
	 * Flags are ints with no range check; nothing here relates videoLiveFlag to whether
	 * videoLiveClientUrl is empty.
	 */
	private int textLiveFlag;   //是否有文字直播室
	
	private int videoLiveFlag;  //是否有视频直播室
	
	private String videoLiveClientUrl = "";  //视频直播地址

	public String getId() {
		return id;
	}
	
	

	public int getActiveSource() {
		return activeSource;
	}



	public void setActiveSource(int activeSource) {
		this.activeSource = activeSource;
	}



	public void setId(String id) {
		this.id = id;
	}

	public String getActiveName() {
		return activeName;
	}

	public void setActiveName(String activeName) {
		// Example: setActiveName("null") keeps the previous value (initially ""), while
		// setActiveName(null) stores null, because "null".equals(null) is false.
		if(!("null".equals(activeName)))
		     this.activeName = activeName;
	}

	public String getActiveArea() {
		return activeArea;
	}

	public void setActiveArea(String activeArea) {
		if(!("null".equals(activeArea)))
		     this.activeArea = activeArea;
	}

	public String getActiveSponsor() {
		return activeSponsor;
	}

	public void setActiveSponsor(String activeSponsor) {
		if(!("null".equals(activeSponsor)))
		    this.activeSponsor = activeSponsor;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * Unlike the other stored text fields, pictureUrl has no empty default and no "null" filter,
	 * so it can hold null or the literal word.
	 */
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getActiveIntroduction() {
		return activeIntroduction;
	}

	public void setActiveIntroduction(String activeIntroduction) {
		if(!("null".equals(activeIntroduction)))
		    this.activeIntroduction = activeIntroduction;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getActorCount() {
		return actorCount;
	}

	public void setActorCount(int actorCount) {
		this.actorCount = actorCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public long getLiveStartTime() {
		return liveStartTime;
	}

	public void setLiveStartTime(long liveStartTime) {
		this.liveStartTime = liveStartTime;
	}

	public long getLiveEndTime() {
		return liveEndTime;
	}

	public void setLiveEndTime(long liveEndTime) {
		this.liveEndTime = liveEndTime;
	}

	public int getActiveState() {
		return activeState;
	}

	public void setActiveState(int activeState) {
		this.activeState = activeState;
	}

	public int getLiveState() {
		return liveState;
	}

	public void setLiveState(int liveState) {
		this.liveState = liveState;
	}
	
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<WeiboUser> getActiveGuestList() {
		return activeGuestList;
	}

	public void setActiveGuestList(List<WeiboUser> activeGuestList) {
		this.activeGuestList = activeGuestList;
	}

	public List<String> getActiveSmallPictureURLList() {
		return activeSmallPictureURLList;
	}

	/**
	 * Despite the parameter's name, this sets the small-picture list only.
	 */
	public void setActiveSmallPictureURLList(List<String> activePictureURLList) {
		this.activeSmallPictureURLList = activePictureURLList;
	}

	public List<String> getActiveMidPictureURLList() {
		return activeMidPictureURLList;
	}

	public void setActiveMidPictureURLList(List<String> activeMidPictureURLList) {
		this.activeMidPictureURLList = activeMidPictureURLList;
	}

	public List<String> getActiveLargePictureURLList() {
		return activeLargePictureURLList;
	}

	public void setActiveLargePictureURLList(
			List<String> activeLargePictureURLList) {
		this.activeLargePictureURLList = activeLargePictureURLList;
	}

	public List<String> getActiveVideoIntroList() {
		return activeVideoIntroList;
	}

	public void setActiveVideoIntroList(List<String> activeVideoIntroList) {
		this.activeVideoIntroList = activeVideoIntroList;
	}

	public List<String> getActiveVideoURLList() {
		return activeVideoURLList;
	}

	public void setActiveVideoURLList(List<String> activeVideoURLList) {
		this.activeVideoURLList = activeVideoURLList;
	}

	public List<String> getActiveVideoPictureURLList() {
		return activeVideoPictureURLList;
	}

	public void setActiveVideoPictureURLList(
			List<String> activeVideoPictureURLList) {
		this.activeVideoPictureURLList = activeVideoPictureURLList;
	}

	public List<String> getActiveVideoNameList() {
		return activeVideoNameList;
	}

	public void setActiveVideoNameList(List<String> activeVideoNameList) {
		this.activeVideoNameList = activeVideoNameList;
	}

	public int getTextLiveFlag() {
		return textLiveFlag;
	}

	public void setTextLiveFlag(int textLiveFlag) {
		this.textLiveFlag = textLiveFlag;
	}

	public int getVideoLiveFlag() {
		return videoLiveFlag;
	}

	public void setVideoLiveFlag(int videoLiveFlag) {
		this.videoLiveFlag = videoLiveFlag;
	}

	public String getVideoLiveClientUrl() {
		return videoLiveClientUrl;
	}

	public void setVideoLiveClientUrl(String videoLiveClientUrl) {
		// Same filter as the name setter, keeping the empty default when the literal text "null"
		// arrives.
		if(!("null".equals(videoLiveClientUrl)))
		    this.videoLiveClientUrl = videoLiveClientUrl;
	}
}
