/*
 * Stores groups through ORMLite and copies each one into a SessionDto through SessionDao, so a
 * saved group also gets a chat session. addGroup saves one group and returns whether it worked.
 * addGroups uses the same createGroup for a list and sends ADD_GROUPS_SUCCESS when the whole list
 * is stored. The loaders filter by type or by session id.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;

public class GroupDao extends BaseDao {
	private static final String TAG = "GroupDao";
	private Dao<GroupDto, Long> groupDao;
	private ArrayList<GroupDto> memberList = new ArrayList<GroupDto>();
	private Handler handler;
	/**
	 * These share their values with ChatMsgDao's 401 and 402 codes.
	 */
	public static final int LOAD_CLASS_SUCCESS = 401;
	public static final int LOAD_CLASS_NULL = 402;
	public static final int ADD_GROUPS_SUCCESS = 311;

	public GroupDao(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	public Dao<GroupDto, Long> getGroupDao() throws SQLException {
		if (groupDao == null) {
			groupDao = getDao(GroupDto.class);
		}
		return groupDao;
	}

	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, GroupDto.class);
	}
	
	/**
	 * Returns false only on SQLException. The group row may already be saved if the failure came
	 * from the session step.
	 */
	public boolean addGroup(GroupDto group) {
		SessionDao sessionDao = new SessionDao(context, handler);
		try {
			groupDao = getGroupDao();
			createGroup(sessionDao, group);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * No failure message is sent. An exception stops the loop, so earlier groups stay saved and
	 * the handler hears nothing. An empty list still sends success.
	 */
	public void addGroups(ArrayList<GroupDto> list) {
		try {
			Long start = System.currentTimeMillis();
			groupDao = getGroupDao();
			SessionDao sessionDao = new SessionDao(context, handler);
			
			for (GroupDto group : list) {
				createGroup(sessionDao, group);
			}
			Long end = System.currentTimeMillis();
			LogUtil.Log(TAG, "addGroups完成=" + list.size() + " 耗时=" + (end - start));
			handler.sendEmptyMessage(ADD_GROUPS_SUCCESS);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "addUsers报错:" + sw.toString());
		}
	}

	private void createGroup(SessionDao sessionDao, GroupDto group)
			throws SQLException {
		// createOrUpdate overwrites a group with the same id instead of failing, so syncing the
		// same list again is allowed.
		groupDao.createOrUpdate(group);
		SessionDto session = new SessionDto();
		// The session takes the group's session_id, which is the key queryGroupBySessionId later
		// searches by.
		session.id = group.session_id;
		session.name = group.name;
		session.icon = group.pic;

		// group type maps directly onto the session chat type
		if (group.type == 1) {
			session.chat_type = 1;
		} else if (group.type == 2) {
			session.chat_type = 2;
		}
		sessionDao.addSession(session);
	}

	/**
	 * Returns null on error and an empty list when nothing matches, so callers can tell the two
	 * apart. The result is also stored in memberList.
	 */
	public ArrayList<GroupDto> loadGroupByType(int type) {
		try {
			groupDao = getGroupDao();
			memberList = (ArrayList<GroupDto>) groupDao
					.query(groupDao.queryBuilder().where()
							.eq("type", type).prepare());
			return memberList;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "loadUsers报错:" + sw.toString());
		}
		return null;
	}

	/**
	 * Returns the first match, or an empty GroupDto, not null, when nothing matches or the query
	 * fails.
	 */
	public GroupDto queryGroupBySessionId(String session_id) {
		GroupDto group = new GroupDto();
		try {
			groupDao = getGroupDao();
			ArrayList<GroupDto> groups = (ArrayList<GroupDto>) groupDao
					.query(groupDao.queryBuilder().where()
							.eq("session_id", session_id).prepare());
			if(!Utils.listIsNullOrEmpty(groups)) {
				group = groups.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return group;
	}
}
