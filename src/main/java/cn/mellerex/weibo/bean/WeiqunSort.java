package cn.mellerex.weibo.bean;

/**
 * 微群分类
 */
public class WeiqunSort {
	private int id;  // 分类id
	private String name;  // 分类名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
