package cn.mellerex.istudy.dao;

import android.content.Context;

import cn.mellerex.istudy.model.Record;
import cn.mellerex.istudy.utils.LogUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录的数据库操作
 */
public class RecordDao extends BaseDao {

	private Dao<Record, Long> recordDao = null;

	public RecordDao(Context context) {
		super(context);
	}

	public Dao<Record, Long> getRecordDao() throws SQLException {
		if (recordDao == null) {
			recordDao = getDao(Record.class);
		}
		return recordDao;
	}

	/**
	 * 添加记录
	 */
	public boolean addRecord(Record record) {
		try {
			recordDao = getRecordDao();
			recordDao.createOrUpdate(record);
			return true;
		} catch (SQLException e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 删除记录
	 */
	public boolean deleteRecord(Record record) {
		try {
			recordDao = getRecordDao();
			recordDao.delete(record);
			return true;
		} catch (SQLException e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 删除该类型的全部记录
	 */
	public boolean deleteRecordList(int type) {
		try {
			recordDao = getRecordDao();
			DeleteBuilder<Record, Long> builder = recordDao.deleteBuilder();
			builder.where().eq("type", type);
			recordDao.delete(builder.prepare());
			return true;
		} catch (SQLException e) {
			logError(e);
			return false;
		}
	}

	/**
	 * 查询该类型的记录, 最近的在前; 出错时返回空列表
	 */
	public List<Record> queryByType(int type) {
		try {
			recordDao = getRecordDao();
			return recordDao.query(recordDao.queryBuilder().orderBy("searchTime", false)
					.where().eq("type", type).prepare());
		} catch (SQLException e) {
			logError(e);
		}
		return new ArrayList<Record>();
	}

	/**
	 * 该类型下是否已有这个搜索词
	 */
	public boolean queryRecord(int type, String name) {
		try {
			recordDao = getRecordDao();
			return recordDao.queryBuilder().where().eq("type", type).and()
					.eq("name", new SelectArg(name)).countOf() > 0;
		} catch (SQLException e) {
			logError(e);
		}
		return false;
	}

	private void logError(SQLException e) {
		e.printStackTrace();
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw, true));
		LogUtil.LogE("报错:", sw.toString());
	}
}
