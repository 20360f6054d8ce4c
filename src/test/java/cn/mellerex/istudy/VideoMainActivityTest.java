package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.activity.video.VideoMainActivity;
import cn.mellerex.weibo.R;

/** I8: all courses, then a grade type, a grade and a subject narrow them; a course opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Taps the index'th choice of a row, once the row has it. */
	static void choose(final VideoMainActivity videos, final int row, final int index) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ((ViewGroup) videos.findViewById(row)).getChildCount() > index;
			}
		});
		((ViewGroup) videos.findViewById(row)).getChildAt(index).performClick();
		Host.settle();
	}

	@Test
	public void aGradeTypeGradeAndSubjectNarrowTheCourses() throws Exception {
		VideoMainActivity videos = (VideoMainActivity) IStudy.tab(IStudy.open("1001", "video_center"));
		AdapterView<?> list = (AdapterView<?>) videos.findViewById(R.id.gv_video_main);
		assertEquals(4, IStudy.rows(list, R.id.tv_video_name).size());
		choose(videos, R.id.ll_grade_type, 3);
		choose(videos, R.id.ll_grade, 1);
		choose(videos, R.id.ll_subject, 1);
		assertEquals("[三年级数学：乘法]", IStudy.rows(list, R.id.tv_video_name).toString());
		assertEquals("数学/三年级", ((TextView) videos.findViewById(R.id.tv_title)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent detail = Host.started(videos);
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("503", detail.getStringExtra("course_id"));
	}

	@Test
	public void aGradeWithoutCoursesShowsNone() throws Exception {
		VideoMainActivity videos = (VideoMainActivity) IStudy.tab(IStudy.open("1001", "video_center"));
		choose(videos, R.id.ll_grade_type, 1);
		choose(videos, R.id.ll_grade, 0);
		IStudy.awaitToast("没有此类课程数据!");
	}
}
