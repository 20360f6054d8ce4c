package cn.mellerex.istudy.activity.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.weibo.R;

/**
 * 网页课时：用WebView打开extra "url"指定的.html课时
 */
public class CourseWebActivity extends Activity implements View.OnClickListener {

	WebView vWeb;
	ProgressBar vProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.istudy_activity_pay_web);
		((TextView) findViewById(R.id.tv_title)).setText("课时");
		findViewById(R.id.iv_back).setOnClickListener(this);
		vProgress = (ProgressBar) findViewById(R.id.progress);
		vWeb = (WebView) findViewById(R.id.web);
		vWeb.getSettings().setJavaScriptEnabled(true);
		vWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		vWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				vProgress.setProgress(newProgress);
				vProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		vWeb.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	/** 返回键先在网页内后退 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && vWeb.canGoBack()) {
			vWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
