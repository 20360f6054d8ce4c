package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.NoticeActivity;
import cn.mellerex.edu.weixin.activity.file.FileListActivity;
import cn.mellerex.weibo.R;

/** W11: the notices and my files lists (no screen starts them) open and show their rows, and load more. */
@RunWith(RobolectricTestRunner.class)
public class WeixinListsTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@Test
	public void noticesOpenAndLoadMore() throws Exception {
		check(Robolectric.buildActivity(NoticeActivity.class).setup().get(), "消息通知");
	}

	@Test
	public void myFilesOpenAndLoadMore() throws Exception {
		check(Robolectric.buildActivity(FileListActivity.class).setup().get(), "我的文件");
	}

	/** Ten rows between the pull header and the "more" footer; the footer loads and is ready again 2 s later. */
	private static void check(Activity screen, String title) {
		assertEquals(title, ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.xListView);
		assertEquals(12, list.getAdapter().getCount());
		TextView more = (TextView) list.getAdapter().getView(11, null, list);
		more.performClick();
		assertEquals("正在加载…", more.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("查看更多", more.getText().toString());
	}
}
