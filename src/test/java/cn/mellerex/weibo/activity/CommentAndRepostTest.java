package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.weibo.R;

/** A9: commenting on and reposting a weibo from its detail; both show in the detail's lists and counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CommentAndRepostTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Writes and sends in the screen the detail's button opens, then hands the detail its result. */
	private static void write(WeiboDetailActivity detail, int button, String text, boolean both, String toast) throws Exception {
		detail.findViewById(button).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class, intent).setup().get();
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		((TextView) post.findViewById(R.id.et_mblog)).setText(text);
		if (both) {
			post.findViewById(R.id.llActivityWeiboNewSameTime).performClick();
		}
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		Host.settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		shadowOf(detail).receiveResult(intent, Activity.RESULT_CANCELED, null);
	}

	@Test
	public void aCommentAndARepostWithItsCommentShowInTheDetail() throws Exception {
		WeiboDetailActivity detail = WeiboDetailActivityTest.open("1003", 3);
		ListView list = (ListView) detail.findViewById(R.id.lvActivityWeiboDetail);
		write(detail, R.id.btnReview, "谢谢老师 & 家长们", false, "评论成功");
		assertEquals("[谢谢老师 & 家长们, 美术本和彩笔]", WeiboMainActivityTest.shown(list).toString());
		assertEquals("评论: 2", WeiboDetailActivityTest.text(detail, R.id.rbItemWeiboDetailFlowComment));
		Thread.sleep(2000); // the detail refreshes at most once in two seconds
		write(detail, R.id.btnShare, "转给大家看看", true, "评论成功");
		assertEquals("[转给大家看看, 谢谢老师 & 家长们, 美术本和彩笔]", WeiboMainActivityTest.shown(list).toString());
		assertEquals("转发: 2", WeiboDetailActivityTest.text(detail, R.id.rbItemWeiboDetailFlowReply));
		detail.findViewById(R.id.rbItemWeiboDetailFlowReply).performClick();
		assertEquals("[转给大家看看, 带上美术本和彩笔即可。]", WeiboMainActivityTest.shown(list).toString());
	}

	@Test
	public void anEmptyCommentIsRefusedAndAnEmptyRepostSaysSo() throws Exception {
		WeiboDetailActivity detail = WeiboDetailActivityTest.open("1003", 3);
		detail.findViewById(R.id.btnReview).performClick();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		post.findViewById(R.id.btn_right).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("微博为空", ShadowToast.getTextOfLatestToast());
		write(detail, R.id.btnShare, "", false, "转发成功");
		detail.findViewById(R.id.rbItemWeiboDetailFlowReply).performClick();
		assertEquals("[转发微博, 带上美术本和彩笔即可。]",
				WeiboMainActivityTest.shown((ListView) detail.findViewById(R.id.lvActivityWeiboDetail)).toString());
	}
}
