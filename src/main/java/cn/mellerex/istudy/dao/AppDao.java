/*
 * Stores App rows through ORMLite and answers queries on their download status, which is kept in
 * the appStatus column. Each method gets the cached Dao through getAppDao and runs one statement.
 * A SQLException becomes a logged stack trace and a false or null result instead of being thrown;
 * only cleanTable lets the exception through. The finished-download queries treat appStatus 1 as
 * finished.
 */
package cn.mellerex.istudy.dao;

import android.content.Context;

import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.List;

public class AppDao extends BaseDao {

	/**
	 * Created lazily by getAppDao and reused; each method also reassigns it from that getter.
	 */
	private Dao<App, Long> appDao = null;

	public AppDao(Context context) {
		super(context);
	}

	public Dao<App, Long> getAppDao() throws SQLException {
		if (appDao == null) {
			appDao = getDao(App.class);
		}
		return appDao;
	}

	/**
	 * 清空列表
	 * 
	 * @throws SQLException
	 */
	public void cleanTable() throws SQLException {
		// Deletes every row but keeps the table; unlike the other methods, the SQLException
		// reaches the caller.
		TableUtils.clearTable(connectionSource, App.class);
	}

	/**
	 * 添加应用
	 * 
	 * @param app
	 * @return
	 */
	public boolean addApp(App app) {
		try {
			appDao = getAppDao();
			// createOrUpdate inserts the App when its id is absent from the table and updates that
			// row otherwise.
			appDao.createOrUpdate(app);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			// The stack trace is copied into a string so it can be sent through LogUtil as well as
			// printed.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
			return false;
		}
	}

	/**
	 * 删除应用
	 * 
	 * @param app
	 * @return
	 */
	public boolean deleteApp(App app) {
		try {
			appDao = getAppDao();
			appDao.delete(app);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
			return false;
		}
	}

	/**
	 * 按包名删除应用
	 * 
	 * @param pkgName
	 * @return
	 */
	public boolean deleteAppWithPkg(String pkgName) {
		try {
			appDao = getAppDao();
			DeleteBuilder<App, Long> builder = appDao.deleteBuilder();
			// Removes every row whose pkgName equals the argument, so all duplicates for one
			// package are deleted together.
			builder.where().eq("pkgName", pkgName);
			appDao.delete(builder.prepare());
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
			return false;
		}
	}

	/**
	 * 查询下载完成的应用
	 * 
	 * @return
	 */
	public List<App> querryFinishDownApp() {
		try {
			appDao = getAppDao();
			// Returns an empty list when nothing matches but null after an error, so callers must
			// handle both.
			List<App> listApps = appDao.queryForEq("appStatus", 1);
			return listApps;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
		}
		return null;
	}

	/**
	 * 查询该包名的应用是否已下载完成
	 * 
	 * @param pkg
	 * @return
	 */
	public boolean querryFinishDownByPkg(String pkg) {
		try {
			appDao = getAppDao();
			QueryBuilder<App, Long> queryBuilder = appDao.queryBuilder();
			// ---------- Where for No. 1 ----------
			Where<App, Long> where = queryBuilder.where();
			where.eq("appStatus", 1).and()
					.eq("pkgName", pkg);
			// ---------- Select ----------
			PreparedQuery<App> queryApp = queryBuilder.prepare();
			List<App> listarticles = appDao.query(queryApp);
			// True when at least one row has appStatus 1 and this package; false both when nothing
			// matches and after an error.
			return !Utils.listIsNullOrEmpty(listarticles);
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
		}
		return false;
	}

	public List<App> querryDownloadingApp() {
		try {
			appDao = getAppDao();
			// Same pattern as querryFinishDownApp, filtering on appStatus 0.
			List<App> listApps = appDao.queryForEq("appStatus", 0);
			return listApps;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
		}
		return null;
	}

	public List<App> querryDownFailApp() {
		try {
			appDao = getAppDao();
			// Same pattern, filtering on appStatus 3; returns null on error.
			List<App> listApps = appDao.queryForEq("appStatus", 3);
			return listApps;
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE("报错:", sw.toString());
		}
		return null;
	}

}
