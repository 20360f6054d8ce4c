package cn.mellerex.weibo.activity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;

/** A7: a weibo's detail: its comments and reposts, share by SMS, delete for its sender only. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class WeiboDetailActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The detail of the weibo at this row of the user's "all" timeline, as the timeline opens it. */
	static WeiboDetailActivity open(String user, int row) throws Exception {
		HomeActivity home = Host.home(user);
		home.findViewById(R.id.home_bottom_block_01).performClick();
		ListView list = (ListView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lvActivityWeiboMain);
		WeiboMainActivityTest.shown(list);
		list.performItemClick(null, row, row);
		Intent intent = Host.started(home);
		return Robolectric.buildActivity(WeiboDetailActivity.class, intent).setup().get();
	}

	/** Clicks the given row of the "more" popup. */
	static void more(WeiboDetailActivity detail, int row) {
		detail.findViewById(R.id.btnMore).performClick();
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_container);
		assertEquals(row + 1, items.getAdapter().getCount());
		items.performItemClick(null, row, row);
	}

	static String text(WeiboDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void theDetailShowsCommentsAndRepostsAndSharesBySms() throws Exception {
		WeiboDetailActivity detail = open("1001", 3);
		ListView list = (ListView) detail.findViewById(R.id.lvActivityWeiboDetail);
		assertEquals("[美术本和彩笔]", WeiboMainActivityTest.shown(list).toString());
		assertEquals("评论: 1", text(detail, R.id.rbItemWeiboDetailFlowComment));
		detail.findViewById(R.id.rbItemWeiboDetailFlowReply).performClick();
		assertEquals("[带上美术本和彩笔即可。]", WeiboMainActivityTest.shown(list).toString());
		more(detail, 0);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("@小明爸爸: @王老师 请问明天的美术课要带什么材料？", sms.getStringExtra("sms_body"));
	}

	@Test
	public void onlyTheSenderMayDeleteAndADeletedWeiboIsGone() throws Exception {
		WeiboDetailActivity own = open("1001", 2);
		more(own, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.await(() -> own.isFinishing());
		WeiboDetailActivity other = open("1003", 2);
		assertTrue(text(other, R.id.tvItemWeiboDetailHeaderContent).startsWith("@王老师 请问"));
		more(other, 0);
	}

	@Test
	public void aPostedFaceShowsOnceAndItsLinkEndsBeforeTheChineseText() throws Exception {
		WeiboNewActivity post = WeiboNewActivityTest.composeAs("1002");
		((TextView) post.findViewById(R.id.et_mblog)).setText("/怒骂作业见http://x.cn/a，明天交");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		Spanned text = (Spanned) ((TextView) open("1002", 1).findViewById(R.id.tvItemWeiboDetailHeaderContent)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
		assertEquals("http://x.cn/a", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void theRepostTabPickedWhileTheCommentsLoadShowsNoComments() throws Exception {
		PlatformServer.state().find("weibos", "id", "3").remove("reply_to_id"); // weibo 2: one comment, no repost
		WeiboDetailActivity detail = open("1001", 3);
		detail.findViewById(R.id.rbItemWeiboDetailFlowReply).performClick(); // before the comments arrive
		assertEquals("[]", WeiboMainActivityTest.shown((ListView) detail.findViewById(R.id.lvActivityWeiboDetail)).toString());
	}
}
