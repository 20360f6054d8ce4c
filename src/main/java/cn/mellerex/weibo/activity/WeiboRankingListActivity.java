/*
 * Shows three ranking pages, for students, teachers and parents, in a ViewPager kept in step with
 * a three-button radio group. initView finds the views, labels the tabs and calls initPage, which
 * links tab checks to pager pages and pager swipes back to tab checks. initDatas gives the pager
 * its fragment adapter and opens the middle page. initEvent wires the back button, which finishes
 * the activity.
 */
package cn.mellerex.weibo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.RankingListFragmentAdapter;

/**
 * 主题：排行榜
 * 
 */

public class WeiboRankingListActivity extends BaseActivity implements View.OnClickListener {
	
	private ViewPager mSeacherViewPage;
	private Button mLeftBtn;
	private RadioGroup mRadioGroup;
	private RadioButton tab_ranking_student,tab_ranking_teacher,tab_ranking_parent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_list);
		// Needs mLeftBtn to have been assigned by initView already; otherwise setting the listener
		// hits a null field.
		initEvent();
	}

	@Override
	public void initView() {
		//viewpager
		mSeacherViewPage = (ViewPager) findViewById(R.id.viewpager_ranking_list);
		/*页眉部分*/
		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_ranking_list);
		tab_ranking_student = (RadioButton)findViewById(R.id.tab_ranking_student);
		tab_ranking_teacher = (RadioButton)findViewById(R.id.tab_ranking_teacher);
		tab_ranking_parent = (RadioButton)findViewById(R.id.tab_ranking_parent);
		
		tab_ranking_student.setText("热门学生");
		tab_ranking_teacher.setText("热门老师");
		tab_ranking_parent.setText("热门家长");
		initPage();
	}

	@Override
	public void initDatas() {
		RankingListFragmentAdapter adapterFragment = new RankingListFragmentAdapter(getSupportFragmentManager());
		mSeacherViewPage.setAdapter(adapterFragment);
		// Opens on page 1, which the tab mapping in initPage ties to the teacher tab.
		mSeacherViewPage.setCurrentItem(1);
	}
	
	private void initEvent(){
		mLeftBtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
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
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tabs in the order student, teacher, parent map to pages 0, 1 and 2.
				// onPageSelected applies the same mapping in reverse, so tapping a tab and swiping
				// both end with the same page and tab.
				switch(checkedId){
				case R.id.tab_ranking_student:
					mSeacherViewPage.setCurrentItem(0);
					break;
				case R.id.tab_ranking_teacher:
					mSeacherViewPage.setCurrentItem(1);
					break;
				case R.id.tab_ranking_parent:
					mSeacherViewPage.setCurrentItem(2);
					break;
				default:
					break;
				
				}
				
			}
		});
		
		mSeacherViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// Looks the tab up by id again instead of using the fields; both refer to the same
				// buttons.
				RadioButton radioButton = null;
				switch(page){
				case 0:
					radioButton = (RadioButton)findViewById(R.id.tab_ranking_student);
					break;
				case 1:
					radioButton = (RadioButton)findViewById(R.id.tab_ranking_teacher);
					break;
				case 2:
					radioButton = (RadioButton)findViewById(R.id.tab_ranking_parent);
					break;
				default:
					break;
				
				}
				
				radioButton.setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	

}
