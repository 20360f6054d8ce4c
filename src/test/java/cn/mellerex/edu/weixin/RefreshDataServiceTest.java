package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.quavivex.android.ecp.Bridge;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.receiver.BootReceiver;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.weibo.R;

/** W10: the service restarted on boot and screen on; a message received in the background is notified, one for the open chat shown there. */
@RunWith(RobolectricTestRunner.class)
public class RefreshDataServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Chat chat;

	@After
	public void end() throws Exception {
		Host.settle();
		if (chat != null) chat.end();
	}

	@Test
	public void theServiceIsStartedOnBootEveryTenSecondsAndWhenTheScreenGoesOn() throws Exception {
		Host.start();
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(10000, alarm.interval);
		assertEquals(RefreshDataService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
					if (started.getComponent() != null && RefreshDataService.class.getName().equals(started.getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** An IM as the SDK hands it to the service's Bridge (update 53). */
	private static void receive(String id, String from, String text) {
		Bundle b = new Bundle();
		b.putString("message_receive_id", id);
		b.putString("account", from);
		b.putString("content", text);
		Message m = Message.obtain();
		m.what = 53;
		m.setData(b);
		Bridge.getHandler(RefreshDataService.bridge).sendMessage(m);
	}

	/** 13800000001 signed in to the chat app with notifications on; its NotificationManager. */
	private NotificationManager signedIn() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		Chat.prefs().setBoolean("is_receivemsg", true);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void notified(final NotificationManager nm) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return shadowOf(nm).getAllNotifications().size() == 1;
			}
		});
	}

	@Test
	public void aMessageForAnotherChatIsNotifiedOneForTheOpenChatIsShownThere() throws Exception {
		final NotificationManager nm = signedIn();

		receive("m1", "13800000002", "收到请回复");
		notified(nm);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("李强:收到请回复", n.tickerText.toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(tap.hasCategory("to_chat"));
		assertEquals("13800000002", tap.getStringExtra("session_id"));
		assertEquals(1, Chat.prefs().getInt("unread_cnt"));

		ChatActivity open = ChatActivityTest.open("李强", 0, "13800000002");
		final ListView list = (ListView) open.findViewById(R.id.listview);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 1;
			}
		});
		receive("m2", "13800000002", "好的");
		receive("m2", "13800000002", "好的");
		Host.settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("好的", ChatActivityTest.row(list, 1, R.id.tv_chatcontent));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aLaterNotificationForAnotherChatOpensThatChat() throws Exception {
		final NotificationManager nm = signedIn();

		receive("m1", "13800000002", "收到请回复");
		notified(nm);
		Chat.prefs().setInt("unread_cnt", 0);
		nm.cancelAll();
		receive("m3", "13800000003", "老师好");
		notified(nm);
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("13800000003", tap.getStringExtra("session_id"));
	}
}
