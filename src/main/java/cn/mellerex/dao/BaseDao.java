/*
 * Opens the eschool_sc.db SQLite database through ORMLite and defines its four-table schema. Each
 * table-specific DAO class extends this helper, so every DAO instance is its own helper over the
 * same file. When the version stored in the file differs from DATABASE_VERSION, all tables are
 * dropped and rebuilt, which discards every locally stored row.
 */
package cn.mellerex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.model.ClassModel;
import cn.mellerex.weibo.bean.ActiveAd;
import cn.mellerex.weibo.bean.WeiboActive;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class BaseDao extends OrmLiteSqliteOpenHelper {
	// 数据库名
	private static final String DATABASE_NAME = "eschool_sc.db";
	// 数据库版本号
	private static final int DATABASE_VERSION = 32;
	
	  Context context;

	public BaseDao(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// 创建数据库表
			TableUtils.createTableIfNotExists(connectionSource, ClassModel.class);
			TableUtils.createTableIfNotExists(connectionSource, ClassMemberModel.class);	
			TableUtils.createTableIfNotExists(connectionSource, ActiveAd.class);
			TableUtils.createTableIfNotExists(connectionSource, WeiboActive.class);
			
			System.out.println("创建数据库成功");
		} catch (SQLException e) {
			Log.e(BaseDao.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors from dropping a table that does not exist, so an older
			// schema that lacks one of the tables still upgrades.
			TableUtils.dropTable(connectionSource, ClassModel.class, true);
			TableUtils.dropTable(connectionSource, ClassMemberModel.class, true);		
			TableUtils.dropTable(connectionSource, ActiveAd.class, true);
			TableUtils.dropTable(connectionSource, WeiboActive.class, true);
		
			// Rebuilds the tables from the current entity definitions; a drop that throws skips
			// this step.
			onCreate(db, connectionSource);
			System.out.println("更新数据库成功");
		} catch (SQLException e) {
			System.out.println("更新数据库失败");
			Log.e(BaseDao.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}
	
	/* 
     * 关闭DAO（任何情况下都要关闭Dao） 
     */  
    @Override
    public void close(){  
        super.close();  
    }  

    /**
     * Empties the table mapped to the given entity class and keeps its schema.
     */
    public void cleanTable(Class<?> clazz) throws SQLException{  
        TableUtils.clearTable(connectionSource,clazz);  
    }  
}
