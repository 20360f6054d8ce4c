package cn.mellerex.vsquare;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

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
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.LoginActivity;
import cn.mellerex.vsquare.activity.personal.EditVideoActivity;
import cn.mellerex.vsquare.activity.personal.TypeActivity;
import cn.mellerex.vsquare.activity.square.SquareActivity;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.vsquare.activity.square.VideoListActivity;
import cn.mellerex.vsquare.activity.square.adapter.SquareVideoAdapter;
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

	/** The screen that LoginActivity hands a token with this category to, for user 1001. */
	static ActivityController<? extends Activity> handOff(String category) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category)
				.putExtra("token", PlatformServer.state().issueToken("1001"));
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

	/** The texts of a view of each item of a list or grid, once loaded. */
	static String names(Activity screen, int list, int text) throws Exception {
		Host.settle();
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < items(view).getCount(); i++) {
			names.append(((TextView) items(view).getView(i, null, view).findViewById(text)).getText()).append(' ');
		}
		return names.toString().trim();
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

	/** The personal tab, its catalogs loaded. */
	static Activity personal(Activity main) throws Exception {
		main.findViewById(R.id.btn_block_2).performClick();
		return tab(main);
	}

	/** The square's rows once loaded: the names of their videos. */
	static String rows(Activity square) throws Exception {
		Host.settle();
		SquareVideoAdapter rows = (SquareVideoAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) square
				.findViewById(R.id.lv_video)).getAdapter()).getWrappedAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			for (cn.mellerex.vsquare.model.Video v : rows.getVideoList(i)) {
				names.append(v.name).append(' ');
			}
		}
		return names.toString().trim();
	}

	@Test
	public void theSquareShowsSharedVideosAndOpensACategory() throws Exception {
		Activity main = handOff("video_square").get();
		Activity square = tab(main);
		assertEquals(SquareActivity.class, square.getClass());
		assertEquals("三年级一班家长会 同步课堂：古诗两首", rows(square));
		assertEquals("同步课堂", ((TextView) square.findViewById(R.id.btn_flag2)).getText().toString());
		square.findViewById(R.id.iv_type2).performClick();
		Intent list = Host.started(main);
		assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("205", list.getStringExtra("code"));
	}

	@Test
	public void aCategoryListsItsSharedVideosAndSwitchesCategory() throws Exception {
		Activity list = handOff("square_classroom").get();
		assertEquals("同步课堂", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("同步课堂：古诗两首", names(list, R.id.gv_video, R.id.tv_name));
		list.findViewById(R.id.tv_title).performClick();
		list.findViewById(R.id.iv_jz).performClick();
		assertEquals("三年级一班家长会", names(list, R.id.gv_video, R.id.tv_name));
		list.findViewById(R.id.iv_func).performClick();
		Intent upload = Host.started(list);
		assertEquals(EditVideoActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(0, upload.getIntExtra("position", -1));
	}

	@Test
	public void aCategoryWithoutSharedVideosSaysSo() throws Exception {
		Activity list = handOff("square_meeting").get();
		list.findViewById(R.id.iv_other).performClick();
		awaitToast("没有相关视频");
		assertEquals("", names(list, R.id.gv_video, R.id.tv_name));
	}

	@Test
	public void myCatalogsOpenTheirVideosAndBothCanBeDeleted() throws Exception {
		Activity main = handOff("video_square").get();
		Activity my = personal(main);
		assertEquals("默认目录 家长会录像", names(my, R.id.catalog_list_view, R.id.catalog_name));
		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 2, 0);
		assertEquals("同步课堂：古诗两首 备课草稿", names(my, R.id.xListView, R.id.index_list_item_title));
		option(my, R.id.xListView, 1, R.id.item_video_more, 0);
		confirm();
		awaitToast("删除视频成功");
		assertEquals("同步课堂：古诗两首", names(my, R.id.xListView, R.id.index_list_item_title));
		((HeaderViewListAdapter) ((ListView) my.findViewById(R.id.xListView)).getAdapter()).getView(1, null, null).performClick();
		option(my, R.id.catalog_list_view, 1, R.id.item_more, 0);
		confirm();
		awaitToast("删除目录成功");
		assertEquals("默认目录", names(my, R.id.catalog_list_view, R.id.catalog_name));
		assertEquals(null, PlatformServer.state().find("videos", "file_id", "901"));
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
		assertEquals("默认目录 家长会录像 运动会", names(my, R.id.catalog_list_view, R.id.catalog_name));
		option(my, R.id.catalog_list_view, 2, R.id.item_more, 1);
		Activity edit = open(Host.started(main.get())).get();
		assertEquals("运动会", ((TextView) edit.findViewById(R.id.type_name)).getText().toString());
		type(edit, R.id.type_name, "春季运动会");
		edit.findViewById(R.id.add_btn).performClick();
		awaitToast("修改成功");
		main.pause().resume();
		assertEquals("默认目录 家长会录像 春季运动会", names(my, R.id.catalog_list_view, R.id.catalog_name));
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
		assertEquals("默认目录 家长会录像", names(my, R.id.catalog_list_view, R.id.catalog_name));
		main.get().findViewById(R.id.base_btn).performClick();
		Activity upload = open(Host.started(main.get())).get();
		pick(upload, file("reading.mp4", "a short video", 0));
		type(upload, R.id.name_et, "古诗朗读");
		upload.findViewById(R.id.type_et).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		upload.findViewById(R.id.base_btn).performClick();
		awaitToast("发布成功");
		assertTrue(upload.isFinishing());
		assertEquals("同步课堂：古诗两首 古诗朗读", names(handOff("square_classroom").get(), R.id.gv_video, R.id.tv_name));
		((ListView) my.findViewById(R.id.catalog_list_view)).performItemClick(null, 2, 0);
		assertEquals("同步课堂：古诗两首 备课草稿 古诗朗读", names(my, R.id.xListView, R.id.index_list_item_title));
		String url = PlatformServer.state().find("videos", "file_name", "古诗朗读").get("play_file_url").getAsString();
		assertEquals("a short video", new String(PlatformServer.state().file(url.substring(PlatformState.REPO_URL.length())), "UTF-8"));

		option(my, R.id.xListView, 2, R.id.item_video_more, 1);
		Activity edit = open(Host.started(main.get())).get();
		assertEquals("同步课堂", ((TextView) edit.findViewById(R.id.type_et)).getText().toString());
		type(edit, R.id.name_et, "古诗朗读（草稿）");
		edit.findViewById(R.id.radio_my).performClick();
		edit.findViewById(R.id.base_btn).performClick();
		awaitToast("修改成功");
		assertEquals("同步课堂：古诗两首", names(handOff("square_classroom").get(), R.id.gv_video, R.id.tv_name));
		main.pause().resume();
		assertEquals("同步课堂：古诗两首 备课草稿 古诗朗读（草稿）", names(my, R.id.xListView, R.id.index_list_item_title));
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
	}
}
