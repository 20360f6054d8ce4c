package cn.mellerex.istudy;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import cn.mellerex.Host;
import cn.mellerex.LoginActivity;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.utils.DownloadUtil;
import stubs.platform.PlatformServer;

/** The iStudy sub-app as the login hands it over: a token of a seeded user and the category of a block. */
public final class IStudy {

	/** iStudyMainActivity opened by LoginActivity's hand-off for user with category app_center or video_center. */
	public static iStudyMainActivity open(String user, String category) throws Exception {
		DownloadUtil.self = null;
		// a fresh device: no APK left in the cache by an earlier test (Const's path is fixed per sandbox)
		File[] apks = new File(Const.APK_CACHE_PATH).listFiles();
		for (int i = 0; apks != null && i < apks.length; i++) {
			apks[i].delete();
		}
		return handOff(PlatformServer.state().issueToken(user), category);
	}

	public static iStudyMainActivity handOff(String token, String category) throws Exception {
		Intent in = new Intent(Intent.ACTION_MAIN).addCategory(category).putExtra("token", token);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
		return Robolectric.buildActivity(iStudyMainActivity.class, Host.started(login)).setup().get();
	}

	/** VideoDetailActivity opened by LoginActivity's hand-off (category course_detail) for user. */
	public static ActivityController<VideoDetailActivity> course(String user, String id) throws Exception {
		String token = PlatformServer.state().issueToken(user);
		Intent in = new Intent(Intent.ACTION_MAIN).addCategory("course_detail").putExtra("token", token)
				.putExtra("course_id", id).putExtra("course_name", "课程");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
		return start(login, VideoDetailActivity.class);
	}

	/** AppDetailActivity for user with the Intent AppMainActivity sends for the app. */
	public static ActivityController<AppDetailActivity> app(String user, String name, String id) throws Exception {
		open(user, "app_center");
		Intent in = new Intent().putExtra("app_name", name).putExtra("app_version_id", id + "1").putExtra("app_id", id);
		ActivityController<AppDetailActivity> detail = Robolectric.buildActivity(AppDetailActivity.class, in).setup();
		Host.settle();
		return detail;
	}

	/** The screen of the block now shown. */
	public static Activity tab(iStudyMainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The text of view id in each row of the list, once it has such rows. */
	public static List<String> rows(final AdapterView<?> list, final int id) throws Exception {
		final List<String> texts = new ArrayList<String>();
		Host.await(new Host.Condition() {
			public boolean holds() {
				texts.clear();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					View row = list.getAdapter().getView(i, null, list);
					TextView t = row == null ? null : (TextView) row.findViewById(id);
					if (t != null) {
						texts.add(t.getText().toString());
					}
				}
				return !texts.isEmpty();
			}
		});
		return texts;
	}

	public static void awaitToast(final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Builds (create, start, resume, visible) the Activity that from started next. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		return start(from, type).get();
	}

	public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) throws Exception {
		Intent in = Host.started(from);
		if (!type.getName().equals(in.getComponent().getClassName())) {
			throw new AssertionError(in.getComponent().getClassName());
		}
		ActivityController<T> c = Robolectric.buildActivity(type, in).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}
}
