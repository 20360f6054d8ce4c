/*
 * Keeps WeiboActive rows in the local SQLite database, keyed by a Long id and selected or deleted
 * by their activeSource column. It follows the same pattern as the ad store: a lazily created
 * ORMLite DAO is reused by every method, and SQL errors are printed rather than passed to the
 * caller.
 */
package cn.mellerex.dao;

import android.content.Context;

import cn.mellerex.util.Utils;
import cn.mellerex.weibo.bean.WeiboActive;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActiveDao extends BaseDao{
	private Dao<WeiboActive, Long> activeDao=null;
	private List<WeiboActive> actives=new ArrayList<WeiboActive>();
	
	public ActiveDao(Context context) {
		super(context);
	};
	
	/* 
     * 获取DAO类  
     * 
     * @throws java.sql.SQLException 
     */
    public Dao<WeiboActive, Long> getActiveDao() throws SQLException {  
       // Created once per instance and reused by every method below.
       if (activeDao == null) {
    	   activeDao = getDao(WeiboActive.class);  
        }
        return activeDao;  
    }  
    
	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, WeiboActive.class);
    } 
    // 添加活动数据
    public void addActives(List<WeiboActive> actives) {
    	try {
    		activeDao = getActiveDao();
    		// If one write throws, the loop stops; earlier activities remain saved because each
    		// createOrUpdate commits on its own.
    		for (WeiboActive active : actives) {
				// Inserts the activity when its id is new, or updates the row that has the same
				// id.
				activeDao.createOrUpdate(active);
				System.out.println("---添加一个活动---");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}  
    }
    //根据source值查询活动数据
    public  List<WeiboActive> querryActivebyType(int source){
		// A failed query leaves this null, which differs from the empty list returned when nothing
		// matches.
		List<WeiboActive> actives = null;
		try {
			activeDao = getActiveDao();
			actives = activeDao.queryForEq("activeSource", source);
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
		}
		if(!Utils.listIsNullOrEmpty(actives)){
			System.out.println("---查到活动---"+actives.size());
		}
    	return actives;
    }
    //根据source值删除活动
    public boolean deleteActivebySource(int source) {
    	// Stays true even when no row has this source; only an exception sets it to false.
    	boolean b=true;
		try {
			activeDao = getActiveDao();
			DeleteBuilder<WeiboActive, Long> deleteBuilder = activeDao.deleteBuilder();
			// 构建 WHERE activeSource = source
			deleteBuilder.where().eq("activeSource", source);
			// 删除操作，用delete(prepareDelete)语句代替delete()
			activeDao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			b = false;
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
		}
    	return b;
	}
}
