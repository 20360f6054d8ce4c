/*
 * An ORMLite open helper for one SQLite file holding the session, user, chat message and group
 * tables; subclasses reuse its connectionSource and context. onCreate creates the four tables when
 * missing, and onUpgrade drops all four and rebuilds them, so any version change discards every
 * stored row. clearOldUserInfo empties the same four tables and then resets two preference keys.
 * SQL failures in these paths are logged, not rethrown.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

public class BaseDao extends OrmLiteSqliteOpenHelper
{
	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "edu_weixin.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 4;
	
	Context context;

	public BaseDao(Context context) 
	{
		// A null cursor factory means the default one. Raising DATABASE_VERSION makes onUpgrade
		// run, which deletes all data in these tables.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		try 
		{
			// createTableIfNotExists lets onCreate run again from onUpgrade without failing on a
			// table that still exists.
			TableUtils.createTableIfNotExists(connectionSource, SessionDto.class);
			TableUtils.createTableIfNotExists(connectionSource, UserDto.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatMsgEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, GroupDto.class);
			System.out.println("创建数据库成功");
		} 
		catch (SQLException e) 
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log("BaseDao", "创建数据库失败:" + sw.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try 
		{
			// The true flag ignores errors, so a table that is already missing does not stop the
			// rest of the upgrade.
			TableUtils.dropTable(connectionSource, SessionDto.class, true);
			TableUtils.dropTable(connectionSource, UserDto.class, true);
			TableUtils.dropTable(connectionSource, ChatMsgEntity.class, true);
			TableUtils.dropTable(connectionSource, GroupDto.class, true);
			
			// The drops must come first; otherwise createTableIfNotExists would keep the old table
			// layouts.
			onCreate(db, connectionSource);
			System.out.println("更新数据库成功");
		}
		catch (SQLException e) 
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log("BaseDao", "更新数据库失败:" + sw.toString());
		}
	}
	@Override
	public void close() 
	{
		super.close();
	}
	
	/**
	 * Unlike clearOldUserInfo, this passes the SQLException on to the caller.
	 */
	public void cleanTable(Class<?> clazz) throws SQLException
	{
		TableUtils.clearTable(connectionSource, clazz);
	}
	
	public void clearOldUserInfo()
	{
		try 
		{
			SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(context);
			
			// If one clear fails, tables cleared before it stay empty, and the preference resets
			// below are skipped.
			TableUtils.clearTable(connectionSource, SessionDto.class);
			TableUtils.clearTable(connectionSource, UserDto.class);
			TableUtils.clearTable(connectionSource, ChatMsgEntity.class);
			TableUtils.clearTable(connectionSource, GroupDto.class);
			LogUtil.Log("clearOldUserInfo", "成功");
			
			// Resetting these only after every table is empty ties the cleared data to a cleared
			// class id and a "contacts not ready" flag.
			spu.setString("current_class_id", "");
			spu.setBoolean("is_contacts_ready", false);
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
			LogUtil.Log("clearOldUserInfo", "失败");
		}
	}
	
}
