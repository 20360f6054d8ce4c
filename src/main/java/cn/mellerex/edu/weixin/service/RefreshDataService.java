/*
 * Runs as a started Android service that owns the static bridge. onStartCommand builds the bridge
 * with a Handler that sends every callback's what code and Bundle into notifyMessage, and the
 * public command methods push Bundles back out through bridge.sendCMD. Incoming chat payloads
 * become ChatMsgEntity rows through ChatMsgDao. updateUI then either hands each row to the
 * registered ObtainMessage listener, when its session is on screen, or raises a status-bar
 * notification and an in-app broadcast. Id sets drop repeated callbacks, and a second Handler
 * takes HTTP results (sender profiles, class members) and stores users through UserDao.
 * getInstance is non-null only after onCreate, and the send methods need onStartCommand to have
 * assigned bridge first.
 */
package cn.mellerex.edu.weixin.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.edu.weixin.activity.contact.DoClassMemberGetCommand;
import cn.mellerex.edu.weixin.activity.contact.Invoker;
import cn.mellerex.edu.weixin.activity.contact.NetRequestCommand;
import cn.mellerex.edu.weixin.dao.ChatMsgDao;
import cn.mellerex.edu.weixin.dao.GroupDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.activity.classesmember.letter.LetterParser;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.help.TripleDESCrypter;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.httpframework.RequestParameter;
import com.quavivex.android.ecp.Bridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.shared.local.data.NoFormateConsts;

import org.json.JSONObject;

public class RefreshDataService extends Service {
	/**
	 * Set only in onCreate and never cleared here, so callers get null before the service is
	 * created and the latest created instance afterwards.
	 */
	private static RefreshDataService mService = null;
	public static final String TAG = "RefreshDataService";

	public static RefreshDataService getInstance() {
		return mService;
	}

	/**
	 * Listeners registered from outside; each stays null until its setter is called, and every use
	 * below checks for null first.
	 */
	private ObtainMessage mMessage;
	private UpdateNetStatus mStatus;
	private UpdateContacts updateContacts;

	public void setObtainMessage(ObtainMessage message) {
		mMessage = message;
	}

	public void setNetStatus(UpdateNetStatus status) {
		mStatus = status;
	}

	public void setUpdateContacts(UpdateContacts updateContacts) {
		this.updateContacts = updateContacts;
	}

	/**
	 * Static and public, reassigned by buildConnect on every onStartCommand; each send method
	 * dereferences it and throws NullPointerException if the service has not been started yet.
	 */
	static public Bridge bridge;
	public String mNewgroupId;
	/**
	 * Request codes passed to LoadData.load and read back in the local Handler; they share that
	 * Handler's what space with NOTIFY (0), 304, 305 and 4011, so a new code must not collide with
	 * these.
	 */
	private static final int GETUSER_BY_WXID_SUCCESS = 801;
	private static final int GETUSER_BY_WXID_FAIL = 802;
	public static final int NOTIFY = 0x0;
	public static final int SUCCESS = 2;

	public String userId;
	ChatMsgDao chatMsgDao;
	UserDao userDao;
	SharedPreferencesUtil spu;
	/**
	 * Mirrors the persisted unread_cnt preference; notifyChat reloads it from preferences before
	 * each increment, so the preference is the source of truth, not this field.
	 */
	public int unreadCnt = 0;
	/**
	 * Message ids already handled by the one-to-one and group chat branches, checked first so a
	 * repeated callback with the same message_receive_id is stored and notified only once. The
	 * sets only grow for the life of the service.
	 */
	HashSet<String> receiveMsgIds = new HashSet<String>();
	HashSet<String> receiveMsgFileIds = new HashSet<String>();
	HashSet<String> sendMsgIds = new HashSet<String>();
	/**
	 * Keyed by group id, so a second create or add-member result for the same group is dropped for
	 * the rest of this service's life, even if its Bundle carries different data.
	 */
	HashSet<String> groupIds = new HashSet<String>();
	HashSet<String> addMemberIds = new HashSet<String>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("Instance = " + this.hashCode());
		// Publishes this instance before the DAOs exist, then passes the local handler to both
		// DAOs.
		RefreshDataService.mService = this;
		LogUtil.Log(TAG, "onCreate");
		chatMsgDao = new ChatMsgDao(this, handler);
		userDao = new UserDao(this, handler);
		spu = SharedPreferencesUtil.getInstance(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int start, int startId) {
		// Each start command builds a new bridge and replaces the static one; the superclass
		// return value decides restart behaviour.
		buildConnect();
		return super.onStartCommand(intent, start, startId);
	}

