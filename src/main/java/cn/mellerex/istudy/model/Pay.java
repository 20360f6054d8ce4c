/*
 * Plain serializable holder for one package or order record, with its prices, usage counts and a
 * selection flag. It has no database mapping and no logic.
 */
package cn.mellerex.istudy.model;

import java.io.Serializable;

/**
 * 套餐实体类
 *
 */
public class Pay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String product_id;
	public String order_id;
	public String order_number;
	public String product_type;
	public String resource_type;
	
	public Double standard_price;
	public Double order_price;
	public String product_code;
	public String desc;
	
	public int available_times;
	public int product_use_times;
	public int last_times;
	public boolean isSelected;
}
