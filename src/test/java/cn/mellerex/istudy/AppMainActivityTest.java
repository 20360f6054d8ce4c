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

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonObject;

import cn.mellerex.Host;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.app.AppMainActivity;
import cn.mellerex.istudy.activity.app.AppSearchResultActivity;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;

/** I2: the recommended apps, the apps of a type chosen in the title's popup, and a search by name. */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	public void recommendedByTypeAndByName() throws Exception {
		AppMainActivity apps = (AppMainActivity) IStudy.tab(IStudy.open("1001", "app_center"));
		AdapterView<?> grid = (AdapterView<?>) apps.findViewById(R.id.gv_app_main);
		assertEquals("[口算练习, 单词卡]", IStudy.rows(grid, R.id.tv_app_name).toString());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(((TextView) apps.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString().startsWith(today));
		apps.findViewById(R.id.tv_title).performClick();
		AdapterView<?> types = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gv_app_type);
		assertEquals("[推荐, 学习工具, 益智游戏]", IStudy.rows(types, R.id.tv_type).toString());
		types.performItemClick(null, 2, 2);
		Host.settle();
		assertEquals("[七巧板, 作文批改]", IStudy.rows(grid, R.id.tv_app_name).toString());

		((EditText) apps.findViewById(R.id.edt_input)).setText("作文");
		apps.findViewById(R.id.btn_search).performClick();
		AppSearchResultActivity found = IStudy.next(apps, AppSearchResultActivity.class);
		AdapterView<?> list = (AdapterView<?>) found.findViewById(R.id.lv_search_result);
		assertEquals("[作文批改]", IStudy.rows(list, R.id.tv_app_name).toString());
		list.performItemClick(null, 0, 0);
		Intent detail = Host.started(found);
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6041", detail.getStringExtra("app_version_id"));
	}

	/** A type without apps is still the one shown when the screen comes back. */
	@Test
	public void anEmptyTypeStaysEmptyWhenTheScreenComesBack() throws Exception {
		JsonObject none = new JsonObject();
		none.addProperty("info_type_id", "73");
		none.addProperty("info_type_name", "英语听力");
		PlatformServer.state().list("app_types").add(none);
		iStudyMainActivity main = IStudy.open("1001", "app_center");
		AppMainActivity apps = (AppMainActivity) IStudy.tab(main);
		AdapterView<?> grid = (AdapterView<?>) apps.findViewById(R.id.gv_app_main);
		IStudy.rows(grid, R.id.tv_app_name);
		apps.findViewById(R.id.tv_title).performClick();
		AdapterView<?> types = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gv_app_type);
		IStudy.rows(types, R.id.tv_type);
		types.performItemClick(null, 3, 3);
		IStudy.awaitToast("没有相关应用");
		main.getLocalActivityManager().dispatchPause(false);
		main.getLocalActivityManager().dispatchResume();
		Host.settle();
		assertEquals("英语听力", ((TextView) apps.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void aBlankOrUnknownNameFindsNothing() throws Exception {
		AppMainActivity apps = (AppMainActivity) IStudy.tab(IStudy.open("1001", "app_center"));
		apps.findViewById(R.id.btn_search).performClick();
		IStudy.awaitToast("请输入搜索词");
		((EditText) apps.findViewById(R.id.edt_input)).setText("地理");
		apps.findViewById(R.id.btn_search).performClick();
		IStudy.awaitToast("没找到相关应用");
	}
}
