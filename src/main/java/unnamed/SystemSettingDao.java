/*
 * Reads and writes the single row of system settings kept per user in the ecp.system table.
 * querySystemSetting loads the first row for a user id into a SystemSetting. insertSetting and
 * updateSetting turn a SystemSetting into ContentValues and write it through the base class. Empty
 * fields are left out of the write. All three return a failure value (null or false) when the user
 * id is empty, and they log any exception instead of throwing it. systemUri is static and set by
 * the constructor.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

/**
 *	系统设置，操作系统设置数据类
 */
public final class SystemSettingDao extends EcpBaseDao {

	private static Uri systemUri;

	public SystemSettingDao(Context context) {
		super(context);
		systemUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.system");
	}

	/**
	 * 获取系统设置对象
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 */
	public final SystemSetting querySystemSetting(String userId) {
		// Stays null for an empty userId, a null cursor, no matching row, or an exception. Callers
		// can use null to tell that no row exists yet.
		SystemSetting systemSetting = null;
		if (!Util.isEmpty(userId)) {
			Cursor cursor = null;
			try {
				// 构造条件查询语句
				String[] selectionArg = { userId };
				String where = "( user_id = ?  ) ";
				cursor = super.query(systemUri, null, where, selectionArg, null);
				if (cursor != null) {
					// 获取列的索引
					int currentNumColumnIndex = cursor.getColumnIndex("current_num");
					int lastImageColumnIndex = cursor.getColumnIndex("last_image");
					int flagSoundColumnIndex = cursor.getColumnIndex("flag_sound");
					int flagVibrateColumnIndex = cursor.getColumnIndex("flag_vibrate");
					int deskMsgPopSwitchColumnIndex = cursor.getColumnIndex("desk_msg_pop_switch");
					int isAddInviteContentColumnIndex = cursor.getColumnIndex("is_add_invite_content");
					int receiverLocalMsgColumnIndex = cursor.getColumnIndex("receiver_local_msg");
					int receiverEcpMsgColumnIndex = cursor.getColumnIndex("receiver_ecp_msg");
					int smspushAllowColumnIndex = cursor.getColumnIndex("smspush_allow");
					int defaultSendSmsWithEcpIndex = cursor.getColumnIndex("default_send_sms_with_ecp");
					int data10ColumnIndex = cursor.getColumnIndex(DBProviderColumns.DATA10);
					int data11ColumnIndex = cursor.getColumnIndex(DBProviderColumns.DATA11);

					// Only the first row for the user is read.
					if (cursor.moveToFirst()) {
						systemSetting = new SystemSetting();
						systemSetting.userId = userId;
						systemSetting.currentNum = cursor
								.getString(currentNumColumnIndex);
						systemSetting.lastImage = cursor
								.getString(lastImageColumnIndex);
						// The flag columns are read as ints and stored as their decimal text, so a
						// stored 1 becomes "1".
						systemSetting.flagSound = String.valueOf(cursor.getInt(flagSoundColumnIndex));
						systemSetting.flagVibrate = String.valueOf(cursor.getInt(flagVibrateColumnIndex));
						systemSetting.deskMsgPopSwitch = String.valueOf(cursor.getInt(deskMsgPopSwitchColumnIndex));
						systemSetting.isAddInviteContent = String.valueOf(cursor.getInt(isAddInviteContentColumnIndex));
						systemSetting.receiverLocalMsg = String.valueOf(cursor.getInt(receiverLocalMsgColumnIndex));
						systemSetting.receiverEcpMsg = String.valueOf(cursor.getInt(receiverEcpMsgColumnIndex));
						systemSetting.smspushAllow = String.valueOf(cursor.getInt(smspushAllowColumnIndex));
						systemSetting.defaultSendSmsWithEcp = String.valueOf(cursor.getInt(defaultSendSmsWithEcpIndex));
						systemSetting.data10 = String.valueOf(cursor.getInt(data10ColumnIndex));
						systemSetting.data11 = String.valueOf(cursor.getInt(data11ColumnIndex));
					}
				}
			} catch (Exception e) {
				logError(e);
			} finally {
				closeCursor(cursor);
			}
		}
		return systemSetting;
	}

