package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.weibo.R;

/** A5: the class weibo: the first class's weibos, a switch to another class, a weibo posted to it. */
@RunWith(RobolectricTestRunner.class)
public class WeibanMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static WeibanMainActivity weiban(String user) {
		HomeActivity home = Host.home(user);
		home.findViewById(R.id.home_bottom_block_03).performClick();
		return (WeibanMainActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	private static String text(WeibanMainActivity weiban, int id) {
		return ((TextView) weiban.findViewById(id)).getText().toString();
	}

	@Test
	public void theClassesWeibosShowAndASwitchedClassGetsItsOwnPost() throws Exception {
		WeibanMainActivity weiban = weiban("1001");
		ListView list = (ListView) weiban.findViewById(R.id.lvActivityWeiboMain);
		assertEquals("[@王老师 请问明天的美术课要带什么材料？, 欢迎各位家长和同学来到三年级一班的微班！]",
				WeiboMainActivityTest.shown(list).toString());
		assertEquals("明德实验小学 三年级一班 3名班级成员", text(weiban, R.id.tvActivityWeibanMemberCount));
		assertEquals("班级公告: 周五下午三点开家长会", text(weiban, R.id.tvActivityWeibanAnnouncement));
		weiban.findViewById(R.id.tvActivityWeibanMainTitleMiddle).performClick();
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvPopupWeiboMainGroup);
		classes.performItemClick(null, 1, 1);
		assertEquals("三年级二班", text(weiban, R.id.tvActivityWeibanMainTitleMiddle));
		assertEquals(0, WeiboMainActivityTest.shown(list).size());

		weiban.findViewById(R.id.new_weibo).performClick();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class,
				shadowOf(weiban).getNextStartedActivity()).setup().get();
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		assertEquals("发表微班微博", ((TextView) post.findViewById(R.id.tvActivityWeiboNewTitleMiddle)).getText().toString());
		((TextView) post.findViewById(R.id.et_mblog)).setText("二班明天春游");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		classes.performItemClick(null, 1, 1);
		assertEquals("[二班明天春游]", WeiboMainActivityTest.shown(list).toString());
		classes.performItemClick(null, 0, 0);
		assertEquals(2, WeiboMainActivityTest.shown(list).size());
	}

	@Test
	public void aUserInNoClassIsToldSo() throws Exception {
		WeibanMainActivity weiban = weiban("1004");
		Host.settle();
		assertEquals("没有加入微班", text(weiban, R.id.tvActivityWeibanMainTitleMiddle));
		assertEquals("没有加入微班", ShadowToast.getTextOfLatestToast());
	}
}
