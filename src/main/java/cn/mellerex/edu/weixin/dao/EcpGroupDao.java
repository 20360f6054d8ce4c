/*
 * Reads group and member rows from ecp.db through EcpDb and maps them into GroupDto and UserDto.
 * getMultiGroups returns "temporary" groups for the user id kept in preferences.
 * getMemberByGroupId collects account ids from the cluster table and looks each one up through
 * UserDao. It keeps only users whose local name is not empty. Query errors are logged, and the
 * list built so far is still returned, never null.
 */
package cn.mellerex.edu.weixin.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class EcpGroupDao {
	private EcpDb dbHelper;
	Context context;
	
	SharedPreferencesUtil spu;
	public EcpGroupDao(Context context) {
		dbHelper = new EcpDb(context);
		this.context = context;
		spu = SharedPreferencesUtil.getInstance(context);
	}
	
	public ArrayList<GroupDto> getMultiGroups() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<GroupDto> groups = new ArrayList<GroupDto>();
		Cursor cursor = null;
		try {
			// The user id comes from the "my_wx_id" preference, so the groups listed follow
			// whichever account is stored there.
			cursor = db.query("cluster_group", null, "group_type=? and user_id=?", new String[] { "temporary", spu.getString("my_wx_id") }, null, null, null);
			while (cursor.moveToNext()) {
				GroupDto group = new GroupDto();
				group.id = cursor.getString(cursor.getColumnIndex("group_id"));
				// The group id doubles as the session id, which links the group to its chat
				// session.
				group.session_id = group.id;
				group.name = cursor.getString(cursor.getColumnIndex("group_name"));
				group.owner_wx_id = cursor.getString(cursor.getColumnIndex("owner_id"));
				groups.add(group);
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log("ecpDao", "getMultiGroups报错:" + sw.toString());
		} finally {
			// The cursor is closed in finally whether the loop finishes or throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groups;
	}

	public ArrayList<UserDto> getMemberByGroupId(String groupId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<UserDto> users = new ArrayList<UserDto>();
		Cursor cursor = null;
		try {
			cursor = db.query("cluster", null, "group_id=?", new String[] { groupId }, null, null, null);
			while (cursor.moveToNext()) {
				UserDto user = new UserDto();
				user.wx_id = cursor.getString(cursor.getColumnIndex("ecp_account"));
				users.add(user);
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log("ecpDao", "getMultiGroups报错:" + sw.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		// The no-argument Handler constructor needs a Looper on the current thread, so this method
		// must run on a thread that has one.
		UserDao userDao = new UserDao(context, new Handler());
		ArrayList<UserDto> members = new ArrayList<UserDto>();
		for(UserDto userDto : users) {
			UserDto member = userDao.getUserByWxId(userDto.wx_id);
			// Accounts that are unknown locally or have no name are dropped; for example, 5 ecp
			// members with 3 named local users gives a list of 3.
			if(!Utils.isEmpty(member.name)) {
				members.add(member);
			}
		}
		
		LogUtil.Log("EcpGroupDao", "ecp中users=" + users.size() + " 本地表members=" + members.size());
		return members;
	}
}
