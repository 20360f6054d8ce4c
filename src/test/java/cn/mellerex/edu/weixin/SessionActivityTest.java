package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.weibo.R;

/** W3: the conversations list, its class sessions and its search. */
@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
	private Chat chat;

	@After
	public void end() throws Exception {
		Host.settle();
		if (chat != null) chat.end();
	}

	@Test
	public void theListShowsTheClassesAndTheChatsAndFindsAChatByWord() throws Exception {
		chat = new Chat();
		Intent main = Chat.signIn("1001", "13800000001");
		ChatActivityTest.type(ChatActivityTest.open("李强", 0, "13800000002"), "明天八点开会");
		ChatActivityTest.type(ChatActivityTest.open("张明", 0, "13900000003"), "作业交了吗");
		Host.settle();

		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		SessionActivity sessions = (SessionActivity) home.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sessions.findViewById(R.id.xListView);
		final ListView classes = (ListView) sessions.findViewById(R.id.class_lv);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 3 && classes.getAdapter().getCount() == 1;
			}
		});
		assertEquals(View.VISIBLE, sessions.findViewById(R.id.change).getVisibility());
		sessions.findViewById(R.id.change).performClick();
		assertEquals(2, classes.getAdapter().getCount());

		((EditText) sessions.findViewById(R.id.editText1)).setText("开会");
		Host.await(new Host.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("李强", ((SessionDto) list.getAdapter().getItem(1)).name);

		list.performItemClick(null, 1, 0);
		Intent open = Host.started(sessions);
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13800000002", open.getStringExtra("session_id"));
	}

	/**
	 * A new picture in a person's chat shows its session; the chats removed show no more when the list comes
	 * back; a chat opens while the chat service is not running; the closed list hears no more messages.
	 */
	@Test
	public void theChatsFollowNewPicturesAndRemovedChats() throws Exception {
		chat = new Chat();
		Intent main = Chat.signIn("1001", "13800000001");
		ChatActivityTest.type(ChatActivityTest.open("李强", 0, "13800000002"), "明天八点开会");
		Host.settle();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
		SessionActivity sessions = (SessionActivity) home.get().getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sessions.findViewById(R.id.xListView);
		Host.await(() -> list.getAdapter().getCount() == 2);

		ChatActivityTest.type(ChatActivityTest.open("张明", 0, "13900000003"), "照片");
		Host.settle();
		ChatMsgEntity picture = new ChatMsgEntity();
		picture.type = 2;
		picture.chat_type = 0;
		Bundle bd = new Bundle();
		bd.putSerializable("chatDto", picture);
		sessions.sendBroadcast(new Intent("edu.weixin.newmsg").putExtras(bd));
		Host.await(() -> list.getAdapter().getCount() == 3);

		ReflectionHelpers.setStaticField(RefreshDataService.class, "mService", null);
		list.performItemClick(null, 1, 0);
		assertEquals(ChatActivity.class.getName(), Host.started(sessions).getComponent().getClassName());

		SessionDao dao = new SessionDao(RuntimeEnvironment.getApplication(), null);
		dao.delSession("13800000002");
		dao.delSession("13900000003");
		home.pause().resume();
		Host.await(() -> list.getAdapter().getCount() == 1);

		home.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("edu.weixin.newmsg")).isEmpty());
	}
}
