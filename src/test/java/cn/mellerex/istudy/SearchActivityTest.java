package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.app.AppSearchResultActivity;
import cn.mellerex.istudy.activity.app.SearchActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.activity.video.VideoSearchResultActivity;
import cn.mellerex.weibo.R;

/** I3: searching apps and courses opens their results; the words searched stay in each type's history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static void search(SearchActivity search, String word) {
		EditText input = (EditText) search.findViewById(R.id.edt_input);
		shadowOf(search).setCurrentFocus(input);
		input.setText(word);
		search.findViewById(R.id.btn_search).performClick();
	}

	static String history(SearchActivity search) throws Exception {
		return IStudy.rows((AdapterView<?>) search.findViewById(R.id.lv_search_record), R.id.tv_name).toString();
	}

	@Test
	public void appsAndCoursesAreFoundAndRemembered() throws Exception {
		Activity apps = IStudy.tab(IStudy.open("1001", "app_center"));
		apps.findViewById(R.id.iv_search).performClick();
		Intent toSearch = Host.started(apps);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		search(search, "作文");
		AppSearchResultActivity found = IStudy.next(search, AppSearchResultActivity.class);
		((AdapterView<?>) found.findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
		assertEquals("6041", Host.started(found).getStringExtra("app_version_id"));
		search(search, "七巧");
		IStudy.next(search, AppSearchResultActivity.class);
		search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		assertEquals("[七巧, 作文]", history(search));
		((ListView) search.findViewById(R.id.lv_search_record)).performItemClick(null, 1, 1);
		assertEquals("[作文批改]", IStudy.rows((AdapterView<?>) IStudy.next(search, AppSearchResultActivity.class)
				.findViewById(R.id.lv_search_result), R.id.tv_app_name).toString());

		Activity videos = IStudy.tab(IStudy.open("1001", "video_center"));
		videos.findViewById(R.id.iv_search).performClick();
		search = IStudy.next(videos, SearchActivity.class);
		search(search, "乘法");
		VideoSearchResultActivity courses = IStudy.next(search, VideoSearchResultActivity.class);
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.lv_search_result);
		assertEquals("[三年级数学：乘法]", IStudy.rows(list, R.id.tv_video_name).toString());
		list.performItemClick(null, 0, 0);
		Intent detail = Host.started(courses);
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("503", detail.getStringExtra("course_id"));
		assertEquals("[乘法]", history(search));
	}

	@Test
	public void noWordOrNoMatchOpensNothingAndTheHistoryClears() throws Exception {
		Activity apps = IStudy.tab(IStudy.open("1001", "app_center"));
		apps.findViewById(R.id.iv_search).performClick();
		SearchActivity search = IStudy.next(apps, SearchActivity.class);
		search(search, "");
		IStudy.awaitToast("请输入关键字");
		search(search, "地理");
		IStudy.awaitToast("没找到相关应用");
		ListView records = (ListView) search.findViewById(R.id.lv_search_record);
		assertEquals("[地理]", history(search));
		records.getChildAt(records.getChildCount() - 1).performClick();
		assertEquals(1, records.getAdapter().getCount());
	}
}
