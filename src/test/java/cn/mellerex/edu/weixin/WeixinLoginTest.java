package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.dao.GroupDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.weibo.R;
import stubs.im.ImServer;

/** W1: the chat app signed in by the main app's token or by its own login, its classes and contacts loaded. */
@RunWith(RobolectricTestRunner.class)
public class WeixinLoginTest {
	private Chat chat;

	@After
	public void end() throws Exception {
		Host.settle();
		if (chat != null) chat.end();
	}

	@Test
	public void aHandedOnTokenSignsInToTheImAndLoadsTheClassesAndContacts() throws Exception {
		chat = new Chat();
		Intent main = Chat.signIn("1001", "13800000001");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("13800000001", Chat.prefs().getString("my_wx_id"));
		assertEquals("13800000001", chat.service.userId);
		Handler h = new Handler();
		assertEquals(2, new GroupDao(RuntimeEnvironment.getApplication(), h).loadGroupByType(1).size());
		assertEquals("李强", new UserDao(RuntimeEnvironment.getApplication(), h).getUserByWxId("13800000002").name);
	}

	@Test
	public void aChatPersonHandOffOpensTheChatWithThatUser() throws Exception {
		chat = new Chat();
		Intent handOff = Chat.handOff("1001", "chat_person").putExtra("user_id", "1002");
		Intent open = Host.started(Robolectric.buildActivity(LoginActivity.class, handOff).setup().get());
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13800000002", open.getStringExtra("session_id"));
		assertEquals("李强", open.getStringExtra("title"));
		assertEquals(0, open.getIntExtra("type", -1));
	}

	@Test
	public void aChatPersonHandOffForAnUnknownUserIsSentBack() throws Exception {
		chat = new Chat();
		sentBack(Robolectric.buildActivity(LoginActivity.class,
				Chat.handOff("1001", "chat_person").putExtra("user_id", "9999")).setup().get(), "验证对方微信账号失败");
	}

	@Test
	public void aUserWithoutAnImAccountIsSentBack() throws Exception {
		chat = new Chat();
		sentBack(Robolectric.buildActivity(LoginActivity.class, Chat.handOff("1003", "weixin")).setup().get(), "您的账号还没有开通微信");
	}

	/** The login toasts what went wrong and, a moment later, closes to go back. */
	private static void sentBack(LoginActivity login, final String toast) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast);
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(login.isFinishing());
	}

	@Test
	public void theOwnLoginSignsInWithAccountAndPasswordOrSaysWhatIsWrong() throws Exception {
		chat = new Chat();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.ed_account)).setText("teacher01");
		((EditText) login.findViewById(R.id.ed_pass)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		((EditText) login.findViewById(R.id.ed_pass)).setText("t123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), Host.started(login).getComponent().getClassName());
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ImServer.online("13800000001") != null;
			}
		});
		assertNotNull(new UserDao(RuntimeEnvironment.getApplication(), new Handler()).getUserByWxId("13800000002"));
	}
}
