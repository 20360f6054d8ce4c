package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.TrainDataType;
import cn.mellerex.weibo.util.WeiboUtil;
import stubs.platform.PlatformServer;

/** A24: the online classroom: its discussion, and its training files listed by type and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMainActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Waits for the list to hold count rows (its footer aside), scrolled to its end as a user does. */
	static void rows(final ListView list, final int count) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				list.scrollListBy(list.getHeight());
				int n = 0;
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					n += list.getAdapter().getItem(i) == null ? 0 : 1;
				}
				return n >= count;
			}
		});
	}

	@Test
	public void theDiscussionAndDownloadingATrainingFile() throws Exception {
		long t = System.currentTimeMillis();
		HomeActivity home = Host.home("1001");
		GridView grid = (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		MyWeiqunActivityTest.answered(t);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("线上学堂".equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(null, i, i);
			}
		}
		OnlineMainActivity online = MyWeiqunActivityTest.open(OnlineMainActivity.class, home);
		OnlineClassroomActivity classroom = (OnlineClassroomActivity) online.getLocalActivityManager().getCurrentActivity();
		ActiveListActivityTest.lists(classroom, R.id.fragmentActivityWeiqunMain, "[欢迎来到线上学堂，请在这里交流学习心得。]");
		assertEquals("线上学堂", ((android.widget.TextView) classroom.findViewById(R.id.tvActivityWeiqunMainTitleMiddle)).getText().toString());

		online.findViewById(R.id.home_bottom_block_03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TrainDataActivity types = (TrainDataActivity) online.getLocalActivityManager().getCurrentActivity();
		ListView typeList = (ListView) types.findViewById(R.id.lv_traindata);
		rows(typeList, 1);
		assertEquals("教学方法", ((TrainDataType) typeList.getAdapter().getItem(0)).getName());
		typeList.performItemClick(null, 0, 0);
		TrainDataDetailActivity files = MyWeiqunActivityTest.open(TrainDataDetailActivity.class, online);
		final ListView fileList = (ListView) files.findViewById(R.id.lv_traindata_detail);
		rows(fileList, 1);
		Button download = (Button) fileList.getAdapter().getView(0, null, fileList).findViewById(R.id.btn_download);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				Button b = (Button) fileList.getAdapter().getView(0, null, fileList).findViewById(R.id.btn_download);
				return "打开".equals(b.getText().toString());
			}
		});
		List<String> got = WeiboUtil.getDownloadedFileList(files);
		assertEquals("[9101.txt]", got.toString());
		assertEquals(new File("stubs/data/repo/train/9101.txt").length(), new File(WeiboUtil.getDownloadPath(files) + "9101.txt").length());
		Host.settle();
		assertEquals("1", PlatformServer.state().find("train_files", "id", "9101").get("downloads").getAsString());
	}

	@Test
	public void aPictureIsViewedNotDownloadedAndCountsAsADownload() throws Exception {
		Host.home("1001");
		TrainDataType type = new TrainDataType();
		type.setId(92);
		TrainDataDetailActivity files = Robolectric.buildActivity(TrainDataDetailActivity.class,
				new Intent().putExtra("train_data_type", type)).setup().get();
		ListView fileList = (ListView) files.findViewById(R.id.lv_traindata_detail);
		rows(fileList, 1);
		Button view = (Button) fileList.getAdapter().getView(0, null, fileList).findViewById(R.id.btn_download);
		assertEquals("查看", view.getText().toString());
		long t = System.currentTimeMillis();
		view.performClick();
		Intent scan = Host.started(files);
		assertEquals(PicScanActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("[http://203.0.113.10/eip-platform-file-server/repo/photo/1001.png]",
				scan.getSerializableExtra("url_list").toString());
		MyWeiqunActivityTest.answered(t);
		assertEquals("1", PlatformServer.state().find("train_files", "id", "9102").get("downloads").getAsString());
	}
}
