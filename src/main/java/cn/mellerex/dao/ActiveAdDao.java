/*
 * Stores and looks up ActiveAd rows in the local SQLite database through an ORMLite DAO keyed by a
 * Long id, with rows grouped by their adSource column. Every operation first gets the DAO through
 * getActiveAdDao. Errors are printed and swallowed, except in the two methods that declare
 * SQLException.
 */
package cn.mellerex.dao;

import android.content.Context;

import cn.mellerex.util.Utils;
import cn.mellerex.weibo.bean.ActiveAd;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActiveAdDao extends BaseDao{
	private Dao<ActiveAd, Long> activeAdDao=null;
	private List<ActiveAd> activeAds=new ArrayList<ActiveAd>();
	
	public ActiveAdDao(Context context) {
		super(context);
	};
	
	/* 
     * 获取DAO类  
     * 
     * @throws java.sql.SQLException 
     */
    public Dao<ActiveAd, Long> getActiveAdDao() throws SQLException {  
       // Built on first use and then kept in the field, so later calls return the same DAO object.
       if (activeAdDao == null) {
    	   activeAdDao = getDao(ActiveAd.class);  
        }
        return activeAdDao;  
    }  
    
	/**
	 * Deletes every row but keeps the table itself.
	 */
	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, ActiveAd.class);
    } 
    // 添加广告数据
    public void addActiveAds(List<ActiveAd> activeAds) {
    	try {
    		activeAdDao = getActiveAdDao();
    		// The writes share no transaction, so if one createOrUpdate throws, the loop stops and
    		// the rows already written stay in the table.
    		for (ActiveAd activeAd : activeAds) {
				// Inserts the ad when its id is not yet stored, otherwise overwrites the stored
				// row that has the same id.
				activeAdDao.createOrUpdate(activeAd);
				System.out.println("---添加一条广告---id="+activeAd.getId()
						+" activeId="+activeAd.getActiveId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    //根据source值查询广告数据
    public  List<ActiveAd> querryActiveAdbyType(int source){
    	// Stays null when the query throws, so callers get null on failure but a possibly empty
    	// list when no ad matches.
    	List<ActiveAd> activeAds = null;
		try {
			activeAdDao = getActiveAdDao();
			activeAds = activeAdDao.queryForEq("adSource", source);
		} catch (SQLException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println("报错:" + sw.toString());
		}
		if(!Utils.listIsNullOrEmpty(activeAds)){
			System.out.println("---查到广告---"+activeAds.size());
		}
		return activeAds;
    }
    //根据source值删除广告
    public boolean deleteActiveAdbySource(int source) {
    	// Only a SQLException makes this false; a delete that matches zero rows still returns
    	// true.
    	boolean b=true;
		try {
			activeAdDao = getActiveAdDao();
			DeleteBuilder<ActiveAd, Long> deleteBuilder = activeAdDao.deleteBuilder();
			// 设置删除条件 source
			Where<ActiveAd, Long> where = deleteBuilder.where();
			// 构建 WHERE adSource = source
			where.eq("adSource", source);
			// 删除操作，用delete(prepareDelete)语句代替delete()
			activeAdDao.delete(deleteBuilder.prepare());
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
