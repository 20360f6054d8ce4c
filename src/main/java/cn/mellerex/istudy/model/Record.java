package cn.mellerex.istudy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索记录
 */
@DatabaseTable
public class Record {
	@DatabaseField(id = true)
	private long id;
	@DatabaseField
	private int type;  // 搜索类型
	@DatabaseField
	private String name;  // 搜索词
	@DatabaseField
	private long searchTime;  // 搜索时间

	public void setId(long id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}
}
