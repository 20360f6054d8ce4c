package cn.mellerex.activity.findfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.DeviceContacts;
import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.WeiboUserListActivityTest;
import stubs.platform.PlatformServer;

/** A18: find friends by search, may-know and the phone's address book, and follow them. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
		DeviceContacts.install();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The square's search button's screen, for a user. */
	static FindFriendActivity find(String userId) throws Exception {
		MyActivityTest.me(userId);
		HomeActivity home = HomeActivity.getInstance();
		home.findViewById(R.id.home_bottom_block_04).performClick();
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.title_search).performClick();
		return Robolectric.buildActivity(FindFriendActivity.class, Host.started(home)).setup().get();
	}

	/** Each row's name and button, once the list has rows. */
	static String rows(final FindFriendActivity a, final int list) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				ListAdapter l = ((ListView) a.findViewById(list)).getAdapter();
				return l != null && l.getCount() > 0;
			}
		});
		ListView l = (ListView) a.findViewById(list);
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			s += ((TextView) row.findViewById(R.id.item_seacher_txt_name)).getText() + ":"
					+ ((Button) row.findViewById(R.id.item_seacher_attention_btn)).getText() + " ";
		}
		return s.trim();
	}

	/** Presses a row's button and waits for the answer's toast. */
	static String press(FindFriendActivity a, int list, int row) throws Exception {
		ListView l = (ListView) a.findViewById(list);
		final int before = ShadowToast.shownToastCount();
		l.getAdapter().getView(row, null, l).findViewById(R.id.item_seacher_attention_btn).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ShadowToast.shownToastCount() > before && !"正在操作..".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void friendsFoundByMayKnowSearchAndAddressBookAreFollowed() throws Exception {
		DeviceContacts.add("赵敏", "138 0000 0022");
		DeviceContacts.add("张三", "13900000000");
		FindFriendActivity a = find("1003");
		assertEquals("小明爸爸:+关注", rows(a, R.id.tab_seacher_friends_list));
		assertEquals("1个共同好友", ((TextView) ((ListView) a.findViewById(R.id.tab_seacher_friends_list)).getAdapter()
				.getView(0, null, null).findViewById(R.id.item_seacher_txt_common_friends)).getText());
		assertEquals("关注成功", press(a, R.id.tab_seacher_friends_list, 0));
		assertEquals("小明爸爸:取消关注", rows(a, R.id.tab_seacher_friends_list));

		assertEquals("赵敏:关注", rows(a, R.id.tab_contact_select_list));
		assertEquals("关注成功", press(a, R.id.tab_contact_select_list, 0));
		assertEquals("赵敏:取消关注", rows(a, R.id.tab_contact_select_list));
		assertTrue(PlatformServer.state().follows("1003", "2002"));

		((EditText) a.findViewById(R.id.tab_seacher_school)).setText("明德");
		((EditText) a.findViewById(R.id.tab_seacher_name)).setText("王");
		a.findViewById(R.id.tab_seacher_btn).performClick();
		Host.settle();
		assertEquals("王老师:取消关注", rows(a, R.id.tab_seacher_friends_list));
		assertEquals("取消关注成功", press(a, R.id.tab_seacher_friends_list, 0));
		assertEquals("小明爸爸:取消关注 赵老师:取消关注", WeiboUserListActivityTest.shown(
				WeiboUserListActivityTest.list(new Intent().putExtra("type", 0))));
	}

	@Test
	public void aSearchThatFindsNobodySaysSo() throws Exception {
		FindFriendActivity a = find("1003");
		rows(a, R.id.tab_seacher_friends_list);
		((EditText) a.findViewById(R.id.tab_seacher_name)).setText("没有这个人");
		a.findViewById(R.id.tab_seacher_btn).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "没有更多数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
