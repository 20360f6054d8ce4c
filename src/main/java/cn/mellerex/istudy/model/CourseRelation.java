package cn.mellerex.istudy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程关系: 1 收藏, 2 最近收看
 */
@DatabaseTable
public class CourseRelation {
	@DatabaseField(generatedId = true)
	public long id;
	@DatabaseField
	public String courseId;
	@DatabaseField
	public String chapterId;
	@DatabaseField
	public int type;
	// 观看进度 "章节序号/位置"
	@DatabaseField
	public String mark;
	@DatabaseField
	public long updateTime;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setType(int type) {
		this.type = type;
	}
}
