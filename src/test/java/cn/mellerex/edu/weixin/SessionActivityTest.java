package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.edu.weixin.model.SessionDto;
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
}