	/**
	 * 插入系统设置数据
	 * 
	 * @param setting
	 * @return
	 */
	public final boolean insertSetting(SystemSetting setting) {
		boolean operationSuccess = false;
		// A setting without a user id is rejected before any write, because the row is identified
		// by user_id.
		if (setting != null && !Util.isEmpty(setting.userId)) {
			try {
				ContentValues cv = new ContentValues();
				if (Util.isNotEmpty(setting.userId)) {
					cv.put("user_id", setting.userId);
				}
				if (Util.isNotEmpty(setting.currentNum)) {
					cv.put("current_num", setting.currentNum);
				}
				// lastImage is tested only for null, so an empty string is still written, unlike
				// the other fields, which must be non-empty.
				if (setting.lastImage != null) {
					cv.put("last_image", setting.lastImage);
				}
				if (Util.isNotEmpty(setting.flagSound)) {
					cv.put("flag_sound", setting.flagSound);
				}
				if (Util.isNotEmpty(setting.flagVibrate)) {
					cv.put("flag_vibrate", setting.flagVibrate);
				}
				if (Util.isNotEmpty(setting.deskMsgPopSwitch)) {
					cv.put("desk_msg_pop_switch", setting.deskMsgPopSwitch);
				}
				if (Util.isNotEmpty(setting.isAddInviteContent)) {
					cv.put("is_add_invite_content", setting.isAddInviteContent);
				}
				if (Util.isNotEmpty(setting.receiverLocalMsg)) {
					cv.put("receiver_local_msg", setting.receiverLocalMsg);
				}
				if (Util.isNotEmpty(setting.receiverEcpMsg)){
					cv.put("receiver_ecp_msg", setting.receiverEcpMsg);
				}
				if (Util.isNotEmpty(setting.smspushAllow)) {
					cv.put("smspush_allow", setting.smspushAllow);
				}
				if (Util.isNotEmpty(setting.defaultSendSmsWithEcp)) {
					cv.put("default_send_sms_with_ecp", setting.defaultSendSmsWithEcp);
				}
				if (Util.isNotEmpty(setting.data10)) {
					cv.put(DBProviderColumns.DATA10, setting.data10);
				}
				if (Util.isNotEmpty(setting.data11)) {
					cv.put(DBProviderColumns.DATA11, setting.data11);
				}
				// The Uri returned by insert is written to the log; it is not checked, so success
				// means only that no exception occurred.
				AppLog.logTertiary("\u63d2\u5165\u7cfb\u7edf\u8bbe\u7f6e\u540e\u7684URI=" + super.insert(systemUri, cv));
				operationSuccess = true;
			} catch (Exception e) {
				logError(e);
			}
		}
		return operationSuccess;
	}

	/**
	 * 更新系统设置数据
	 * 
	 * @param setting
	 * @return
	 */
	public final boolean updateSetting(SystemSetting setting) {
		// Builds the same ContentValues as insertSetting, but writes through update filtered by
		// user_id.
		boolean operationSuccess = false;
		if (setting != null && !Util.isEmpty(setting.userId)) {
			try {
				ContentValues cv = new ContentValues();
				if (Util.isNotEmpty(setting.userId)) {
					cv.put("user_id", setting.userId);
				}
				// Fields that are empty are not put into the values, so their stored columns keep
				// their old values instead of being cleared.
				if (Util.isNotEmpty(setting.currentNum)) {
					cv.put("current_num", setting.currentNum);
				}
				if (setting.lastImage != null) {
					cv.put("last_image", setting.lastImage);
				}
				if (Util.isNotEmpty(setting.flagSound)) {
					cv.put("flag_sound", setting.flagSound);
				}
				if (Util.isNotEmpty(setting.flagVibrate)) {
					cv.put("flag_vibrate", setting.flagVibrate);
				}
				if (Util.isNotEmpty(setting.deskMsgPopSwitch)) {
					cv.put("desk_msg_pop_switch", setting.deskMsgPopSwitch);
				}
				if (Util.isNotEmpty(setting.isAddInviteContent)) {
					cv.put("is_add_invite_content", setting.isAddInviteContent);
				}
				if (Util.isNotEmpty(setting.receiverLocalMsg)) {
					cv.put("receiver_local_msg",setting.receiverLocalMsg);
				}
				if (Util.isNotEmpty(setting.receiverEcpMsg)) {
					cv.put("receiver_ecp_msg", setting.receiverEcpMsg);
				}
				if (Util.isNotEmpty(setting.smspushAllow)) {
					cv.put("smspush_allow", setting.smspushAllow);
				}
				if (Util.isNotEmpty(setting.defaultSendSmsWithEcp)) {
					cv.put("default_send_sms_with_ecp",setting.defaultSendSmsWithEcp);
				}
				if (Util.isNotEmpty(setting.data10)) {
					cv.put(DBProviderColumns.DATA10, setting.data10);
				}
				if (Util.isNotEmpty(setting.data11)) {
					cv.put(DBProviderColumns.DATA11, setting.data11);
				}

				String where = "user_id = ? ";
				String[] selectionArg = { String.valueOf(setting.userId) };
				// The number of updated rows is ignored, so true is returned even when no row
				// exists for the user.
				super.update(systemUri, cv, where, selectionArg);
				operationSuccess = true;
			} catch (Exception e) {
				logError(e);
			}
		}
		return operationSuccess;
	}

}
