/*
 * Keeps class members as ClassMemberModel rows keyed by a Long id, through a DAO that is created
 * once per instance and reused. Members are added with insert-or-update, listed in full, or looked
 * up by child id. Failures are caught as any Exception and the previous or default value is
 * returned.
 */
package cn.mellerex.dao;

import android.content.Context;

import cn.mellerex.model.ClassMemberModel;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class ClassMemberDao extends BaseDao {
	private Dao<ClassMemberModel, Long> clsMemberDao;
	private ArrayList<ClassMemberModel> memberList = new ArrayList<ClassMemberModel>();

	public ClassMemberDao(Context context) {
		super(context);
	}

	public Dao<ClassMemberModel, Long> getClassMemberDao() throws SQLException {
		if (clsMemberDao == null) {
			clsMemberDao = getDao(ClassMemberModel.class);
		}
		return clsMemberDao;
	}

	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, ClassMemberModel.class);
	}

	// 添加班级成员
	public void addClassMember(ArrayList<ClassMemberModel> list) {
		try {
			clsMemberDao = getClassMemberDao();
			for (ClassMemberModel cmm : list) {
				// Rows are written one by one; a failure stops the loop, and members saved before
				// it stay stored.
				clsMemberDao.createOrUpdate(cmm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 返回本地存储的班级成员数据
	public ArrayList<ClassMemberModel> queryAllMember() {
		try {
			clsMemberDao = getClassMemberDao();
			// The query result is cast to ArrayList; if the query or the cast fails, the last
			// successfully stored list is returned, which starts out empty.
			memberList = (ArrayList<ClassMemberModel>) clsMemberDao
					.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return memberList;
	}

	// 根据childId查找班级成员数据
	public ClassMemberModel queryChildById(String childId) {
		ClassMemberModel cmm = new ClassMemberModel();
		try {
			clsMemberDao = getClassMemberDao();
			// The child id is the row's primary key; a value that does not parse as a long leaves
			// the blank model as the result.
			cmm = clsMemberDao.queryForId(Long.valueOf(childId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmm;
	}
}
