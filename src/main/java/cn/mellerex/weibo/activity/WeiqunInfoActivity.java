/*
 * Shows a group's owner, member count and introduction, taken from the WeiboGroup passed under the
 * "info" extra, in a window with no title bar that closes on any touch.
 */
package cn.mellerex.weibo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;

public class WeiqunInfoActivity extends Activity {
	
	private WeiboGroup weiqunInfo;
	private TextView vAdmin, vCount, vInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weiqun_info);
		weiqunInfo = (WeiboGroup) getIntent().getSerializableExtra("info");
		initView();
		initDatas();
	}

	public void initView() {
		vAdmin = (TextView) findViewById(R.id.weiqun_admin);
		vCount = (TextView) findViewById(R.id.weiqun_count);
		vInfo = (TextView) findViewById(R.id.weiqun_info);
	}
	
	public void initDatas() {
		vAdmin.setText("群主: " + weiqunInfo.getAuthor());
		vCount.setText("成员: " + weiqunInfo.getMemberCount());
		// An introduction equal to the text "null" is treated as missing and shown as blank.
		if (!"null".equals(weiqunInfo.getIntroduction()))
			vInfo.setText("简介: " + weiqunInfo.getIntroduction());
		else
			vInfo.setText("简介: ");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it.
		finish();
		return super.onTouchEvent(event);
	}

}
