package cn.mellerex.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 班级
 */
@DatabaseTable
public class ClassModel {
	@DatabaseField(id = true)
	private long id;  // 班级id
}
