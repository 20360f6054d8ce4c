/*
 * Runs connection and login for the socket session. The static login() takes credentials and an
 * address from a bundle and, while not connected, starts a ConnectTimer with a new LoginTask or
 * calls service.reconnect(). onConnected marks the session ready, and autoLogin sends Login.
 * ioHandle processes the Login result: on success it saves the user, sets AppSession.recentList
 * and starts InitAccountCacheTask; on errors it decides whether the client is told. Resets and
 * connect failures move on through AppSession.serverHosts and call login() again, while static
 * credentials and token outlive each instance.
 */
package unnamed;

import android.os.Bundle;
import android.os.Process;
import android.util.Pair;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.net.socket.CSocketTask;
import base.tina.external.io.net.socket.SocketFeture;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.io.connect.android.ConnectTimer;

import java.util.Date;
import java.util.List;

import logic.extenal.android.bean.User;
import logic.shared.local.data.NoFormateConsts;
import logic.util.CommonUtil;
import logic.util.Util;

public final class LoginTask extends SocketFeture {
	private CommonInfoStore configStore;
	private UserDao2 userDao;
	/**
	 * Time of the last successful connect; onConnectionReset counts resets within 5000 ms of it.
	 */
	private long lastConnectTime;

	/**
	 * Count of quick resets; after more than 3 of them the next host is tried.
	 */
	private int retryCount;
	private int failCount = 0; // 5xx 错误计数
	private boolean retried403 = false; // 是否已经重试过403错误

	private static boolean isFirstLogin;
	private static String account;
	private static String password;
	private static String key;
	/**
	 * Process killed on account switch or logout paths; -1 when none is known, and login() kills
	 * it only when it is greater than 0.
	 */
	public static int pid = -1;
	/**
	 * When false, login() with pushEnabled set also kills this process.
	 */
	public static boolean restartMain = false;
	static final String LOGIN_TYPE = "LOGIN";

	/**
	 * uuid from the last successful Login, sent again with later Login requests.
	 */
	private static String token;
	private KernelService service;

	private LoginTask(KernelService service, String address) {
		super(address, service.ioService);
		this.service = service;

		configStore = this.service.commonInfoStore;
		userDao = new UserDao2(this.service);

	}

	public static void clearCredentials() {
		account = null;
		password = null;
		key = null;
		token = null;
		isFirstLogin = false;

	}

	/**
	 * When already logged in (autoReconnect), it only re-reports LoginOK and status -2. Otherwise
	 * it needs loginReady, registers for serial 2 and sends Login with the static credentials and
	 * token.
	 */
	private static void autoLogin(KernelService service) {

		boolean canAutoLogin = refreshCredentials(service.loginTask);

		if (canAutoLogin) {

			if (AppSession.autoReconnect) {
				service.updateNetInfo(ConnectionEvent.LoginOK);
				service.updateClient(-2, service.getServiceStatus());
				return;
			}

			if (!AppSession.loginReady)// 这周步骤用于发自动登陆之前检查
				return;
			service.ioSessionManager.register(2, service.loginTask);
			service.requestSessionService(service.loginTask.session, new Login(account, password, key, token, isFirstLogin),
					0);
			service.updateNetInfo(ConnectionEvent.LoginIng);
		}
	}

