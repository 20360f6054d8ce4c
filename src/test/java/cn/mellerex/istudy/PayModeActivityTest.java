package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import com.google.gson.JsonObject;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.pay.PayModeActivity;
import cn.mellerex.istudy.activity.pay.PayWayActivity;
import cn.mellerex.istudy.activity.pay.PayWebActivity;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.PlayerActivity;
import stubs.platform.IStudyRoutes;
import stubs.platform.PlatformServer;

/** I10: a chapter is ordered (single by SMS, package by web pay, beans); it opens only once the billing service marks the order paid. */
@RunWith(RobolectricTestRunner.class)
public class PayModeActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** Taps the detail's second chapter: the pay dialog's OK opens PayModeActivity, or the chapter plays. */
	static void tapPaidChapter(VideoDetailActivity detail) throws Exception {
		AdapterView<?> chapters = (AdapterView<?>) detail.findViewById(R.id.gv_chapter);
		IStudy.rows(chapters, R.id.tv_chapter_name);
		chapters.performItemClick(null, 1, 1);
	}

	static PayModeActivity payMode(VideoDetailActivity detail) throws Exception {
		tapPaidChapter(detail);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PayModeActivity mode = IStudy.next(detail, PayModeActivity.class);
		Host.settle();
		return mode;
	}

	static JsonObject order() {
		return PlatformServer.state().list("orders").get(0).getAsJsonObject();
	}

	@Test
	public void aChapterOrderedBySmsOpensOnceItIsPaid() throws Exception {
		ActivityController<VideoDetailActivity> screen = IStudy.course("1001", "503");
		VideoDetailActivity detail = screen.get();
		PayModeActivity mode = payMode(detail);
		assertEquals("3.0元", ((Button) mode.findViewById(R.id.single)).getText().toString());
		assertEquals("[数学包月]", IStudy.rows((AdapterView<?>) mode.findViewById(R.id.taocan_gv), R.id.name).toString());
		mode.findViewById(R.id.single).performClick();
		mode.findViewById(R.id.pay).performClick();
		PayWayActivity way = IStudy.next(mode, PayWayActivity.class);
		assertEquals("三年级数学：乘法 第2课", ((TextView) way.findViewById(R.id.name)).getText().toString());
		((EditText) way.findViewById(R.id.phone)).setText("13800000001");
		way.findViewById(R.id.pay).performClick();
		Host.settle();
		assertEquals("请查阅你的手机短信以完成支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("5032", order().get("chapter_id").getAsString());
		assertEquals("1", order().get("pay_type").getAsString());

		screen.pause().resume();
		Host.settle();
		tapPaidChapter(detail);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("需要支付"));
		IStudyRoutes.pay(order().get("order_number").getAsString());
		screen.pause().resume();
		Host.settle();
		tapPaidChapter(detail);
		assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	@Test
	public void beansAndAWebPaidPackageStayUnpaidUntilTheServiceSaysSo() throws Exception {
		ActivityController<VideoDetailActivity> screen = IStudy.course("1001", "501");
		PayModeActivity mode = payMode(screen.get());
		assertEquals("20豆", ((Button) mode.findViewById(R.id.dou)).getText().toString());
		mode.findViewById(R.id.dou).performClick();
		mode.findViewById(R.id.pay).performClick();
		IStudy.awaitToast("用学习豆支付成功");
		assertTrue(mode.isFinishing());
		assertEquals("3", order().get("pay_type").getAsString());
		assertFalse(order().get("paid").getAsBoolean());

		mode = payMode(screen.get());
		AdapterView<?> packages = (AdapterView<?>) mode.findViewById(R.id.taocan_gv);
		packages.getAdapter().getView(0, null, packages).findViewById(R.id.name).performClick();
		mode.findViewById(R.id.pay).performClick();
		PayWayActivity way = IStudy.next(mode, PayWayActivity.class);
		assertEquals("12.0元/月", ((TextView) way.findViewById(R.id.money)).getText().toString());
		way.findViewById(R.id.RadioButton2).performClick();
		way.findViewById(R.id.pay).performClick();
		PayWebActivity web = IStudy.next(way, PayWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(PayWebActivity.PAY_URL + "?PRODUCTID=7002&CUSTOMERID=1001&ORDERSEQ=NO100002"));
		assertTrue(page(url).contains("金额12.00元 未支付"));
		screen.pause().resume();
		Host.settle();
		tapPaidChapter(screen.get());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("需要支付"));

		IStudyRoutes.pay("NO100002");
		assertTrue(page(url).contains("已支付"));
		screen.pause().resume();
		Host.settle();
		tapPaidChapter(screen.get());
		assertEquals(PlayerActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
