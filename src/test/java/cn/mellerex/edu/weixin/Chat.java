package cn.mellerex.edu.weixin;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.quavivex.android.ecp.KernelService;

import cn.mellerex.Host;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import stubs.im.ImServer;
import stubs.platform.PlatformServer;
import unnamed.LoginTask;

/** The chat app in the tests: the device's part of its boot, and its sign-in from the main app. */
final class Chat {
	KernelService kernel;
	RefreshDataService service;

	/** A new process: the stand-ins, the SDK's service bound by the host, the chat app's service started as on boot. */
	Chat() throws Exception {
		Host.start();
		LoginTask.clearCredentials();
		kernel = Host.bindKernel();
		service = Robolectric.buildService(RefreshDataService.class, new Intent(RuntimeEnvironment.getApplication(),
				RefreshDataService.class)).create().startCommand(0, 1).get();
	}

	void end() {
		kernel.onDestroy();
	}

	/** The intent that the main app's login hands a token of that user with that category to. */
	static Intent handOff(String userId, String category) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).putExtra("token",
				PlatformServer.state().issueToken(userId));
		return Host.started(Robolectric.buildActivity(cn.mellerex.LoginActivity.class, intent).setup().get());
	}

	/** The user signed in through the hand-off, on line with his IM account: the chat home that opens. */
	static Intent signIn(String userId, final String imAccount) throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, handOff(userId, "weixin")).setup();
		Intent main = Host.started(login.get());
		login.pause().stop(); // as the system does with a finished screen
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ImServer.online(imAccount) != null && RefreshDataService.getInstance().userId != null;
			}
		});
		Host.settle();
		return main;
	}

	static SharedPreferencesUtil prefs() {
		return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Drops what an activity started (so that Host.started sees the next one). */
	static void drain(Activity a) {
		while (shadowOf(a).getNextStartedActivity() != null) {
		}
	}
}
