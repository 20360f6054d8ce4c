/*
 * Shows the posts of one WeiboActive, which arrives as a Serializable extra under "weiboactive",
 * by handing it to the WeiboFragment embedded in the layout. onCreate reads the extra before
 * inflating, initView binds the title views and the fragment, and initDatas wires the buttons and
 * starts the load. initView must therefore run before initDatas.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboActive;

public class ActiveLiveActivity extends BaseActivity {

	private TextView textViewTitleBar;
	private Button buttonTitleLeft,buttonTitleRight;
	
	private WeiboFragment fragment;
	
	private WeiboActive weiboActive ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getSerializableExtra returns null when the extra is absent, and that null then reaches
		// both the fragment load and the new-post intent.
		weiboActive = ( (WeiboActive) getIntent().getSerializableExtra("weiboactive") ) ;
		
		setContentView(R.layout.activity_active_live);
	}

	@Override
	public void initView() {
		textViewTitleBar = (TextView) findViewById(R.id.tvActivityActiveLiveTitleMiddle);
		buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleRight = (Button) findViewById(R.id.btn_right);
		
		fragment = (WeiboFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragmentActivityActiveLive);
	}

	@Override
	public void initDatas() {
		
		buttonTitleLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		
		// Identifier 9 shows the right title button, which opens a new post for this activity
		if (mSharePreferences.getInt("identifier", 0) == 9) {
			buttonTitleRight.setVisibility(View.VISIBLE);
			buttonTitleRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActiveLiveActivity.this, WeiboNewActivity.class);
					// The new-post screen gets the same WeiboActive back, with type 0 and sortType
					// "4" passed as a string.
					intent.putExtra("type", 0);
					intent.putExtra("weiboactive", weiboActive);
					intent.putExtra("sortType", "4");
					startActivity(intent);
				}
			});
		}
					
		fragment.loadActiveLiveWeibo(weiboActive) ;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
