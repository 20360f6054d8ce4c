/*
 * Shows one list of weibo posts whose kind is chosen by the "type" intent extra: one user's posts,
 * hot posts, hot comments, a topic's posts or the teachers' list. onCreate reads the type and, for
 * user and topic lists, the matching serialized object. initView then sets the title and finds the
 * embedded WeiboFragment, and initDatas asks that fragment to load the matching list. The user or
 * topic object from onCreate is shared by the title, the load call and the topic button, so it
 * must be in the intent for those two types.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboTopic;
import cn.mellerex.weibo.bean.WeiboUser;

/**
 * 用户发表的微博、热门微博、热门评论、话题微博、名师微博
 */
public class WeiboListActivity extends BaseActivity {

	/** 用户发表的微博 */
	public static final int TYPE_USER = 0;
	/** 热门微博 */
	public static final int TYPE_HOT_FORWARDING = 1;
	/** 热门评论 */
	public static final int TYPE_HOT_COMMENT = 2;
	/** 话题微博 */
	public static final int TYPE_TOPIC = 3;
	/** 名师微博 */
	public static final int TYPE_HOT_TEACHER = 4;

	/** 微博博主 */
	private WeiboUser weiboUser;
	/** 话题 */
	private WeiboTopic weiboTopic;

	private WeiboFragment weiboFragment;

	private int curType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "type" extra falls back to TYPE_USER, which then needs a "weibouser" extra for
		// the title and the load.
		curType = getIntent().getIntExtra("type", TYPE_USER);
		switch (curType) {
		case TYPE_USER:
			weiboUser = (WeiboUser) getIntent().getSerializableExtra("weibouser");
			break;
		case TYPE_TOPIC:
			weiboTopic = (WeiboTopic) getIntent().getSerializableExtra("topic");
			break;
		}
		setContentView(R.layout.activity_weibo_list);
	}

	@Override
	public void initView() {
		initTitleBar();
		initBottomBar();
		// The fragment is declared in the layout, so it exists once setContentView has run;
		// initDatas calls it through this reference.
		weiboFragment = (WeiboFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentActivityWeiboList);
	}

	@Override
	public void initDatas() {
		switch (curType) {
		case TYPE_USER:
			weiboFragment.loadUserWeibo(weiboUser);
			break;
		case TYPE_HOT_FORWARDING:
		// All three hot types share one call and pass the type code itself, e.g. TYPE_HOT_COMMENT
		// passes 2.
		case TYPE_HOT_COMMENT:
		case TYPE_HOT_TEACHER:
			weiboFragment.loadHotWeibo(curType);
			break;
		case TYPE_TOPIC:
			weiboFragment.loadTopicWeiboByName(weiboTopic);
			break;
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView textViewTitle = (TextView) findViewById(R.id.tvActivityWeiboListTitleMiddle);
		switch (curType) {
		case TYPE_USER:
			textViewTitle.setText(weiboUser.getName());
			break;
		case TYPE_HOT_FORWARDING:
			textViewTitle.setText("热门微博");
			break;
		case TYPE_HOT_COMMENT:
			textViewTitle.setText("热门评论");
			break;
		case TYPE_TOPIC:
			// A topic named abc is titled #abc#.
			textViewTitle.setText("#" + weiboTopic.getName() + "#");
			break;
		case TYPE_HOT_TEACHER:
			textViewTitle.setText("名师微博");
			break;
		}
	}

	/**
	 * 初始化标签栏
	 */
	private void initBottomBar() {
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		Button buttonBottomRight = (Button) findViewById(R.id.btn_right);

		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the topic list gets a visible, wired right button; for other types it stays as the
		// layout defines it.
		switch (curType) {
		case TYPE_TOPIC:
			buttonBottomRight.setVisibility(View.VISIBLE);
			buttonBottomRight.setText("参与话题");
			buttonBottomRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiboListActivity.this, WeiboNewActivity.class);
					intent.putExtra("type", 0);
					// Prefills the new post with the topic tag, e.g. #abc#, and adds the topic's
					// group only when it has one.
					intent.putExtra("content", "#" + weiboTopic.getName() + "#");
					if (weiboTopic.getWeiboGroup() != null) {
						intent.putExtra("weibogroup", weiboTopic.getWeiboGroup());
					}
					startActivity(intent);
				}
			});
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
