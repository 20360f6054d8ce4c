/*
 * Keeps contacts in a local ORMLite table and loads them for the UI through the Handler passed in.
 * Saving contacts also renames matching sessions: a SessionDao is built with the same context and
 * handler, and its updateSession(UserDto) is called for each saved contact that has a wx_id. The
 * bulk save and the full load run on new threads and post a result code, while the single save and
 * the two lookups run on the caller's thread.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.edu.weixin.help.MyMethods;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;

public class UserDao extends BaseDao {
	private Handler		handler;
	private static final String TAG = "UserDao";
	/**
	 * Message.what codes this class posts to the handler.
	 */
	public static final int		LOAD_USERS_SUCCESS	= 401;
	public static final int		LOAD_USERS_NULL		= 402;
	public static final int		ADD_USERS_SUCCESS	= 4011;
	
	private Dao<UserDto, Long> userDao;
	
	private ArrayList<UserDto>	memberList = new ArrayList<UserDto>();


	/**
	 * Creates the contact Dao on the first call and returns the cached field afterwards.
	 */
	public Dao<UserDto, Long> getUserDao() throws java.sql.SQLException {
		if (userDao == null) {
			userDao = getDao(UserDto.class);
		}

		return userDao;
	}

	public UserDao(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}


	public void cleanTable() throws SQLException {
		TableUtils.clearTable(connectionSource, UserDto.class);
	}
	
	public void addUsers(final ArrayList<UserDto> list) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Long start = System.currentTimeMillis();
					userDao = getUserDao();
					// All contacts are saved before any session is renamed. An exception stops the
					// work partway, and then ADD_USERS_SUCCESS is not sent.
					for (UserDto cmm : list) {
						userDao.createOrUpdate(cmm);
					}
					SessionDao sessionDao = new SessionDao(context, handler);
					for (UserDto cmm : list) {
						if (!Utils.isEmpty(cmm.wx_id)) {
							sessionDao.updateSession(cmm);
						}
					}
					Long end = System.currentTimeMillis();
					LogUtil.Log(TAG, "addUsers完成=" + list.size() +" 耗时="+(end - start));
					handler.sendEmptyMessage(ADD_USERS_SUCCESS);
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "addUsers报错:" + sw.toString());
				}
			}
		}).start();
	}

	public void addUser(UserDto user) {
		try {
			userDao = getUserDao();
			userDao.createOrUpdate(user);
			SessionDao sessionDao = new SessionDao(context, handler);
			// Same save-then-rename step as addUsers for one contact, done synchronously and
			// without a handler message.
			if (!Utils.isEmpty(user.wx_id)) {
				sessionDao.updateSession(user);
			}
			LogUtil.Log(TAG, "addUser完成="+"user.name" + user.name);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "addUsers报错:" + sw.toString());
		}
	}

	/*
	 * 查询联系人
	 */
	public void queryAllUser() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Long start = System.currentTimeMillis();
					userDao = getUserDao();
					// The memberList field is replaced first by the query result and then by
					// rebuildMemberList's output, and that list is posted as obj. Both an empty
					// table and an exception post LOAD_USERS_NULL.
					memberList = (ArrayList<UserDto>) userDao.queryForAll();
					if (!Utils.listIsNullOrEmpty(memberList)) {
						memberList = MyMethods.rebuildMemberList(memberList);
						Long end = System.currentTimeMillis();
						Message msg = Message.obtain();
						msg.what = LOAD_USERS_SUCCESS;
						msg.obj = memberList;
						handler.sendMessage(msg);
						LogUtil.Log(TAG, "loadUsers耗时=" + (end - start) + " memberList=" + memberList.size());
					} else {
						handler.sendEmptyMessage(LOAD_USERS_NULL);
					}
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "loadUsers报错:" + sw.toString());
					handler.sendEmptyMessage(LOAD_USERS_NULL);
				}
			}
		}).start();
	}

	/*
	 * 根据id查询联系人
	 */
	public UserDto queryChildById(String childId) {
		UserDto cmm = new UserDto();
		try {
			userDao = getUserDao();
			// Long.valueOf throws for a non-numeric childId; the catch then returns the empty
			// UserDto. When no row has the id, ORMLite's queryForId returns null.
			cmm = userDao.queryForId(Long.valueOf(childId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmm;
	}

	/*
	 * 查询联系人
	 */
	public UserDto getUserByWxId(String user_id) {
		UserDto cmm = new UserDto();
		try {
			userDao = getUserDao();
			ArrayList<UserDto> users = (ArrayList<UserDto>) userDao.queryForEq("wx_id",
					user_id);
			if (!Utils.listIsNullOrEmpty(users)) {
				// Returns the first contact with this wx_id, or the empty UserDto when none
				// matches or the query fails.
				cmm = users.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmm;
	}
}
