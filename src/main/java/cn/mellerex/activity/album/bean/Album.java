/*
 * Album record stored in a table through the ORMLite annotations, also carried between screens
 * through Serializable. Only the annotated fields are persisted. The others (activeId, comments,
 * albums, toAlbumId, httpPost, thumUrl and uploadPercent) live only in memory. An ownAlbumId of
 * "0" marks a top-level album, and AlbumDao.queryMyAlbums fills albums with that album's children.
 */
package cn.mellerex.activity.album.bean;

import cn.mellerex.model.CommentModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;

@DatabaseTable
public class Album implements Serializable{

	private static final long serialVersionUID = -5649151966856073458L;
	
	/**
	 * 全部相册ID
	 */
	public static final String ID_ALL = "-1";
	
	/**
	 * 我的相册ID
	 */
	public static final String ID_MY = "-2";

	/**
	 * Primary key; createOrUpdate in AlbumDao matches existing rows by this value.
	 */
	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String ownUserId;

	/**
	 * Not annotated, so it is not stored and comes back null from queries.
	 */
	public String activeId;

	/**
	 * 所属父相册ID，"0"表示父相册
	 */
	@DatabaseField
	public String ownAlbumId = "0";

	@DatabaseField
	public int photoCnt = 0;

	@DatabaseField
	public int favCnt = 0;

	@DatabaseField
	public int commentCnt = 0;

	@DatabaseField
	public int forwardCnt = 0;

	@DatabaseField
	public String description;

	@DatabaseField
	public int type = 0; // 0是个人相册1：我的班级相册；2，我所在的班级；3我的孩子的班级；

	@DatabaseField
	public long updateTime;

	@DatabaseField
	public String ownGroupId = "0";
	
	@DatabaseField
	public int secuType = 0;//0私密相册，1其他
	
	@DatabaseField
	public int photoType = 0;//0 =移动相册,1 = 机构，2班级
	
	//收藏者的头像
	@DatabaseField
	public String ownUserIcon;
	
	//收藏者的昵称
	@DatabaseField
	public String ownUserName;
	
	//是否收藏
	@DatabaseField
	public boolean isFaved = false;

	public ArrayList<CommentModel> comments;
	
	/**
	 * 相册里的相片
	 */
	public ArrayList<Album> albums;

	/**
	 * Upload-only state, none of it persisted except url; toAlbumId defaults to top level.
	 */
	public String toAlbumId = "0"; // 要上传到的相册ID

	public HttpPost httpPost;// 上传的post

	public String thumUrl;// 用于批量上传时显示本地的图片

	@DatabaseField
	public String url;// 用于批量上传时缓存本地的图片路径

	public int uploadPercent;//上传进度

	/**
	 * Empty constructor, needed by ORMLite to build rows read from the table.
	 */
	public Album() {

	}

	/**
	 * 
	 * @param type
	 *            0是个人相册1：我的班级相册；2，我所在的班级；3我的孩子的班级；
	 * @param id
	 * @param name
	 */
	public Album(int type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

}