	public static void login(Object obj, KernelService service) {

		// The bundle path replaces the credentials, caches the bundle under key 6 for the Login
		// reply, and clears pushEnabled, so the kill branch below is skipped.
		if ((obj != null) && (obj instanceof Bundle)) {

			Bundle bundle = (Bundle) obj;
			account = bundle.getString("account");
			password = bundle.getString("password");
			key = bundle.getString("key");
			isFirstLogin = bundle.getBoolean("isFirstLogin", false);

			AppSession.sparseCache.put(6, bundle);

			AppSession.pushEnabled = false;

			String address = bundle.getString("socket_address");

			// Example: a non-empty address different from the stored one is saved and used; the
			// same address is kept; a missing or empty one falls back to tarAddrs[0].
			if (address != null && !"".equals(address) && !address.equals(CommonUtil.getSocketAddress(service))) {
				CommonUtil.SetSocketAddress(service, address);
				AppSession.serverAddress = address;
				if (address.equals(NoFormateConsts.tarAddrs[0]))
					;
			} else {
				if (address != null && !address.equals(CommonUtil.getSocketAddress(service))) {
					address = null;
				}

				if (address == null || "".equals(address)) {
					address = NoFormateConsts.tarAddrs[0];
				}
				AppSession.serverAddress = address;
			}
		}

		if (AppSession.pushEnabled) {
			if (pid > 0) {
				Process.killProcess(pid);
			}
			if (!restartMain) {
				Process.killProcess(Process.myPid());
			}
		}

		// An address not found in any of the three tables is connected to directly and returns
		// here; a listed or null address clears autoLoginEnabled and reconnects.
		if (!AppSession.loginReady) {

			String address = AppSession.serverAddress;

			if (address != null && AppSession.autoLoginEnabled) {
				int i, found = 0;

				for (i = 0; i < NoFormateConsts.tarAddrs.length; i++)
					if (NoFormateConsts.tarAddrs[i].equals(address)) {
						found = 1;
						break;
					}

				if (found == 0)
					for (i = 0; i < NoFormateConsts.tarAddrs_CMCC.length; i++)
						if (NoFormateConsts.tarAddrs_CMCC[i].equals(address)) {
							found = 1;
							break;
						}

				if (found == 0)
					for (i = 0; i < NoFormateConsts.tarAddrs_CUC.length; i++)
						if (NoFormateConsts.tarAddrs_CUC[i].equals(address)) {
							found = 1;
							break;
						}

				if (found == 0) {
					service.mAService.requestService(new ConnectTimer(new LoginTask(service, address),
							service.ioFilter), false, service.recycleListener.getBindSerial());
					return;
				}
			}
			// a bootstrap address (or none): find the server again, even when hosts were allocated before
			AppSession.autoLoginEnabled = false;
			service.reconnect();
		}

		// Also reached when not connected; autoLogin then sends nothing, because loginReady is
		// false, unless autoReconnect is set.
		autoLogin(service);
		service.postLoginHandler.handleResult(null);

	}

	/**
	 * Loads the last user only when no credentials are in memory and ISCHANGELOGIN reads "false".
	 * Example: passwd "abc" with key "abc" gives key "abc" and password null; passwd "abc" with
	 * key "k1" gives password "abc" and key null; both null leaves no credentials.
	 */
	private static boolean refreshCredentials(LoginTask task) {
		if (task != null) {

			if (!hasCredentials()
					&& Util.NullToString(task.configStore.getValue(null, CommonInfoKey.ISCHANGELOGIN)).equalsIgnoreCase("false")) {

				User user = task.userDao.getLastLoginUser();

				if (user != null) {
					account = user.user_id;

					if (Util.NullToString(user.passwd).equals(Util.NullToString(user.key))) {
						password = null;
						key = user.key;
					} else {
						password = user.passwd;
						key = null;
					}

					AppSession.pushEnabled = false;
				}

				if (!Util.isEmpty(account) && (!Util.isEmpty(password) || !Util.isEmpty(key))) {

					Bundle bd = new Bundle();
					bd.putString("account", account);
					bd.putString("password", password);
					bd.putString("key", key);
					bd.putBoolean("isFirstLogin", false);
					
					isFirstLogin = false;

					AppSession.sparseCache.put(6, bd);
				}

			}

			return hasCredentials();
		}
		return false;
	}

	private static boolean isKnownAddress(String address) {
		for (int i = 0; i < NoFormateConsts.tarAddrs.length; ++i) {
			if (NoFormateConsts.tarAddrs[i].equals(address))
				return true;
		}
		for (int i = 0; i < NoFormateConsts.tarAddrs_CMCC.length; ++i) {
			if (NoFormateConsts.tarAddrs_CMCC[i].equals(address))
				return true;
		}
		for (int i = 0; i < NoFormateConsts.tarAddrs_CUC.length; ++i) {
			if (NoFormateConsts.tarAddrs_CUC[i].equals(address))
				return true;
		}
		return false;
	}

	/**
	 * 清除当前失败的地址，尝试使用其他地址；可能没有更多地址，会清空状态
	 */
	private static void switchToNextAddress() {
		if (AppSession.serverHosts != null)
			if (AppSession.callLogCount < AppSession.serverHosts.length - 1)
				AppSession.serverAddress = AppSession.serverHosts[AppSession.callLogCount++];
			else {
				AppSession.callLogCount = 0;
				AppSession.serverAddress = null;
				AppSession.serverHosts = null;
			}
		else
			AppSession.serverAddress = null;
	}

