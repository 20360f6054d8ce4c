package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 校本资料类型
 */
public class TrainDataType implements Serializable {
	private static final long serialVersionUID = 8802175466107143525L;
	private int id;  // 类型id
	private String name;  // 类型名称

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
