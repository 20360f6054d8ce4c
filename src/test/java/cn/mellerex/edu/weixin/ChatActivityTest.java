package cn.mellerex.edu.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.google.gson.JsonObject;

import cn.mellerex.Host;
import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.edu.weixin.activity.pop.ChoosePicActivity;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.weibo.R;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.im.MessageRoutes;

/** W4: a chat's messages sent through the IM, and what the other account sees of them. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	private Chat chat;

	@After
	public void end() throws Exception {
		Host.settle();
		if (chat != null) chat.end();
	}

	/** The chat as the conversations list or a contact's details open it. */
	static ChatActivity open(String title, int type, String sessionId) {
		Intent in = new Intent().putExtra("title", title).putExtra("type", type).putExtra("session_id", sessionId);
		return Robolectric.buildActivity(ChatActivity.class, in).setup().get();
	}

	static void type(ChatActivity screen, String text) {
		((EditText) screen.findViewById(R.id.et_sendmessage)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
	}

	/** The texts of a list's rows (the view with that id in each). */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aTextSentByOneAccountReachesTheOthersConversationsAndChat() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		ChatActivity a = open("李强", 0, "13800000002");
		type(a, "明天八点开会");
		Host.await(new Host.Condition() {
			public boolean holds() {
				List<JsonObject> inbox = MessageRoutes.inbox("13800000002");
				return inbox.size() == 1 && "明天八点开会".equals(ImServer.str(inbox.get(0), "content"));
			}
		});
		assertEquals("明天八点开会", row((ListView) a.findViewById(R.id.listview), 0, R.id.tv_chatcontent));
		assertEquals("13800000002", kept("dest_no", "明天八点开会"));

		// the other account signs in on this device: the message waiting for him arrives
		Intent main = Chat.signIn("1002", "13800000002");
		Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		final SessionActivity sessions = (SessionActivity) ((MainActivity) home).getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) sessions.findViewById(R.id.xListView);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2; // the class header and the conversation
			}
		});
		SessionDto with = (SessionDto) list.getAdapter().getItem(1);
		assertEquals("13800000001", with.id);
		assertEquals("王丽", with.name);

		ChatActivity b = open(with.name, 0, with.id);
		final ListView msgs = (ListView) b.findViewById(R.id.listview);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return msgs.getAdapter().getCount() == 1;
			}
		});
		ChatMsgEntity got = (ChatMsgEntity) msgs.getAdapter().getItem(0);
		assertEquals("明天八点开会", got.text);
		assertTrue(got.isComMeg);
	}

	@Test
	public void theFaceNuMaShowsOnce() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		ChatActivity a = open("李强", 0, "13800000002");
		type(a, "/怒骂");
		ListView list = (ListView) a.findViewById(R.id.listview);
		Spanned text = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chatcontent)).getText();
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	/**
	 * Texts written while a member was away reach him at his next sign-in, in his conversations and in each chat:
	 * one to a class's chat (its wx_guri), a group his device held, and one to a group made meanwhile.
	 */
	@Test
	public void groupMessagesWrittenWhileAMemberWasAwayReachHimAtSignIn() throws Exception {
		chat = new Chat();
		// a member of the class has signed in on this device before: the class's group is among his groups
		Chat.signIn("1002", "13800000002");
		Host.await(new Host.Condition() {
			public boolean holds() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://"
						+ NoFormateConsts.AUTHORITY + "/ecp.cluster_group"), new String[] { "group_id" }, "user_id=? and group_id=?",
						new String[] { "13800000002", "g301" }, null);
				boolean known = c.moveToFirst();
				c.close();
				return known;
			}
		});
		Chat.signIn("1001", "13800000001");
		type(open("三年级一班", 1, "g301"), "周五下午开家长会");
		// a group with him, made while he is away (W6: the parents of her classes, his row ticked)
		ContactsActivity contacts = Weixin.groupScreen();
		contacts.findViewById(R.id.bar_right).performClick();
		ContactsActivityTest.awaitRows(contacts, "-L", "李强");
		String gid = Weixin.createGroup(contacts, 1).getStringExtra("session_id");
		type(open("我的测试群", 2, gid), "请带好雨具");
		Host.await(() -> MessageRoutes.groupMessages("g301").size() == 1 && MessageRoutes.groupMessages(gid).size() == 1);

		// the member signs in again: both messages that waited for him show in their chats, then in his conversations
		Intent main = Chat.signIn("1002", "13800000002");
		awaitReceived(open("三年级一班", 1, "g301"), "周五下午开家长会");
		awaitReceived(open("我的测试群", 2, gid), "请带好雨具");
		SessionActivity sessions = (SessionActivity) ((MainActivity) Robolectric.buildActivity(MainActivity.class, main).setup().get())
				.getLocalActivityManager().getCurrentActivity();
		ListView classes = (ListView) sessions.findViewById(R.id.class_lv), list = (ListView) sessions.findViewById(R.id.xListView);
		Host.await(() -> list.getAdapter().getCount() == 2 && classes.getAdapter().getCount() == 1);
		SessionDto cls = (SessionDto) classes.getAdapter().getItem(0), group = (SessionDto) list.getAdapter().getItem(1);
		assertEquals("g301|周五下午开家长会", cls.id + "|" + cls.content);
		assertEquals(gid + "|请带好雨具", group.id + "|" + group.content);
	}

	private static void awaitReceived(ChatActivity screen, String text) throws Exception {
		ListView msgs = (ListView) screen.findViewById(R.id.listview);
		Host.await(() -> {
			for (int i = 0; i < msgs.getAdapter().getCount(); i++) {
				ChatMsgEntity m = (ChatMsgEntity) msgs.getAdapter().getItem(i);
				if (m.isComMeg && m.text.endsWith(text)) return true;
			}
			return false;
		});
	}

	/** The column of the SDK's stored outgoing message with that content. */
	static String kept(String column, String content) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_history"), new String[] { column },
				"direction='O' and content=?", new String[] { content }, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	private static void awaitInbox(final String account, final String content) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (JsonObject m : MessageRoutes.inbox(account))
					if (ImServer.str(m, "content").contains(content)) return true;
				return false;
			}
		});
	}

	@Test
	public void aFaceIsSentAsItsText() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		ChatActivity a = open("李强", 0, "13800000002");
		a.findViewById(R.id.chatting_menu_btn).performClick();
		GridView menu = (GridView) a.findViewById(R.id.menu_gv);
		menu.performItemClick(null, 0, 0);
		GridView faces = (GridView) a.findViewById(R.id.gvActivityWeiboNewFace);
		assertEquals(View.VISIBLE, faces.getVisibility());
		faces.performItemClick(null, 2, 0);
		a.findViewById(R.id.btn_send).performClick();
		awaitInbox("13800000002", "/哈哈");
	}

	@Test
	public void aPictureIsSentFromTheChosenFile() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ChatActivity a = open("李强", 0, "13800000002");
		a.findViewById(R.id.chatting_menu_btn).performClick();
		((GridView) a.findViewById(R.id.menu_gv)).performItemClick(null, 1, 0);
		Intent choose = Host.started(a);
		assertEquals(ChoosePicActivity.class.getName(), choose.getComponent().getClassName());
		File pic = new File(a.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 });
		out.close();
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("pic_path", pic.getPath()));
		ChatMsgEntity sent = (ChatMsgEntity) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(0);
		assertEquals(2, sent.type);
		assertEquals(pic.getPath(), sent.file_path);
		assertEquals("13800000002", kept("dest_no", "图片"));
	}

	@Test
	public void aVoiceIsSentWithItsLength() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		ChatActivity a = open("李强", 0, "13800000002");
		a.findViewById(R.id.chatting_voice_btn).performClick();
		View talk = a.findViewById(R.id.btn_yuyin);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yuyin).getVisibility());
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the device's recorder writes the file
		FileOutputStream out = new FileOutputStream((File) ReflectionHelpers.getField(talk, "file"));
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Thread.sleep(2100); // held for two seconds (the button times it by the wall clock)
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ChatMsgEntity sent = (ChatMsgEntity) ((ListView) a.findViewById(R.id.listview)).getAdapter().getItem(0);
		assertEquals(1, sent.type);
		assertEquals(2, sent.time);
		assertEquals("2000", kept("(select media_len from message_attachment where _id=message_history._id)", "语音"));
	}

	@Test
	public void aTextThatFailedOffLineIsResentOnLine() throws Exception {
		chat = new Chat();
		Chat.signIn("1001", "13800000001");
		final ChatActivity a = open("李强", 0, "13800000002");
		ImServer.reset();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return !AppApplication.getInstance().isNetStatusOk();
			}
		});
		type(a, "在吗");
		assertEquals("无法连接服务器，请稍候", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) a.findViewById(R.id.listview);
		View failed = list.getAdapter().getView(0, null, list).findViewById(R.id.state_fail);
		assertEquals(View.VISIBLE, failed.getVisibility());

		Host.await(new Host.Condition() {
			public boolean holds() {
				return AppApplication.getInstance().isNetStatusOk();
			}
		});
		failed.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitInbox("13800000002", "在吗");
	}

	@Test
	public void aLaterNotificationOpensItsOwnChat() throws Exception {
		chat = new Chat();
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("title", "李强").putExtra("type", 0).putExtra("session_id", "13800000002")).setup();
		screen.newIntent(new Intent().addCategory("to_chat").putExtra("title", "张明").putExtra("type", 0)
				.putExtra("session_id", "13900000003"));
		assertEquals("张明", ((TextView) screen.get().findViewById(R.id.title_tv)).getText().toString());
	}
}
