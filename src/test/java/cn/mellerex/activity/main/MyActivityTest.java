package cn.mellerex.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.MyWeiqunActivity;
import cn.mellerex.weibo.activity.WeiboUserListActivity;
import stubs.platform.PlatformServer;

/** A19: "me": my follows, fans, groups and info open their screens; the 翼聊 box sets the server's state. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The "me" tab of a logged-in user, once the profile is in. */
	public static MyActivity me(String userId) throws Exception {
		HomeActivity home = Host.home(userId);
		final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(home);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return prefs.getString("user_id", "").length() > 0;
			}
		});
		home.findViewById(R.id.home_bottom_block_05).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MyActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static Intent open(MyActivity my, int id) throws Exception {
		my.findViewById(id).performClick();
		return Host.started(HomeActivity.getInstance());
	}

	@Test
	public void theEntriesOpenTheirScreensAndTheBoxSets翼聊() throws Exception {
		final MyActivity my = me("1001");
		Intent follows = open(my, R.id.layout_my_follow), fans = open(my, R.id.layout_my_fans);
		assertEquals(WeiboUserListActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals(0, follows.getIntExtra("type", -1));
		assertEquals(1, fans.getIntExtra("type", -1));
		assertEquals(MyWeiqunActivity.class.getName(), open(my, R.id.layout_my_weiqun).getComponent().getClassName());
		Intent info = open(my, R.id.layout_my_info);
		assertEquals(ChildInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1001", info.getStringExtra("userid"));
		my.findViewById(R.id.shareLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent sms = Host.started(HomeActivity.getInstance());
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("点击下载:http"));

		final CheckBox box = (CheckBox) my.findViewById(R.id.yiliao_cb);
		assertTrue(box.isChecked());
		box.performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "".equals(PlatformServer.state().user("1001").get("privacy_permissions").getAsString());
			}
		});
		Host.settle();
		assertFalse(box.isChecked());
		assertEquals("", SharedPreferencesUtil.getInstance(my).getString("yiliao_permission", "x"));
	}

	@Test
	public void anExpiredTokenLeavesTheBoxAsItWas() throws Exception {
		MyActivity my = me("1001");
		PlatformServer.state().revokeToken(SharedPreferencesUtil.getInstance(my).getString("token", ""));
		CheckBox box = (CheckBox) my.findViewById(R.id.yiliao_cb);
		box.performClick();
		assertFalse(box.isChecked());
		Host.settle();
		assertTrue(box.isChecked());
		assertEquals("a", PlatformServer.state().user("1001").get("privacy_permissions").getAsString());
	}
}
