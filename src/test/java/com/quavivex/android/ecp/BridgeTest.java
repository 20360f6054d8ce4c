package com.quavivex.android.ecp;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellerex.Host;
import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import unnamed.ConnectionEvent;

/** The app's Bridge binds the SDK's KernelService; its updates and its replies to commands reach the Bridge's Handler. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	@Test
	public void bridgeBindsKernelService() throws Exception {
		Host.start(); // the server setting: the service's socket goes to this machine
		KernelService kernel = Host.bindKernel(); // the host's part of bindService

		// the app's IM service binds and gets the net info (update 11)
		Robolectric.buildService(RefreshDataService.class).create().startCommand(0, 1);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return AppApplication.getInstance().netStatus != null;
			}
		});
		String net = AppApplication.getInstance().netStatus;
		boolean known = false;
		for (ConnectionEvent event : ConnectionEvent.values())
			known |= event.getValue().equals(net);
		assertTrue(net, known);

		// a command from a Bridge (107: SMS verification code) is answered on its handler (153)
		final ArrayList<Message> replies = new ArrayList<Message>();
		Bridge bridge = new Bridge(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		});
		bridge.doBridge();
		Bundle ask = new Bundle();
		ask.putString("phone", "13800000000");
		bridge.sendCMD(107, ask);
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Message m : replies)
					if (m.what == 153) return true;
				return false;
			}
		});
		kernel.onDestroy();
	}
}
