package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.pay.AppPayWayActivity;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;

/** I4: a free app downloads, installs by the device's installer, then updates or opens; sharing posts a weibo. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static String button(AppDetailActivity detail) {
		return ((Button) detail.findViewById(R.id.btn_function)).getText().toString();
	}

	static void awaitButton(final AppDetailActivity detail, final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(button(detail));
			}
		});
	}

	@Test
	public void downloadInstallUpdateOpenAndShare() throws Exception {
		ActivityController<AppDetailActivity> screen = IStudy.app("1001", "单词卡", "603");
		AppDetailActivity detail = screen.get();
		assertEquals("免费", button(detail));
		detail.findViewById(R.id.btn_function).performClick();
		awaitButton(detail, "安装");
		Host.await(() -> PlatformServer.state().find("apps", "app_id", "603").get("cnt_download").getAsInt() == 9); // told after the download
		detail.findViewById(R.id.btn_function).performClick();
		Intent install = Host.started(detail);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/yxt_ex/apk_cache/单词卡.apk"));

		ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.danci";
		installed.versionCode = 2;
		device.installPackage(installed);
		screen.pause().resume();
		awaitButton(detail, "更新");
		installed.versionCode = 3;
		device.installPackage(installed);
		ComponentName launcher = new ComponentName("com.example.danci", "com.example.danci.Main");
		device.addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		device.addIntentFilterForActivity(launcher, main);
		screen.pause().resume();
		awaitButton(detail, "启动");
		detail.findViewById(R.id.btn_function).performClick();
		assertEquals(launcher, Host.started(detail).getComponent());

		detail.findViewById(R.id.iv_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_share).performClick();
		IStudy.awaitToast("分享成功");
		assertEquals(2, PlatformServer.state().count("weibos", "sub_business_id", "6031"));

		Host.settle();
		HomeActivity home = Host.home("1001");
		home.findViewById(R.id.home_bottom_block_01).performClick();
		ListView list = (ListView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvActivityWeiboMain);
		IStudy.rows(list, R.id.tvItemWeiboMainListContent);
		Button jump = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.btnItemWeiboMainListJump);
		assertEquals("点击查看", jump.getText().toString());
		jump.performClick();
		final AppDetailActivity shared = IStudy.next(home, AppDetailActivity.class);
		Host.await(() -> "单词卡".equals(((TextView) shared.findViewById(R.id.tv_title)).getText().toString()));
	}

	@Test
	public void anUnpaidAppShowsItsPriceAndAsksForPayment() throws Exception {
		AppDetailActivity detail = IStudy.app("1001", "作文批改", "604").get();
		assertEquals("5.0元", button(detail));
		detail.findViewById(R.id.btn_function).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您将下载“作文批改”应用需要支付5.0元,是否确认购买。", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(AppPayWayActivity.class.getName(), Host.started(detail).getComponent().getClassName());
	}

	@Test
	public void theFunctionButtonWaitsForTheDetail() throws Exception {
		AppDetailActivity detail = IStudy.app("1001", "单词卡", "699").get(); // no such app: the detail never loads
		assertFalse(detail.findViewById(R.id.btn_function).isShown());
	}
}
