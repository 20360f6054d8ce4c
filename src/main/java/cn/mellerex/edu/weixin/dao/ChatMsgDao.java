/*
 * Chat message storage on top of BaseDao, with results sent to a Handler as message codes 401 to
 * 404. addChatMsg and loadChatBySessionID each run on a new thread. addChatMsg inserts the row and
 * then passes it to SessionDao.updateSession with the same handler. updateMsgFile and delMsg run
 * on the caller's thread. Every method reassigns the cached Dao through getChatMsgDao, which
 * creates it on first use.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;

public class ChatMsgDao extends BaseDao
{
	private static final String TAG = "ChatMsgDao";
	private Dao<ChatMsgEntity, Long> chatMsgDao;
	private ArrayList<ChatMsgEntity> memberList = new ArrayList<ChatMsgEntity>();
	private Handler handler;
	/**
	 * 401 and 402 have the same values as GroupDao's LOAD_CLASS codes, so a Handler must know
	 * which DAO sent a message.
	 */
	public static final int LOAD_CHAT_BY_SESSIONID_SUCCESS = 401;
	public static final int LOAD_CHAT_BY_SESSIONID_NULL = 402;
	public static final int ADD_CHATMSG_SUCCESS = 403;
	public static final int ADD_CHATMSG_FAIL = 404;

	public ChatMsgDao(Context context, Handler handler) 
	{
		super(context);
		this.handler = handler;
	}

	public Dao<ChatMsgEntity, Long> getChatMsgDao() throws SQLException 
	{
		if (chatMsgDao == null) 
		{
			chatMsgDao = getDao(ChatMsgEntity.class);
		}
		return chatMsgDao;
	}

	public void cleanTable() throws SQLException 
	{
		TableUtils.clearTable(connectionSource, ChatMsgEntity.class);
	}    
	
	/**
	 * The caller gets no result back. Only failure is reported here, as ADD_CHATMSG_FAIL. It is
	 * sent for any exception, even one from the session update after the row was already inserted.
	 */
	public void addChatMsg(final ChatMsgEntity msg, final boolean unread, final int chat_type)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					chatMsgDao = getChatMsgDao();
					chatMsgDao.create(msg);
					// A new SessionDao shares this handler, so session changes reach the same
					// listener.
					SessionDao sessionDao = new SessionDao(context, handler);
					sessionDao.updateSession(msg, unread, chat_type);
					LogUtil.Log(TAG, "插入一条消息成功id=" + msg.id);
				}
				catch(Exception e)
				{
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "addChatMsg报错:" + sw.toString());
					handler.sendEmptyMessage(ADD_CHATMSG_FAIL);
				}
			}
		}).start();
	}
	
	/**
	 * Messages for the session come back oldest first, ordered by update_time. An empty result
	 * sends 402. On an exception the error is only logged, so the handler gets no message.
	 */
	public void loadChatBySessionID(final String session_id)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					Long start = System.currentTimeMillis();
					chatMsgDao = getChatMsgDao();
					ArrayList<ChatMsgEntity> memberList = (ArrayList<ChatMsgEntity>) chatMsgDao.query(chatMsgDao.queryBuilder()
							.orderBy("update_time", true).where()
							.eq("session_id", session_id).prepare());
					if(!Utils.listIsNullOrEmpty(memberList))
					{
						Long end = System.currentTimeMillis();
						Message msg = Message.obtain();
						msg.what = LOAD_CHAT_BY_SESSIONID_SUCCESS;
						msg.obj = memberList;
						handler.sendMessage(msg);
						LogUtil.Log(TAG, "LoadChatBySessionID耗时=" + (end - start) + " session_id=" + session_id);
					}
					else
					{
						handler.sendEmptyMessage(LOAD_CHAT_BY_SESSIONID_NULL);
					}
				}
				catch(Exception e)
				{
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG, "LoadChatBySessionID报错:" + sw.toString());
				}
			}
		}).start();
		
	}
	
	/**
	 * Returns the updated entity, or null when no row has this id or any step throws. Image
	 * messages (type 2) fall back to the URL when the local file is missing or empty, so both file
	 * fields then hold the URL. Voice messages (type 1) get their length in seconds from
	 * MediaPlayer.
	 */
	public ChatMsgEntity updateMsgFile(String message_id, String file_url, String file_path)
	{
		try
		{
			// This placeholder is replaced by the stored row when the lookup finds one.
			ChatMsgEntity msg = new ChatMsgEntity();
			chatMsgDao = getChatMsgDao();
			ArrayList<ChatMsgEntity> datas = (ArrayList<ChatMsgEntity>) chatMsgDao
					.queryForEq("id", message_id);
			if(!Utils.listIsNullOrEmpty(datas))
			{
				msg = datas.get(0); 
				// 2: image message
				if(msg.type == 2)
				{
					File file = new File(file_path);
					if(file.exists() && file.length() > 0)
					{
						LogUtil.Log(TAG, "更新图片消息的附件成功,本地文件有");
					}
					else
					{
						file_path = file_url;
						LogUtil.Log(TAG, "更新图片消息的附件成功,本地文件没有保存url=" + file_url);
					}
				}
				// 1: voice message
				else if(msg.type == 1)
				{
					if(!Utils.isEmpty(file_path))
					{
						MediaPlayer mPlayer = new MediaPlayer();  
						File file = new File(file_path);
						FileInputStream fis = new FileInputStream(file);
						mPlayer.setDataSource(fis.getFD());
						mPlayer.prepare();
						// Integer division truncates, so a 2999 ms clip gives 2.
						int lastTime = (int) mPlayer.getDuration()/1000;
						// Sub-second clips, such as 400 ms which gives 0, are raised to 1 so no
						// message shows a zero length.
						if(lastTime==0)
						{
							lastTime = 1;
						}
						msg.time = lastTime;
						LogUtil.Log(TAG, "更新语音消息的附件成功Duration()=" + mPlayer.getDuration());
						mPlayer.release();
						fis.close();
					}
				}
				msg.file_path = file_path;
				msg.file_url = file_url;
				chatMsgDao.update(msg);
				return msg;
			}
			else
			{
				LogUtil.Log(TAG, "更新消息的附件失败没有message_id=" + message_id);
				return null;
			}
		}
		catch(Exception e)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "updateMsgFile报错:" + sw.toString());
			return null;
		}
	}
	
	/**
	 * Errors are only logged, so the caller cannot tell whether the row was removed.
	 */
	public void delMsg(ChatMsgEntity chat)
	{
		try
		{
			chatMsgDao = getChatMsgDao();
			chatMsgDao.delete(chat);
		} 
		catch (SQLException e) 
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "delMsg报错:" + sw.toString());
		}
	}
		
}
