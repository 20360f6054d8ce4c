/*
 * Background service that polls for the newest secretary letter and posts a notification when its
 * id changes. onStartCommand registers a StopReceiver and starts a Timer whose thread sends
 * UPDATE_CHECK to mHandler every five minutes. mHandler then starts checkSecretaryNotification's
 * worker thread, which hands mHandler and the MSG_SECRETARY_SUCCESS and FAIL codes to the request.
 * The success branch compares the first returned id with the one saved under "last_ebag_id" and
 * notifies only on a change. A stop broadcast clears flag and stops the service, after which
 * onDestroy unregisters the receiver and cancels the timer.
 */
package cn.mellerex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.sharedpreferences.SPConfig;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.EBagMainActivity;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CheckDataService extends Service {
	public static final int NOTIFY = 0;
	private static final int MSG_NETWORK_ERROR = -1;
	public static final int MSG_SECRETARY_SUCCESS = 1;
	
	public static final int FAIL = 2;
	
	public static final int GET_HOMEWORK_LIST_SUCCESS = 3;
	public static final int GET_HOMEWORK_LIST_FAIL = 4;
	
	public static final int GET_WEIBO_SUCCESS = 5;
	public static final int GE_EXAM_SUCCESS = 6;
	public static final int NOTICESUCCESS = 7;
	public static final int UPDATE_NOTICE = 8;
	public static final int UPDATE_CHECK = 9; 
	
	/**
	 * 5 * 60 * 1000 = 300000 ms, the Timer period that follows the 15 s initial delay.
	 */
	public static final int UPDATE_CHECK_TIME = 5 * 60 * 1000;//5分钟

	private static final int MSG_WEIBO_REFRESH = 8001;
	
	public static final String ACTIONRECEIVER = "cn.mellerex.datareceiver";
	public static final String WEIBORECEIVER = "cn.mellerex.weiboreceiver";
	private StopReceiver receiver;
	
	public static final String ACTIONREFRESH = "cn.mellerex.weibo.refreshservice";
	public static final String ACTIONSTOPRECEIVER = "cn.mellerex.stopreceiver";
	
	/**
	 * Loop condition for sendRefreshCommand's thread; only StopReceiver clears it.
	 */
	private boolean flag = true;
	private Timer timer;
	
	/**
	 * Created while the service is constructed on the main thread, so it is bound to the main
	 * looper; timer and worker threads post here, and notification and preference work runs on the
	 * main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SECRETARY_SUCCESS:// 获取小秘书最新消息
				try {
					String resultString = msg.getData().getString("success");
					// Parsing happens only when the reply reports success; any exception while
					// parsing or notifying is caught below and only printed.
					if (WeiboUtil.isResultSuccess(resultString)) {
						List<Weibo> privateLetterList = WeiboUtil.json2Weibos(resultString);
						if (privateLetterList.size() != 0){
							int lastSecretaryID = mSharePreferences.getInt("last_ebag_id", 0);
							// Example: saved id 41 and newest 42 means the old notification is
							// cancelled, a new one is posted and 42 is saved; a later poll
							// returning 42 again does nothing. With the default 0, the first
							// non-zero id seen always notifies.
							if (privateLetterList.get(0).getId() != lastSecretaryID){
								//删除旧的
								cancelNotify();
								
								//通知栏发送新消息
								String content = privateLetterList.get(0).getContent();
								// msgNum 0 skips sendData's refresh broadcast, and NOTIFY is the
								// same id that cancelNotify removes.
								notifyUser(NOTIFY, 
										content, 
										"电子书包小秘书发来新的消息", 0,
										EBagMainActivity.class);
								mSharePreferences.setInt("last_ebag_id",
										privateLetterList.get(0).getId());
							}
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}


				break;
			case FAIL:
				msg.getData().getString("fail");
				break;
			case UPDATE_CHECK:
				// Setting the "ebag_stop" preference silences polling while the timer keeps
				// ticking.
				if (!mSharePreferences.getBoolean("ebag_stop", false)) {
					checkSecretaryNotification();
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	private class StopReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an explicit extra of 1 stops the service; a missing extra reads as -1 and is
			// ignored. stopSelf leads to onDestroy, which unregisters this receiver and cancels
			// the timer.
			if( intent.getIntExtra("stop", -1)==1 )
			{
				flag = false;
				CheckDataService.this.stopSelf();
			}
		}
		
	}
	
	public SharedPreferencesUtil mSharePreferences;
	
	@Override
	public void onCreate() {
		mSharePreferences = SharedPreferencesUtil.getInstance(this);
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter(ACTIONSTOPRECEIVER);
		// Each start replaces the previous receiver and timer, so repeated starts leave one
		// registration and one polling schedule rather than several.
		if (receiver != null) unregisterReceiver(receiver);
		receiver = new StopReceiver();
		registerReceiver(receiver, filter);
		
		//加定时器，定时发送检查消息
		if (timer != null) timer.cancel();
		timer = new Timer();
		// First check after 15 s, then every UPDATE_CHECK_TIME; run executes on the Timer thread,
		// so it only posts a message and lets mHandler do the work.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				//每5分钟 查看数据
				mHandler.sendEmptyMessage(UPDATE_CHECK);
			}
		}, 15*1000, UPDATE_CHECK_TIME);
		
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Broadcasts a refresh hint on ACTIONRECEIVER; within this class only notifyUser calls it, and
	 * only when msgNum is positive.
	 */
	private void sendData(){
		Intent intent = new Intent();
		intent.setAction(ACTIONRECEIVER);
		intent.putExtra("isrefresh", true);
		sendBroadcast(intent);
	}
	/**
	 * @param weibo  更新数据数
	 */
	private void sendWeibo(int weibo){
		Intent intent = new Intent();
		intent.setAction(ACTIONRECEIVER);
		intent.putExtra("weibo", weibo);
		sendBroadcast(intent);
	}
	

	/**
	 * A 30-second polling loop that calls checkSecretaryNotification directly from its own thread;
	 * flag is tested again after each sleep, so a stop arriving mid-sleep skips the final check.
	 */
	public void sendRefreshCommand() {

		Thread refreshMessageThread = new Thread() {
			@Override
			public void run() {
				while (flag) {
					try {
						System.out.println("sleep");
						Thread.currentThread().sleep(30 *1000);
					} catch (Exception e) {
						System.out.println("error");
					}
					if(flag){
						System.out.println("CheckDataService sendRefreshCommand");
						if (!mSharePreferences.getBoolean("ebag_stop", false)){
								checkSecretaryNotification();
						}
					}
				}
				
			}
		};
		refreshMessageThread.start();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		this.unregisterReceiver(receiver);
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
	
	// 定义一个发送通知到用户手机的过程
	public void notifyUser(int id, String msg, String title, int msgNum,
			Class<?> targetClass) {
		// 1.需要一个NotificationManager
		if(msgNum>0)
			sendData();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 2.指定通知的图标、简要说明和发送时间
		int icon = R.drawable.weibo_icon3;
		CharSequence tickerText = null;
		
		long when = System.currentTimeMillis();
		// Null ticker text means no scrolling status-bar text; DEFAULT_VIBRATE and the explicit
		// 100 ms vibrate below both request vibration, and FLAG_AUTO_CANCEL clears the entry once
		// it is tapped.
		Notification notification = new Notification(icon, tickerText, when);

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);

		// 3.指定通知包含的信息，组件，PendingIntent
		Intent openintent = new Intent(this, targetClass);
		// Tapping the notification opens targetClass through this PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				openintent, 0);
		
		openintent.putExtra("currentSerean", 5);
		notification.setLatestEventInfo(this, title, msg,
				contentIntent);
		
		// Posting under an id that is already shown replaces that notification instead of adding a
		// second one.
		mNotificationManager.notify(id, notification);

	}
	/**
	 * 取消消息提醒
	 */
	public void cancelNotify(){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the notification posted under NOTIFY; those under other ids stay.
		mNotificationManager.cancel(NOTIFY);
	}
	
	
	/**
	 * 检测电子书包小秘书消息
	 */
	private void checkSecretaryNotification(){
		new Thread() {
			@Override
			public void run() {
				// The request asks for a single item (page_num 1, page_size 1) and the handler
				// reads only element 0; the token falls back to an empty string when none is
				// saved.
				List<RequestParameter> methodParams = new ArrayList<RequestParameter>();
				methodParams
						.add(new RequestParameter("token", mSharePreferences.getString(SPConfig.TOKEN, "")));
				methodParams.add(new RequestParameter("user_id", "996"));
				methodParams.add(new RequestParameter("sort", "1"));
				methodParams.add(new RequestParameter("since_id", "0"));
				methodParams.add(new RequestParameter("page_num", "1"));
				methodParams.add(new RequestParameter("page_size", "1"));
				// The network call stays on this worker thread; the success branch of mHandler
				// reads the reply from the bundle key "success".
				LoadData.loadPost(CheckDataService.this, mHandler,
						MSG_SECRETARY_SUCCESS, FAIL, methodParams,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid");
			}
		}.start();
	}
	
}
