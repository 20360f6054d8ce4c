package cn.mellerex.istudy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程
 */
@DatabaseTable
public class Course implements Serializable {
	private static final long serialVersionUID = -4403580167327370826L;
	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String desc;
	@DatabaseField
	public String teacher;
	@DatabaseField
	public String subject;
	@DatabaseField
	public int classCnt;
	@DatabaseField
	public int downCnt;
	@DatabaseField
	public String fileUri;
	@DatabaseField
	public String iconUri;
	@DatabaseField
	public String intro;
	@DatabaseField
	public String ownCourseId;
	@DatabaseField
	public float rating;
	// 0 下载, 1 本地榜单
	@DatabaseField
	public int type;
	
	public String large_iconUri;
	public boolean need_order;
	public long updateTime;
	public String product_id;
	public String product_type;
	public int pay_type;
	// 观看进度, 来自courserelation
	public String mark;
	public ArrayList<Chapter> chapters;
	public Chapter curChapter;
	public int curPos;
	private String operType;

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

	public int getClassCnt() {
		return classCnt;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}
}
