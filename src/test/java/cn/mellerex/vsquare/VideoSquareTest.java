package cn.mellerex.vsquare;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.LoginActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.vsquare.activity.personal.EditVideoActivity;
import cn.mellerex.vsquare.activity.personal.TypeActivity;
import cn.mellerex.vsquare.activity.square.SquareActivity;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.vsquare.activity.square.VideoListActivity;
import cn.mellerex.weibo.R;
import stubs.platform.PlatformServer;
import stubs.platform.PlatformState;

/** V1-V5: the video square, opened by the hand-off from LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoSquareTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The screen that LoginActivity hands a token with this category to, for user 1001 or the given one. */
	static ActivityController<? extends Activity> handOff(String category) throws Exception {
		return handOff(category, "1001");
	}

	static ActivityController<? extends Activity> handOff(String category, String user) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category)
				.putExtra("token", PlatformServer.state().issueToken(user));
		return open(Host.started(Robolectric.buildActivity(LoginActivity.class, intent).setup().get()));
	}

	/** A screen built with the Intent the app sends it, after the hand-off to the square. */
	static Activity handOffTo(Class<? extends Activity> type, Intent intent) throws Exception {
		handOff("video_square");
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The Activity an Intent names, built with it. */
	static ActivityController<? extends Activity> open(Intent next) throws Exception {
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup();
	}

	static Activity tab(Activity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((VideoSquareMainActivity) main).getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of the views of each item of a list or grid. */
	static String names(Activity screen, int list, int... texts) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items(view).getCount(); i++) {
			View item = items(view).getView(i, null, view);
			for (int text : texts) {
				if (item.findViewById(text) != null) {
					names.append(((TextView) item.findViewById(text)).getText()).append(' ');
				}
			}
		}
		return names.toString().trim();
	}

	/** Waits until those texts are the expected ones (or, for a number, that many). */
	static void shows(final Object expected, final Activity screen, final int list, final int... texts) throws Exception {
		try {
			Host.await(new Host.Condition() {
				public boolean holds() {
					String names = names(screen, list, texts);
					return expected.equals(expected instanceof Integer ? names.split(" ").length : names);
				}
			});
		} catch (AssertionError e) {
			assertEquals(expected, names(screen, list, texts));
		}
	}

	static Adapter items(AdapterView<?> view) {
		Adapter a = view.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Clicks a view of an item, then an entry of the dialog it opens. */
	static void option(Activity screen, int list, int item, int more, int entry) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		items(view).getView(item, null, view).findViewById(more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(final String text) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void type(Activity screen, int id, String text) {
		shadowOf(screen).setCurrentFocus(screen.findViewById(id));
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** A video file the device holds: the given bytes, or length zero bytes when content is null. */
	static File file(String name, String content, long length) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		RandomAccessFile out = new RandomAccessFile(f, "rw");
		out.setLength(0);
		if (content != null) {
			out.write(content.getBytes("UTF-8"));
		}
		out.setLength(Math.max(length, out.length()));
		out.close();
		return f;
	}

	/** Picks a local video: the device's chooser returns a content URI whose DATA column is the file. */
	static void pick(Activity upload, final File file) {
		upload.findViewById(R.id.file_et).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://files/video/" + file.getName());
		shadowOf(upload.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return file.getPath();
			}
		});
		shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds n videos of user 1001 in the default catalog, shared with everyone as 同步课堂 or not. */
	static void more(int n, boolean shared) {
		for (int i = 0; i < n; i++) {
			JsonObject v = new JsonObject();
			v.addProperty("file_id", String.valueOf(PlatformServer.state().nextId("videos", "file_id")));
			v.addProperty("file_name", "v" + i);
			v.addProperty("owner_id", 1001);
			v.addProperty("info_type_id", "1087");
			v.addProperty("is_share", shared);
			PlatformServer.state().list("videos").add(v);
		}
	}

	/** The personal tab, its catalogs loaded. */
	static Activity personal(Activity main) throws Exception {
		main.findViewById(R.id.btn_block_2).performClick();
		return tab(main);
	}

	@Test
	public void theSquareShowsSharedVideosAndOpensACategory() throws Exception {
		Activity main = handOff("video_square").get();
		Activity square = tab(main);
		assertEquals(SquareActivity.class, square.getClass());
		shows("三年级一班家长会 同步课堂：古诗两首", square, R.id.lv_video, R.id.tv_name1, R.id.tv_name2, R.id.tv_name3);
		assertEquals("同步课堂", ((TextView) square.findViewById(R.id.btn_flag2)).getText().toString());
		AdapterView<?> rows = (AdapterView<?>) square.findViewById(R.id.lv_video);
		items(rows).getView(0, null, rows).findViewById(R.id.iv_icon1).performClick();
		String url = Host.started(main).getStringExtra("url");
		assertTrue(url.endsWith("/video/901.mp4"));
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "ISO-8859-1").contains("ftyp"));
		}
		square.findViewById(R.id.iv_type2).performClick();
		Intent list = Host.started(main);
		assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("205", list.getStringExtra("code"));
	}

	@Test
	public void moreFeaturedVideosAddToThoseShownWithTheTimeOfLoading() throws Exception {
		more(21, true);
		Activity square = tab(handOff("video_square").get());
		shows(20, square, R.id.lv_video, R.id.tv_name1, R.id.tv_name2, R.id.tv_name3);
		((SquareActivity) square).onFooterRefresh(null);
		shows(23, square, R.id.lv_video, R.id.tv_name1, R.id.tv_name2, R.id.tv_name3);
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(((TextView) square.findViewById(R.id.pull_to_refresh_updated_at)).getText().toString().startsWith(now));
	}

	@Test
	public void aStaleTokenAsksToStartAgain() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory("video_square").putExtra("token", "stale");
		tab(open(Host.started(Robolectric.buildActivity(LoginActivity.class, intent).setup().get())).get());
		Host.await(new Host.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && String.valueOf(shadowOf(d).getTitle()).startsWith("身份认证已过期");
			}
		});
	}

	@Test
	public void aCategoryListsItsSharedVideosAndSwitchesCategory() throws Exception {
		Activity list = handOff("square_classroom").get();
		assertEquals("同步课堂", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		shows("同步课堂：古诗两首", list, R.id.gv_video, R.id.tv_name);
		list.findViewById(R.id.tv_title).performClick();
		list.findViewById(R.id.iv_jz).performClick();
		shows("三年级一班家长会", list, R.id.gv_video, R.id.tv_name);
		list.findViewById(R.id.iv_func).performClick();
		Intent upload = Host.started(list);
		assertEquals(EditVideoActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(0, upload.getIntExtra("position", -1));
	}

	@Test
	public void aCategoryWithoutSharedVideosSaysSo() throws Exception {
		Activity list = handOff("square_meeting").get();
		shows("三年级一班家长会", list, R.id.gv_video, R.id.tv_name); // the first category is in before the user picks another
		list.findViewById(R.id.iv_other).performClick();
		awaitToast("没有相关视频");
		assertEquals("", names(list, R.id.gv_video, R.id.tv_name));
	}

	@Test
	public void myCatalogsOpenTheirVideosAndBothCanBeDeleted() throws Exception {
		Activity main = handOff("video_square").get();
		Activity my = personal(main);
		shows("默认目录 家长会录像", my, R.id.catalog_list_view, R.id.catalog_name);
		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 2, 0);
		shows("同步课堂：古诗两首 备课草稿", my, R.id.xListView, R.id.index_list_item_title);
		((ListView) my.findViewById(R.id.xListView)).performItemClick(null, 2, 0);
		assertTrue(Host.started(main).getStringExtra("url").endsWith("/video/902.mp4"));
		option(my, R.id.xListView, 1, R.id.item_video_more, 0);
		confirm();
		awaitToast("删除视频成功");
		shows("同步课堂：古诗两首", my, R.id.xListView, R.id.index_list_item_title);
		((HeaderViewListAdapter) ((ListView) my.findViewById(R.id.xListView)).getAdapter()).getView(1, null, null).performClick();
		option(my, R.id.catalog_list_view, 1, R.id.item_more, 0);
		confirm();
		awaitToast("删除目录成功");
		shows("默认目录", my, R.id.catalog_list_view, R.id.catalog_name);
		assertEquals(null, PlatformServer.state().find("videos", "file_id", "901"));
	}

	@Test
	public void loadingMoreOfMyVideosPastTheLastKeepsThoseShown() throws Exception {
		more(11, false);
		Activity my = personal(handOff("video_square").get());
		shows("默认目录 家长会录像", my, R.id.catalog_list_view, R.id.catalog_name);
		ListView list = (ListView) my.findViewById(R.id.xListView);
		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 2, 0);
		shows(13, my, R.id.xListView, R.id.index_list_item_title);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		final TextView tips = (TextView) my.findViewById(R.id.tips).findViewById(R.id.tips_text);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "没有更多视频".equals(tips.getText().toString());
			}
		});
		shows(13, my, R.id.xListView, R.id.index_list_item_title);
	}

	@Test
	public void aCatalogAddedOrRenamedShowsInMyCatalogs() throws Exception {
		ActivityController<? extends Activity> main = handOff("video_square");
		Activity my = personal(main.get());
		((HeaderViewListAdapter) ((ListView) my.findViewById(R.id.catalog_list_view)).getAdapter()).getView(1, null, null).performClick();
		Activity add = open(Host.started(main.get())).get();
		type(add, R.id.type_name, "运动会");
		add.findViewById(R.id.add_btn).performClick();
		awaitToast("添加分类成功");
		assertTrue(add.isFinishing());
		main.pause().resume();
		shows("默认目录 家长会录像 运动会", my, R.id.catalog_list_view, R.id.catalog_name);
		option(my, R.id.catalog_list_view, 2, R.id.item_more, 1);
		Activity edit = open(Host.started(main.get())).get();
		assertEquals("运动会", ((TextView) edit.findViewById(R.id.type_name)).getText().toString());
		type(edit, R.id.type_name, "春季运动会");
		edit.findViewById(R.id.add_btn).performClick();
		awaitToast("修改成功");
		main.pause().resume();
		shows("默认目录 家长会录像 春季运动会", my, R.id.catalog_list_view, R.id.catalog_name);
	}

	@Test
	public void myCatalogsShowNoneOnceAllAreGone() throws Exception {
		ActivityController<? extends Activity> main = handOff("video_square");
		Activity my = personal(main.get());
		shows("默认目录 家长会录像", my, R.id.catalog_list_view, R.id.catalog_name);
		while (PlatformServer.state().list("catalogs").size() > 0) {
			PlatformServer.state().list("catalogs").remove(0);
		}
		main.pause().resume();
		shows("", my, R.id.catalog_list_view, R.id.catalog_name);
	}

	@Test
	public void aCatalogNeedsANameAndOnlyItsOwnerChangesIt() throws Exception {
		Catalog other = new Catalog();
		other.setCatalogId("12");
		Activity edit = handOffTo(TypeActivity.class, new Intent().putExtra("catalog", other));
		type(edit, R.id.type_name, "");
		edit.findViewById(R.id.add_btn).performClick();
		assertEquals("分类名称或描述不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.type_name, "改名");
		edit.findViewById(R.id.add_btn).performClick();
		awaitToast("修改失败");
		assertEquals("公开课", PlatformServer.state().find("catalogs", "catalog_id", "12").get("catalog_name").getAsString());
	}

	@Test
	public void anUploadedVideoShowsInMyVideosAndItsCategoryUntilMadePrivate() throws Exception {
		ActivityController<? extends Activity> main = handOff("video_square");
		Activity my = personal(main.get());
		shows("默认目录 家长会录像", my, R.id.catalog_list_view, R.id.catalog_name);
		main.get().findViewById(R.id.base_btn).performClick();
		Activity upload = open(Host.started(main.get())).get();
		pick(upload, file("reading.mp4", "a short video", 0));
		type(upload, R.id.name_et, "古诗朗读");
		upload.findViewById(R.id.type_et).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		upload.findViewById(R.id.base_btn).performClick();
		awaitToast("发布成功");
		assertTrue(upload.isFinishing());
		shows("同步课堂：古诗两首 古诗朗读", handOff("square_classroom").get(), R.id.gv_video, R.id.tv_name);
		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 2, 0);
		shows("同步课堂：古诗两首 备课草稿 古诗朗读", my, R.id.xListView, R.id.index_list_item_title);
		String url = PlatformServer.state().find("videos", "file_name", "古诗朗读").get("play_file_url").getAsString();
		assertEquals("a short video", new String(PlatformServer.state().file(url.substring(PlatformState.REPO_URL.length())), "UTF-8"));

		option(my, R.id.xListView, 2, R.id.item_video_more, 1);
		Activity edit = open(Host.started(main.get())).get();
		assertEquals("同步课堂", ((TextView) edit.findViewById(R.id.type_et)).getText().toString());
		type(edit, R.id.name_et, "古诗朗读（草稿）");
		edit.findViewById(R.id.radio_my).performClick();
		edit.findViewById(R.id.base_btn).performClick();
		awaitToast("修改成功");
		shows("同步课堂：古诗两首", handOff("square_classroom").get(), R.id.gv_video, R.id.tv_name);
		main.pause().resume();
		shows("同步课堂：古诗两首 备课草稿 古诗朗读（草稿）", my, R.id.xListView, R.id.index_list_item_title);
	}

	@Test
	public void anUploadNeedsAVideoOfAKnownFormatUpTo50MBANameAndACategory() throws Exception {
		Activity upload = handOffTo(EditVideoActivity.class, new Intent());
		upload.findViewById(R.id.base_btn).performClick();
		assertEquals("请先上传视频", ShadowToast.getTextOfLatestToast());
		pick(upload, file("clip.wmv", "x", 0));
		assertEquals("不支持此格式视频!", ShadowToast.getTextOfLatestToast());
		pick(upload, file("long.mp4", null, 50L * 1024 * 1024 + 1));
		assertEquals("上传的视频不能大于50MB", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.base_btn).performClick();
		assertEquals("请先上传视频", ShadowToast.getTextOfLatestToast());
		pick(upload, file("empty.mp4", null, 0));
		upload.findViewById(R.id.base_btn).performClick();
		assertEquals("请填写视频名字", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.name_et, "空视频");
		upload.findViewById(R.id.base_btn).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.type_et).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return AppApplication.getInstance().getTag() != null;
			}
		});
		upload.findViewById(R.id.type_et).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		upload.findViewById(R.id.base_btn).performClick();
		awaitToast("上传失败,请重新操作!");
	}

	@Test
	public void aVideoSharedWithChosenClassesKeepsThemAndItsCatalogWhenEdited() throws Exception {
		ActivityController<? extends Activity> main = handOff("video_square");
		Activity my = personal(main.get());
		shows("默认目录 家长会录像", my, R.id.catalog_list_view, R.id.catalog_name);
		main.get().findViewById(R.id.base_btn).performClick();
		Activity upload = open(Host.started(main.get())).get();
		pick(upload, file("meeting.mp4", "class meeting", 0));
		type(upload, R.id.name_et, "班会实录");
		upload.findViewById(R.id.type_et).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		classes(upload, 0);
		upload.findViewById(R.id.name_file).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		upload.findViewById(R.id.base_btn).performClick();
		awaitToast("发布成功");
		JsonObject v = PlatformServer.state().find("videos", "file_name", "班会实录");
		assertEquals("2 301", v.get("share_to").getAsString() + " " + v.get("rel_ids").getAsString());

		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 3, 0);
		shows("三年级一班家长会 班会实录", my, R.id.xListView, R.id.index_list_item_title);
		option(my, R.id.xListView, 1, R.id.item_video_more, 1);
		Activity edit = open(Host.started(main.get())).get();
		assertEquals("三年级一班", ((TextView) edit.findViewById(R.id.txt_add)).getText().toString());
		assertEquals("家长会录像", ((TextView) edit.findViewById(R.id.name_file)).getText().toString());
		classes(edit, -1);
		edit.findViewById(R.id.base_btn).performClick();
		awaitToast("修改成功");
		assertEquals("2 301 11", v.get("share_to").getAsString() + " " + v.get("rel_ids").getAsString() + " "
				+ v.get("catalog_id").getAsString());
		shows("三年级一班家长会 班会实录", handOff("square_meeting", "1002").get(), R.id.gv_video, R.id.tv_name);
		shows("三年级一班家长会", handOff("square_meeting", "2001").get(), R.id.gv_video, R.id.tv_name);
	}

	/** Opens the class choice, ticks the class at index (none when -1) and confirms it. */
	static void classes(Activity screen, int index) throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.radio_class).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != before && !(d instanceof ProgressDialog);
			}
		});
		if (index >= 0) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		}
		confirm();
	}
}
