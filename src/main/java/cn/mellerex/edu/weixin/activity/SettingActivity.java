/*
 * Builds the settings screen and routes taps on its rows to sharing, update checking, re-login and
 * a style picker. Two check boxes write their state straight to spu under "is_zhengdong" and
 * "is_receivemsg". The style picker swaps the resource locale between French and Chinese, saves
 * the chosen ISO3 language under "skin_num" and re-runs onCreate with the saved bundle to rebuild
 * the screen. Update checking and sharing meet in the "client_download_url" entry: checkUpdate
 * fills it from the update response or the online parameter "weixin_url", and share reads it back,
 * with a fixed fallback link, to build the invitation text.
 */
package cn.mellerex.edu.weixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.mellerex.edu.weixin.LoginActivity;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	LayoutInflater inflater;
	// 分享
	private RelativeLayout vShare;// 推荐
	private RelativeLayout vUpdate;// 检查更新

	private RelativeLayout vRelogin;// 重新登录
	private RelativeLayout vExit;// 退出

	private RelativeLayout vSkin;// 切换皮肤
	
	private CheckBox vZhengdong;// 手机震动
	private CheckBox vReceivemsg;// 接收消息
	/**
	 * Creation bundle kept so the style picker can call onCreate again with the same state.
	 */
	Bundle mBd;

	@Override
	protected void onCreate(Bundle bd) {
		mBd=bd;
		// The layout is set before super.onCreate, so its views already exist when the base
		// class's creation work runs.
		setContentView(R.layout.weixin_activity_settings);
		super.onCreate(bd);

	}

	@Override
	public void initUI() {
		vTitle.setText("设置");
		inflater = LayoutInflater.from(this);
	
		// 分享
		vShare = (RelativeLayout) findViewById(R.id.recommendLayout);
		vShare.setOnClickListener(this);

		vUpdate = (RelativeLayout) findViewById(R.id.updateLayout);
		vUpdate.setOnClickListener(this);

		// 重新登录
		vRelogin = (RelativeLayout) findViewById(R.id.reloginLayout);
		vRelogin.setOnClickListener(this);

		// 退出
		vExit = (RelativeLayout) findViewById(R.id.exitLayout);
		vExit.setOnClickListener(this);

		// 切换皮肤
		vSkin = (RelativeLayout) findViewById(R.id.skinLayout);
		vSkin.setOnClickListener(this);

		vZhengdong = (CheckBox) findViewById(R.id.cb_zhengdong);
		// The stored value is applied before the listener is attached, so restoring it does not
		// write the same value back to spu.
		vZhengdong.setChecked(spu.getBoolean("is_zhengdong"));
		vZhengdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spu.setBoolean("is_zhengdong", isChecked);
			}
		});

		vReceivemsg = (CheckBox) findViewById(R.id.cb_receivemsg);
		vReceivemsg.setChecked(spu.getBoolean("is_receivemsg"));
		vReceivemsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spu.setBoolean("is_receivemsg", isChecked);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommendLayout:
			share();
			break;
		case R.id.updateLayout:
			checkUpdate();
			break;
		case R.id.reloginLayout:
			startSubActivity(LoginActivity.class);
			break;

		case R.id.skinLayout:
			showSkinDialog();
			break;
		}
	}

	private void showSkinDialog() {
		// Preselects the saved style: a stored French ISO3 code gives index 0, a Chinese one gives
		// index 1, and any other stored value leaves the default 0.
		int checked = 0;
		String curSkin = spu.getString("skin_num");
		if (curSkin.equals(Locale.FRENCH.getISO3Language())) {
			checked = 0;
		} else if (curSkin.equals(Locale.CHINESE.getISO3Language())) {
			checked = 1;
		}
		final String[] items = { "咖啡色","天蓝色" };
		new AlertDialog.Builder(SettingActivity.this).setTitle("选择风格").setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.Log("showSkinDialog","which="+which);
				Toast.makeText(SettingActivity.this, "选择了+" + items[which], Toast.LENGTH_LONG).show();
				Resources resource = getResources();
				Configuration config = resource.getConfiguration();
				 // Index 0 ("咖啡色") maps to Locale.FRENCH and index 1 ("天蓝色") to Locale.CHINESE, so
				 // the chosen style is expressed by switching the locale.
				 switch (which) {
				case 0:
					config.locale = Locale.FRENCH;
					break;
				case 1:
					config.locale = Locale.CHINESE;
					break;
				default:
					break;
				}
				// Pushes the changed configuration into the resources so later resource lookups
				// use the new locale.
				getBaseContext().getResources().updateConfiguration(config, null);
				// Saving the ISO3 code of the applied locale lets showSkinDialog preselect this
				// choice next time.
				spu.setString("skin_num", config.locale.getISO3Language());
				// After this log, onCreate is re-run with the saved bundle, which sets the layout
				// again so the views are rebuilt under the new locale.
				LogUtil.Log("showSkinDialog", "修改语言为=" + config.locale.getDisplayName() + " So3Language=" + config.locale.getISO3Language() + " so3country=" + config.locale.getISO3Country());
				
				// 重新加载界面以应用新配置
				onCreate(mBd);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 检查客户端升级
	 */
	public void checkUpdate() {
		showToast("正在检查更新请稍候");

		// Allows the update check on any network type, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// A non-empty download path in the response becomes the stored download link;
				// curVer only feeds the log line and stays 0 if the package lookup fails.
				if (updateInfo != null) {
					int curVer = 0;
					try {
						curVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println("curVer=" + curVer + "最新url=" + updateInfo.path);

					if (!Utils.isEmpty(updateInfo.path)) {
						spu.setString("client_download_url", updateInfo.path);
					}
				}
				switch (updateStatus) {
				case 1: // has no update
					Toast.makeText(SettingActivity.this, "当前是最新版本", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		});
		
		// The online parameter "weixin_url" also writes "client_download_url" when non-empty, so
		// it and the update path overwrite each other and the later write wins.
		MobclickAgent.updateOnlineConfig(this);
		String appUrl = MobclickAgent.getConfigParams(this, "weixin_url");
		if (!Utils.isEmpty(appUrl)) {
			System.out.println("在线参数appUrl=" + appUrl);
			spu.setString("client_download_url", appUrl);
		}

	}

	private void share() {

		new AlertDialog.Builder(this).setTitle("选择方式").setItems(new String[] { "分享给通讯录好友", "分享到其他应用" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The link is picked in order: a non-empty online parameter (also saved), then the
				// stored download link, then the fixed fallback URL.
				String appUrl = MobclickAgent.getConfigParams(SettingActivity.this, "weixin_url");
				if (!Utils.isEmpty(appUrl)) {
					System.out.println("appUrl=" + appUrl);
					spu.setString("client_download_url", appUrl);
				}
				String url = spu.getString("client_download_url");
				if (Utils.isEmpty(url)) {
					url = "http://www.umeng.com/uploads/apps/UMENG_APP_ID/eworktongv0.2.22599918.apk";
				}
				switch (which) {
				case 0:
					// 短信分享
					Uri smsToUri = Uri.parse("smsto:");
					// The "smsto:" URI carries no recipient, so the messaging app opens with only
					// the body filled in.
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "邀您使用" + getResources().getString(R.string.app_name) + ",点击下载:" + url);
					startActivity(mIntent);
					break;
				case 1:
					// 调用系统的分享 可以跳到短信 到qq 到微信 等
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享" + getResources().getString(R.string.app_name));
					intent.putExtra(Intent.EXTRA_TEXT, "邀您使用" + getResources().getString(R.string.app_name) + ",点击下载:" + url);
					// The chooser lists apps that accept plain text; both subject and text name
					// the app from R.string.app_name.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, "分享"));
					break;

				}
				dialog.dismiss();
			}
		}).show();

	}

	

	/**
	 * These hooks only defer to BaseActivity; checkbox states are read once in initUI, not
	 * refreshed on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
