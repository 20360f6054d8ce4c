package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.SettingActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;

/** W9: the chat app's settings: share the app, check for an update, log in again, the vibrate and receive switches, the skin; the tips. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	private static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void switchesAreSavedAndShownAgain() throws Exception {
		SettingActivity screen = settings();
		CheckBox vibrate = (CheckBox) screen.findViewById(R.id.cb_zhengdong);
		CheckBox receive = (CheckBox) screen.findViewById(R.id.cb_receivemsg);
		assertFalse(vibrate.isChecked());
		vibrate.performClick();
		receive.performClick();
		receive.performClick();
		SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(spu.getBoolean("is_zhengdong"));
		assertFalse(spu.getBoolean("is_receivemsg"));
		screen = settings();
		assertTrue(((CheckBox) screen.findViewById(R.id.cb_zhengdong)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.cb_receivemsg)).isChecked());

		screen.findViewById(R.id.skinLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Locale.CHINESE.getISO3Language(), spu.getString("skin_num"));
		screen.findViewById(R.id.skinLayout).performClick();
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	/** Tips shown again after a hide stay shown, past the timer that the timed tip before them started. */
	@Test
	public void tipsShownAgainAfterAHideStay() throws Exception {
		SettingActivity screen = settings();
		View tips = ((ViewGroup) screen.findViewById(R.id.tips)).getChildAt(0);
		screen.showTips("没有网络", 2000);
		screen.hideTips();
		screen.showTips("网络断开");
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, tips.getVisibility());
	}

	@Test
	public void sharesTheDownloadLinkBySmsOrAnotherApp() throws Exception {
		SettingActivity screen = settings();
		String text = "邀您使用" + screen.getString(R.string.app_name) + ",点击下载:";
		screen.findViewById(R.id.recommendLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent sms = Host.started(screen);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text + "http://www.umeng.com/uploads/apps/UMENG_APP_ID/eworktongv0.2.22599918.apk",
				sms.getStringExtra("sms_body"));

		SharedPreferencesUtil.getInstance(screen).setString("client_download_url", "http://example.test/app.apk");
		screen.findViewById(R.id.recommendLayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = Host.started(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text + "http://example.test/app.apk", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checksForAnUpdateAndLogsInAgain() throws Exception {
		SettingActivity screen = settings();
		screen.findViewById(R.id.updateLayout).performClick();
		assertEquals("正在检查更新请稍候", ShadowToast.getTextOfLatestToast());
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "当前是最新版本".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		screen.findViewById(R.id.reloginLayout).performClick();
		assertEquals(LoginActivity.class.getName(), Host.started(screen).getComponent().getClassName());
	}
}
