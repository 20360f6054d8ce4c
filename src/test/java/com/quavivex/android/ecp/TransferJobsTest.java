package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Bundle;

import cn.mellerex.Host;
import com.google.gson.JsonObject;
import stubs.im.ImServer;
import stubs.platform.PlatformServer;

/**
 * Through the Bridge, against the IM stand-in (these commands answer no client): the sender offers its
 * session addresses (69) and invites a peer to a file (71); the peer, logged in, accepts it (70) and tells the
 * sender the transfer's status (73).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	@Test
	public void transferSession() throws Exception {
		client = new ImClient();
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
		client.bridge.sendCMD(69, new Bundle());
		Bundle invite = new Bundle();
		invite.putString("account", "13800000002");
		invite.putString("md5", "9e107d9d372bb682");
		invite.putString("uuid", "6f1c2a");
		invite.putString("file_size", "2048");
		invite.putString("filename", "lesson.ppt");
		invite.putString("file_type", "application/vnd.ms-powerpoint");
		client.bridge.sendCMD(71, invite);
		JsonObject t = kept("im_transfers", "to", "13800000002");
		assertEquals("13800000001", ImServer.str(t, "from"));
		assertEquals("lesson.ppt", ImServer.str(t, "name"));
		assertEquals("203.0.113.10:5000", ImServer.str(kept("im_sessions", "from", "13800000001"), "tcp"));

		Bundle out = new Bundle();
		client.replies.clear();
		client.bridge.sendCMD(89, out);
		client.await(274, null, null);
		assertTrue(client.login("13800000002", "im223344", true).getBoolean("ok"));
		Bundle accept = new Bundle();
		accept.putString("md5", "9e107d9d372bb682");
		accept.putString("md5accpet", "1");
		accept.putString("uuid", "6f1c2a");
		accept.putString("uuidaccpet", "0");
		client.bridge.sendCMD(70, accept);
		Bundle status = new Bundle();
		status.putString("account", "13800000001");
		status.putString("status", "done");
		status.putString("recv_msgid", "n1");
		client.bridge.sendCMD(73, status);
		assertEquals("done", ImServer.str(kept("im_notifies", "to", "13800000001"), "status"));
		assertEquals("1", ImServer.str(t, "accept"));
		assertEquals("0", ImServer.str(t, "uuid_accept"));
	}

	/** The first item of the stand-in's list with that value, once it is there. */
	private static JsonObject kept(final String list, final String key, final String value) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return PlatformServer.state().find(list, key, value) != null;
			}
		});
		return PlatformServer.state().find(list, key, value);
	}
}
