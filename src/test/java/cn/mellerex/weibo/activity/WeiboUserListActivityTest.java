package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.MyActivity;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.weibo.R;

/** A20: follow, fans and master lists; following from a list shows in the other lists. */
@RunWith(RobolectricTestRunner.class)
public class WeiboUserListActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The list screen once its last page is in. */
	public static WeiboUserListActivity list(Intent intent) throws Exception {
		final WeiboUserListActivity a = Robolectric.buildActivity(WeiboUserListActivity.class, intent).setup().get();
		Host.await(new Host.Condition() {
			public boolean holds() {
				TextView empty = (TextView) a.findViewById(R.id.tvDropDownRefreshListViewFooter);
				return rows(a).getFooterViewsCount() == 0 || "暂无数据".equals(empty.getText().toString());
			}
		});
		return a;
	}

	static ListView rows(WeiboUserListActivity a) {
		return (ListView) a.findViewById(R.id.lvActivityWeiboAttention);
	}

	/** The name and button text of each row. */
	public static String shown(WeiboUserListActivity a) {
		ListView l = rows(a);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			b.append(((TextView) row.findViewById(R.id.tvItemWeiboAttentionListName)).getText()).append(':')
					.append(((Button) row.findViewById(R.id.btnItemWeiboAttentionListAttention)).getText()).append(' ');
		}
		return b.toString().trim();
	}

	/** Presses a row's button and waits for the toast that answers it. */
	static String press(WeiboUserListActivity a, int row) throws Exception {
		ListView l = rows(a);
		final int toasts = ShadowToast.shownToastCount();
		l.getAdapter().getView(row, null, l).findViewById(R.id.btnItemWeiboAttentionListAttention).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void followingFromTheFansListShowsInTheFollowList() throws Exception {
		MyActivity my = MyActivityTest.me("1002");
		my.findViewById(R.id.layout_my_fans).performClick();
		WeiboUserListActivity fans = list(Host.started(HomeActivity.getInstance()));
		assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.tvActivityWeiboAttentionTitle)).getText());
		assertEquals("王老师:取消关注", shown(fans));
		assertEquals("取消关注成功", press(fans, 0));
		assertEquals("王老师:关注", shown(fans));
		my.findViewById(R.id.layout_my_follow).performClick();
		assertEquals("", shown(list(Host.started(HomeActivity.getInstance()))));
		assertEquals("关注成功", press(fans, 0));
		my.findViewById(R.id.layout_my_follow).performClick();
		assertEquals("王老师:取消关注", shown(list(Host.started(HomeActivity.getInstance()))));

		WeiboUserListActivity masters = list(new Intent().putExtra("type", 2));
		assertEquals("赵老师:关注 王老师:取消关注", shown(masters));
	}

	@Test
	public void oneCannotFollowOneself() throws Exception {
		MyActivityTest.me("1001");
		WeiboUserListActivity masters = list(new Intent().putExtra("type", 2));
		assertEquals("不能关注自己", press(masters, 1));
	}
}
