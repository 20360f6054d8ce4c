package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppCommentActivity;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;

/** I5: rating and commenting an app from its detail, shared on weibo; one comment per user. */
@RunWith(RobolectricTestRunner.class)
public class AppCommentActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static AppCommentActivity comments(String user) throws Exception {
		AppDetailActivity detail = IStudy.app(user, "单词卡", "603").get();
		detail.findViewById(R.id.rl_review_more).performClick();
		return IStudy.next(detail, AppCommentActivity.class);
	}

	static void comment(AppCommentActivity screen, int stars, String text) throws Exception {
		screen.findViewById(R.id.btn_comment).performClick();
		((RatingBar) screen.findViewById(R.id.rb_comment_star)).setRating(stars);
		((EditText) screen.findViewById(R.id.edit_comment)).setText(text);
		screen.findViewById(R.id.btn_comment).performClick();
	}

	@Test
	public void aRatedCommentIsListedAndShared() throws Exception {
		AppCommentActivity screen = comments("1001");
		((CheckBox) screen.findViewById(R.id.cb_check)).setChecked(true);
		comment(screen, 4, "很好用");
		IStudy.awaitToast("分享成功");
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.lv_comment);
		assertEquals("[很好用]", IStudy.rows(list, R.id.tv_content).toString());
		assertEquals("[王老师]", IStudy.rows(list, R.id.tv_name).toString());
		assertEquals("已有1用户评价", ((TextView) screen.findViewById(R.id.tv_comment_cnt)).getText().toString());
		assertEquals("在应用中心分享一款应用“单词卡”:很好用",
				PlatformServer.state().find("weibos", "sub_business_id", "6031").get("content").getAsString());

		AppDetailActivity other = IStudy.app("1002", "单词卡", "603").get();
		assertEquals("[很好用]", IStudy.rows((AdapterView<?>) other.findViewById(R.id.lv_review), R.id.tv_content).toString());
		assertEquals("更多评价>", ((TextView) other.findViewById(R.id.tv_review_more)).getText().toString());
	}

	@Test
	@Config(qualifiers = "h800dp") // the whole list shows, so it asks for page 2 at once
	public void theHeaderTotalsEveryComment() throws Exception {
		AppDetailActivity detail = IStudy.app("1001", "口算练习", "601").get();
		detail.findViewById(R.id.rl_review_more).performClick();
		AppCommentActivity screen = IStudy.next(detail, AppCommentActivity.class);
		assertEquals("[题目有点少, 孩子天天练]", IStudy.rows((AdapterView<?>) screen.findViewById(R.id.lv_comment), R.id.tv_content).toString());
		Host.settle();
		assertEquals("已有2用户评价", ((TextView) screen.findViewById(R.id.tv_comment_cnt)).getText().toString());
		assertEquals(4, ((RatingBar) screen.findViewById(R.id.rb_app_star)).getRating(), 0);
	}

	@Test
	public void aCommentNeedsStarsAndIsGivenOnce() throws Exception {
		AppCommentActivity screen = comments("1001");
		comment(screen, 0, "");
		IStudy.awaitToast("请先评分!");
		((RatingBar) screen.findViewById(R.id.rb_comment_star)).setRating(5);
		screen.findViewById(R.id.btn_comment).performClick();
		IStudy.awaitToast("评分成功");
		Host.settle();
		comment(screen, 3, "再评一次");
		IStudy.awaitToast("评分失败");
		comments("1001").findViewById(R.id.btn_comment).performClick();
		IStudy.awaitToast("您已评论过,不能再次评论");
	}
}
