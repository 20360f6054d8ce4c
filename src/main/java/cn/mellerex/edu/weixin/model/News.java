package cn.mellerex.edu.weixin.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape and any field change
 * alters it.
 */
public class News implements Serializable {
	
	/**
	 * 编号
	 */
	public String id;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 图标URL
	 */
	public String iconUri;
	/**
	 * 评分
	 */
	public float rating;
	/**
	 * 类别编号
	 */
	public int type;
	/**
	 * 类别
	 */
	public String type_name;
	/**
	 * 简介
	 */
	public String intro;
	/**
	 * 文件URL
	 */
	public String fileUri;
	/**
	 * 最后修改时间
	 */
	public long updateTime;


}
