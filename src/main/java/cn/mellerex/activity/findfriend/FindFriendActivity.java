/*
 * Shows a two-tab screen, labelled for searching and for looking up contacts, with a ViewPager
 * below whose pages come from FindFriendFragmentAdapter. initView looks up the views and registers
 * a page listener, initDatas attaches the adapter, and onCreate sets the layout and then wires the
 * click listeners. Tapping a tab moves the pager, and swiping the pager updates the tabs, so both
 * paths draw the selected tab with classmember_tab2_sel and the other with classmember_tab2_nor.
 */
package cn.mellerex.activity.findfriend;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.activity.findfriend.fragmentAdapter.FindFriendFragmentAdapter;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;

public class FindFriendActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout  mSeacherSelect,mSeacherContact;
	private ViewPager mSeacherViewPage;//点击选项卡时下方的viewpage
	private Button mLeftBtn;
	private TextView mSeacherSelectTxt,mSeacherContactTxt;
	private RadioGroup mRadioGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_people);
		// initEvent reads mLeftBtn and both tab layouts, which are only assigned in initView, so
		// initView must have run before this call or the listener setup throws a
		// NullPointerException.
		initEvent();
	}
	@Override
	public void initView() {
		mSeacherViewPage = ((ViewPager)findViewById(R.id.tab_find_people));
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mSeacherSelect = (RelativeLayout) findViewById(R.id.tab_seacher_select);
		mSeacherContact = (RelativeLayout) findViewById(R.id.tab_contact_select);
		mSeacherSelectTxt = (TextView) findViewById(R.id.tab_seacher_select_txt);
		mSeacherContactTxt = (TextView) findViewById(R.id.tab_contact_select_txt);
		mSeacherSelectTxt.setText("搜索查找");
		mSeacherContactTxt.setText("从通讯录查找");
		
		initPage();
	}
	@Override
	public void initDatas() {
		// The adapter is built on the support fragment manager; its page order must match the tab
		// indices used below, 0 for search and 1 for contacts.
		FindFriendFragmentAdapter adapterFragment  = new FindFriendFragmentAdapter(getSupportFragmentManager());
		mSeacherViewPage.setAdapter(adapterFragment);
	}
	private void initEvent() {
		mLeftBtn.setOnClickListener(this);
		mSeacherSelect.setOnClickListener(this);
		mSeacherContact.setOnClickListener(this);;
	}
	@Override
	public void onClick(View v) {
		// Tab taps here and swipes in onPageSelected set the same background pair, so changing a
		// drawable in one place needs the same change in the other.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tab_seacher_select:
			mSeacherViewPage.setCurrentItem(0);
			mSeacherSelect.setBackgroundResource(R.drawable.classmember_tab2_sel);
			mSeacherContact.setBackgroundResource(R.drawable.classmember_tab2_nor);
			break;
		case R.id.tab_contact_select:
			mSeacherViewPage.setCurrentItem(1);
			mSeacherContact.setBackgroundResource(R.drawable.classmember_tab2_sel);
			mSeacherSelect.setBackgroundResource(R.drawable.classmember_tab2_nor);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initPage(){
		mSeacherViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				// Runs when a swipe or setCurrentItem lands on a page; the tab views are looked up
				// again by id, and landing on page 1, for example, marks the contacts tab selected
				// and the search tab normal.
				switch (arg0) {
				case 0:
					mSeacherViewPage.setCurrentItem(0);
					RelativeLayout  mSeacherSelect = (RelativeLayout) findViewById(R.id.tab_seacher_select);
					RelativeLayout mSeacherContact = (RelativeLayout) findViewById(R.id.tab_contact_select);
					mSeacherSelect.setBackgroundResource(R.drawable.classmember_tab2_sel);
					mSeacherContact.setBackgroundResource(R.drawable.classmember_tab2_nor);
					
					break;
				case 1:
					mSeacherViewPage.setCurrentItem(1);
					RelativeLayout  mTab2 = (RelativeLayout) findViewById(R.id.tab_contact_select);
					RelativeLayout  mTab1 = (RelativeLayout) findViewById(R.id.tab_seacher_select);
					mTab2.setBackgroundResource(R.drawable.classmember_tab2_sel);
					mTab1.setBackgroundResource(R.drawable.classmember_tab2_nor);
					break;
				default:
					break;
				}
				
			}
		});
	}
}
