/*
 * Reads and writes Album rows through a lazily created ORMLite Dao held in albumDao, which every
 * method fetches again through getAlbumDao. Every method catches its exceptions and prints them. A
 * failed query therefore returns the empty list it started with rather than throwing.
 */
package cn.mellerex.activity.album.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.dao.BaseDao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlbumDao extends BaseDao {

	private Dao<Album, Long> albumDao = null;

	public AlbumDao(Context context) {
		super(context);
	}

	public Dao<Album, Long> getAlbumDao() throws SQLException {
		// Created on first use and then reused for the life of this AlbumDao.
		if (albumDao == null) {
			albumDao = getDao(Album.class);
		}
		return albumDao;
	}

	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, Album.class);
	}

	public void addAlbums(List<Album> albums) {
		try {
			albumDao = getAlbumDao();
			for (Album d : albums) {
				// Inserts new ids and overwrites rows whose id already exists; a failure stops the
				// loop, leaving earlier albums saved.
				albumDao.createOrUpdate(d);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteOld(int type) {

		try {

			SQLiteDatabase db = getReadableDatabase();
			// Deletes through raw SQLite, bypassing the ORMLite Dao, every row whose type column
			// equals the given value.
			db.delete("album", "type=?", new String[] { String.valueOf(type) });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询动态
	 * 
	 * @return
	 */
	public List<Album> queryNews(String groupId) {
		List<Album> albums = new ArrayList<Album>();
		try {
			albumDao = getAlbumDao();

			/** type = 1 */
			if("0".equals(groupId)){
				albums = albumDao.queryForEq("type", 1);
			} else {				
				albums = albumDao.query(albumDao.queryBuilder().where().eq("type", 1).and().eq("ownGroupId", groupId).prepare());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return albums;
	}

	/**
	 * 查询个人相册
	 * 
	 * @param ownUserId
	 * @return
	 */
	public List<Album> queryMyAlbums(String ownUserId) {
		List<Album> albums = new ArrayList<Album>();
		try {
			albumDao = getAlbumDao();

			/**  tYPE为0是个人相册*/
			/** ownAlbumId = 0 表示查父相册 */
			albums = albumDao.query(albumDao.queryBuilder().where().eq("ownUserId", ownUserId).and()
					.eq("ownAlbumId", "0").and().eq("type", 0).prepare());

			// One extra query per parent: each top-level type 0 album gets its same-owner
			// children, those whose ownAlbumId equals the parent's id.
			for (Album album : albums) {
				ArrayList<Album> childAlbum = new ArrayList<Album>();
				childAlbum = (ArrayList<Album>) albumDao.query(albumDao.queryBuilder().where().eq("ownUserId", ownUserId)
						.and().eq("ownAlbumId", album.id).and().eq("type", 0).prepare());
				album.albums = childAlbum;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return albums;
	}

	/**
	 * 根据父相册ID查询子相册
	 * 
	 * @param suid
	 * @return
	 */
	public Album queryChildById(String suid) {
		Album album = new Album();
		try {
			albumDao = getAlbumDao();

			// Looks up by primary key parsed as a Long. A non-numeric suid throws before the call,
			// so the empty Album from above is returned; a missing row returns null.
			album = albumDao.queryForId(Long.valueOf(suid));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return album;
	}
}
