package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellerex.Host;
import com.google.gson.JsonObject;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.im.MessageRoutes;
import unnamed.ConnectionEvent;
import unnamed.LoginTask;
import unnamed.MessageStatus;

/**
 * S10 through the program's classes: MessageUtil saves the outgoing text and builds the bundle, the Bridge sends
 * it (14), the service sends it to the IM stand-in, which keeps it for the receiver; the answer marks the stored
 * message sent and reaches the client (52).
 */
@RunWith(RobolectricTestRunner.class)
public class SendImTest {
	private final ArrayList<Message> replies = new ArrayList<Message>();
	private Bridge bridge;
	private KernelService kernel;

	@After
	public void endService() {
		if (kernel != null) kernel.onDestroy();
	}

	@Test
	public void sendText() throws Exception {
		Host.start();
		LoginTask.clearCredentials();
		Application app = RuntimeEnvironment.getApplication();
		kernel = Host.bindKernel();
		bridge = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();
		await(11, "netinfo", ConnectionEvent.OnLine.getValue());
		Bundle login = new Bundle();
		login.putString("account", "13800000001");
		login.putString("password", "im123456");
		login.putBoolean("isFirstLogin", true);
		login.putString("socket_address", NoFormateConsts.tarAddrs[0]);
		login.putBoolean("canLogin", true);
		replies.clear();
		bridge.sendCMD(6, login);
		assertTrue(await(6, "account", "13800000001").getData().getBoolean("ok"));

		Bundle im = MessageUtil.sendTextMessage("明天八点开会", "13800000001", "13800000002", "13800000002", "李老师", app);
		replies.clear();
		bridge.sendCMD(14, im);
		Bundle sent = await(52, null, null).getData();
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

	/** The first reply with that code (and that value under key, when key is given). */
	private Message await(final int code, final String key, final String value) throws Exception {
		final Message[] found = new Message[1];
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Message m : replies)
					if (m.what == code && (key == null || value.equals(m.getData().getString(key)))) {
						found[0] = m;
						return true;
					}
				return false;
			}
		});
		return found[0];
	}
}
