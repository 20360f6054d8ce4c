package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavivex.android.ecp.KernelService;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.edu.weixin.activity.UserDetailActivity;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.weibo.R;
import stubs.im.ClusterRoutes;
import stubs.platform.PlatformServer;

/**
 * W5: the contacts of one's classes by teachers, students and parents, the letter index and the search; W6: a
 * group made of ticked contacts, which shows in the conversations.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	private KernelService kernel;

	@Before
	public void host() throws Exception {
		Weixin.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
		if (kernel != null) {
			kernel.onDestroy();
		}
	}

	static ListView list(ContactsActivity screen) {
		return (ListView) screen.findViewById(R.id.class_member_listview);
	}

	static void awaitRows(final ContactsActivity screen, String... rows) throws Exception {
		final List<String> expected = Arrays.asList(rows);
		try {
			Host.await(new Host.Condition() {
				public boolean holds() {
					return expected.equals(Weixin.rows(list(screen).getAdapter()));
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, Weixin.rows(list(screen).getAdapter()));
		}
	}

	/** The contacts tab as the user opens it the first time: classes and members come from the platform. */
	static ContactsActivity contacts() throws Exception {
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		awaitRows(screen, "-C", "陈刚", "-W", "吴敏", "-Z", "张伟", "周强");
		return screen;
	}

	@Test
	public void browsesTheClassByRoleAndOpensAContact() throws Exception {
		ContactsActivity screen = contacts();
		screen.findViewById(R.id.bar_center).performClick();
		awaitRows(screen, "-L", "刘洋", "-S", "孙悦", "-Z", "赵云");
		screen.findViewById(R.id.bar_right).performClick();
		awaitRows(screen, "-H", "黄磊", "-L", "李娜", "-Y", "杨帆");

		list(screen).performItemClick(null, 3, 3);
		Intent detail = Host.started(screen);
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13951000004", ((UserDto) detail.getSerializableExtra("user")).wx_id);
	}

	@Test
	public void aMemberWithoutACallerKeepsItsRole() throws Exception {
		for (JsonObject school : PlatformServer.state().where("schools", "id", null)) {
			school.addProperty("caller", "");
		}
		ContactsActivity screen = contacts();
		list(screen).performItemClick(null, 1, 1);
		assertEquals("老师", ((UserDto) Host.started(screen).getSerializableExtra("user")).subject);
	}

	@Test
	public void theLetterIndexAndTheSearchFindMembers() throws Exception {
		ContactsActivity screen = contacts();
		View index = screen.findViewById(R.id.item_index_view);
		long now = SystemClock.uptimeMillis();
		index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 22.5f / 27, 0));
		TextView overlay = ReflectionHelpers.getField(screen, "overlay");
		assertEquals("W", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(2, list(screen).getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, overlay.getVisibility());

		EditText search = (EditText) screen.findViewById(R.id.editText1);
		search.setText("zh");
		awaitRows(screen, "-Z", "张伟", "周强");
		search.setText("周");
		awaitRows(screen, "-Z", "周强");
		search.setText("sun");
		awaitRows(screen);
		assertEquals("没有联系人", ShadowToast.getTextOfLatestToast());
		search.setText("");
		awaitRows(screen, "-C", "陈刚", "-W", "吴敏", "-Z", "张伟", "周强");
	}

	@Test
	public void oneselfIsNoChatAndTheSavedContactsOpenAgain() throws Exception {
		ContactsActivity screen = contacts();
		list(screen).performItemClick(null, 3, 3);
		assertEquals("不能向自己发消息", ShadowToast.getTextOfLatestToast());
		Host.settle();
		// the class is gone from the platform: the second opening shows the contacts the first one saved
		PlatformServer.state().list("classes").remove(PlatformServer.state().find("classes", "id", "510"));
		ContactsActivity again = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		awaitRows(again, "-C", "陈刚", "-W", "吴敏", "-Z", "张伟", "周强");
	}

	@Test
	public void aGroupOfTickedContactsShowsInTheConversations() throws Exception {
		kernel = Weixin.chat();
		Intent chat = Weixin.createGroup(1, 5);
		assertEquals("添加群聊成员成功", ShadowToast.getTextOfLatestToast());
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("type", -1));
		assertEquals("我的测试群", chat.getStringExtra("title"));
		JsonArray members = ClusterRoutes.group(chat.getStringExtra("session_id")).getAsJsonArray("members");
		assertEquals(3, members.size());
		for (String account : new String[] { "13951000001", "13951000002", "13951000007" }) {
			assertTrue(members.toString().contains(account));
		}

		final SessionActivity sessions = Robolectric.buildActivity(SessionActivity.class).setup().get();
		Host.await(new Host.Condition() {
			public boolean holds() {
				ListView list = (ListView) sessions.findViewById(R.id.xListView);
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object row = list.getAdapter().getItem(i);
					if (row instanceof SessionDto && "我的测试群".equals(((SessionDto) row).name)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
