package cn.mellerex.vsquare.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频
 */
public class Video implements Serializable {
	private static final long serialVersionUID = -7870323000599102946L;
	public String id;
	public String name;
	public String url;
	public String iconUrl;
	public long size;
	// 时长(秒)
	public int lenght;
	public String type_id;
	public String info_type_name;
	public String catalog_id;
	public String catalog_name;
	// 1 所有人可见, 0 老师可见, 2 指定班级
	public int is_share;
	public String rel_ids;
	public int share_to;
	public ArrayList<ClassInfo> shellDtos;
	// 转码状态
	public int convert_state;
	// 上传进度
	public volatile int uploadPercent;
	private String filePath;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getUploadPercent() {
		return uploadPercent;
	}
}
