/*
 * Shows a payment gateway page inside a WebView for the App order passed in the launching Intent
 * under "appOrder". onCreate turns the order into a gateway query URL, and initUI builds the views
 * and loads that URL. When a page whose URL matches one of the completion prefixes starts loading,
 * a delayed message to the handler returns RESULT_OK with "result"=1 and closes the screen. The
 * back key asks for confirmation while the home activity exists.
 */
package cn.mellerex.istudy.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.AbstractHomeActivity;
import cn.mellerex.istudy.activity.app.AppDetailActivity;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.weibo.R;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 内容说明： 引入支付WebView
 */
public class AppPayWebActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "PayWebActivity";

	TextView vTitle;
	ImageView vBack;
	ProgressBar vProgress;
	WebView vWeb;

	// 天翼支付网关
	public final static String PAY_URL = "http://203.0.113.10/eip-external-pay-server/servlet/bestpay/PhonePaymentSendServlet";
	/**
	 * Gateway URL with the order's query string; set only when an order extra was passed.
	 */
	String url;

	// 构造订单信息
	App appOrder;

	@Override
	protected void onCreate(Bundle bd) {
		// The order is read before the layout is set, so the URL is ready when initUI loads it.
		appOrder = (App) getIntent().getExtras().getSerializable("appOrder");
		if (appOrder != null) {
			new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("PRODUCTID", appOrder.productId);
			params.put("CUSTOMERID", appOrder.userId);
			params.put("ORDERSEQ", appOrder.orderNum);
			// Pattern "0.00" always gives two decimals: an orderPrice of 12.5 becomes "12.50" and
			// 3 becomes "3.00".
			DecimalFormat df = new DecimalFormat("0.00");
			params.put("PRODUCTAMOUNT", df.format(appOrder.orderPrice));
			params.put("MERCHANTURL", "http://www.baidu.com");
			url = FinalHttp.getUrlWithQueryString(PAY_URL, params);
		}

		setContentView(R.layout.activity_pay_web);
		super.onCreate(bd);
		initUI();
	}

	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("翼支付");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setVisibility(View.VISIBLE);
		vBack.setOnClickListener(this);

		vProgress = (ProgressBar) findViewById(R.id.progress);
		vWeb = (WebView) findViewById(R.id.web);

		WebSettings settings = vWeb.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		vWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				LogUtil.LogI(TAG, "shouldOverrideUrlLoading url=" + url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.LogI(TAG, "onPageFinished url=" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.LogI(TAG, "onPageStarted url=" + url);
				super.onPageStarted(view, url, favicon);
				// A match schedules message 0 after 5000 ms whether or not payment succeeded. Each
				// matching page start schedules its own message.
				if (url
						.startsWith("http://203.0.113.10/eip-external-pay-server/page/test.jsp?SIGN")
						|| url.startsWith("www.baidu.com")) {
					// 延时5秒返回，无论支付是否成功
					handler.sendEmptyMessageDelayed(0, 5000);
					LogUtil.LogI(TAG, "已经跳转到完成支付页面，3秒自动返回详情");
				}
			}
		});
		vWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				LogUtil.LogI(TAG, "onJsAlert url=" + url);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				LogUtil.LogI(TAG, "onJsConfirm url=" + url);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.LogI(TAG, "onJsPrompt url=" + url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				vProgress.setProgress(newProgress);
				if (newProgress == 100) {
					vProgress.setVisibility(View.GONE);
				} else {
					vProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		// Loads the URL built in onCreate.
		vWeb.loadUrl(url);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initDatas() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Runs on the main thread. Message 0 sends RESULT_OK with extra "result"=1 to the caller, then
	 * finishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Intent aintent = new Intent(AppPayWebActivity.this,
						AppDetailActivity.class);
				aintent.putExtra("result", 1);
				setResult(RESULT_OK, aintent);
				finish();
				break;
			}
		}
	};

	// MENU, BACK 按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true, meaning the key is consumed, unless the key falls through to the
		// superclass.
		boolean ret = true;
		// Only the first back event of a press is handled here; repeats with a count above 0 go to
		// the superclass in the last branch.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The dialog is shown only while a home activity is registered; otherwise back
			// finishes at once. Closing through this dialog sets no result.
			if (AbstractHomeActivity.getHomeActivity() != null) {
				new AlertDialog.Builder(this)
						.setTitle("提醒")
						.setMessage(
								"正在购买，确定要返回吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			// MENU 键被消费，不做处理
		} else {
			// Keys other than first-press BACK and MENU get the default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