	private void BroadcastChat(ChatMsgEntity chatDto) {
		// Posts to the local handler instead of broadcasting here, so the edu.weixin.newmsg
		// broadcast goes out from the handler's NOTIFY case.
		Message msg = handler.obtainMessage();
		msg.what = NOTIFY;
		msg.obj = chatDto;
		handler.sendMessage(msg);
	}

	private void BroadcastResult(String action, Bundle bd) {
		// 实例化Intent
		Intent intent = new Intent(action);
		// 添加数据到Intent对象
		intent.putExtras(bd);
		// 发送广播
		sendBroadcast(intent);
	}

	private void notifyChat(ChatMsgEntity chatDto) {
		// Returns without touching the counter when the is_receivemsg preference is off or a login
		// is in progress. Otherwise a stored 0 becomes 1 and gives a notification that opens this
		// chat; a stored 1 becomes 2 and gives a count summary that opens MainActivity under the
		// to_session category.
		if (!spu.getBoolean("is_receivemsg")) {
			return;
		}
		if (AppApplication.getInstance().isLogining) {
			LogUtil.Log(TAG, "正在登陆不接受消息提示");
			return;
		}
		unreadCnt = spu.getInt("unread_cnt");
		unreadCnt++;
		spu.setInt("unread_cnt", unreadCnt);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icon;
		CharSequence tickerText = chatDto.name + ":" + chatDto.text;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// Both branches post under the same id NOTIFY, so each new notification replaces the
		// previous one instead of stacking.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The is_zhengdong preference turns on default sound, light and vibration, plus an extra
		// 50 ms vibration through the Vibrator.
		if (spu.getBoolean("is_zhengdong")) {
			notification.defaults |= Notification.DEFAULT_ALL;
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
		}
		if (unreadCnt > 1) {
			Intent openintent = new Intent(this, MainActivity.class);
			openintent.addCategory("to_session");
			Bundle bundle = new Bundle();
			openintent.putExtras(bundle);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					openintent, 0);
			notification.setLatestEventInfo(this, "您有" + unreadCnt + "条新消息",
					"点击查看", contentIntent);
			mNotificationManager.notify(NOTIFY, notification);
		} else {

			Intent openintent = new Intent(this, MainActivity.class);
			openintent.addCategory("to_chat");
			Bundle bundle = new Bundle();
			bundle.putSerializable("chatDto", chatDto);
			// chat_type 0 takes its title from the sender name, while 1 and 2 use the group
			// session name; any other value leaves title and type unset.
			if (chatDto.chat_type == 0) {
				bundle.putString("title", chatDto.name);
				bundle.putInt("type", 0);
			} else if (chatDto.chat_type == 1) {
				bundle.putString("title", chatDto.session_name);
				bundle.putInt("type", 1);
			} else if (chatDto.chat_type == 2) {
				bundle.putString("title", chatDto.session_name);
				bundle.putInt("type", 2);
			}
			bundle.putString("session_id", chatDto.session_id);
			bundle.putString("other_icon", chatDto.other_icon);
			openintent.putExtras(bundle);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
			// tap opens the newest chat and not one stored earlier.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					openintent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, chatDto.name, chatDto.text,
					contentIntent);
			mNotificationManager.notify(NOTIFY, notification);
		}

	}

	/**
	 * Compares the top activity of the most recent running task with this package name; true means
	 * this app is in the foreground.
	 */
	public boolean isScreen() {
		boolean isAppInFront = false;
		String packageName = getPackageName();
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
		if (appTask != null && appTask.size() > 0) {
			if (appTask.get(0).topActivity.toString().contains(packageName)) {
				isAppInFront = true;
			}
		}
		return isAppInFront;

	}

	public void notifyMessage(int cmd, Bundle bundle) {
		// Dispatches one bridge callback by its what code; codes not listed fall to default and
		// are ignored.
		switch (cmd) {
		case -2:
			userId = bundle.getString("account");
			break;
		case 6: {
			Log.d("debugtag", "UPDATEUI_Login\t-\t-\t");
			boolean result = bundle.getBoolean("ok");
			System.out.println("登陆返回result=" + result + " userId="
					+ bundle.getString("account"));

			// Only a successful result records the account as userId; a failure keeps the previous
			// value.
			if (result) {
				userId = bundle.getString("account");
			}
			break;
		}
		case 42: {
			boolean result = bundle.getBoolean("ok");
			String groupId = bundle.getString("gid");
			// The broadcast goes out whatever ok holds; the group id check alone decides whether
			// receivers hear about this group.
			if (!groupIds.contains(groupId)) {
				groupIds.add(groupId);
				LogUtil.Log(TAG, "创建群返回=" + bundle);
				BroadcastResult("UPDATEUI_CREATE_GP", bundle);
			}
		}
			break;
		case 43:
			boolean result43 = bundle.getBoolean("ok");
			String groupId = bundle.getString("gid");

			if (!addMemberIds.contains(groupId)) {
				addMemberIds.add(groupId);
				LogUtil.Log(TAG, "添加群成员返回=" + bundle);
				BroadcastResult("UPDATEUI_GP_Addmber", bundle);
			}
			break;
		case 45:
			LogUtil.Log(TAG, "修改群名字返回=" + bundle);
			BroadcastResult("UPDATEUI_GP_ModGm", bundle);
			break;
		case 49:
			LogUtil.Log(TAG, "退出群返回=" + bundle);
			BroadcastResult("UPDATEUI_DelGmMber", bundle);
			break;
		case 52:
			LogUtil.Log("UPDATEUI_IM_SENDIM返回", "bundle=" + bundle);

			break;
		case 54:
			LogUtil.Log("发群消息成功返回", "bundle=" + bundle);

			break;
		case 57:
			LogUtil.Log("UPDATEUI_SMS_SENDIM返回", "bundle=" + bundle);

			break;
		// Builds a one-to-one message: the sender account is both user_id and session_id, and name
		// and icon come from the local user table when the user is stored there.
		case 53: {
			String message_id = bundle.getString("message_receive_id");
			if (!receiveMsgIds.contains(message_id)) {
				System.out.println("收到IM = " + bundle);
				receiveMsgIds.add(message_id);
				ChatMsgEntity chatDto = new ChatMsgEntity();
				chatDto.chat_type = 0;
				chatDto.update_time = System.currentTimeMillis();
				chatDto.user_id = bundle.getString("account");
				chatDto.session_id = chatDto.user_id;
				UserDto user = userDao.getUserByWxId(chatDto.user_id);
				if (user != null) {
					chatDto.user_icon = user.icon;
					chatDto.name = user.name;
				}
				chatDto.text = bundle.getString("content");
				chatDto.id = message_id;

				// With no stored name the account stands in as the display name, and a lookup is
				// requested whose success case in the local handler stores the user, so later
				// messages from that account find a name.
				if (Utils.isEmpty(chatDto.name)) {
					chatDto.name = chatDto.user_id; // until get_wxuser's user renames the session (UserDao.addUser)
					List<RequestParameter> paramList = new ArrayList<RequestParameter>();
					paramList.add(new RequestParameter("token", spu.getString(
							"token", "")));
					paramList.add(new RequestParameter("wxuuri",
							chatDto.user_id));
					LoadData.load(
							this,
							handler,
							GETUSER_BY_WXID_SUCCESS,
							GETUSER_BY_WXID_FAIL,
							paramList,
							"http://203.0.113.1/eip-platform-openapi-server/rest/user/get_wxuser");
				}

				// The picture and voice-message placeholder texts give type 2 and 1, and all other
				// text gives type 0. Only type 0 reaches updateUI here, so media messages reach
				// the UI only through the attachment status branch.
				if ("图片".equals(chatDto.text)) {
					chatDto.type = 2;
				} else if ("语音消息".equals(chatDto.text)) {
					chatDto.type = 1;
				} else {
					chatDto.type = 0;
				}

				// 不是当前界面则加入缓存表,底部有提示条

				if (chatDto.session_id
						.equals(AppApplication.getInstance().cur_session_id)) {
					// The third argument is the chat_type, which is fixed at 0 in this branch.
					chatMsgDao.addChatMsg(chatDto, false, 0);
				} else {
					chatMsgDao.addChatMsg(chatDto, true, 0);
				}
				if (chatDto.type == 0) {
					updateUI(chatDto);
				}
			}
			break;
		}
		// Group message: session_id is the groupId. chat_type becomes 1 only when the stored group
		// has type 1; it is 2 otherwise, including when the group is not stored locally.
		case 55: {
			String message_id = bundle.getString("message_receive_id");
			if (!receiveMsgIds.contains(message_id)) {
				receiveMsgIds.add(message_id);
				System.out.println("收到GPIM = " + bundle);
				ChatMsgEntity chatDto = new ChatMsgEntity();
				chatDto.session_name = bundle.getString("gname");
				chatDto.update_time = System.currentTimeMillis();
				chatDto.user_id = bundle.getString("account");
				UserDto user = userDao.getUserByWxId(chatDto.user_id);
				if (user != null) {
					chatDto.user_icon = user.icon;
					chatDto.name = user.name;
				}
				chatDto.text = bundle.getString("content");
				chatDto.id = message_id;
				chatDto.session_id = bundle.getString("groupId");
				GroupDao groupDao = new GroupDao(this, handler);
				GroupDto group = groupDao.queryGroupBySessionId(chatDto.session_id);

				if (group != null && group.type == 1) {
					chatDto.chat_type = 1;
				} else {
					chatDto.chat_type = 2;
				}

				// The name falls back first to the callback's nickName and only then to an HTTP
				// lookup. Unlike the one-to-one branch, the account is never used as the display
				// name, so name can stay empty until the lookup returns.
				if (Utils.isEmpty(chatDto.name)) {
					String name = bundle.getString("nickName");
					if (!Utils.isEmpty(name)) {
						chatDto.name = name;
					}
					if (Utils.isEmpty(chatDto.name)) {
						List<RequestParameter> paramList = new ArrayList<RequestParameter>();
						paramList.add(new RequestParameter("token", spu
								.getString("token", "")));
						paramList.add(new RequestParameter("wxuuri",
								chatDto.user_id));
						LoadData.load(
								this,
								handler,
								GETUSER_BY_WXID_SUCCESS,
								GETUSER_BY_WXID_FAIL,
								paramList,
								"http://203.0.113.1/eip-platform-openapi-server/rest/user/get_wxuser");
					}
				}
				if ("图片".equals(chatDto.text)) {
					chatDto.type = 2;
				} else if ("语音消息".equals(chatDto.text)) {
					chatDto.type = 1;
				} else {
					chatDto.type = 0;
				}
				// 不是当前界面则加入缓存表,底部有提示条

				if (chatDto.session_id
						.equals(AppApplication.getInstance().cur_session_id)) {
					chatMsgDao.addChatMsg(chatDto, false, chatDto.chat_type);
				} else {
					chatMsgDao.addChatMsg(chatDto, true, chatDto.chat_type);
				}
				if (chatDto.type == 0) {
					updateUI(chatDto);
				}
			}
			break;
		}
		case 11:
			ShowNetStatus(null, bundle);
			break;
		// Only http_status 5 or 6 is handled, once per message id. updateMsgFile records the file
		// url and path, and a non-null returned row is routed like a new message through updateUI.
		case 199: {
			int status = bundle.getInt("http_status", 0);
			if (status == 5 || status == 6) {
				String message_id = bundle.getString("message_receive_id");
				if (!receiveMsgFileIds.contains(message_id)) {
					receiveMsgFileIds.add(message_id);
					LogUtil.Log(
							TAG,
							"收到附件状态=" + bundle + " status="
									+ bundle.getInt("http_status", 0));
					String file_url = bundle.getString("file_url");
					String file_path = bundle.getString("file_path");
					ChatMsgEntity msg = chatMsgDao.updateMsgFile(message_id,
							file_url, file_path);
					if (msg != null) {
						updateUI(msg);
					}
				}
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Returns nothing; any outcome arrives later through the bridge handler and notifyMessage.
	 */
	public void createGroup(String user_id, String group_name, String my_name) {
		LogUtil.Log(TAG, "开始创建群user_id=" + user_id + " group_name="
				+ group_name + " my_name=" + my_name);
		Bundle getGPID = new Bundle();
		getGPID.putString("account", user_id);
		getGPID.putString("type",
				Cluster_GroupType_enum.TEMPORARY.getValue());
		getGPID.putString("gname", group_name);
		getGPID.putString("dispname", my_name);
		getGPID.putString("bulletin", null);
		getGPID.putString("subject", null);
		bridge.sendCMD(17, getGPID);
	}

	/**
	 * names is sent under both dispname_array and name_array next to ids in rosterid_array, so the
	 * lists are expected to line up by index.
	 */
	public void addGroupMember(String user_id, String group_id,
			String group_name, ArrayList<String> ids, ArrayList<String> names) {
		LogUtil.Log(TAG, "为群添加成员user_id=" + user_id + " group_id=" + group_id
				+ " ids=" + ids + " names=" + names);
		Bundle createGP = new Bundle();
		createGP.putString("account", user_id);
		createGP.putString("gid", group_id);
		createGP.putString("gname", group_name);
		createGP.putStringArrayList("rosterid_array", ids);
		createGP.putStringArrayList("dispname_array", names);
		createGP.putStringArrayList("name_array", names);

		bridge.sendCMD(18, createGP);
	}

	/**
	 * The caller's id goes into both account and rosterid, so the request names the same user as
	 * the actor and as the member who leaves.
	 */
	public void exitGroup(String user_id, String owner_user_id, String group_id) {
		Bundle bundle = new Bundle();
		bundle.putString("account", user_id);
		bundle.putString("gowner", owner_user_id);
		bundle.putString("gid", group_id);
		bundle.putString("rosterid", user_id);
		bridge.sendCMD(77, bundle);
	}

	public void changeGroupName(String user_id, String group_id,
			String group_name) {
		LogUtil.Log(TAG, "修改群名字user_id=" + user_id + " group_id=" + group_id
				+ " group_names=" + group_name);
		Bundle mGroup = new Bundle();
		mGroup.putString("account", user_id);
		mGroup.putString("gid", group_id);
		mGroup.putString("gname", group_name);
		bridge.sendCMD(133, mGroup);
	}

	public void loginYiLiao() {
		// Reads the stored credentials and returns before any bridge call when either one is
		// empty. The stored password is decrypted with TripleDESCrypter, spaces are stripped from
		// both values, and the first entry of tarAddrs is used as the socket address.
		Bundle bundle = new Bundle();
		String account = spu.getString("my_wx_id");
		String password = spu.getString("my_wx_pass");
		if (Utils.isEmpty(account) || Utils.isEmpty(password)) {
			LogUtil.Log(TAG, "wx账号或密码不存在");
			return;
		} else {
			password = TripleDESCrypter.decrypt("YOUR_3DES_KEY", password);
			LogUtil.Log(TAG, "开始登陆account=" + account);
			account = account.replaceAll(" ", "");
			password = password.replaceAll(" ", "");
			bundle.putString("account", account);
			bundle.putString("password", password);
			bundle.putBoolean("isFirstLogin", true);
			bundle.putString("socket_address", NoFormateConsts.tarAddrs[0]);
			bundle.putBoolean("canLogin", true);
			bridge.sendCMD(6, bundle);
		}
	}

	public void logout() {
		LogUtil.Log(TAG, "先登出");
		// Sends a null Bundle; the command code alone carries the request.
		bridge.sendCMD(89, null);
	}

	/**
	 * Photo and voice share one command code, so only the Bundle's contents tell them apart.
	 */
	public void sendPhoto(Bundle bundle) {
		bridge.sendCMD(109, bundle);
	}

	public void sendVoice(Bundle bundle) {
		bridge.sendCMD(109, bundle);
	}

	public void sendText(Bundle bundle) {
		bridge.sendCMD(14, bundle);
	}

	public void sendGPIM(Bundle bundle) {
		bridge.sendCMD(15, bundle);
	}

	/**
	 * updateUI calls receiveMsg only for messages whose session is the one currently on screen.
	 */
	public interface ObtainMessage {
		public void receiveMsg(ChatMsgEntity chatDto);

		public void sendMsgResult(Bundle msg);
	}

	public interface UpdateNetStatus { // 网络状态
		public void UpdateNetStatus(Bundle msg);
	}

	public interface UpdateContacts {
		public void UpdateContacts();
	}

	/**
	 * Only the Bundle is read. The listener sees it first, then netinfo is stored on the
	 * application object, and it is null if the key is absent.
	 */
	public void ShowNetStatus(Message msg, Bundle bundle) {
		if (mStatus != null) {
			mStatus.UpdateNetStatus(bundle);
		}
		String network = bundle.getString("netinfo");
		AppApplication.getInstance().netStatus = network;

	}

	/**
	 * Each constant carries a string label that can differ from its name, for example ConnectIng
	 * maps to Connecting, so compare with getValue and not with name().
	 */
	public enum ECP_Network_enum {

		OffLine("OffLine"), ConnectIng("Connecting"), ConnectFaild(
				"ConnectFaild"), OnLine("OnLine"), LoginIng("LoginIng"), LoginOK(
				"LoginOK"), SoftConnectFaild("SoftConnectFaild"), APConnectFaild(
				"APConnectFaild"), LoginEvent("LoginEvent");

		private String value;

		ECP_Network_enum(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Handler() with no Looper binds to the thread that constructs the service, so DAO, LoadData
	 * and class-member results are handled on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GETUSER_BY_WXID_SUCCESS:
				// Parse failures in the success payload are caught and only printed, and a
				// response without a user object stores nothing.
				try {
					String result = msg.getData().getString("success");
					JSONObject resultO = new JSONObject(result);
					LogUtil.Log(TAG, "GETUSER_BY_WXID_SUCCESS成功" + "result="
							+ resultO.toString());
					JSONObject userO = resultO.optJSONObject("user");
					if (userO != null) {
						UserDto user = RefreshDataService.JsonToUser(userO);
						userDao.addUser(user);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GETUSER_BY_WXID_FAIL:
				LogUtil.Log(TAG, "GETUSER_BY_WXID_FAIL失败");
				break;
			case NOTIFY:
				ChatMsgEntity chatDto = (ChatMsgEntity) msg.obj;
				Intent intent = new Intent("edu.weixin.newmsg");
				Bundle bd = new Bundle();
				bd.putSerializable("chatDto", chatDto);
				intent.putExtras(bd);
				sendBroadcast(intent);
				break;
			case 304:// 加载其他班级成员成功：
				// msg.obj is expected to be an ArrayList of UserDto; a null or empty list is
				// skipped and only logged.
				@SuppressWarnings("unchecked")
				ArrayList<UserDto> cmmList = (ArrayList<UserDto>) msg.obj;
				if (cmmList != null && cmmList.size() > 0) {
					userDao.addUsers(cmmList);
				}
				LogUtil.Log(TAG, "加载其他班级成员成功");
				break;
			case 305:// 加载其他班级成员失败
				LogUtil.Log(TAG, "加载其他班级成员失败");
				break;
				
			case 4011:
				// Only notifies the contacts listener if one is registered; nothing is stored.
				if (updateContacts != null) {
					updateContacts.UpdateContacts();
				}
				break;
			}
		}

	};

	/**
	 * Reads fields with optString and optInt, so missing keys become empty strings or 0 instead of
	 * throwing. First-letter and full spellings come from the name through LetterParser. Gender
	 * codes 0, 1 and 2 map to three fixed labels, and any other value leaves gender unset, as an
	 * unlisted user_type leaves subject unset.
	 */
	public static UserDto JsonToUser(JSONObject jsObj) {
		UserDto cmm = new UserDto();
		try {
			int userType = jsObj.optInt("user_type");
			cmm.setId(jsObj.optString("id"));
			cmm.wx_id = jsObj.optString("wx_user_code");
			cmm.user_type = userType;
			cmm.setName(jsObj.optString("name"));
			cmm.setFirstPinyin(LetterParser.getSpell(cmm.getName(), true));
			cmm.setAllPinyin(LetterParser.getSpell(cmm.getName(), false));
			cmm.icon = jsObj.optString("pic");
			cmm.email = jsObj.optString("email");
			jsObj.optString("native_place");

			String gender = jsObj.optString("gender");
			if (gender.equals("0")) {
				cmm.gender = "保密";
			} else if (gender.equals("1")) {
				cmm.gender = "男";
			} else if (gender.equals("2")) {
				cmm.gender = "女";
			}

			cmm.mobile = jsObj.optString("mobile");
			switch (userType) {

			// 用户类别 1：学生 ；2：家长; 3:老师
			case 1:
				cmm.setSubject("学生");
				break;
			case 2:
				cmm.setSubject("家长");
				break;
			case 3:
				cmm.setSubject("老师");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmm;
	}


	public void loadContacts(ArrayList<GroupDto> weibans) {
		// Skips the class whose id equals the stored current_class_id and sends one member request
		// per remaining class with page_size 200. Each request gets the local handler, whose 304
		// and 305 cases store or log class-member results. A null or empty list returns after
		// logging a count of 0.
		LogUtil.Log(TAG, "加载其他班级成员，班级数="
				+ (weibans == null ? 0 : weibans.size()));
		if (Utils.listIsNullOrEmpty(weibans)) {
			return;
		}
		for (GroupDto groupDto : weibans) {
			if(groupDto.id.equals(spu.getString("current_class_id"))){
				continue;
			}
			ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
			parameterList.add(new RequestParameter("token", spu.getString(
					"token", null)));
			parameterList.add(new RequestParameter("id", groupDto.id));
			parameterList.add(new RequestParameter("page_size", "200"));
			parameterList.add(new RequestParameter("user_type", ""));
			Invoker invoker = new Invoker();
			NetRequestCommand command = new DoClassMemberGetCommand(
					parameterList, handler,
					"http://203.0.113.1/eip-platform-openapi-server/rest/yxt/class/members",
					2);
			invoker.setCommand(command);
			invoker.action();
		}
	}

	private void updateUI(ChatMsgEntity chatDto) {
		// Null is ignored. A message for the session on screen goes only to the ObtainMessage
		// listener and is dropped if none is set; a message for any other session gets a
		// notification plus the newmsg broadcast.
		if (chatDto == null) {
			return;
		}
		// 在当前聊天界面
		if (chatDto.session_id
				.equals(AppApplication.getInstance().cur_session_id)) {
			if (mMessage != null) {
				mMessage.receiveMsg(chatDto);
			}

			// 后台接收通知
		} else {
			notifyChat(chatDto);
			BroadcastChat(chatDto);
		}
	}

	/**
	 * *
	 * 
	 * @描述：构建一座当前线程到目标地址之间的桥梁
	 */
	private void buildConnect() {
		// The callback Handler binds to the thread running onStartCommand and passes each
		// message's what code and data Bundle unchanged to notifyMessage.
		bridge = new Bridge(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				notifyMessage(msg.what, bundle);
			}
		});
		// 建立并联网
		bridge.doBridge();
	}

	public class MyBinder extends Binder {
		public RefreshDataService getService() {
			return RefreshDataService.this;
		}
	}
}
