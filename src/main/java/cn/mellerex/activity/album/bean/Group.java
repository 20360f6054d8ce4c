/*
 * Serializable, ORMLite-mapped group keyed by id with a name and owner; ID_ALL and ID_MY are
 * reserved id strings, and the two-argument constructor leaves ownUserId null.
 */
package cn.mellerex.activity.album.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Group implements Serializable{

	private static final long serialVersionUID = -5649151966856073458L;
	
	/**
	 * 全部相册ID
	 */
	public static final String ID_ALL = "-1";
	
	/**
	 * 我的相册ID
	 */
	public static final String ID_MY = "-2";

	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String ownUserId;

	public Group() {

	}

	public Group(String id,String name) {
		this.id = id;
		this.name = name;
	}

}
