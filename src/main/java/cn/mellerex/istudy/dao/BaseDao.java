/*
 * Opens the shared SQLite database for every DAO subclass, creating its four entity tables on
 * first open and rebuilding them when the version changes.
 */
package cn.mellerex.istudy.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.CourseRelation;
import cn.mellerex.istudy.model.Record;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * One SQLite file holds the Record, App, CourseRelation and Course tables, opened with the name and
 * version from Const.
 */
public class BaseDao extends OrmLiteSqliteOpenHelper {

	public BaseDao(Context context) {
		// Raising Const.DATABASE_VERSION makes the next open call onUpgrade.
		super(context, Const.DATABASE_NAME, null, Const.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connection) {
		try {
			// createTableIfNotExists skips tables that already exist.
			TableUtils.createTableIfNotExists(connection, Record.class);
			TableUtils.createTableIfNotExists(connection, App.class);
			TableUtils.createTableIfNotExists(connection, CourseRelation.class);
			TableUtils.createTableIfNotExists(connection, Course.class);
			System.out.println("创建数据库成功");
		} catch (SQLException e) {
			// A failure is only logged, so the helper still opens with whatever tables were
			// created.
			Log.e(BaseDao.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connection,
			int oldVersion, int newVersion) {
		try {
			// Every upgrade drops all four tables and loses their rows; the true argument tells
			// ORMLite to ignore errors such as a missing table.
			TableUtils.dropTable(connectionSource, Record.class, true);
			TableUtils.dropTable(connectionSource, App.class, true);
			TableUtils.dropTable(connectionSource, CourseRelation.class, true);
			TableUtils.dropTable(connectionSource, Course.class, true);
			// Recreates the tables empty.
			onCreate(db, connectionSource);
			System.out.println("更新数据库成功");
		} catch (SQLException e) {
			System.out.println("更新数据库失败");
			Log.e(BaseDao.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * 清空某表数据 .
	 * 
	 * @param clazz
	 *            表对应的实体类 .
	 * @throws SQLException
	 *             .
	 */
	public void cleanTable(Class<?> clazz) throws SQLException {
		// Removes all rows of the given entity's table and lets any SQLException reach the caller.
		TableUtils.clearTable(connectionSource, clazz);
	}
}
