/*
 * Keeps chat sessions in a local database table through ORMLite and reports the results of
 * background loads and updates to the Handler given at construction. The loaders and the
 * message-driven update each run on a new thread and post a message whose what is one of the
 * constants below, with the result list or the message entity as obj. The other methods run on the
 * caller's thread. Every method first reassigns the shared sessionDao field through getSessionDao,
 * so the table access object is created once and reused.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;

public class SessionDao extends BaseDao {
	private static final String TAG = "SessionDao";

	/**
	 * Values posted as Message.what to the handler so the receiver can tell which operation
	 * finished and whether it found data.
	 */
	public static final int	LOAD_SESSIONS_SUCCESS			= 411;
	public static final int	LOAD_SESSIONS_NULL				= 412;
	public static final int	LOAD_SESSIONS_GROUP_SUCCESS		= 413;
	public static final int	LOAD_SESSIONS_GROUP_NULL		= 414;
	public static final int	UPDATE_SESSION_SUCCESS			= 415;
	public static final int	UPDATE_SESSION_FAIL				= 416;

	private Handler			handler;
	private Dao<SessionDto, Long>		sessionDao;

	private ArrayList<SessionDto> datas = new ArrayList<SessionDto>();

	/**
	 * Builds the ORMLite Dao through BaseDao.getDao on the first call, caches it in the field, and
	 * returns the cached instance on later calls.
	 */
	public Dao<SessionDto, Long> getSessionDao() throws java.sql.SQLException {
		if (sessionDao == null) {
			sessionDao = getDao(SessionDto.class);
		}

		return sessionDao;
	}

	public SessionDao(Context context, Handler handler) {
		super(context);
		this.handler = handler;
	}

	/**
	 * 清空表
	 * 
	 * @throws SQLException
	 */
	public void cleanTable() throws SQLException {
		// Deletes every row but keeps the table itself.
		TableUtils.clearTable(connectionSource, SessionDto.class);
	}

	/**
	 * 添加会话
	 * 
	 * @param model
	 */
	public void addSession(SessionDto model) {
		try {
			sessionDao = getSessionDao();
			// createOrUpdate inserts the row when none has the model's id and otherwise overwrites
			// it; errors are logged and not rethrown.
			sessionDao.createOrUpdate(model);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "addSession报错:" + sw.toString());
		}
	}

	/**
	 * Posts LOAD_SESSIONS_GROUP_SUCCESS with the rows whose chat_type is 1, or
	 * LOAD_SESSIONS_GROUP_NULL when there are none; on an exception it only logs, so the handler
	 * gets no message.
	 */
	public void loadSessionsByGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Long start = System.currentTimeMillis();
					sessionDao = getSessionDao();
					ArrayList<SessionDto> datas = (ArrayList<SessionDto>) sessionDao.query( //
							sessionDao.queryBuilder()
									.where()
									.eq("chat_type", 1).prepare()
							);
					if (!Utils.listIsNullOrEmpty(datas)) {
						Long end = System.currentTimeMillis();
						Message msg = Message.obtain();
						msg.what = LOAD_SESSIONS_GROUP_SUCCESS;
						msg.obj = datas;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(LOAD_SESSIONS_GROUP_NULL);
					}
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "LOAD_SESSIONS_GROUP_NULL报错:" + sw.toString());
				}
			}
		}).start();
	}

	/**
	 * Selects rows with chat_type 0 or 2, newest update_time first (false means descending). It
	 * posts LOAD_SESSIONS_SUCCESS with the list or LOAD_SESSIONS_NULL when empty, and sends
	 * nothing on an exception.
	 */
	public void loadSessions() {
		new Thread(new Runnable() {
			public void run() {
				try {
					Long start = System.currentTimeMillis();
					sessionDao = getSessionDao();
					ArrayList<SessionDto> datas = (ArrayList<SessionDto>) sessionDao.query( //
							sessionDao.queryBuilder()
									.orderBy("update_time", false)
									.where()
									.eq("chat_type", 0)
									.or()
									.eq("chat_type", 2)
									.prepare()
							);
					if (!Utils.listIsNullOrEmpty(datas)) {
						Long end = System.currentTimeMillis();
						Message msg = Message.obtain();
						msg.what = LOAD_SESSIONS_SUCCESS;
						msg.obj = datas;
						handler.sendMessage(msg);
						LogUtil.Log(TAG, "loadSessions耗时=" + (end - start));
					} else {
						handler.sendEmptyMessage(LOAD_SESSIONS_NULL);
					}
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "loadSessions报错:" + sw.toString());
				}
			}
		}).start();
	}

	public void updateSession(final ChatMsgEntity entity, final boolean unread, final int chat_type) {
		new Thread(new Runnable() {
			public void run() {
				// Locks on the class, so calls from any SessionDao instance run one at a time; two
				// messages for a new session cannot both see no row and both create one.
				synchronized (SessionDao.class) {
				try {
					sessionDao = getSessionDao();
					ArrayList<SessionDto> dtos = (ArrayList<SessionDto>) sessionDao.queryForEq(
							"id", entity.session_id);
					SessionDto oldSession = null;
					if (!Utils.listIsNullOrEmpty(dtos)) {
						// Only the first row with this id is used.
						oldSession = dtos.get(0);
					}
					if (oldSession != null) {
						// The existing session takes the message's time and text. Its unread count
						// grows by one only when unread is true, e.g. 3 becomes 4.
						oldSession.update_time = entity.update_time;
						oldSession.content = entity.text;
						if (unread) {
							oldSession.unreadCnt++;
						}
						LogUtil.Log(TAG, "更新session id=" + entity.session_id + "unreadCnt="
								+ oldSession.unreadCnt);
						sessionDao.update(oldSession);
					} else {
						LogUtil.Log(TAG, "创建session id=" + entity.session_id);
						SessionDto newSession = new SessionDto();
						newSession.id = entity.session_id;
						newSession.update_time = entity.update_time;
						newSession.content = entity.text;
						if (unread) {
							// The count starts from the new object's initial value and goes up by
							// one for an unread message.
							newSession.unreadCnt++;
						}
						// For a message where isComMeg is set, the session takes the message's
						// name and user_icon; otherwise it takes other_name and other_icon.
						if (entity.isComMeg) {
							newSession.name = entity.name;
							newSession.icon = entity.user_icon;
							LogUtil.Log(TAG, "创建会话名字=" + newSession.name + " isComMeg="
									+ entity.isComMeg);
						} else {
							newSession.name = entity.other_name;
							newSession.icon = entity.other_icon;
						}
						LogUtil.Log(TAG, "创建会话名字=" + newSession.name + " isComMeg="
								+ entity.isComMeg);
						newSession.chat_type = chat_type;
						sessionDao.create(newSession);
					}
					// Sent after either the update or the create path, with the original entity as
					// obj; on an exception only a log line is written.
					Message messgae = handler.obtainMessage();
					messgae.what = UPDATE_SESSION_SUCCESS;
					messgae.obj = entity;
					handler.sendMessage(messgae);
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "updateSession报错:" + sw.toString());
				}
				}
			}
		}).start();
	}

	/**
	 * Sets the unread count of the first matching session to 0 on a background thread. No message
	 * is posted, and an unknown id changes nothing.
	 */
	public void unreadCntTo0(final String session_id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					sessionDao = getSessionDao();
					ArrayList<SessionDto> dtos = (ArrayList<SessionDto>) sessionDao.queryForEq(
							"id", session_id);
					if (!Utils.listIsNullOrEmpty(dtos)) {
						SessionDto oldSession = dtos.get(0);
						LogUtil.Log(TAG, "更新session id=" + session_id + " unread=0");
						oldSession.unreadCnt = 0;
						sessionDao.update(oldSession);
					}
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "unreadCntTo0报错:" + sw.toString());
				}
			}
		}).start();
	}

	/**
	 * 会话名仍是微信号时，改为联系人名字
	 */
	public void updateSession(UserDto cmm) {
		try {
			sessionDao = getSessionDao();
			// Finds sessions whose name still equals the contact's wx_id and renames only the
			// first of them to the contact's name. This runs synchronously, and only SQLException
			// is caught.
			ArrayList<SessionDto> dtos = (ArrayList<SessionDto>) sessionDao.queryForEq(
					"name", cmm.wx_id);
			if (!Utils.listIsNullOrEmpty(dtos)) {
				SessionDto oldSession = dtos.get(0);
				LogUtil.Log(TAG, "更新session " + "原名字=" + cmm.wx_id + "改为=" + cmm.name);
				oldSession.name = cmm.name;
				sessionDao.update(oldSession);
			}
		} catch (java.sql.SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "updateSession报错:" + sw.toString());
		}
	}

	public void updateSessionName(UserDto cmm) {
		try {
			sessionDao = getSessionDao();
			// Looks up the session whose id equals the user's id and overwrites its name on the
			// caller's thread.
			ArrayList<SessionDto> dtos = (ArrayList<SessionDto>) sessionDao.queryForEq(
					"id", cmm.id);
			if (!Utils.listIsNullOrEmpty(dtos)) {
				SessionDto oldSession = dtos.get(0);
				LogUtil.Log(TAG, "更新session " + "原名字=" + oldSession.name + "改为=" + cmm.name);
				oldSession.name = cmm.name;
				sessionDao.update(oldSession);
			}
		} catch (java.sql.SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "updateSessionName报错:" + sw.toString());
		}
	}

	public boolean delSession(String session_id) {
		boolean deleted = false;
		int result = 0;
		try {
			sessionDao = getSessionDao();
			DeleteBuilder<SessionDto, Long> deleteBuilder = sessionDao.deleteBuilder();
			deleteBuilder.where().eq("id", session_id);
			result = deleteBuilder.delete();
			// Returns true only when at least one row was removed; no match or a SQL error gives
			// false.
			if (result > 0) {
				deleted = true;
			}
			return deleted;
		} catch (java.sql.SQLException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "delSession报错:" + sw.toString());
			return deleted;
		}
	}

}
