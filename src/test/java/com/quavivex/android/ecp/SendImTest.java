package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.im.MessageRoutes;
import unnamed.MessageStatus;

/**
 * Through the program's classes: MessageUtil saves the outgoing text and builds the bundle, the Bridge sends
 * it (14), the service sends it to the IM stand-in, which keeps it for the receiver; the answer marks the stored
 * message sent and reaches the client (52).
 */
@RunWith(RobolectricTestRunner.class)
public class SendImTest {
	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	@Test
	public void sendText() throws Exception {
		client = new ImClient();
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
		Application app = RuntimeEnvironment.getApplication();

		Bundle im = MessageUtil.sendTextMessage("明天八点开会", "13800000001", "13800000002", "13800000002", "李老师", app);
		Bundle sent = client.send(14, im, 52);
		assertTrue(sent.getBoolean("ok"));

		Cursor c = app.getContentResolver().query(Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp.message_history"),
				new String[] { "status", "content", "msg_recv_id" }, "_id=?", new String[] { String.valueOf(im.getInt("message_id")) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(MessageStatus.sent.getValue(), c.getString(0));
		assertEquals("明天八点开会", c.getString(1));
		c.close();
		List<JsonObject> inbox = MessageRoutes.inbox("13800000002");
		assertEquals(1, inbox.size());
		assertEquals("13800000001", ImServer.str(inbox.get(0), "from"));
		assertEquals("明天八点开会", ImServer.str(inbox.get(0), "content"));
		assertEquals(im.getString("recv_msgid"), ImServer.str(inbox.get(0), "id"));
	}

	/** A text long enough to go out in more than nine pieces reaches the stand-in whole. */
	@Test
	public void aLongTextIsSentWhole() throws Exception {
		client = new ImClient();
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
		StringBuilder text = new StringBuilder();
		while (text.length() < 12000) {
			text.append("明天八点开会");
		}
		Bundle im = MessageUtil.sendTextMessage(text.toString(), "13800000001", "13800000002", "13800000002", "李老师",
				RuntimeEnvironment.getApplication());
		assertTrue(client.send(14, im, 52).getBoolean("ok"));
		assertEquals(text.toString(), ImServer.str(MessageRoutes.inbox("13800000002").get(0), "content"));
	}

}
