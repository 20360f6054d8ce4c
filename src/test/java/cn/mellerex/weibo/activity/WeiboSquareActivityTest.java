package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;

/** A3: the square's launcher: its entries follow the user's groups and e-bag, and each opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSquareActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static List<String> entries(final GridView grid) throws Exception {
		Host.settle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add((String) ((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
		}
		return names;
	}

	@Test
	public void theEntriesFollowTheUserAndOpenTheirScreens() throws Exception {
		HomeActivity home = Host.home("1002");
		WeiboSquareActivity square = (WeiboSquareActivity) home.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) square.findViewById(R.id.gridview);
		List<String> names = entries(grid);
		assertEquals("[乐活动, 好老师, 妈妈会]", names.subList(0, 3).toString());
		assertEquals(5, names.size());
		assertEquals("301", SharedPreferencesUtil.getInstance(square).getString("current_class_id", ""));

		grid.performItemClick(null, 0, 0);
		assertEquals(ActiveListActivity.class.getName(), Host.started(home).getComponent().getClassName());
		grid.performItemClick(null, 1, 1);
		Intent teachers = Host.started(home);
		assertEquals(SchoolAndTeacherHomeActivity.class.getName(), teachers.getComponent().getClassName());
		assertEquals(1, teachers.getIntExtra("TYPE_HOME", 0));
		int ebag = names.indexOf("电子书包小秘书");
		grid.performItemClick(null, ebag, ebag);
		assertEquals(EBagMainActivity.class.getName(), Host.started(home).getComponent().getClassName());
		int classroom = names.indexOf("线上学堂");
		grid.performItemClick(null, classroom, classroom);
		assertEquals(OnlineMainActivity.class.getName(), Host.started(home).getComponent().getClassName());
		grid.performItemClick(null, 2, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(WeiboMainActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
