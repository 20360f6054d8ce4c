package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.weibo.R;

/** W2: the chat home's tabs, sharing the app, and a notification's chat opened from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	public void theTabsSwitchBetweenConversationsAndContacts() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof SessionActivity);
		home.findViewById(R.id.ll2).performClick();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ContactsActivity);
		home.findViewById(R.id.ll1).performClick();
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof SessionActivity);
	}

	@Test
	public void sharingSendsTheDownloadLinkToAnotherApp() throws Exception {
		Chat.prefs().setString("client_download_url", "http://203.0.113.10/apk/weixin.apk");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Chat.drain(home);
		shadowOf(home).clickMenuItem(R.id.menu_share);
		AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ways).clickOnItem(1);
		Intent chooser = Host.started(home);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("邀您使用家校易信,点击下载:http://203.0.113.10/apk/weixin.apk", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aNotificationsChatIsOpened() throws Exception {
		Intent tap = new Intent().addCategory("to_chat").putExtra("title", "李强").putExtra("type", 0)
				.putExtra("session_id", "13800000002");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		Intent chat = Host.started(home);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("session_id"));
	}
}
