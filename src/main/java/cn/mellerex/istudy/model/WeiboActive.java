/*
 * Describes one activity with its text, timing, counters and media lists. ORMLite stores only id,
 * activeSource, activeName, pictureUrl, activeIntroduction and actorCount, so every other field
 * lives only in memory and in Java serialization. The text setters for name, area, sponsor,
 * introduction and live client URL ignore the literal string "null", so those fields keep their
 * previous value, which is initially the empty string. Other setters assign whatever they are
 * given, and the list fields stay null until set.
 */
package cn.mellerex.istudy.model;

import cn.mellerex.weibo.bean.WeiboUser;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable
public class WeiboActive implements Serializable{
	
	private static final long serialVersionUID = 79915927426817206L;

	/**
	 * Primary key of the table, so ORMLite treats rows with the same id as the same record.
	 */
	@DatabaseField(id = true)
	private String id;
	
	@DatabaseField
	private int activeSource;
	
	/**
	 * Starts as the empty string, but setActiveName(null) still stores null because only the text
	 * "null" is filtered out.
	 */
	@DatabaseField
	private String activeName = "";
	
	/**
	 * Not persisted, so an instance loaded from the database keeps the empty default.
	 */
	private String activeArea = "";
	
	private String activeSponsor = "";
	
	@DatabaseField
	private String pictureUrl;
	
	@DatabaseField
	private String activeIntroduction = "";
	
	/**
	 * Times, states and counters from here on are not columns and read 0 until set. This class
	 * does not fix their unit.
	 */
	private long startTime;
	
	private long endTime;
	
	private long liveStartTime;
	
	private long liveEndTime;
	
	private int activeState;
	
	@DatabaseField
	private int actorCount;
	
	private int commentCount;
	
	private int shareCount;
	
	private int liveState;
	
	private int typeId;
	
	private String typeName;
	
	/**
	 * List fields are not columns and start null, so callers must check for null before iterating.
	 */
	private List<WeiboUser> activeGuestList;
	
	private List<String> activeSmallPictureURLList;
	
	private List<String> activeMidPictureURLList;
	
	private List<String> activeLargePictureURLList;
	
	private List<String> activeVideoIntroList;
	
	private List<String> activeVideoURLList;
	
	private List<String> activeVideoPictureURLList;
	
	private List<String> activeVideoNameList;
	
	private int textLiveFlag;
	
	private int videoLiveFlag;
	
	/**
	 * Like the four text fields above, it has an empty-string default and a setter that skips the
	 * text "null".
	 */
	private String videoLiveClientUrl = "";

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
		// Writing "null".equals(activeName) avoids a NullPointerException. A Java null passes the
		// check and is stored, while the four-letter text "null" leaves the field unchanged; for
		// example, setActiveName("null") on a new object keeps "".
		if(!"null".equals(activeName)){
			this.activeName = activeName;
		}
	}

	public String getActiveArea() {
		return activeArea;
	}

	public void setActiveArea(String activeArea) {
		// Same filter as setActiveName, so an unset area stays "".
		if(!"null".equals(activeArea)){
			this.activeArea = activeArea;
		}
	}

	public String getActiveSponsor() {
		return activeSponsor;
	}

	public void setActiveSponsor(String activeSponsor) {
		// Same filter as setActiveName.
		if(!"null".equals(activeSponsor)){
			this.activeSponsor = activeSponsor;			
		}
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getActiveIntroduction() {
		return activeIntroduction;
	}

	public void setActiveIntroduction(String activeIntroduction) {
		// Same filter as setActiveName. Because activeIntroduction is persisted, the value stored
		// here is what gets saved.
		if(!"null".equals(activeIntroduction)){
			this.activeIntroduction = activeIntroduction;
		}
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

	/**
	 * Stores the caller's list reference without copying, so later changes made by the caller are
	 * visible here.
	 */
	public void setActiveGuestList(List<WeiboUser> activeGuestList) {
		this.activeGuestList = activeGuestList;
	}

	public List<String> getActiveSmallPictureURLList() {
		return activeSmallPictureURLList;
	}

	/**
	 * The parameter name differs from the field, but it assigns activeSmallPictureURLList.
	 */
	public void setActiveSmallPictureURLList(
			List<String> activePictureURLList) {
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

	public void setActiveLargePictureURLList(List<String> activeLargePictureURLList) {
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

	public void setActiveVideoPictureURLList(List<String> activeVideoPictureURLList) {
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
		// Same "null" filter, so an unset client URL reads as "" rather than null.
		if(!"null".equals(videoLiveClientUrl)){
			this.videoLiveClientUrl = videoLiveClientUrl;
		}
	}

}
