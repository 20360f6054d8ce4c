package cn.mellerex.istudy.model;

import java.io.Serializable;

/**
 * 标签: 科目/年级/视频分类, 也用作套餐和订单
 */
public class Tag implements Serializable {
	private static final long serialVersionUID = 3355947313563925436L;
	public String id;
	public String name;
	public String code;
	public String icon;
	public String desc;
	// 1 科目
	public int type;
	public boolean isSelected;
	public long updateTime;
	// 套餐
	public String product_id;
	public String product_type;
	public String product_code;
	public String resource_type;
	public double standard_price;
	public int available_times;
	public int product_use_times;
	public int last_times;
	// 订单
	public String order_id;
	public String order_number;
	public double order_price;
	public String user_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
