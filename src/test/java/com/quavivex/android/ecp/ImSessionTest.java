package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import unnamed.AppSession;
import unnamed.ConnectionEvent;

/**
 * S2-S5 through the Bridge, against the IM stand-in: the service finds the server (ALLOCS) and connects to the
 * host it gives; a wrong password gets the code's error reply, the right one logs in, and a dropped link logs
 * in again by itself; the heartbeat reaches the server; logging out and in as another account switches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {
	private final ArrayList<Message> replies = new ArrayList<Message>();
	private Bridge bridge;
	private KernelService kernel;

	/** The service's process ends with the test: the next test's service finds nothing connected. */
	@After
	public void endService() {
		if (kernel != null) kernel.onDestroy();
	}

	@Test
	public void findLoginHeartbeatLogoutSwitch() throws Exception {
		Host.start();
		Application app = RuntimeEnvironment.getApplication();
		kernel = Host.bindKernel();
		bridge = new Bridge(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();

		// S2: the bootstrap address answers with this server's host, and the service goes on line there
		await(11, "netinfo", ConnectionEvent.OnLine.getValue());
		assertEquals("socket://127.0.0.1:" + System.getProperty("http.proxyPort") + "/", AppSession.serverHosts[0]);

		// S3: a wrong password gets the code's error reply (6, code 401); the right one logs in
		Message m = login("13800000001", "wrong", false);
		assertEquals("401", m.getData().getString("code"));
		assertEquals(false, m.getData().getBoolean("ok"));
		assertTrue(login("13800000001", "im123456", true).getData().getBoolean("ok"));
		ImServer.Session first = ImServer.online("13800000001");
		assertNotNull(first);
		// the link drops: the service connects and logs in again by itself
		replies.clear();
		first.close();
		assertTrue(await(6, "account", "13800000001").getData().getBoolean("ok"));
		assertNotSame(first, ImServer.online("13800000001"));

		// S4: the heartbeat (client code 22, LoginNotify) reaches the server on the session
		bridge.sendCMD(22, new Bundle());
		Host.await(new Host.Condition() {
			public boolean holds() {
				ImServer.Session s = ImServer.online("13800000001");
				return s != null && s.lastNotify > 0;
			}
		});

		// S5: log out (89): the server ends the account's session; then another account logs in
		Bundle out = new Bundle();
		out.putBoolean("changeAccoutnRestartMain", true);
		replies.clear();
		bridge.sendCMD(89, out);
		assertTrue(await(274, null, null).getData().getBoolean("ok"));
		assertNull(ImServer.online("13800000001"));
		assertTrue(login("13800000002", "im223344", true).getData().getBoolean("ok"));
		assertNotNull(ImServer.online("13800000002"));
		assertNull(ImServer.online("13800000001"));
	}

	/**
	 * Sends the app's login bundle (RefreshDataService.loginYiLiao) and waits for its reply 6 with that ok:
	 * after a 401 the service goes on logging in with the stored password, and such a reply may come first.
	 */
	private Message login(String account, String password, final boolean ok) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		bundle.putBoolean("isFirstLogin", true);
		bundle.putString("socket_address", NoFormateConsts.tarAddrs[0]);
		bundle.putBoolean("canLogin", true);
		replies.clear();
		bridge.sendCMD(6, bundle);
		final String pw = password;
		final Message[] found = new Message[1];
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Message m : replies)
					if (m.what == 6 && pw.equals(m.getData().getString("password")) && m.getData().getBoolean("ok") == ok) {
						found[0] = m;
						return true;
					}
				return false;
			}
		});
		return found[0];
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
