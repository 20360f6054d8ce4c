package com.quavivex.android.ecp;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.SparseArray;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

import com.pelnelor.io.connect.android.ConnectTimer;
import com.pelnelor.tina.android.ipc.framework.BaseService;
import com.pelnelor.tina.android.plugin.massage.sms.SmsContentObserver;

import logic.shared.local.data.DefaultConsts;

import unnamed.*;

/**
 * The SDK service. It owns the socket task service (ioService) with the current session and filter
 * chain, the router of results by serial (ioSessionManager) and one instance of every handler; each
 * client code sent by Bridge.sendCMD goes to its handler's handleResult(bundle), and the handlers
 * answer the clients through updateClient.
 */
public class KernelService extends BaseService {
	/** Seconds between two runs of the network check (reconnect before login, heartbeat after). */
	private static final int CHECK_PERIOD = 60;

	public TaskService ioService;
	public IoSession ioSession;
	public IoFilter ioFilter;
	public IOSessionManager ioSessionManager;
	public ITaskTimeout timeoutListener;
	public SocketTimeoutHandler timeoutHandler;
	public LoginTask loginTask;
	public CommonInfoStore commonInfoStore;
	public TransferProgressListener taskContext;
	/** Bind serial of the connect timers: their failures end with it. */
	public AbstractListener recycleListener;
	public ImMessageRetryTask postLoginHandler;

	public SendSmsTask2 sendSmsTask;
	public SendGroupMessageTask sendGroupMessageTask;
	public BatchMessageHandler batchMessageHandler;
	public SendMessageHandler sendMessageHandler;
	public MessageSendHandler ecpSmsHandler;
	public UploadRequestHandler uploadRequestHandler;
	public StoreListTask uploadAddressHandler;
	public MessageResendHandler mediaUploadRequest;
	public FileDownloadHandler messageNotifier;
	public LogoDownloadTask logoNotifier;
	public BundleRequestHandler imMessageAction;
	public CallLogHandler callLogHandler;
	public UserConfigAction userConfigAction;
	public BusinessStatusHandler contactUploadHandler;
	public PaInfoHandler publicAccountTask;
	public EtagSyncAction accountNotifier;
	public RosterHandler contactInfoTask;
	public AccountSyncHandler2 subscribeRequest;
	public AccountSyncHandler rosterGroupSync;
	public ProfileSyncAction clusterGroupSync;
	public PermissionSyncAction flagSync;
	public PhoneContactsHandler contactChangeSync;
	public GroupContactsAction mixRosterGroupSync;
	public ProfileSyncHandler addressListSync;
	public RosterSyncHandler rosterInfoSimpleSync;
	public SyncEtagAction addressListDownload;
	public CityCodeAction accountSync;
	public EcpNumberQuery numberMatchRequest;
	public PersonalContactSyncAction pabRefreshAction;
	public EabSyncHandler orgRequest;
	public RemoteNoticeHandler remoteNoticeHandler;
	public TextRequestHandler textRequestHandler;
	public BackoffRetryTask dataCallback;
	public OrgContactsHandler contactRefreshAction;
	public LoginStateHandler loginStateHandler;
	public SyncRequestHandler contactNotifier;
	public TimedTaskScheduler requestQueue;
	public PhoneContactUpdateAction pabEtagRequest;
	public GroupInfoAction groupInfoService;
	public ImReadAction readNotifier;
	public UpdateStatusTask broadcastSender;

	/** The handler of each client code. */
	private final SparseArray<ServiceTask> handlers = new SparseArray<ServiceTask>();
	private ConnectionEvent netInfo = ConnectionEvent.OffLine;
	private ContentObserver contactObserver, smsObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		ioService = new TaskService();
		ioSessionManager = new IOSessionManager(ioService, mAService);
		ioFilter = MessageCodecFilter.create(new CommandDispatcher());
		timeoutHandler = new SocketTimeoutHandler(this);
		timeoutListener = new SocketTimeOutHandler(this);
		commonInfoStore = new CommonInfoStore(this);
		taskContext = new HttpProgressReporter(this);
		recycleListener = new AbstractListener() {
			@Override
			public boolean ioHandle(ITaskResult result, TaskService service) {
				return true;
			}

			@Override
			public boolean exceptionCaught(ITaskResult result, TaskService service) {
				AppLog.logDebugTagged("KernelService", "connect timer " + result.getSerialNum() + " failed");
				return true;
			}
		};
		mAService.addListener(recycleListener);

