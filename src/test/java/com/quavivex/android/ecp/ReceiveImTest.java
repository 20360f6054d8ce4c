package com.quavivex.android.ecp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;

import base.tina.external.io.IoSession;
import cn.mellerex.Host;
import com.google.gson.JsonObject;
import logic.extenal.android.bean.Message_History;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.im.MessageRoutes;
import stubs.platform.PlatformServer;
import stubs.platform.PlatformState;
import unnamed.Base64Util;
import unnamed.MessageDirection;

/**
 * Through the program's classes: the other party is a second session on the IM stand-in (a peer)
 * or the other account after a switch. What the service receives is kept in message_history (as MessageUtil
 * and MessageHistoryDao2 name it) and told to the client as RefreshDataService reads it (53, 55, 181). Each test
 * ends logged in as A: a new service may log in again as the account the test before it ended with.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveImTest {
	private static final String A = "13800000001", B = "13800000002", C = "13900000003", NOTICE = "school@public.chat.example";
	private final Application app = RuntimeEnvironment.getApplication();
	private ImClient client;
	private IoSession peer, other;

	@After
	public void end() {
		if (peer != null) peer.close();
		if (other != null) other.close();
		if (client != null) client.kernel.onDestroy();
	}

	/**
	 * A is on line when B sends; A keeps an unread incoming IM, hears of it (53) and acknowledges it
	 * (the receipt kept for B); the same message pushed again is acknowledged but not kept twice.
	 */
	@Test
	public void receiveOnLine() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		peer = ImClient.peer(B, "im223344");
		String sent = im("sendim", "r1", A, "下午三点开会");
		ImClient.write(peer, sent);
		Bundle got = client.await(53, "message_receive_id", "r1").getData();
		assertEquals(B, got.getString("account"));
		assertEquals("下午三点开会", got.getString("content"));
		assertEquals(Arrays.asList("I|im|unreaded|下午三点开会|" + B),
				values("direction||'|'||type||'|'||status||'|'||content||'|'||dest_id", "user_id=? and msg_recv_id=?", A, "r1"));
		awaitReceipts("r1", 1);

		ImClient.write(peer, sent);
		awaitReceipts("r1", 2);
		assertEquals(1, values("_id", "user_id=? and msg_recv_id=?", A, "r1").size());
	}

	/**
	 * With an attachment: a picture from B is kept with its attachment, fetched from its address into the
	 * image folder, and the client hears of both (53 "图片", then 199 with the file's path).
	 */
	@Test
	public void receivePicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		peer = ImClient.peer(B, "im223344");
		byte[] png = PlatformServer.state().file("photo/1001.png");
		String body = "<*#ECPPROPMSG#*><*#Media#*><4>type=pic;id=f1|< file key=\"md5:1\" name=\"1001.jpg\" size=\"" + png.length
				+ "\" mime=\"image/jpeg\" ><url>" + PlatformState.REPO_URL + "photo/1001.png</url><description></description>< /file>";
		ImClient.write(peer, "<req cmd=\"sendim\" id=\"p1\"><im type=\"media\" reciever=\"" + A + "\"  content=\""
				+ Base64Util.encode(body, "UTF-8") + "\"  /></req>");
		assertEquals("图片", client.await(53, "message_receive_id", "p1").getData().getString("content"));
		Bundle done = client.await(199, "message_receive_id", "p1").getData();
		assertEquals(5, done.getInt("http_status"));
		assertArrayEquals(png, Files.readAllBytes(new File(done.getString("file_path")).toPath()));
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_attachment"),
				new String[] { "status", "filepath" }, "_id=?", new String[] { String.valueOf(done.getInt("message_id")) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(5, c.getInt(0));
		assertEquals(done.getString("file_path"), c.getString(1));
		c.close();
	}

	/**
	 * A message to an account that is not on line waits and reaches it at its next login; the
	 * receipt waits for the sender likewise and reaches it as a status (181).
	 */
	@Test
	public void deliveredAtLogin() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		Bundle im = MessageUtil.sendTextMessage("作业已布置", A, B, B, "李老师", app);
		String id = im.getString("recv_msgid");
		assertTrue(client.send(14, im, 52).getBoolean("ok"));
		logout();

		assertTrue(client.login(B, "im223344", true).getBoolean("ok"));
		assertEquals("作业已布置", client.await(53, "message_receive_id", id).getData().getString("content"));
		assertEquals(Arrays.asList("作业已布置"), values("content", "user_id=? and msg_recv_id=? and direction='I'", B, id));
		awaitReceipts(id, 1);
		logout();

		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		Bundle status = client.await(181, "recv_msgid", id).getData();
		assertEquals(B, status.getString("account"));
		assertEquals("received", status.getString("status"));
	}

	/**
	 * History (125): the page of A's messages with a public account on the server is stored but for those
	 * kept already (one from it, pushed before; one A sent it from another device is new), and marked read there (56).
	 */
	@Test
	public void historyFetched() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		peer = ImClient.peer(NOTICE, "");
		ImClient.write(peer, im("sendim", "n1", A, "周五开家长会"));
		client.await(53, "message_receive_id", "n1");
		other = ImClient.peer(A, "im123456");
		ImClient.write(other, im("sendim", "n2", NOTICE, "收到"));
		awaitKept("n2");

		Bundle page = history(NOTICE);
		assertTrue(page.getBoolean("ok"));
		assertEquals("2", page.getString("cmd_total"));
		assertEquals(Arrays.asList("n1", "n2"), page.getStringArrayList("id"));
		assertEquals(Arrays.asList("I|publicim|周五开家长会|" + NOTICE, "O|publicim|收到|" + NOTICE), values(
				"direction||'|'||type||'|'||content||'|'||dest_id", "user_id=? and msg_recv_id in ('n1','n2') order by msg_recv_id", A));
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (JsonObject m : PlatformServer.state().where("im_messages", "to", NOTICE))
					if (!m.has("read")) return false;
				return MessageRoutes.inbox(A).get(0).has("read");
			}
		});
	}

	/** History (125): with an account A never exchanged messages with, none (not its messages with others, nor A's). */
	@Test
	public void historyIsTheSessionsOwn() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		peer = ImClient.peer(C, "im334455");
		ImClient.write(peer, im("sendim", "c1", B, "只给李老师"));
		ImClient.write(peer, im("sendim", "c2", A, "只给王老师"));
		awaitKept("c1");
		awaitKept("c2");
		Bundle page = history(B);
		assertTrue(page.getBoolean("ok"));
		assertEquals("0", page.getString("cmd_total"));
	}

	/** A's first history page (125 -> 56) of his messages with that account. */
	private Bundle history(String ecpAccount) throws Exception {
		Bundle b = new Bundle();
		b.putString("account", A);
		b.putString("ecp_account", ecpAccount);
		b.putString("type", "both");
		b.putString("vol", "20");
		b.putString("page", "1");
		b.putString("start", "");
		b.putString("flag", "1");
		return client.send(125, b, 56);
	}

	/** Group history (78): the group's messages before a given one (268), as Parcelables; msgId is the page's last. */
	@Test
	public void groupHistory() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		fetchGroup(A);
		peer = ImClient.peer(B, "im223344");
		String first = "h" + System.nanoTime(), second = first + "b", third = first + "c";
		ImClient.write(peer, im("sendgpim", first, "gim1", "第一条"));
		// from the PC client: a text with a picture between its two parts
		ImClient.write(peer, im("sendgpim", second, "gim1", "<?xml version=\"1.0\" encoding=\"utf-8\"?><content>第二{ecp/image_p2}条</content>"));
		ImClient.write(peer, im("sendgpim", third, "gim1", "第三条"));
		client.await(55, "message_receive_id", third);

		Bundle b = new Bundle();
		b.putString("groupId", "gim1");
		b.putString("msgId", third);
		Bundle page = client.send(78, b, 268);
		assertTrue(page.getBoolean("ok"));
		assertEquals(second, page.getString("msgId"));
		// as it crosses from the service's process to the app's
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(page);
		parcel.setDataPosition(0);
		ArrayList<?> found = parcel.readBundle(Message_History.class.getClassLoader()).getParcelableArrayList("temp_s");
		assertEquals(2, found.size());
		Message_History m = (Message_History) found.get(0);
		assertEquals("第一条", m.content);
		assertEquals(B, m.destId);
		assertEquals(MessageDirection.I.getValue(), m.direction);
		assertEquals("第二条", ((Message_History) found.get(1)).content);
	}

	/** A group IM from B reaches A, a member on line (55), and is kept as an unread message of the group. */
	@Test
	public void receiveGroupIm() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		fetchGroup(A);
		peer = ImClient.peer(B, "im223344");
		String id = "g" + System.nanoTime();
		ImClient.write(peer, im("sendgpim", id, "gim1", "<*#ECPPROPMSG#*>明天春游"));
		Bundle got = client.await(55, "message_receive_id", id).getData();
		assertEquals("gim1", got.getString("groupId"));
		assertEquals("三年级二班", got.getString("gname"));
		assertEquals(B, got.getString("account"));
		assertEquals("明天春游", got.getString("content"));
		assertEquals(Arrays.asList("I|tgpim|unreaded|明天春游|" + B), values("direction||'|'||type||'|'||status||'|'||content||'|'||dest_id",
				"user_id=? and source_id=? and msg_recv_id=?", A, "gim1", id));
	}

	/** A group IM from MessageUtil (15) is kept by the stand-in for the other members (not on line) and marked sent (54). */
	@Test
	public void sendGroupIm() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		fetchGroup(A);
		Bundle im = MessageUtil.sendGTextMessage(A, "王老师", "gim1", "三年级二班", "明天春游", app, false);
		assertTrue(client.send(15, im, 54).getBoolean("ok"));
		assertEquals(Arrays.asList("O|sent"), values("direction||'|'||status", "_id=?", String.valueOf(im.getInt("message_id"))));
		List<JsonObject> kept = MessageRoutes.groupMessages("gim1");
		assertEquals(im.getString("recv_msgid"), ImServer.str(kept.get(0), "id"));
		assertTrue(ImServer.str(kept.get(0), "content").endsWith("明天春游"));
		assertEquals("[\"" + B + "\",\"" + C + "\"]", kept.get(0).get("pending").toString());
	}

	/** A message kept unsent is sent again once the service is on line (ten seconds after it connects). */
	@Test
	public void unsentResent() throws Exception {
		client = new ImClient();
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		final Bundle im = MessageUtil.sendTextMessage("补发的消息", A, B, B, "李老师", app);
		Host.Condition sent = new Host.Condition() {
			public boolean holds() {
				return values("status", "_id=?", String.valueOf(im.getInt("message_id"))).equals(Arrays.asList("sent"));
			}
		};
		Host.await(sent);
		assertEquals("补发的消息", ImServer.str(MessageRoutes.inbox(B).get(0), "content"));
	}

	/** Fetches the seeded group gim1 into the account's groups (132), as the group sync does. */
	private void fetchGroup(final String account) throws Exception {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putString("groupId", "gim1");
		client.bridge.sendCMD(132, b);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return cluster(account) > 0;
			}
		});
	}

	private int cluster(String account) {
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.cluster_group"),
				new String[] { "group_id" }, "user_id=? and group_id=?", new String[] { account, "gim1" }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private void logout() throws Exception {
		Bundle out = new Bundle();
		out.putBoolean("changeAccoutnRestartMain", true);
		client.replies.clear();
		client.bridge.sendCMD(89, out);
		assertTrue(client.await(274, null, null).getData().getBoolean("ok"));
	}

	/** Waits until the stand-in has that many "received" receipts for the message. */
	private static void awaitReceipts(final String id, final int count) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				int n = 0;
				for (JsonObject o : PlatformServer.state().where("im_notifies", "id", id))
					if (ImServer.str(o, "status").equals("received")) n++;
				return n == count;
			}
		});
	}

	/** A text IM request as a peer sends it (the content in Base64, as BaseSendPacket writes it). */
	private static String im(String cmd, String id, String to, String text) {
		return "<req cmd=\"" + cmd + "\" id=\"" + id + "\"><im reciever=\"" + to + "\" content=\"" + Base64Util.encode(text, "UTF-8") + "\"/></req>";
	}

	/** Waits until the stand-in keeps a message of that id. */
	private static void awaitKept(final String id) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return PlatformServer.state().find("im_messages", "id", id) != null;
			}
		});
	}

	/** The column's values in the message_history rows that match. */
	private ArrayList<String> values(String column, String where, String... args) {
		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_history"),
				new String[] { column }, where, args, null);
		ArrayList<String> found = new ArrayList<String>();
		while (c.moveToNext()) found.add(c.getString(0));
		c.close();
		return found;
	}
}
