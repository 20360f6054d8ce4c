package cn.mellerex.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.classesmember.adapter.StudentFragmentPagerAdapter;
import cn.mellerex.istudy.IStudy;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.WeiboUserListActivity;
import cn.mellerex.weibo.activity.WeiboUserListActivityTest;
import stubs.platform.PlatformServer;

/** A17: a user's profile: info, weibo counts and apps; follow from it; set one's own avatar. */
@RunWith(RobolectricTestRunner.class)
public class ChildInfoActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The profile that the intent opens, once its weibo counts are in. */
	public static ChildInfoActivity profile(Intent intent) throws Exception {
		ChildInfoActivity a = Robolectric.buildActivity(ChildInfoActivity.class, intent).setup().get();
		fans(a, null);
		return a;
	}

	/** The fans count that the profile's weibo page shows, once it is in (and is the expected one, when given). */
	private static String fans(final ChildInfoActivity a, final String expected) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				TextView fans = (TextView) a.findViewById(R.id.weibo_Fans_count);
				return fans != null && fans.getText().length() > 0 && (expected == null || expected.equals(fans.getText().toString()));
			}
		});
		return text(a, R.id.weibo_Fans_count);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void followingFromAProfileShowsInTheCountsAndLists() throws Exception {
		MyActivityTest.me("2001");
		WeiboUserListActivity masters = WeiboUserListActivityTest.list(new Intent().putExtra("type", 2));
		ListView rows = (ListView) masters.findViewById(R.id.lvActivityWeiboAttention);
		rows.performItemClick(null, 1, 1);
		Intent open = Host.started(masters);
		ChildInfoActivity teacher = profile(open);
		assertEquals("王丽", text(teacher, R.id.tab_teacher_name));
		assertEquals("2", text(teacher, R.id.weibo_Fans_count));
		assertEquals("加关注", text(teacher, R.id.btn_right));
		teacher.findViewById(R.id.btn_right).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("取消关注", text(teacher, R.id.btn_right));
		assertEquals("3", text(profile(open), R.id.weibo_Fans_count));
		assertEquals("王老师:取消关注",
				WeiboUserListActivityTest.shown(WeiboUserListActivityTest.list(new Intent().putExtra("type", 0))));
	}

	@Test
	public void theOwnAvatarIsPickedCroppedAndUploaded() throws Exception {
		MyActivity my = MyActivityTest.me("1001");
		my.findViewById(R.id.layout_my_info).performClick();
		ChildInfoActivity me = profile(Host.started(HomeActivity.getInstance()));
		assertEquals("我的资料", text(me, R.id.tab_teach_info));
		assertEquals("1", ((ViewPager) me.findViewById(R.id.tab_teach_viewpage)).getCurrentItem() + "");
		me.findViewById(R.id.tab_teacher_icon).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return !PlatformServer.state().user("1001").get("pic").getAsString().endsWith("photo/1001.png");
			}
		});
		String pic = PlatformServer.state().user("1001").get("pic").getAsString();
		assertTrue(PlatformServer.state().file(pic.substring(pic.indexOf("repo/") + 5)).length > 0);
	}

	@Test
	public void aUsersAppsShowInTheAppsTab() throws Exception {
		MyActivityTest.me("1002");
		ChildInfoActivity teacher = profile(new Intent().putExtra("fromweibo", true).putExtra("userid", "1001"));
		teacher.findViewById(R.id.tab_app_list).performClick();
		assertEquals("[口算练习]", IStudy.rows((AdapterView<?>) teacher.findViewById(R.id.fragment_app_list), R.id.item_app_name).toString());
	}

	/** A profile that the system recreates, after a rotation, shows the same member's pages again. */
	@Test
	public void aRecreatedProfileShowsTheSameMember() throws Exception {
		MyActivityTest.me("1002");
		ActivityController<ChildInfoActivity> shown = Robolectric.buildActivity(ChildInfoActivity.class,
				new Intent().putExtra("fromweibo", true).putExtra("userid", "1001")).setup();
		final String fans = fans(shown.get(), null);
		String gender = text(shown.get(), R.id.fragment_teacher_gender);
		ChildInfoActivity again = shown.recreate().get();
		assertEquals(gender, text(again, R.id.fragment_teacher_gender));
		fans(again, fans);
	}

	@Test
	public void aStudentShowsTheStudentPagesAndAnUnknownUserCloses() throws Exception {
		MyActivityTest.me("1001");
		ChildInfoActivity student = profile(new Intent().putExtra("fromweibo", true).putExtra("userid", "1003"));
		assertTrue(((ViewPager) student.findViewById(R.id.tab_teach_viewpage)).getAdapter() instanceof StudentFragmentPagerAdapter);
		final ChildInfoActivity nobody = Robolectric.buildActivity(ChildInfoActivity.class,
				new Intent().putExtra("fromweibo", true).putExtra("userid", "9999")).setup().get();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return nobody.isFinishing();
			}
		});
		Host.settle();
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
	}
}