		handlers.put(14, sendSmsTask = new SendSmsTask2(this));
		handlers.put(15, sendGroupMessageTask = new SendGroupMessageTask(this));
		handlers.put(16, batchMessageHandler = new BatchMessageHandler(this));
		handlers.put(126, sendMessageHandler = new SendMessageHandler(this));
		handlers.put(31, ecpSmsHandler = new MessageSendHandler(this));
		handlers.put(108, uploadRequestHandler = new UploadRequestHandler(this));
		handlers.put(59, userConfigAction = new UserConfigAction(this));
		callLogHandler = new CallLogHandler(this);
		messageNotifier = new FileDownloadHandler(this);
		logoNotifier = new LogoDownloadTask(this);
		imMessageAction = new BundleRequestHandler(this);
		uploadAddressHandler = new StoreListTask(this);
		publicAccountTask = new PaInfoHandler(this);
		accountNotifier = new EtagSyncAction(this);
		subscribeRequest = new AccountSyncHandler2(this);
		rosterGroupSync = new AccountSyncHandler(this);
		clusterGroupSync = new ProfileSyncAction(this);
		contactChangeSync = new PhoneContactsHandler(this);
		addressListSync = new ProfileSyncHandler(this);
		rosterInfoSimpleSync = new RosterSyncHandler(this);
		addressListDownload = new SyncEtagAction(this);
		remoteNoticeHandler = new RemoteNoticeHandler(this);
		textRequestHandler = new TextRequestHandler(this);
		dataCallback = new BackoffRetryTask(this);
		loginStateHandler = new LoginStateHandler(this);
		contactNotifier = new SyncRequestHandler(this);
		requestQueue = new TimedTaskScheduler(this);
		handlers.put(132, groupInfoService = new GroupInfoAction(this));
		readNotifier = new ImReadAction(this);
		postLoginHandler = new ImMessageRetryTask(this);