	/**
	 * Requires an account plus a password or a key.
	 */
	private static boolean hasCredentials() {
		return !Util.isEmpty(account) && (!Util.isEmpty(password) || !Util.isEmpty(key));
	}

	@Override
	public final void connect(IoFilter ioFilter, ITaskListener session) {
		super.connect(ioFilter, session);
		// Reports ConnectIng only before the first connect; once loginReady is set, reconnects
		// stay silent.
		if (!AppSession.loginReady)
			service.updateNetInfo(ConnectionEvent.ConnectIng);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult obj, TaskService taskService) {
		if (super.exceptionCaught(obj, taskService))
			return true;

		switch (obj.getSerialNum()) {
		default:
			break;
		}
		return false;
	}

	@Override
	public final int getNextDelay() {
		return 2;
	}

	@Override
	public final boolean ioHandle(ITaskResult obj, TaskService taskService) {
		if (super.ioHandle(obj, taskService)) {
			return true;
		}

		switch (obj.getSerialNum()) {
		case 65601:
			AppLog.logPrimary("-------login do other over!-------");
			return true;
		case 65615:// 登陆后资料更新执行完毕
			AppLog.logPrimary("-------addinitdata do other over!-------");
			return true;
		case 122:
			// Registered only after a successful login; error code 404 sets pushEnabled, so the
			// next login() without a bundle kills processes. Every serial-122 event is consumed.
			LoginEvent loginEvent = (LoginEvent) obj;

			String safetyCode = Util.NullToString(loginEvent.errorCode);
			if (safetyCode.equals("404")) {
				AppSession.pushEnabled = true;
				return true;
			}
			break;

		case 2:

			// An account switch is in progress, so the Login result is dropped and request 8 is
			// sent instead.
			if (AppSession.pushEnabled) {
				service.ioService.requestService(service.ioSession, 8, false, 0L);
				return true;
			}
			Login login = (Login) obj;
			Bundle bd = (Bundle) AppSession.sparseCache.get(6);
			User user = null;
			boolean recall = false;

			// The autoReconnect check processes a success only once; a later success falls into
			// the last else branch and is just reported.
			if (login.success && !AppSession.autoReconnect) {

				AppSession.serverPort = AppSession.serverAddress;

				AppSession.clearAvatarCaches();

				AppSession.autoReconnect = true;

				token = login.uuid;

				// "false" lets refreshCredentials reload this user on a later automatic login.
				configStore.setValue(CommonInfoKey.ISCHANGELOGIN, null, "false");

				// New users sync with N; existing users keep their stored syn_roster.
				String syncRoster = ConfigFlag.N.getValue();
				
				failCount = 0; // 重置失败次数
				retried403 = false; // 重置403重试标记
				String reconnect = login.reconnect;
				String tmpAccount = bd.getString("account");
				if (Util.isEmpty(tmpAccount))
					tmpAccount = login.account;
				service.remoteNoticeHandler.sendRemoteNotice(null, tmpAccount);
				service.textRequestHandler.sendTextRequest(null, tmpAccount);
				bd.putString("ecpnumber", login.ecpNumber);
				user = userDao.getUser(tmpAccount);
				String imsi = CommonUtil.getImsi(service);
				String p = bd.getString("password");
				String k = bd.getString("key");
				// With no password, the key is stored as passwd, so refreshCredentials later sees
				// passwd equal to key and logs in by key.
				if (Util.isEmpty(p))
					p = k;

				if (user == null) {
					user = new User();
					user.user_id = tmpAccount;
					user.ecp_number = login.ecpNumber;
					user.passwd = p;
					user.is_passwd = ConfigFlag.Y.getValue();
					user.is_inited = ConfigFlag.Y.getValue();
					user.login_time = (new Date()).getTime();
					user.imsi = imsi;
					user.key = k;
					userDao.insertUser(user);

					service.mAService.requestService(new EnsureChatTask(service, tmpAccount), getBindSerial());
				} else {
					syncRoster = user.syn_roster;
					user.user_id = tmpAccount;
					user.ecp_number = login.ecpNumber;
					user.passwd = p;
					user.is_passwd = ConfigFlag.Y.getValue();
					user.is_inited = ConfigFlag.Y.getValue();
					user.login_time = (new Date()).getTime();
					user.imsi = imsi;
					user.key = k;
					userDao.updateUser2(tmpAccount, user, false);

					if (Util.isEmpty(k))
						k = user.key;

					bd.putString("permission", user.permission);
					bd.putString("bindPhone", user.bind_phone);
					bd.putString("realName", user.realname);
					bd.putString("nickName", user.nickname);
					bd.putString("sex", user.sex);
					bd.putString("remark", user.remark);

					bd.putByteArray("img_blob_bt", user.img_blob);
				}

				// Permissions longer than 10 characters are parsed; otherwise recentList is
				// refilled with a fixed set of 36 pairs.
				if (Util.isNotEmpty(user.permission) && user.permission.length() > 10) {
					AppSession.recentList = FeatureSwitch.parse(user.permission);
				} else {
					List<Pair<String, String>> recentList = AppSession.recentList;
					recentList.clear();
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "0000"));
					recentList.add(Pair.create("0000", "2400"));
					recentList.add(Pair.create("0000", "2400"));
				}

				// 将用户缓存到Session
				AppSession.copyUserToSession(user);

				service.updateNetInfo(ConnectionEvent.LoginOK);
				// Serial 122 events are handled only from here on.
				service.ioSessionManager.register(122, this);
				InitAccountCacheTask initAccountCacheTask = new InitAccountCacheTask(service, user.user_id, syncRoster,
						reconnect);
				service.mAService.requestService(initAccountCacheTask, getBindSerial());
				recall = true;
			} else if (Util.isNotEmpty(login.errorCode) && login.errorCode.startsWith("5")) {
				failCount++; // 记录5xx错误出现的次数
			} else if (Util.isNotEmpty(login.errorCode) && login.errorCode.equals("403")) {
				// Example: the first 403 after a 5xx is held back once; the first 403 with
				// failCount 0, or any second 403, is reported.
				if (retried403) {
					// 403重试过后不在重试
					recall = true;
				} else {
					retried403 = true;
					if (failCount > 0) {
						AppLog.logDebugTagged("packin", "登录失败了~艹艹艹,先是504再是403，尼玛的服务器啊!哥再登录一次试试!");
					} else {
						recall = true;
					}
				}
			} else if (Util.isNotEmpty(login.errorCode) && login.errorCode.equals("401")) {
				// 401 sends request 8 on this session and reports the failure.
				service.ioService.requestService(session, 8, false, 0L);
				recall = true;
			} else {
				isFirstLogin = false;
				recall = true;
			}

