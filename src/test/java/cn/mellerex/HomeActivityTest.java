package cn.mellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.mellerex.activity.main.MyActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.SchoolAndTeacherHomeActivity;
import cn.mellerex.weibo.activity.WeibanMainActivity;
import cn.mellerex.weibo.activity.WeiboMainActivity;
import cn.mellerex.weibo.activity.WeiboMessageActivity;
import cn.mellerex.weibo.activity.WeiboSquareActivity;
import stubs.platform.PlatformServer;

/** A2: HomeActivity's shell: its tabs open their screens, the profile is refreshed, logout returns to login. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static Activity tab(HomeActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theTabsOpenTheirScreensAndLogoutReturnsToLogin() throws Exception {
		HomeActivity home = Host.home("1001");
		final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(home);
		assertTrue(tab(home) instanceof WeiboSquareActivity);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "王老师".equals(prefs.getString("username", ""));
			}
		});
		Object[][] tabs = { { R.id.home_bottom_block_01, WeiboMainActivity.class },
				{ R.id.home_bottom_block_02, WeiboMessageActivity.class },
				{ R.id.home_bottom_block_03, WeibanMainActivity.class },
				{ R.id.home_bottom_block_05, MyActivity.class } };
		for (Object[] each : tabs) {
			home.findViewById((Integer) each[0]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(each[1], tab(home).getClass());
		}
		tab(home).findViewById(R.id.layout_relogin).performClick();
		assertEquals(LoginActivity.class.getName(), Host.started(home).getComponent().getClassName());
		assertEquals("", prefs.getString("token", ""));
		assertTrue(AppApplication.getInstance().isToLogin);
		assertTrue(home.isFinishing());
	}

	@Test
	public void anEbagHandOffOpensTheSchoolsHomepage() throws Exception {
		String token = PlatformServer.state().issueToken("1001");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("token", token)).setup();
		home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory("ebag").putExtra("token", token));
		Intent next = Host.started(home.get());
		assertEquals(SchoolAndTeacherHomeActivity.class.getName(), next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(SchoolAndTeacherHomeActivity.class, next).setup().get();
		assertEquals("名校汇", ((TextView) a.findViewById(R.id.title_ttv)).getText());
	}

	@Test
	public void anEbagHandOffThroughTheLoginOpensTheSchoolsHomepage() throws Exception {
		String token = PlatformServer.state().issueToken("1001");
		Intent next = Host.started(Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory("ebag").putExtra("token", token)).setup().get());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(SchoolAndTeacherHomeActivity.class.getName(), Host.started(home).getComponent().getClassName());
	}

	@Test
	public void theUpdateCheckOffersOnlyAVersionAboveTheInstalledOne() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PlatformServer.publishVersion(pkg, 1, "http://203.0.113.10/apk/weibo-1.apk"); // the installed versionCode
		final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(Host.home("1001"));
		Host.settle();
		assertEquals("", prefs.getString("client_download_url", ""));
		PlatformServer.publishVersion(pkg, 2, "http://203.0.113.10/apk/weibo-2.apk");
		Host.home("1001");
		Host.await(() -> "http://203.0.113.10/apk/weibo-2.apk".equals(prefs.getString("client_download_url", "")));
	}
}
