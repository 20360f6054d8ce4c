/*
 * Message centre with three pages in a ViewPager, kept in step with a RadioGroup of three buttons
 * in both directions. onCreate reads the fromMyActivity flag and sets the layout. It then calls
 * initView, which links the buttons and the pager, and after that initDatas, which attaches a
 * WeiboMessageFragmentPagerAdapter. The flag only changes how the back key is handled.
 */
package cn.mellerex.weibo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboMessageFragmentPagerAdapter;

/**
 * 此Activity 包含“@我的” “我的消息” “私信” 三个子Fragment
 */
public class WeiboMessageActivity extends BaseSubActivity implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	private WeiboMessageFragmentPagerAdapter mAdapter;
	private boolean fromMyActivity = false;//为true时返回键直接关闭本页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fromMyActivity = getIntent().getBooleanExtra("fromMyActivity", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_message);
		initView();
		initDatas();
	}

	@Override
	public void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rgActivityWeiboMyMessage);
		mViewPager = (ViewPager) findViewById(R.id.vpActivityWeiboMyMessage);
		// The listeners are set before the adapter exists; they take effect once initDatas
		// attaches the pages.
		linkRadioAndPager();
	}

	@Override
	public void initDatas() {
		mAdapter = new WeiboMessageFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}
	
	private void linkRadioAndPager() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to pages 0, 1 and 2: the @ mentions, the messages and the private
				// letters.
				switch (checkedId) {
				case R.id.rbActivityWeiboMyMessageAt:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.rbActivityWeiboMyMessageMessage:
					mViewPager.setCurrentItem(1);
					break;
				case R.id.private_letter_message:
					mViewPager.setCurrentItem(2);
					break;
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				RadioButton radioButton = null;
				switch (position) {
				case 0:
					radioButton = (RadioButton) findViewById(R.id.rbActivityWeiboMyMessageAt);
					break;
				case 1:
					radioButton = (RadioButton) findViewById(R.id.rbActivityWeiboMyMessageMessage);
					break;
				case 2:
					radioButton = (RadioButton) findViewById(R.id.private_letter_message);
					break;
				}
				// Only pages 0 to 2 have a button, so the adapter must offer no page beyond index
				// 2.
				radioButton.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result;  
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// With fromMyActivity set, only the first back event closes the screen directly;
        	// repeat events and the normal case get the base class's handling.
        	if (fromMyActivity&&keyEvent.getRepeatCount()==0) {
        		finish();
				result = true;
			}else{
				result= super.onKeyDown(keyCode, keyEvent);
			}
            break;        
        default:
        	result= super.onKeyDown(keyCode, keyEvent);
        }
        return result;
	}
}
