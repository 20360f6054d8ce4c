/*
 * Shows the notification list in a pull-to-refresh XListView, filled once with ten empty News
 * entries. Refresh and load-more fetch nothing; each waits two seconds and then resets the list's
 * header and footer. The shared handler hides the loading state and reacts to the no-network and
 * relogin codes.
 */
package cn.mellerex.edu.weixin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.mellerex.edu.weixin.adapter.NoticeListAdapter;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.model.News;
import cn.mellerex.edu.weixin.view.XListView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = "NoticeActivity";

	XListView mListView;
	NoticeListAdapter mAdapter;
	ArrayList<News> news = new ArrayList<News>();

	@Override
	protected void onCreate(Bundle bd) {
		setContentView(R.layout.activity_notice_list);

		super.onCreate(bd);
	}

	@Override
	public void initUI() {

		vTitle.setText("消息通知");

		mAdapter = new NoticeListAdapter(this, handler);

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Posted on the activity's handler, so onLoad runs on the main thread two seconds
				// later.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 2000);
			}
		});

		initData();
	}

	private void initData() {
		// Appends to the field list, so each call adds ten more entries; initUI calls it once.
		for (int i = 0; i < 10; i++) {
			News n = new News();
			news.add(n);
		}
		mAdapter.setList(news);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loading is hidden for every message, including codes with no case below.
			showLoading(false);

			switch (msg.what) {
			case -567: // no network
				// The no-network tip stays visible for 2 * 1000 = 2000 ms.
				showTips(getResources().getString(R.string.no_network), 2 * 1000);
				break;
			case -202: // 重新登录
				showReloginDialog();
				hideTips();
				break;
			}
		}
	};

	private void onLoad() {
		// Both are stopped because either the refresh header or the load-more footer may be the
		// active one.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
