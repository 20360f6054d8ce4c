package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.weibo.R;

/** A6: the school weibo, reached from the mothers' club bar: its weibos, and a post another member reads. */
@RunWith(RobolectricTestRunner.class)
public class WeixiaoMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static WeixiaoMainActivity weixiao(String user) {
		HomeActivity home = Host.home(user);
		home.findViewById(R.id.home_bottom_block_06).performClick();
		home.findViewById(R.id.home_bottom_block_08).performClick();
		return (WeixiaoMainActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theSchoolsWeibosShowAndAPostReachesTheOtherMembers() throws Exception {
		WeixiaoMainActivity weixiao = weixiao("1002");
		ListView list = (ListView) weixiao.findViewById(R.id.lvActivityWeiboMain);
		assertEquals("[#读书节# 本周五举行校园读书节，欢迎家长参加。]", WeiboMainActivityTest.shown(list).toString());
		assertEquals("明德实验小学", ((TextView) weixiao.findViewById(R.id.tv_header_title)).getText().toString());
		weixiao.findViewById(R.id.img_new_weibo).performClick();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class,
				shadowOf(weixiao).getNextStartedActivity()).setup().get();
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		assertEquals(View.VISIBLE, post.findViewById(R.id.llActivityWeiboNewSameTime).getVisibility());
		((TextView) post.findViewById(R.id.et_mblog)).setText("家长志愿者报名");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		WeixiaoMainActivity other = weixiao("1003");
		assertEquals(2, WeiboMainActivityTest.shown((ListView) other.findViewById(R.id.lvActivityWeiboMain)).size());
		assertEquals(0, WeiboMainActivityTest.shown((ListView) weixiao("2002").findViewById(R.id.lvActivityWeiboMain)).size());
	}
}
