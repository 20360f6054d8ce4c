package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.UserDetailActivity;
import cn.mellerex.edu.weixin.activity.pop.PicScanActivity;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;

/** W7: a contact's details, his avatar, and a chat started with him. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setString("user_id", "1001");
	}

	static UserDto contact(String id, String wxId) {
		UserDto user = new UserDto();
		user.id = id;
		user.wx_id = wxId;
		user.name = "李明";
		user.subject = "家长";
		user.mobile = "13800000002";
		user.icon = "http://203.0.113.10/eip-platform-file-server/repo/pic/li.png";
		return user;
	}

	/** The screen as the contacts list opens it for a row. */
	static UserDetailActivity detail(UserDto user) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("user", user);
		return Robolectric.buildActivity(UserDetailActivity.class, in).setup().get();
	}

	private static String text(UserDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheContactAndStartsAChat() throws Exception {
		UserDetailActivity screen = detail(contact("2001", "13800000002"));
		assertEquals("李明", text(screen, R.id.name));
		assertEquals("13800000002", text(screen, R.id.mobile));
		assertEquals("家长", text(screen, R.id.user_type));
		assertEquals("翼聊账号 13800000002", text(screen, R.id.account));

		screen.findViewById(R.id.icon).performClick();
		Intent avatar = Host.started(screen);
		assertEquals(PicScanActivity.class.getName(), avatar.getComponent().getClassName());
		assertEquals(contact("", "").icon, ((ArrayList<?>) avatar.getSerializableExtra("url_list")).get(0));

		screen.findViewById(R.id.send).performClick();
		Intent chat = Host.started(screen);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("session_id"));
		assertEquals(0, chat.getIntExtra("type", -1));
		assertEquals("李明", chat.getStringExtra("title"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noChatWithoutAnAccountNorWithOneself() throws Exception {
		UserDetailActivity screen = detail(contact("2001", ""));
		screen.findViewById(R.id.send).performClick();
		assertEquals("该用户还没有开通家校易信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		assertEquals(View.GONE, detail(contact("1001", "13800000001")).findViewById(R.id.send).getVisibility());
	}

	@Test
	public void aConversationsAvatarOpensTheSavedContact() throws Exception {
		new UserDao(RuntimeEnvironment.getApplication(), new Handler()).addUser(contact("2001", "13800000002"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("id", "13800000002");
		UserDetailActivity screen = Robolectric.buildActivity(UserDetailActivity.class, in).setup().get();
		assertEquals("李明", text(screen, R.id.name));
		assertEquals("家长", text(screen, R.id.user_type));
	}
}
