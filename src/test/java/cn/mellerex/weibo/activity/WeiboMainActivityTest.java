package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import stubs.platform.PlatformServer;

/** A4: the home timeline: all, following and mine, each opening a weibo's detail. */
@RunWith(RobolectricTestRunner.class)
public class WeiboMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The contents the list shows, once the requests its layout starts are answered. */
	static List<String> shown(final ListView list) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		Host.settle();
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Weibo) {
				contents.add(((Weibo) o).getContent());
			}
		}
		return contents;
	}

	@Test
	public void theGroupsShowAllFollowedAndOwnWeibosAndOpenOne() throws Exception {
		HomeActivity home = Host.home("1003");
		home.findViewById(R.id.home_bottom_block_01).performClick();
		WeiboMainActivity main = (WeiboMainActivity) home.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) main.findViewById(R.id.lvActivityWeiboMain);
		main.findViewById(R.id.tvActivityWeiboMainTitleMiddle).performClick();
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvPopupWeiboMainGroup);
		assertEquals(4, shown(list).size());
		assertEquals("全  部", ((TextView) main.findViewById(R.id.tvActivityWeiboMainTitleMiddle)).getText().toString());
		groups.performItemClick(null, 1, 1);
		assertEquals("[#读书节# 本周五举行校园读书节，欢迎家长参加。, 带上美术本和彩笔即可。, 欢迎各位家长和同学来到三年级一班的微班！]",
				shown(list).toString());
		groups.performItemClick(null, 2, 2);
		assertEquals(0, shown(list).size());
		groups.performItemClick(null, 0, 0);
		shown(list);
		list.performItemClick(null, 2, 2);
		Intent detail = Host.started(home);
		assertEquals(WeiboDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, ((Weibo) detail.getSerializableExtra("weibo")).getId());
	}

	@Test
	public void anExpiredTokenAsksToStartAgain() throws Exception {
		HomeActivity home = Host.home("1003");
		Host.settle();
		PlatformServer.state().revokeToken(SharedPreferencesUtil.getInstance(home).getString("token", ""));
		home.findViewById(R.id.home_bottom_block_01).performClick();
		Host.settle();
		assertEquals("TOKEN无效", ShadowToast.getTextOfLatestToast());
		AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(relogin.isShowing());
		relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
