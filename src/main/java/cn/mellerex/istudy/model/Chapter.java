/*
 * Holds one purchasable chapter of a Course and is stored by ORMLite with id as its key. The
 * fields dou_cnt, attachment_id, isLocal and course are not columns.
 */
package cn.mellerex.istudy.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Chapter implements Serializable{
	private static final long serialVersionUID = 8300257711266953074L;
	@DatabaseField
	public String product_id;
	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public String name;
	@DatabaseField
	public Double sale_price;
	@DatabaseField
	public boolean fee_flag;
	/**
	 * Defaults to true for a new instance until it is assigned.
	 */
	@DatabaseField
	public boolean need_order  = true;
	public int dou_cnt;
	
	@DatabaseField
	public String courseId;
	@DatabaseField
	public long size;
	@DatabaseField
	public long modifyTime;
	@DatabaseField
	public String downUrl;
	@DatabaseField
	public int seq;
	@DatabaseField
	public String spare1;
	@DatabaseField
	public String spare2;
	public String attachment_id;
	public boolean isLocal;
	
	/**
	 * Back-reference set by JsonToRecord. It is not transient, so Java serialization of a Chapter
	 * also includes the Course it points to.
	 */
	public Course course;
	
}