		handlers.put(1, new CheckUpdateHandler(this));
		handlers.put(2, new ForceUpgradeCancelTask(this));
		handlers.put(3, new ChoiceUpdateTask(this));
		RegisterAction signUp = new RegisterAction(this);
		handlers.put(5, signUp);
		handlers.put(21, signUp);
		handlers.put(9, new EcpAccountHandler(this));
		handlers.put(11, flagSync = new PermissionSyncAction(this));
		handlers.put(12, new PersonalInfoHandler(this));
		handlers.put(17, new CreateGroupAction(this));
		handlers.put(18, new AddGroupMembersAction(this));
		handlers.put(20, new AuthCodeTask(this));
		handlers.put(22, new HeartbeatTask(this));
		handlers.put(25, pabRefreshAction = new PersonalContactSyncAction(this));
		handlers.put(26, pabEtagRequest = new PhoneContactUpdateAction(this));
		for (int pab : new int[] { 23, 24, 27, 28, 29 })
			handlers.put(pab, new PabAction(this, pab));
		handlers.put(32, new ProfileUpdateHandler(this));
		handlers.put(33, new PhotoUploadAction(this));
		handlers.put(34, new SearchPagingHandler(this));
		handlers.put(35, new PhoneQueryAction(this));
		RosterGroupTask addRoster = new RosterGroupTask(this);
		handlers.put(36, addRoster);
		handlers.put(115, addRoster);
		handlers.put(41, new ReceiveModeHandler(this));
		handlers.put(42, new UrlFetchHandler(this));
		handlers.put(43, new UrlHandler(this));
		handlers.put(47, new FeedSendHandler(this));
		handlers.put(52, new AccountQueryAction(this));
		handlers.put(53, mixRosterGroupSync = new GroupContactsAction(this));
		handlers.put(54, new ContactGroupSync(this));
		handlers.put(55, numberMatchRequest = new EcpNumberQuery(this));
		handlers.put(56, accountSync = new CityCodeAction(this));
		handlers.put(57, new CustomerCodeTask(this));
		handlers.put(58, new AccountInfoAction(this));
		handlers.put(60, new PushSettingsTask(this));
		handlers.put(61, new PageCountAction(this));
		handlers.put(62, new SmsCodeHandler(this));
		handlers.put(64, new FavoriteSyncHandler(this));
		handlers.put(67, new ContactListTask(this));
		handlers.put(68, new KernelServiceTask(this));
		handlers.put(69, new SyncRequestTask(this));
		handlers.put(70, new FileAcceptTask(this));
		handlers.put(71, new FileTransferTask(this));
		handlers.put(73, broadcastSender = new UpdateStatusTask(this));
		handlers.put(75, contactInfoTask = new RosterHandler(this));
		handlers.put(76, new GroupSwitchAction(this));
		handlers.put(77, new RemoveGroupMemberAction(this));
		handlers.put(78, new ChatHistoryTask(this));
		handlers.put(88, new ChangePasswordAction(this));
		AccountSwitchTask logout = new AccountSwitchTask(this);
		handlers.put(89, logout);
		handlers.put(112, logout);
		handlers.put(90, new CallHandler(this));
		handlers.put(63, contactUploadHandler = new BusinessStatusHandler(this));
		handlers.put(66, new AccountInfoHandler(this));
		handlers.put(94, new ContactUploadHandler(this));
		handlers.put(95, new SeqPhoneHandler(this));
		handlers.put(40, new TerminalStatusHandler(this));
		handlers.put(93, new BindPhoneHandler(this));
		handlers.put(96, new CloudSearchHandler(this));
		handlers.put(97, orgRequest = new EabSyncHandler(this));
		handlers.put(98, new ContactInfoHandler2(this));
		handlers.put(99, new ContactMapHandler(this));
		handlers.put(100, new OrgInfoHandler(this));
		handlers.put(101, new OrganizationsHandler(this));
		handlers.put(102, new OrganizationsUpdateHandler(this));
		handlers.put(103, new OrgIdsHandler(this));
		handlers.put(104, contactRefreshAction = new OrgContactsHandler(this));
		handlers.put(107, new VerifyCodeTask(this));
		handlers.put(109, mediaUploadRequest = new MessageResendHandler(this));
		handlers.put(110, new PasswordChangeHandler(this));
		handlers.put(111, new RosterSyncAction(this));
		handlers.put(113, new VolumePageTask(this));
		handlers.put(114, new FolloweeSearchHandler(this));
		handlers.put(125, new BookReadAction(this));
		handlers.put(130, new ContactTask2(this));
		handlers.put(131, new MessageDetailAction(this));
		handlers.put(133, new GroupTask(this));
		handlers.put(134, new GroupRemarkHandler(this));
		handlers.put(146, new RuleSyncHandler(this));
		handlers.put(145, new ContactDataSyncTask(this));
		handlers.put(147, new AccountInfoTask(this));
		handlers.put(149, new ContactFetchTask(this));
		handlers.put(151, new EcpAccountAction(this));
		handlers.put(152, new RecommendTask(this));
		handlers.put(50, new LogoAction(this));
		handlers.put(0x100001, new PluginProxyAction(this));

