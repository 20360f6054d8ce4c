package cn.mellerex.activity.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Gallery;
import cn.mellerex.Host;
import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.activity.MyWeiqunActivityTest;
import stubs.platform.PlatformServer;

/**
 * A27: the class album: its photos, and a photo uploaded into one's own album shows among them; a photo's
 * comments, on opening it and on coming back to it; one's albums made, renamed and deleted; a photo reposted
 * into one's album and deleted there; the school's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumNewsActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Home for that user, with the user type that the login stores (3 a teacher, 2 a parent), its requests answered. */
	private static void home(String userId, int userType) throws Exception {
		long t = System.currentTimeMillis();
		Host.home(userId);
		AppApplication.getInstance().user_type = userType;
		MyWeiqunActivityTest.answered(t);
	}

	static void photos(final android.widget.AbsListView list, final String names) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (list.getAdapter().getItem(i) instanceof Album) {
						shown.add(((Album) list.getAdapter().getItem(i)).name);
					}
				}
				return names.equals(shown.toString());
			}
		});
	}

	@Test
	public void uploadAPhotoIntoMyAlbumAndSeeItInTheClassAlbum() throws Exception {
		home("1001", 3);
		long t = System.currentTimeMillis();
		AlbumNewsActivity news = Robolectric.buildActivity(AlbumNewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.homework_main_list);
		photos(list, "[合影, 升旗]");
		MyWeiqunActivityTest.answered(t);
		news.findViewById(R.id.take).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(news).receiveResult(shadowOf(news).getNextStartedActivity(), Activity.RESULT_OK,
				Gallery.picked("a.png", Files.readAllBytes(Paths.get("stubs/data/repo/photo/1002.png"))));
		final AlbumEditActivity edit = Robolectric.buildActivity(AlbumEditActivity.class, Host.started(news)).setup().get();
		assertEquals("春游", ((TextView) edit.findViewById(R.id.album_name)).getText().toString());
		((TextView) edit.findViewById(R.id.name)).setText("拔河比赛");
		edit.findViewById(R.id.commit).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return edit.isFinishing();
			}
		});
		// the progress dialog's poll ends with the upload
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement e : stack)
						if (e.getClassName().startsWith(AlbumEditActivity.class.getName() + "$")) return false;
				return true;
			}
		});

		// the user pulls the list down to refresh it
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		photos(list, "[拔河比赛, 合影, 升旗]");
		String url = ((Album) list.getAdapter().getItem(1)).url;
		assertNotNull(PlatformServer.state().file(url.substring(url.indexOf("/repo/") + 6)));

		news.findViewById(R.id.tab_me).performClick();
		ListView mine = (ListView) news.findViewById(R.id.album_list_lv);
		assertEquals("春游", ((Album) mine.getAdapter().getItem(0)).name);
		mine.performItemClick(null, 0, 0);
		AlbumSquareActivity album = Robolectric.buildActivity(AlbumSquareActivity.class, Host.started(news)).setup().get();
		photos((android.widget.AbsListView) album.findViewById(R.id.album_gv), "[拔河比赛, 合影, 升旗]");
	}

	@Test
	public void commentAndPraiseAPhoto() throws Exception {
		home("1002", 2);
		AlbumNewsActivity news = Robolectric.buildActivity(AlbumNewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.homework_main_list);
		photos(list, "[合影, 升旗]");
		list.performItemClick(null, 1, 1);
		long t = System.currentTimeMillis();
		final AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, Host.started(news)).setup().get();
		MyWeiqunActivityTest.answered(t); // the photo's detail has shown before the user comments
		detail.findViewById(R.id.comment).performClick();
		((TextView) detail.findViewById(R.id.review_release_edit)).setText("拍得真好");
		detail.findViewById(R.id.review_release_btn).performClick();
		final ListView comments = (ListView) detail.findViewById(R.id.lvActivityWeiboDetail);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return comments.getAdapter().getCount() > 0 && comments.getAdapter().getItem(0) instanceof Weibo
						&& "拍得真好".equals(((Weibo) comments.getAdapter().getItem(0)).getContent())
						&& "1评论".equals(((TextView) detail.findViewById(R.id.comment_cnt)).getText().toString());
			}
		});
		assertEquals("1评论", ((TextView) detail.findViewById(R.id.comment_cnt)).getText().toString());

		detail.findViewById(R.id.function).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_container)).performItemClick(null, 0, 0);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "1赞".equals(((TextView) detail.findViewById(R.id.fav_cnt)).getText().toString());
			}
		});
		assertEquals(1, PlatformServer.state().find("photos", "id", "3101").getAsJsonArray("praises").size());
	}

	static void comments(final ListView list, final String texts) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (list.getAdapter().getItem(i) instanceof Weibo) {
						shown.add(((Weibo) list.getAdapter().getItem(i)).getContent());
					}
				}
				TextView end = (TextView) list.findViewById(R.id.tvDropDownRefreshListViewFooter);
				return texts.equals(shown.toString()) && (!shown.isEmpty() || end != null && end.isShown());
			}
		});
	}

	@Test
	public void aPhotosCommentsShowWhenItOpensAndAgainAfterThePreviousOne() throws Exception {
		home("1002", 2);
		AlbumNewsActivity news = Robolectric.buildActivity(AlbumNewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.homework_main_list);
		photos(list, "[合影, 升旗]");
		list.performItemClick(null, 2, 2);
		long t = System.currentTimeMillis();
		AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, Host.started(news)).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.lvActivityWeiboDetail);
		comments(comments, "[我也在, 国旗真鲜艳]");
		MyWeiqunActivityTest.answered(t);
		detail.findViewById(R.id.album_prev).performClick();
		comments(comments, "[]"); // 合影 has none: its list ends with 没有评论
		detail.findViewById(R.id.album_next).performClick();
		comments(comments, "[我也在, 国旗真鲜艳]");
	}

	@Test
	public void createRenameAndDeleteAnAlbum() throws Exception {
		home("1001", 3);
		AlbumNewsActivity news = Robolectric.buildActivity(AlbumNewsActivity.class).setup().get();
		news.findViewById(R.id.tab_me).performClick();
		ListView mine = (ListView) news.findViewById(R.id.album_list_lv);
		photos(mine, "[春游]");
		// the list's albums name no owner, so the owner's line says so instead of repeating the title
		TextView owner = (TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.userName);
		assertEquals("未知用户", owner.getText().toString());
		news.findViewById(R.id.add_album).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("秋游");
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		photos(mine, "[春游, 秋游]");

		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 1);
		news.onContextItemSelected(new RoboMenuItem(0));
		((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name)).setText("运动会");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit).performClick();
		photos(mine, "[春游, 运动会]");

		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 1);
		news.onContextItemSelected(new RoboMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		photos(mine, "[春游]");
		assertEquals(1, PlatformServer.state().count("albums", "user_id", "1001"));

		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0); // the last album goes too
		news.onContextItemSelected(new RoboMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		photos(mine, "[]");
	}

	@Test
	public void repostAPhotoIntoMyAlbumAndDeleteIt() throws Exception {
		home("1001", 3);
		AlbumNewsActivity news = Robolectric.buildActivity(AlbumNewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.homework_main_list);
		ListView mine = (ListView) news.findViewById(R.id.album_list_lv);
		photos(list, "[合影, 升旗]");
		photos(mine, "[春游]");
		list.performItemClick(null, 1, 1);
		long t = System.currentTimeMillis();
		final AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, Host.started(news)).setup().get();
		MyWeiqunActivityTest.answered(t); // the photo's detail has shown before the user reposts it
		detail.findViewById(R.id.function).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_container)).performItemClick(null, 1, 1);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.album_lv)).performItemClick(null, 0, 0);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "1转载".equals(((TextView) detail.findViewById(R.id.forward_cnt)).getText().toString());
			}
		});

		news.findViewById(R.id.tab_me).performClick();
		mine.performItemClick(null, 0, 0);
		AlbumSquareActivity album = Robolectric.buildActivity(AlbumSquareActivity.class, Host.started(news)).setup().get();
		android.widget.GridView grid = (android.widget.GridView) album.findViewById(R.id.album_gv);
		photos(grid, "[合影, 合影, 升旗]");
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		album.onContextItemSelected(new RoboMenuItem(1));
		photos(grid, "[合影, 升旗]");
		assertEquals(2, PlatformServer.state().count("photos", "album_id", "3001"));
		assertNotNull(PlatformServer.state().find("photos", "id", "3101"));
	}

	@Test
	public void theSchoolsPhotos() throws Exception {
		Host.home("1002");
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setString("school_id", "1"); // as the login stores it
		CacheUtil.removeCache("square_type"); // started on its own, the grid shows the school's photos
		AlbumSquareActivity square = Robolectric.buildActivity(AlbumSquareActivity.class).setup().get();
		photos((android.widget.AbsListView) square.findViewById(R.id.album_gv), "[合影, 升旗]");
	}
}
