/*
 * Opens a payment page in a WebView for an order passed either as a "tag" Tag or as an "appOrder"
 * App in the Intent extras. onCreate turns the order's product id, customer id, order number and
 * two-decimal amount into query parameters on PAY_URL. initUI then loads that address with
 * JavaScript enabled while a progress bar tracks loading. Navigation stays inside the WebView, and
 * once a started page matches the completion page or the merchant return address, handler finishes
 * the activity three seconds later. The back key asks for confirmation while a home activity
 * exists.
 */
package cn.mellerex.istudy.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.framework.AbstractHomeActivity;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.weibo.R;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class PayWebActivity extends Activity implements View.OnClickListener, IDataListener, AdapterView.OnItemClickListener {
	public static final String TAG = "PayWebActivity";
	public static final String PAY_URL = "http://203.0.113.20/eip-external-pay-server/servlet/bestpay/PhonePaymentSendServlet";

	Tag tag;
	App appOrder;

	TextView vTitle;
	ImageView vBack;

	String url;
	WebView vWeb;

	ProgressBar vProgress;

	/**
	 * Message 0 is posted by onPageStarted with a 3000 ms delay once a completion address starts
	 * loading, and it closes this screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 支付完成后自动返回
			case 0:
				finish();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Bundle bundle = this.getIntent().getExtras();
		tag = (Tag) bundle.getSerializable("tag");
		appOrder = (App) bundle.getSerializable("appOrder");

		// A tag takes priority over an appOrder when both are present; with neither, url is never
		// assigned.
		if (tag != null) {
			new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("PRODUCTID", tag.product_id);
			params.put("CUSTOMERID", tag.user_id);
			params.put("ORDERSEQ", tag.order_number);
			// The amount is always sent with exactly two decimal places, so 5 becomes "5.00" and
			// 0.5 becomes "0.50".
			DecimalFormat df = new DecimalFormat("0.00");
			params.put("PRODUCTAMOUNT", df.format(tag.order_price));
			// The address sent as MERCHANTURL is one of the two prefixes onPageStarted watches for
			// to detect the end of payment.
			params.put("MERCHANTURL", "http://www.baidu.com");
			url = FinalHttp.getUrlWithQueryString(PAY_URL, params);
			LogUtil.LogV("请求地址=", url);
		} else if (appOrder != null) {
			new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("PRODUCTID", appOrder.productId);
			params.put("CUSTOMERID", appOrder.userId);
			params.put("ORDERSEQ", appOrder.orderNum);
			DecimalFormat df = new DecimalFormat("0.00");
			params.put("PRODUCTAMOUNT", df.format(appOrder.orderPrice));
			params.put("MERCHANTURL", "http://www.baidu.com");
			url = FinalHttp.getUrlWithQueryString(PAY_URL, params);
		}
		// The URL is built before the layout and before super.onCreate, so initUI can load it
		// immediately.
		setContentView(R.layout.istudy_activity_pay_web);

		super.onCreate(savedInstanceState);

		initUI();
	}

	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("翼支付");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vProgress = (ProgressBar) findViewById(R.id.progress);
		vWeb = (WebView) findViewById(R.id.web);
		vWeb.getSettings().setJavaScriptEnabled(true);
		vWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				LogUtil.LogV(TAG, "shouldOverrideUrlLoading url=" + url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.LogV(TAG, "onPageFinished url=" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.LogV(TAG, "onPageStarted url=" + url);
				super.onPageStarted(view, url, favicon);
				
				// Either prefix marks the end of the payment flow. The check runs when loading
				// starts, so the close is scheduled even if the page never finishes.
				if (url.startsWith("http://203.0.113.20/eip-external-pay-server/page/test.jsp?SIGN") || url.startsWith("http://www.baidu.com")) {
					handler.sendEmptyMessageDelayed(0, 3000);
					LogUtil.LogV(TAG, "已经跳转到完成支付页面，3秒自动返回详情");
				}
			}

		});

		vWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar shows the load percentage and stays visible while progress is below 100;
				// it hides at 100.
				vProgress.setProgress(newProgress);
				if (newProgress == 100) {
					vProgress.setVisibility(View.GONE);
				} else {
					vProgress.setVisibility(View.VISIBLE);
				}
			}
		});

		vWeb.loadUrl(url);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 物理按键监听 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keepOn = true;
		// The first back press asks for confirmation when a home activity exists and otherwise
		// closes the page directly. A first menu press is consumed, and all other keys go to
		// Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (AbstractHomeActivity.getHomeActivity() != null) {
				// 判断当前的页面是否在主页页面
				new AlertDialog.Builder(this).setTitle("提醒").setMessage("正在购买，确定要返回吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								PayWebActivity.this.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				finish();// 关闭详情界面
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return keepOn;
	}

}