			// Only reported outcomes return the bundle to the client as update 6; other outcomes
			// break and are still consumed.
			if (recall) {
				bd.putBoolean("ok", login.success);
				bd.putString("code", login.errorCode);
				service.updateClient(6, bd);
				return true;
			}

			break;

		default:
			return false;
		}
		return true;
	}

	@Override
	public final boolean single() {
		return AppSession.pushEnabled || AppSession.loginReady;
	}

	@Override
	public final void onConnected(IoSession ioSession) {
		// Only the first connect adopts this instance and session as the service's, then tries an
		// automatic login.
		if (!AppSession.loginReady) {
			lastConnectTime = System.currentTimeMillis();
			AppSession.loginReady = true;
			service.loginTask = this;
			service.ioSession = ioSession;
			service.updateNetInfo(ConnectionEvent.OnLine);
			autoLogin(service);
		}
	}

	@Override
	public final void onConnectionReset(IoSession ioSession) {

		// A reset from a session that is no longer current is ignored.
		if (service.ioSession != null && service.ioSession != ioSession)
			return;

		// Example: three resets, each within 5 s of connecting, give 3; the fourth makes 4, which
		// exceeds 3, so the address changes and the count starts again.
		retryCount += System.currentTimeMillis() - lastConnectTime < 5000 ? 1 : 0;

		AppSession.loginReady = false;
		AppSession.autoReconnect = false;
		service.ioSession = null;
		service.loginTask = null;

		service.updateNetInfo(ConnectionEvent.OffLine);

		if (retryCount > 3) {
			switchToNextAddress();
			retryCount = 0;
		}

		// With no host left, delays are reset and the server is looked up again before login()
		// retries.
		if (AppSession.serverAddress == null) {
			AddressSocketTask.resetDelays();
			service.reconnect();
		}

		login(null, service);
	}

	@Override
	public final void onConnnectFaild(CSocketTask cSocketTask) {
		service.updateNetInfo(ConnectionEvent.APConnectFaild);

		// A failed connect moves to the next host at once, with no retry count.
		switchToNextAddress();

		if (AppSession.serverAddress == null) {
			AddressSocketTask.resetDelays();
			service.reconnect();
		}

		login(null, service);
	}

}
