package cn.mellerex;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import logic.extenal.android.dao.cache.DaoCache;
import stubs.platform.PlatformServer;
import unnamed.MessageAttachmentDao;
import unnamed.MessageRichMediaDao;
import unnamed.RosterCache;
import unnamed.UserPreferences;

import com.quavivex.android.ecp.KernelService;

import cn.mellerex.weibo.R;

/**
 * The host's part in the app's tests: the platform stand-in with its seeded state, a process with none
 * of the singletons an earlier test in the same sandbox left, and the main looper run while requests
 * go on in the background.
 */
public final class Host {

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void start() throws Exception {
		PlatformServer.start();
		PlatformServer.reset();
		clear(SharedPreferencesUtil.class, "spu");
		clear(HomeActivity.class, "self");
		// the SDK's singletons that hold the last process's ContentResolver, and so its database
		clear(DaoCache.class, "instance");
		clear(RosterCache.class, "instance");
		clear(UserPreferences.class, "instance");
		clear(MessageRichMediaDao.class, "instance");
		clear(MessageAttachmentDao.class, "instance");
		// ActivityGroup's LocalActivityManager starts its children through ActivityThread, which asks an
		// SDK sandbox that this host lacks: the host runs as a device without one.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The host's part of binding the SDK: the service answering the Bridge's action is a new KernelService. */
	public static KernelService bindKernel() {
		Application app = RuntimeEnvironment.getApplication();
		Intent action = new Intent(app.getString(R.string.action_protect_service_start)).setPackage(app.getPackageName());
		KernelService kernel = Robolectric.setupService(KernelService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action, new ComponentName(app, KernelService.class),
				kernel.onBind(action));
		return kernel;
	}

	/** Runs the main looper until the condition holds, for a minute at most. */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Runs the main looper until the server has been quiet for half a second since this call, so that the
	 * requests sent before it are answered, and no answer to this test's requests reaches the next test.
	 */
	public static void settle() throws Exception {
		final long start = System.currentTimeMillis();
		await(new Condition() {
			public boolean holds() {
				return System.currentTimeMillis() - Math.max(PlatformServer.lastAnswered, start) > 500;
			}
		});
	}

	/** Home for a user that the login handed its token to. */
	public static HomeActivity home(String userId) {
		String token = PlatformServer.state().issueToken(userId);
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setString("token", token);
		return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("token", token)).setup().get();
	}

	/** The next Activity that the given one starts. */
	public static Intent started(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
