package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.pay.PayModeActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.dao.CourseDao;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.PlayerActivity;
import stubs.platform.PlatformServer;

/** I9: a course's chapters, playing a free one, collecting and sharing; an unpaid chapter asks for payment. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	public void chaptersPlayCollectAndShare() throws Exception {
		VideoDetailActivity detail = IStudy.course("1001", "503").get();
		AdapterView<?> chapters = (AdapterView<?>) detail.findViewById(R.id.gv_chapter);
		assertEquals("[1, 2]", IStudy.rows(chapters, R.id.tv_chapter_name).toString());
		chapters.performItemClick(null, 0, 0);
		Intent play = Host.started(detail);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://203.0.113.10/eip-platform-file-server/repo/course/5031.mp4", play.getStringExtra("url"));

		detail.findViewById(R.id.iv_collect).performClick();
		IStudy.awaitToast("收藏成功");
		assertEquals(1, PlatformServer.state().count("course_operates", "oper_type", "1"));
		detail.findViewById(R.id.iv_collect).performClick();
		IStudy.awaitToast("取消收藏成功");
		assertEquals(0, PlatformServer.state().count("course_operates", "oper_type", "1"));

		detail.findViewById(R.id.iv_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_share).performClick();
		IStudy.awaitToast("分享课程成功");
		assertTrue(PlatformServer.state().find("weibos", "business_id", "503").get("content").getAsString()
				.contains("三年级数学：乘法"));
	}

	@Test
	public void inReverseOrderARowPlaysTheChapterItShows() throws Exception {
		VideoDetailActivity detail = IStudy.course("1001", "503").get();
		AdapterView<?> chapters = (AdapterView<?>) detail.findViewById(R.id.gv_chapter);
		IStudy.rows(chapters, R.id.tv_chapter_name);
		detail.findViewById(R.id.tv_order_reverse).performClick();
		assertEquals("[2, 1]", IStudy.rows(chapters, R.id.tv_chapter_name).toString());
		chapters.performItemClick(null, 1, 1);
		Intent play = Host.started(detail);
		assertEquals("http://203.0.113.10/eip-platform-file-server/repo/course/5031.mp4", play.getStringExtra("url"));
	}

	@Test
	public void anUnpaidChapterAsksForPaymentHoursWithoutChaptersShowAndAMissingCourseFails() throws Exception {
		VideoDetailActivity detail = IStudy.course("1001", "503").get();
		AdapterView<?> chapters = (AdapterView<?>) detail.findViewById(R.id.gv_chapter);
		IStudy.rows(chapters, R.id.tv_chapter_name);
		chapters.performItemClick(null, 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("需要支付30学习豆或3.0元购买"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent pay = Host.started(detail);
		assertEquals(PayModeActivity.class.getName(), pay.getComponent().getClassName());

		detail = IStudy.course("1001", "504").get();
		chapters = (AdapterView<?>) detail.findViewById(R.id.gv_chapter);
		assertEquals("[1, 2, 3]", IStudy.rows(chapters, R.id.tv_chapter_name).toString());
		assertEquals("共3课时", ((TextView) detail.findViewById(R.id.tv_chapter_count)).getText().toString());
		chapters.performItemClick(null, 2, 2);
		IStudy.awaitToast("该课时还没有可播放的视频");
		IStudy.course("1001", "999");
		IStudy.awaitToast("获取课程失败");
	}

	/** The courses' store: a course written is found again by its id. */
	@Test
	public void aCourseIsStoredAndFoundAgain() throws Exception {
		CourseDao store = new CourseDao(RuntimeEnvironment.getApplication());
		Course course = new Course();
		course.id = "503";
		course.name = "几何入门";
		store.addCourse(course);
		assertEquals("几何入门", store.queryCourseById("503").name);
	}
}
