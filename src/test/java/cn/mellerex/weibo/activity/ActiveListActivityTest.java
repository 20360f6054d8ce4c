package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Gallery;
import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.ShareActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import stubs.platform.PlatformServer;

/** A25: activities: the list, an activity's page, uploading a photo, its live weibo and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ActiveListActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static void toast(final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The weibos that the screen's WeiboFragment lists, scrolled to its end as a user does to load them. */
	static String weibos(Activity a, int fragment) {
		ListView list = (ListView) ((WeiboFragment) ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
				.findFragmentById(fragment)).getView().findViewById(R.id.lvActivityWeiboMain);
		list.scrollListBy(list.getHeight());
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Weibo) {
				texts.add(((Weibo) list.getAdapter().getItem(i)).getContent());
			}
		}
		return texts.toString();
	}

	static void lists(final Activity a, final int fragment, final String texts) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return texts.equals(weibos(a, fragment));
			}
		});
	}

	@Test
	public void openAnActivityUploadAPhotoFollowItsLiveWeiboAndShareIt() throws Exception {
		HomeActivity home = Host.home("1009");
		final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(home);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return prefs.getInt("identifier", 0) == 9;
			}
		});
		((GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ActiveListActivity list = MyWeiqunActivityTest.open(ActiveListActivity.class, home);
		final ListView actives = (ListView) list.findViewById(R.id.lvActivityWeiboActiveListView);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return actives.getAdapter().getCount() > 0 && actives.getAdapter().getItem(0) instanceof WeiboActive;
			}
		});
		assertEquals("春季亲子运动会", ((WeiboActive) actives.getAdapter().getItem(0)).getActiveName());

		actives.performItemClick(null, 0, 0);
		ActiveMainActivity main = MyWeiqunActivityTest.open(ActiveMainActivity.class, list);
		lists(main, R.id.fragmentActivityActiveMain, "[运动会开始啦，欢迎家长们参加！]");
		main.findViewById(R.id.upload_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				Gallery.picked("p.png", Files.readAllBytes(Paths.get("stubs/data/repo/photo/1001.png"))));
		toast("获取2张图片");

		TextView live = (TextView) main.findViewById(R.id.tvItemActiveMainHeaderLiveState);
		assertEquals("进入微博直播", live.getText().toString());
		live.performClick();
		ActiveLiveActivity liveWeibo = MyWeiqunActivityTest.open(ActiveLiveActivity.class, main);
		lists(liveWeibo, R.id.fragmentActivityActiveLive, "[直播：接力赛正在进行]");
		assertEquals(View.VISIBLE, liveWeibo.findViewById(R.id.btn_right).getVisibility());
		liveWeibo.findViewById(R.id.btn_right).performClick();
		assertEquals(WeiboNewActivity.class.getName(), Host.started(liveWeibo).getComponent().getClassName());

		main.findViewById(R.id.btnActivityActiveMainShare).performClick();
		ShareActivity share = MyWeiqunActivityTest.open(ShareActivity.class, main);
		share.findViewById(R.id.btn_makesure_share).performClick();
		toast("分享成功");
		assertTrue(share.isFinishing());
		main.findViewById(R.id.btn_right).performClick();
		lists(main, R.id.fragmentActivityActiveMain, "[我参与了 春季亲子运动会 活动, 运动会开始啦，欢迎家长们参加！]");
	}

	static ActiveMainActivity activity(String id) throws Exception {
		WeiboActive active = new WeiboActive();
		active.setId(id);
		long t = System.currentTimeMillis();
		final ActiveMainActivity main = Robolectric.buildActivity(ActiveMainActivity.class,
				new Intent().putExtra("weiboactive", active)).setup().get();
		MyWeiqunActivityTest.answered(t);
		return main;
	}

	static void pickVideo(Activity main, String name) throws Exception {
		main.findViewById(R.id.upload_video).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				Gallery.picked(name, new byte[] { 0, 0, 0, 24 }));
	}

	@Test
	public void aPickedPhotoTheDeviceCannotFindEndsItsProcessing() throws Exception {
		Host.home("1009");
		ActiveMainActivity main = activity("701");
		main.findViewById(R.id.upload_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://nowhere/images/1")));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void aVideoMustHaveAKnownFormatAndUploadsToTheActivity() throws Exception {
		Host.home("1009");
		ActiveMainActivity main = activity("701");
		pickVideo(main, "v.wmv");
		assertEquals("不支持此格式视频!", ShadowToast.getTextOfLatestToast());
		pickVideo(main, "v.mp4");
		toast("上传视频成功，服务器需要对视频转码，稍后才能观看");
		assertEquals(2, PlatformServer.state().where("active_videos", "active_id", "701").size());
	}

	@Test
	public void onlyReportersUploadOrPostLiveALectureNotYetLiveSaysSoAndAMissingActivityCloses() throws Exception {
		final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(Host.home("1001"));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return prefs.getInt("identifier", 0) == 3;
			}
		});
		ActiveMainActivity main = activity("701");
		main.findViewById(R.id.tvItemActiveMainHeaderLiveState).performClick();
		assertEquals(View.GONE, MyWeiqunActivityTest.open(ActiveLiveActivity.class, main).findViewById(R.id.btn_right).getVisibility());
		ActiveMainActivity lecture = activity("702");
		assertEquals(View.GONE, lecture.findViewById(R.id.upload_photo).getVisibility());
		lecture.findViewById(R.id.tvItemActiveMainHeaderLiveState).performClick();
		assertEquals("活动直播即将开始,敬请期待...", ShadowToast.getTextOfLatestToast());
		assertTrue(activity("799").isFinishing());
		assertEquals("该活动不存在", ShadowToast.getTextOfLatestToast());
	}
}
