package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Bundle;

import cn.mellerex.Host;
import stubs.im.ImServer;
import unnamed.AppSession;

/**
 * Through the Bridge, against the IM stand-in: the service finds the server (ALLOCS) and connects to the
 * host it gives; a wrong password gets the code's error reply, the right one logs in, and a dropped link logs
 * in again by itself; the heartbeat reaches the server; logging out and in as another account switches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {
	private ImClient client;

	/** The service's process ends with the test: the next test's service finds nothing connected. */
	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	@Test
	public void findLoginHeartbeatLogoutSwitch() throws Exception {
		// The bootstrap address answers with this server's host, and the service goes on line there
		client = new ImClient();
		assertEquals("socket://127.0.0.1:" + System.getProperty("http.proxyPort") + "/", AppSession.serverHosts[0]);

		// A wrong password gets the code's error reply (6, code 401); the right one logs in
		Bundle m = client.login("13800000001", "wrong", false);
		assertEquals("401", m.getString("code"));
		assertEquals(false, m.getBoolean("ok"));
		assertTrue(client.login("13800000001", "im123456", true).getBoolean("ok"));
		ImServer.Session first = ImServer.online("13800000001");
		assertNotNull(first);
		// the link drops: the service connects and logs in again by itself
		client.replies.clear();
		first.close();
		assertTrue(client.await(6, "account", "13800000001").getData().getBoolean("ok"));
		assertNotSame(first, ImServer.online("13800000001"));

		// The heartbeat (client code 22, LoginNotify) reaches the server on the session
		client.bridge.sendCMD(22, new Bundle());
		Host.await(new Host.Condition() {
			public boolean holds() {
				ImServer.Session s = ImServer.online("13800000001");
				return s != null && s.lastNotify > 0;
			}
		});

		// Log out (89): the server ends the account's session; then another account logs in
		Bundle out = new Bundle();
		out.putBoolean("changeAccoutnRestartMain", true);
		client.replies.clear();
		client.bridge.sendCMD(89, out);
		assertTrue(client.await(274, null, null).getData().getBoolean("ok"));
		assertNull(ImServer.online("13800000001"));
		assertTrue(client.login("13800000002", "im223344", true).getBoolean("ok"));
		assertNotNull(ImServer.online("13800000002"));
		assertNull(ImServer.online("13800000001"));
	}

}
