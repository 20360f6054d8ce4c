package cn.mellerex.weibo.bean;

/**
 * 课程
 */
public class Course {
	private String id;  // 课程id
	private String name;  // 课程名称
	private String code;  // 课程编码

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

	public void setCode(String code) {
		this.code = code;
	}
}