		// receivers of server events and of other handlers' results
		new ImMessageRecvTask(this);
		new GroupMessageRecvTask(this);
		new ReceiveMessageTask(this);
		new NoticeTask(this);
		new UpdateCheckHandler(this);
		new GroupNameHandler(this);
		new CacheClearHandler(this);
		new DataQueryTask(this);
		new DelGroupMemberAction(this);
		new GroupJoinTask(this);
		new NotifyTask(this);
		new GroupCreateTask(this);
		new ChangeCommandTask(this);
		new AddGroupMemberAction(this);
		new ModifyGroupMemberAction(this);
		new GroupQuitHandler(this);
		new SessionStateHandler(this);
		new ActionResultHandler(this);
		new ReadStatusTask(this);
		new ActivityStatusTask(this);
		new GroupRosterTask(this);
		new OptionsHandler(this);
		new RefreshTask(this);
		new TaskCompleteTask(this);
		new ImsiTask(this);
		new RosterUpdateAction(this);
		new LeaveGroupTask(this);
		new AccountListTask(this);

		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver = new ContactChangeObserver(this, new Handler()));
		getContentResolver().registerContentObserver(SmsContentObserver.SMS_URI, true, smsObserver = new SmsReadObserver(this));
		mAService.requestService(new NetworkCheckTimer(this, CHECK_PERIOD), CHECK_PERIOD * 1000L, recycleListener.getBindSerial());
		reconnect();
	}

	/** Ends the service's work: its task services stop, its session closes and nothing is connected any more. */
	@Override
	public void onDestroy() {
		ioService.stop();
		mAService.stop();
		if (ioSession != null) ioSession.close();
		AppSession.loginReady = false;
		AppSession.autoReconnect = false;
		AppSession.autoLoginEnabled = false;
		getContentResolver().unregisterContentObserver(contactObserver);
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/** Sends the current net info to a client that has just registered. */
	@Override
	protected void onClientRegistered() {
		updateNetInfo(netInfo);
	}

	@Override
	protected void onClientCommand(int code, Bundle data) {
		ServiceTask handler = handlers.get(code);
		if (handler != null && handler.isDisposable()) {
			// many handlers stop() once they have answered: the next command gets a new one
			handler = renew(handler);
			handlers.put(code, handler);
		}
		if (handler != null) {
			handler.handleResult(data);
		} else if (code == 6) {
			LoginTask.login(data, this);
		} else if (code == 0) {
			reconnect();
		} else {
			AppLog.logDebugTagged("KernelService", "no handler for client code " + code);
		}
	}

	private ServiceTask renew(ServiceTask handler) {
		for (java.lang.reflect.Constructor<?> c : handler.getClass().getConstructors()) {
			if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(this)) {
				try {
					return (ServiceTask) c.newInstance(this);
				} catch (Exception e) {
					AppLog.logDebugTagged("KernelService", "cannot renew " + handler + ": " + e);
				}
			}
		}
		return handler;
	}

	/** Sends the connection state to the clients (update 11, "netinfo"). */
	public void updateNetInfo(ConnectionEvent event) {
		netInfo = event;
		Bundle bundle = new Bundle();
		bundle.putString("netinfo", event.getValue());
		updateClient(11, bundle);
	}

	/** The session's account data with the net info and whether the link is up. */
	public Bundle getServiceStatus() {
		Bundle status = AppSession.getSessionBundle() == null ? new Bundle() : new Bundle(AppSession.getSessionBundle());
		status.putString("netinfo", netInfo.getValue());
		status.putBoolean("ok", AppSession.loginReady);
		return status;
	}

	/** Tells the clients the service status again (update -2), once the account's caches are built. */
	public void retryBind() {
		updateClient(-2, getServiceStatus());
	}

	/** Finds a server again: an AddressSocketTask on the next bootstrap address, after its backoff. */
	public void reconnect() {
		mAService.requestService(new ConnectTimer(new AddressSocketTask(this, AddressSocketTask.nextAddress(this)), ioFilter),
				false, recycleListener.getBindSerial());
	}

	/** Before login: connects and logs in again when a network is there. */
	public void onNetworkChange() {
		if (NetworkUtil2.isNetworkAvailable(this)) {
			LoginTask.login(null, this);
		}
	}

	/** Sends the request on the current session after delaySeconds. */
	public boolean requestService(EcpRequest request, int delaySeconds) {
		return requestSessionService(ioSession, request, delaySeconds);
	}

	public boolean requestSessionService(IoSession session, EcpRequest request, int delaySeconds) {
		return ioService.requestService(session, ioFilter, request, delaySeconds * 1000L, DefaultConsts.SOCKET_TIME_OUT,
				timeoutListener);
	}

	/** Sends a text message through the phone's SMS after delaySeconds. */
	public void sendSms(int messageId, final String address, final String content, int delaySeconds) {
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				SmsManager sms = SmsManager.getDefault();
				sms.sendMultipartTextMessage(address, null, sms.divideMessage(content), null, null);
			}
		}, delaySeconds * 1000L);
	}
}
