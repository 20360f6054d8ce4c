package cn.mellerex.weibo.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动广告
 */
@DatabaseTable
public class ActiveAd {
	@DatabaseField(id = true)
	private String id;  // 广告id

	@DatabaseField
	private String activeId;  // 活动id

	@DatabaseField
	private String picUrl;  // 图片URL

	@DatabaseField
	private int adSource;  // 广告来源

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setAdSource(int adSource) {
		this.adSource = adSource;
	}
}
