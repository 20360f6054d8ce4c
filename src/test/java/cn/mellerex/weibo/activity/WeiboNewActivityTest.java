package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.weibo.R;

/** A8: posting a weibo (text, @, faces, a picture from the camera); it shows in the timeline and its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class WeiboNewActivityTest {

	private HomeActivity home;
	private WeiboMainActivity main;
	private ListView timeline;

	/** The device's media store: a scanned file gets a content Uri, whose _data is that file. */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/file" + arg));
			return out;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { uri.getPath().substring("/file".length()) });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void host() throws Exception {
		Host.start();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The new-weibo screen as the timeline's button opens it. */
	private WeiboNewActivity compose(String user) throws Exception {
		home = Host.home(user);
		home.findViewById(R.id.home_bottom_block_01).performClick();
		main = (WeiboMainActivity) home.getLocalActivityManager().getCurrentActivity();
		timeline = (ListView) main.findViewById(R.id.lvActivityWeiboMain);
		WeiboMainActivityTest.shown(timeline);
		main.findViewById(R.id.new_weibo).performClick();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class, Host.started(home)).setup().get();
		// the device's part: the text field the user types in has the focus
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		return post;
	}

	/** The new-weibo screen for a user, as a post from the timeline opens it. */
	static WeiboNewActivity composeAs(String user) throws Exception {
		return new WeiboNewActivityTest().compose(user);
	}

	private static void send(WeiboNewActivity post) throws Exception {
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** The timeline's "all" group reloaded, and the detail of its newest weibo. */
	private WeiboDetailActivity newest(String content) throws Exception {
		main.findViewById(R.id.tvActivityWeiboMainTitleMiddle).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvPopupWeiboMainGroup)).performItemClick(null, 0, 0);
		List<String> shown = WeiboMainActivityTest.shown(timeline);
		assertEquals(content, shown.get(0));
		assertEquals(5, shown.size());
		timeline.performItemClick(null, 1, 1);
		WeiboDetailActivity detail = Robolectric.buildActivity(WeiboDetailActivity.class, Host.started(home)).setup().get();
		assertEquals(content, WeiboDetailActivityTest.text(detail, R.id.tvItemWeiboDetailHeaderContent));
		return detail;
	}

	@Test
	public void aWeiboWithAnAtAndAFaceShowsInTheTimelineAndItsDetail() throws Exception {
		WeiboNewActivity post = compose("1003");
		EditText text = (EditText) post.findViewById(R.id.et_mblog);
		text.setText("七巧板拼好了 ");
		text.setSelection(text.length());
		Host.settle();
		post.findViewById(R.id.ib_insert_at).performClick();
		ListView names = (ListView) post.findViewById(R.id.atAndTipicListView);
		assertEquals("王老师", names.getAdapter().getItem(0));
		names.performItemClick(null, 0, 0);
		post.findViewById(R.id.ib_face_keyboard).performClick();
		((GridView) post.findViewById(R.id.gvActivityWeiboNewFace)).performItemClick(null, 0, 0);
		String content = text.getText().toString().trim();
		assertTrue(content, content.startsWith("七巧板拼好了 @王老师 /"));
		send(post);
		newest(content);
	}

	@Test
	public void aPictureFromTheCameraIsUploadedAndServedBack() throws Exception {
		WeiboNewActivity post = compose("1003");
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		post.findViewById(R.id.ib_insert_pic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(post).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent());
		send(post);
		WeiboDetailActivity detail = newest("分享图片");
		detail.findViewById(R.id.ivItemWeiboDetailHeaderPic).performClick();
		Intent scan = shadowOf(detail).getNextStartedActivity();
		assertEquals(PicScanActivity.class.getName(), scan.getComponent().getClassName());
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				scan.getStringArrayListExtra("url_list").get(0)).openConnection();
		assertEquals("image/jpeg", c.getContentType());
		assertEquals(48, android.graphics.BitmapFactory.decodeStream(c.getInputStream()).getHeight());
	}

	/** A8 with A10: a place picked on the map (a video added after it keeps it) and a video are posted. */
	@Test
	public void aPickedPlaceAndAVideoArePostedAndTheVideoPlays() throws Exception {
		WeiboNewActivity post = compose("1003");
		((TextView) post.findViewById(R.id.et_mblog)).setText("在学校门口");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.2282);
		here.setLongitude(112.9388);
		here.setTime(System.currentTimeMillis());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager device = (LocationManager) post.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		post.findViewById(R.id.ib_insert_location).performClick();
		Intent pick = shadowOf(post).getNextStartedActivity();
		LocationActivity map = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
		final ListView places = (ListView) map.findViewById(R.id.lvActivityLocation);
		Host.await(() -> places.getAdapter() != null);
		assertEquals(3, places.getAdapter().getCount());
		places.performItemClick(null, 0, 0);
		assertTrue(map.isFinishing());
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());

		File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write("a video from the camera".getBytes("UTF-8"));
		out.close();
		post.findViewById(R.id.ib_insert_video).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(post).getNextStartedActivity();
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/file" + clip.getAbsolutePath())));
		final View video = post.findViewById(R.id.layout_video_view);
		Host.await(() -> video.getVisibility() == View.VISIBLE);
		assertEquals("28.228200N, 112.938800E", ((TextView) post.findViewById(R.id.tv_location)).getText().toString());
		send(post);
		WeiboDetailActivity detail = newest("在学校门口  我在28.228200N, 112.938800E");
		detail.findViewById(R.id.ivItemWeiboDetailHeaderVideoPic).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		java.net.URLConnection c = new java.net.URL(play.getStringExtra("url")).openConnection();
		assertEquals("a video from the camera", new java.util.Scanner(c.getInputStream(), "UTF-8").nextLine());
	}

	@Test
	public void aVideoThatFailsToUploadIsReportedAndItsProgressClosed() throws Exception {
		WeiboNewActivity post = compose("1003");
		post.findViewById(R.id.ib_insert_video).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/file/gone.mp4")));
		final android.app.Dialog progress = ShadowAlertDialog.getLatestDialog();
		Host.await(() -> !progress.isShowing());
		assertEquals("上传失败,请重新操作!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, post.findViewById(R.id.layout_video_view).getVisibility());
	}

	@Test
	public void anEmptyOverlongOrRepeatedWeiboIsRefused() throws Exception {
		WeiboNewActivity post = compose("1001");
		post.findViewById(R.id.btn_right).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("微博为空", ShadowToast.getTextOfLatestToast());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 141; i++) {
			s.append('字');
		}
		((TextView) post.findViewById(R.id.et_mblog)).setText(s);
		post.findViewById(R.id.btn_right).performClick();
		assertEquals("输入字数超出限制", ShadowToast.getTextOfLatestToast());
		((TextView) post.findViewById(R.id.et_mblog)).setText("#读书节# 本周五举行校园读书节，欢迎家长参加。");
		post.findViewById(R.id.btn_right).performClick();
		Host.settle();
		assertEquals("微博重复发布,发布失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!post.isFinishing());
	}
}
