package com.quavivex.android.ecp;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import base.tina.external.io.IoSession;
import cn.mellerex.Host;
import logic.shared.local.data.NoFormateConsts;
import unnamed.CommonInfoKey;
import unnamed.CommonInfoStore;
import unnamed.ConnectionEvent;
import unnamed.EcpRequest;
import unnamed.LoginTask;
import unnamed.MessageCodecFilter;

/** The SDK's client in the tests: a Bridge bound to a new KernelService, on line with the IM stand-in. */
final class ImClient {
	final ArrayList<Message> replies = new ArrayList<Message>();
	final KernelService kernel;
	final Bridge bridge;

	/** Starts the stand-ins and the service in a new process (no credentials held), bound to a Bridge, on line. */
	ImClient() throws Exception {
		Host.start();
		LoginTask.clearCredentials();
		// as after an account switch (AccountSwitchTask): the user an earlier test left stored is not logged in again
		new CommonInfoStore(RuntimeEnvironment.getApplication()).setValue(CommonInfoKey.ISCHANGELOGIN, null, "true");
		kernel = Host.bindKernel();
		bridge = new Bridge(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();
		await(11, "netinfo", ConnectionEvent.OnLine.getValue());
	}

	/** Sends a command and waits for its reply's data. */
	Bundle send(int code, Bundle bundle, int reply) throws Exception {
		replies.clear();
		bridge.sendCMD(code, bundle);
		return await(reply, null, null).getData();
	}

	/**
	 * Sends the app's login bundle (RefreshDataService.loginYiLiao) and waits for its reply 6 with that ok:
	 * after a 401 the service goes on logging in with the stored password, and such a reply may come first.
	 */
	Bundle login(String account, String password, boolean ok) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		bundle.putBoolean("isFirstLogin", true);
		bundle.putString("socket_address", NoFormateConsts.tarAddrs[0]);
		bundle.putBoolean("canLogin", true);
		replies.clear();
		bridge.sendCMD(6, bundle);
		return first(6, "password", password, ok).getData();
	}

	/** The first reply with that code (and that value under key, when key is given). */
	Message await(int code, String key, String value) throws Exception {
		return first(code, key, value, null);
	}

	private Message first(final int code, final String key, final String value, final Boolean ok) throws Exception {
		final Message[] found = new Message[1];
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Message m : replies)
					if (m.what == code && (key == null || value.equals(m.getData().getString(key)))
							&& (ok == null || m.getData().getBoolean("ok") == ok)) {
						found[0] = m;
						return true;
					}
				return false;
			}
		});
		return found[0];
	}

	/** Another client of the stand-in (the other party), logged in as the account; its answers are not read. */
	static IoSession peer(String account, String password) throws Exception {
		IoSession io = IoSession.open("socket://127.0.0.1:" + System.getProperty("http.proxyPort") + "/", 5000);
		write(io, "<req cmd=\"login\" id=\"1\" account=\"" + account + "\" password=\"" + password + "\"></req>");
		return io;
	}

	/** Sends a request on a peer as the client's codec frames it. */
	static void write(IoSession io, final String xml) throws Exception {
		io.write(MessageCodecFilter.create(null).encode(null, io, new EcpRequest() {
			public String buildRequest() {
				return xml;
			}

			public void parseResponse(String x) {
			}

			public int getSerialNum() {
				return 0;
			}
		}));
	}
}
