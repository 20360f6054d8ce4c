package cn.mellerex.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import cn.mellerex.Host;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.activity.pay.AppPayWayActivity;
import cn.mellerex.istudy.activity.pay.PayWebActivity;
import cn.mellerex.weibo.R;
import stubs.platform.IStudyRoutes;

/** I7: an app is ordered by SMS or web pay; it stays priced until the billing service marks the order paid, then downloads. */
@RunWith(RobolectricTestRunner.class)
public class AppPayWayActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static AppPayWayActivity payWay(AppDetailActivity detail) throws Exception {
		detail.findViewById(R.id.btn_function).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return IStudy.next(detail, AppPayWayActivity.class);
	}

	@Test
	public void anAppOrderedBySmsDownloadsOnceItIsPaid() throws Exception {
		ActivityController<AppDetailActivity> screen = IStudy.app("1001", "七巧板", "602");
		AppDetailActivity detail = screen.get();
		AppPayWayActivity way = payWay(detail);
		((EditText) way.findViewById(R.id.phone_edit)).setText("13800000001");
		way.findViewById(R.id.pay).performClick();
		Host.settle();
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请查阅你的手机短信以完成支付", shadowOf(sms).getMessage().toString());
		sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(way).getResultCode());
		screen.pause().resume();
		Host.settle();
		assertEquals("3.0元", AppDetailActivityTest.button(detail));

		IStudyRoutes.pay("NO100001");
		screen.pause().resume();
		AppDetailActivityTest.awaitButton(detail, "已购买");
		detail.findViewById(R.id.btn_function).performClick();
		AppDetailActivityTest.awaitButton(detail, "安装");
	}

	@Test
	public void aWrongNumberSendsNoOrderAndWebPayShowsTheOrderUnpaid() throws Exception {
		AppPayWayActivity way = payWay(IStudy.app("1001", "作文批改", "604").get());
		((EditText) way.findViewById(R.id.phone_edit)).setText("1380000");
		way.findViewById(R.id.pay).performClick();
		IStudy.awaitToast("请正确输入手机号码");
		way.findViewById(R.id.RadioButton2).performClick();
		way.findViewById(R.id.pay).performClick();
		PayWebActivity web = IStudy.next(way, PayWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(PayWebActivity.PAY_URL + "?PRODUCTID=9101&CUSTOMERID=1001&ORDERSEQ=NO100001"));
		assertTrue(PayModeActivityTest.page(url).contains("金额5.00元 未支付"));
	}
}
