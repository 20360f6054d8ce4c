package cn.mellerex.weibo.bean;

import java.io.Serializable;

/**
 * 话题
 */
public class WeiboTopic implements Serializable {
	private static final long serialVersionUID = 6914522097184520033L;
	private int id;  // 话题id
	private String name;  // 话题名称
	private int amount;  // 出现次数
	private WeiboGroup weiboGroup;  // 所属微群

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

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public WeiboGroup getWeiboGroup() {
		return weiboGroup;
	}

	public void setWeiboGroup(WeiboGroup weiboGroup) {
		this.weiboGroup = weiboGroup;
	}
}
