package cn.mellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import cn.mellerex.activity.main.MyActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.WeibanMainActivity;
import cn.mellerex.weibo.activity.WeiboMainActivity;
import cn.mellerex.weibo.activity.WeiboMessageActivity;
import cn.mellerex.weibo.activity.WeiboSquareActivity;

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
}
