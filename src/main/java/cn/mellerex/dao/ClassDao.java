/*
 * Saves and reads ClassModel rows keyed by a Long id through one lazily created ORMLite DAO per
 * instance. On errors, the methods print the trace and return a fallback value instead of
 * throwing.
 */
package cn.mellerex.dao;

import android.content.Context;

import cn.mellerex.model.ClassModel;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClassDao extends BaseDao {

	private Dao<ClassModel, Long> classDao = null;
	private List<ClassModel> classes = new ArrayList<ClassModel>();

	public ClassDao(Context context) {
		super(context);
	};

	public Dao<ClassModel, Long> getClassDao() throws SQLException {
		if (classDao == null) {
			classDao = getDao(ClassModel.class);
		}
		return classDao;
	}

	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, ClassModel.class);
	}

	// 添加班级
	public void addClasses(List<ClassModel> classes) {
		try {
			classDao = getClassDao();
			for (ClassModel classModel : classes) {
				// Inserts or updates each class by id; an exception stops the remaining writes.
				classDao.createOrUpdate(classModel);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回本地存储的班级数据
	public List<ClassModel> queryClasses() {
		try {
			classDao = getClassDao();
			// If this throws, the list held in the field is returned: empty on the first call,
			// otherwise the result of the last successful query.
			classes = classDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return classes;
	}

	// 根据classId查找班级数据
	public ClassModel queryClassById(String Id) {
		ClassModel classModel = new ClassModel();
		try {
			classDao = getClassDao();
			// The id must parse as a long; a null or non-numeric string throws and is caught, so
			// the blank ClassModel created above is returned.
			classModel = classDao.queryForId(Long.valueOf(Id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classModel;
	}
}
