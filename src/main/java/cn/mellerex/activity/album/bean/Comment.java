/*
 * Serializable, ORMLite-mapped comment record keyed by id that links a user to a photo, with text
 * content and an update timestamp.
 */
package cn.mellerex.activity.album.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Comment implements Serializable{

	private static final long serialVersionUID = -5649151966856073458L;
	
	@DatabaseField(id = true)
	public String id;
	
	@DatabaseField
	public String userId;
	
	@DatabaseField
	public String photoId;
	
	@DatabaseField
	public String content;
	
	@DatabaseField
	public long updateTime;
	
	
}
