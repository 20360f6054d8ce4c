/*
 * Drives the personal settings screen: rows that open the follow and fan lists, groups, user info,
 * sharing and logout, plus a permission checkbox. initView wires the listeners and restores the
 * checkbox from a stored preference. A checkbox click sends the saved token through YiliaoData.
 * The result comes back through handler, which flips isOpen, saves it and re-syncs the checkbox.
 * Logout tears down session state and finishes the home screen. The back key is handed to
 * HomeActivity instead of closing this screen.
 */
package cn.mellerex.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cn.mellerex.HomeActivity;
import cn.mellerex.LoginActivity;
import cn.mellerex.activity.yiliao.YiliaoData;
import cn.mellerex.base.AppApplication;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.MyWeiqunActivity;
import cn.mellerex.weibo.activity.WeiboUserListActivity;

import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;

public class MyActivity extends BaseSubActivity implements View.OnClickListener {
	public static final String TAG = "MyActivity";

	private Button vBack;

	private RelativeLayout vMyFollow;
	private RelativeLayout vMyFans;

	private RelativeLayout vMyWeiqun;
	private RelativeLayout vMyInfo;
	private RelativeLayout vRelogin;
	/**
	 * Built in initView with handler so that upTelState results arrive as messages on handler.
	 */
	YiliaoData yiliaoData;
	private RelativeLayout vShare;
	CheckBox vYiliao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
	}

	@Override
	public void initView() {
		yiliaoData = new YiliaoData(this,handler);
		vBack = (Button) findViewById(R.id.btn_left);
		vBack.setOnClickListener(this);

		vMyFollow = (RelativeLayout) findViewById(R.id.layout_my_follow);
		vMyFollow.setOnClickListener(this);

		vMyFans = (RelativeLayout) findViewById(R.id.layout_my_fans);
		vMyFans.setOnClickListener(this);

		vMyWeiqun = (RelativeLayout) findViewById(R.id.layout_my_weiqun);
		vMyWeiqun.setOnClickListener(this);

		vMyInfo = (RelativeLayout) findViewById(R.id.layout_my_info);
		vMyInfo.setOnClickListener(this);

		vRelogin = (RelativeLayout) findViewById(R.id.layout_relogin);
		vRelogin.setOnClickListener(this);
		vShare = (RelativeLayout) findViewById(R.id.shareLayout);
		vShare.setOnClickListener(this);
		
		vYiliao = (CheckBox) findViewById(R.id.yiliao_cb);
		vYiliao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			
			@Override  
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
			} 
		}); 
		// The click toggles the box visually at once, but the shown state is reset from isOpen
		// when handler replies; the token may be null if none is stored.
		vYiliao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTips("正在设置，请稍后");
				yiliaoData.upTelState(mSharePreferences.getString("token", null));
			}
		});
		
		
		// Any non-empty stored value means enabled; a missing or empty value means disabled.
		String yiliaoPer = mSharePreferences.getString("yiliao_permission", "");
		if(!Utils.isEmpty(yiliaoPer))
		{
			LogUtil.Log(TAG, "原设定true");
			isOpen = true;
		}else
		{
			LogUtil.Log(TAG, "原设定false");
			isOpen = false;
		}
		vYiliao.setChecked(isOpen);
	}

	/**
	 * Single source of truth for the checkbox; only handler changes it after initView, so the
	 * check mark never settles on an unconfirmed state.
	 */
	private boolean isOpen = false;
	
	/**
	 * On 443, flips isOpen and persists it; on 444, shows a failure tip only. Every message,
	 * including unknown codes, ends by resetting the box to isOpen. Example: stored "a" gives
	 * isOpen true; a click unchecks the box; a 444 reply checks it again.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 443:
				isOpen = !isOpen;
				if(isOpen)
				{
					showTips("设置允许成功",2000);
					// Only emptiness is tested when reading this back, so any non-empty marker
					// would work.
					mSharePreferences.setString("yiliao_permission", "a");
				}else
				{
					showTips("设置不允许成功",2000);
					mSharePreferences.setString("yiliao_permission", "");
				}
				break;
			case 444:
				showTips("设置失败",2000);
				break;
			}
			vYiliao.setChecked(isOpen);
		};
	};
	
	@Override
	public void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.layout_my_follow:
			Intent intent = new Intent(this, WeiboUserListActivity.class);
			// The follow row and fans row open the same list screen, told apart only by type 0
			// versus 1.
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.layout_my_fans:
			Intent intent1 = new Intent(this, WeiboUserListActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.layout_my_weiqun:
			Intent intentWeiqun = new Intent(this, MyWeiqunActivity.class);
			startActivity(intentWeiqun);
			break;
		case R.id.layout_my_info:
			Intent intentUserInfo = new Intent(this, ChildInfoActivity.class);
			intentUserInfo.putExtra("userid", mSharePreferences.getString("user_id", ""));
			intentUserInfo.putExtra("fromweibo", true);
			startActivity(intentUserInfo);
			break;
		case R.id.shareLayout:
			share();
			break;
		case R.id.layout_relogin:
			// Logout order: broadcast the stop request, flag the app for login, clear the token,
			// open login, then clear the class member table. A SQLException there is only printed,
			// so the home screen is still finished.
			stopService();
			AppApplication.getInstance().isToLogin = true;
			mSharePreferences.setString("token", null);
			startActivity(new Intent(this, LoginActivity.class));
			ClassMemberDao cmDao = new ClassMemberDao(this);
			try {
				cmDao.cleanTable();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			HomeActivity.getInstance().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back is consumed by returning true and routed to HomeActivity.onclickBlock4. Other keys
	 * return false without calling super.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
  
        boolean flage = false;  
  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
            HomeActivity.getInstance().onclickBlock4();  
            flage =  true ;  
            break ;  
        }  
  
        return flage ;  
    }; 
    private void share() {
		new AlertDialog.Builder(this)
		.setTitle("选择方式")
		.setItems(
			new String[] { "分享给通讯录好友", "分享到其他应用"},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String appName = MyActivity.this.getResources().getString(R.string.app_name);
					// Download link lookup: a non-empty remote config value is cached in
					// preferences first. Otherwise the cached preference is used, and if that is
					// empty too, the built-in link.
					String appUrl = MobclickAgent.getConfigParams(MyActivity.this, "app_url");
					if(!Utils.isEmpty(appUrl))
					{
						System.out.println("appUrl="+appUrl);
						mSharePreferences.setString("client_download_url", appUrl);
					}
					String url = mSharePreferences.getString("client_download_url","");
					if(Utils.isEmpty(url))
					{
						url = "http://www.umeng.com/uploads/apps/503adce85270151f0d000214/weibo1.5.22621135.apk";
					}
					// Item 0 opens the SMS composer with the invite as its body; item 1 sends
					// plain text through the system chooser.
					switch (which) {
					case 0:
						Uri smsToUri = Uri.parse("smsto:");
						Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						mIntent.putExtra("sms_body", "邀您使用"+appName+",点击下载:"+url);
						startActivity(mIntent);
						break;
					case 1:
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享"+appName);
						intent.putExtra(Intent.EXTRA_TEXT, "邀您使用"+appName+",点击下载:"+url);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						MyActivity.this.startActivity(Intent.createChooser(intent, "分享"));
						break;
					default:
						break;
					}
					dialog.dismiss();
				}

			}).show();
	}

	/**
	 * Does not stop a service directly; it broadcasts the action with stop=1, and whatever
	 * receiver is registered for that action does the stopping.
	 */
	public void stopService() {
		Intent intent = new Intent();
		intent.setAction("cn.mellerex.stopreceiver"); // 说明动作
		intent.putExtra("stop", 1);
		sendBroadcast(intent);// 该函数用于发送广播
	}
}
