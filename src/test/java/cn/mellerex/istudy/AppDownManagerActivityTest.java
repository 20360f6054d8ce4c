package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.app.AppDownManagerActivity;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.weibo.R;

/** I6: the download manager lists the downloaded apps and installs them; a failed or lost download is not listed. */
@RunWith(RobolectricTestRunner.class)
public class AppDownManagerActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static AppDetailActivity downloaded(String name, String id, String button) throws Exception {
		AppDetailActivity detail = IStudy.app("1001", name, id).get();
		detail.findViewById(R.id.btn_function).performClick();
		AppDetailActivityTest.awaitButton(detail, button);
		return detail;
	}

	@Test
	public void aDownloadedAppIsListedAndInstalls() throws Exception {
		AppDetailActivity detail = downloaded("单词卡", "603", "安装");
		detail.findViewById(R.id.iv_download_manage).performClick();
		AppDownManagerActivity manager = IStudy.next(detail, AppDownManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.lv_app_manage);
		assertEquals("[已下载(1)]", IStudy.rows(list, R.id.tv_seperator).toString());
		assertEquals("[单词卡]", IStudy.rows(list, R.id.tv_app_name).toString());
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_handle).performClick();
		Intent install = Host.started(manager);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/apk_cache/单词卡.apk"));
	}

	@Test
	public void aFailedOrLostDownloadIsNotListed() throws Exception {
		downloaded("口算练习", "601", "重新下载");
		IStudy.awaitToast("口算练习下载失败,请重新下载!");
		AppDetailActivity detail = downloaded("单词卡", "603", "安装");
		assertTrue(new File(Const.APK_CACHE_PATH + "单词卡.apk").delete());
		detail.findViewById(R.id.iv_download_manage).performClick();
		AppDownManagerActivity manager = IStudy.next(detail, AppDownManagerActivity.class);
		assertEquals(0, ((AdapterView<?>) manager.findViewById(R.id.lv_app_manage)).getAdapter().getCount());
	}
}
