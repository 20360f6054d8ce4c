package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformState;

/** A15: the picture viewer, the single image and the video player, on the repository's files. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

	private static final String PHOTOS = PlatformState.REPO_URL + "photo/";

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static Intent of(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static int pixel(ImageView view) {
		android.graphics.Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void thePicturesShowFromTheirIndexAndATapClosesTheViewer() throws Exception {
		PicScanActivity scan = Robolectric.buildActivity(PicScanActivity.class, of(PicScanActivity.class)
				.putExtra("url_list", new ArrayList<String>(Arrays.asList(PHOTOS + "1001.png", PHOTOS + "1002.png")))
				.putExtra("index", 1)).setup().get();
		final ViewPager pager = (ViewPager) scan.findViewById(R.id.pic_pager);
		LinearLayout dots = (LinearLayout) scan.findViewById(R.id.indicator);
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertTrue(dots.getChildAt(1).isSelected());
		// the picture at the index comes down and is fitted to the screen's width (the placeholder is 32 px)
		Host.await(() -> {
			boolean shown = false;
			for (int i = 0; i < pager.getChildCount(); i++) {
				shown |= ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth() == 320;
			}
			return shown;
		});
		tap(pager);
		assertTrue(scan.isFinishing());

		ImageActivity image = Robolectric.buildActivity(ImageActivity.class,
				of(ImageActivity.class).putExtra("IMAGE_URL", PHOTOS + "1001.png")).setup().get();
		final ImageView big = (ImageView) image.findViewById(R.id.big_imageView);
		Host.await(() -> big.getDrawable() instanceof BitmapDrawable && pixel(big) == 0xFF4A90D9);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(image.isFinishing());
	}

	@Test
	public void thePlayerPlaysTheVideoAndLeavesAtItsEnd() throws Exception {
		String url = PlatformState.REPO_URL + "video/w1.mp4";
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, of(PlayerActivity.class)
				.putExtra("url", url).putExtra("name", "春游.mp4").putExtra("intro", "三年级春游")).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.VideoView01);
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertEquals("春游", ((android.widget.TextView) player.findViewById(R.id.video_name)).getText().toString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("视频播放完毕，自动退出播放", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void anEmptyListOrABlankVideoAddressIsRefused() throws Exception {
		PicScanActivity scan = Robolectric.buildActivity(PicScanActivity.class, of(PicScanActivity.class)).setup().get();
		assertEquals("图片地址无效", ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
				of(PlayerActivity.class).putExtra("url", "")).setup().get();
		assertEquals("播放地址无效，无法播放", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}
}
