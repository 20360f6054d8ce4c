package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.ecp.KernelService;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.activity.GroupDetailActivity;
import cn.mellerex.edu.weixin.activity.UserDetailActivity;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.dao.EcpGroupDao;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.weibo.R;
import stubs.im.ClusterRoutes;

/** W8: a group made in W6, opened from the contacts' groups: its members, a chat, renamed, quit. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

	private KernelService kernel;
	private String gid;

	@Before
	public void host() throws Exception {
		Weixin.start();
		kernel = Weixin.chat();
		gid = Weixin.createGroup(1, 5).getStringExtra("session_id");
		Host.await(() -> new EcpGroupDao(RuntimeEnvironment.getApplication()).getMemberByGroupId(gid).size() == 3); // the SDK has stored them
	}

	@After
	public void settle() throws Exception {
		Host.settle();
		kernel.onDestroy();
	}

	/** The contacts tab's groups: the rows shown, and the detail that the first one's icon opens. */
	private static GroupDetailActivity detail(String... groups) throws Exception {
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.class_lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserDto) list.getAdapter().getItem(i)).name);
		}
		assertEquals(Arrays.asList(groups), names);
		if (groups.length == 0) {
			return null;
		}
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_class_member_img).performClick();
		return Robolectric.buildActivity(GroupDetailActivity.class, Host.started(contacts)).setup().get();
	}

	private static String name(GroupDetailActivity screen) {
		return ((TextView) screen.findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void showsTheMembersAndStartsTheGroupChat() throws Exception {
		GroupDetailActivity screen = detail("我的测试群");
		assertEquals("我的测试群", name(screen));
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.member_gv);
		List<String> members = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			members.add(((UserDto) grid.getAdapter().getItem(i)).name);
		}
		Collections.sort(members);
		assertEquals("[吴敏, 张伟, 陈刚]", members.toString());

		grid.performItemClick(null, members.indexOf("陈刚"), 0);
		Intent user = Host.started(screen);
		assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());

		screen.findViewById(R.id.send).performClick();
		Intent chat = Host.started(screen);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("type", -1));
		assertEquals(gid, chat.getStringExtra("session_id"));
	}

	@Test
	public void renamesTheGroupButNotToNothing() throws Exception {
		GroupDetailActivity screen = detail("我的测试群");
		screen.findViewById(R.id.change_name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.editText1);
		edit.setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有修改内容", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		edit.setText("家长委员会");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("修改群聊名字成功");
		assertFalse(dialog.isShowing());
		assertEquals("家长委员会", name(screen));
		assertEquals("家长委员会", ClusterRoutes.group(gid).get("name").getAsString());
		assertEquals("家长委员会", session().name);
		detail("家长委员会");
	}

	@Test
	public void quitsTheGroup() throws Exception {
		GroupDetailActivity screen = detail("我的测试群");
		screen.findViewById(R.id.exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("退出群聊成功");
		assertTrue(screen.isFinishing());
		assertFalse(ClusterRoutes.group(gid).getAsJsonArray("members").toString().contains("13951000001"));
		assertNull(session());
		detail();
		new Instrumentation().callActivityOnDestroy(screen);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("UPDATEUI_DelGmMber")).isEmpty());
	}

	@Test
	public void aSecondGroupShowsWhenTheGroupsAreExpanded() throws Exception {
		Weixin.createGroup(6);
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView groups = (ListView) contacts.findViewById(R.id.class_lv);
		View change = contacts.findViewById(R.id.change);
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		assertEquals(2, groups.getAdapter().getCount());
		change.performClick();
		assertEquals(1, groups.getAdapter().getCount());
	}

	private SessionDto session() throws Exception {
		List<SessionDto> rows = new SessionDao(RuntimeEnvironment.getApplication(), null).getSessionDao().queryForEq("id", gid);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static void awaitToast(final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
