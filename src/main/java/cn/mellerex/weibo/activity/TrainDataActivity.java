/*
 * Lists training-material categories ten at a time and opens TrainDataDetailActivity for the
 * tapped one. Each load-more signal from the list view calls loadTrainDataType, which posts the
 * token and the adapter's page through LoadData. The handler parses the reply, appends the
 * categories to trainDataTypeList (which the adapter also holds), advances the page and tells the
 * list whether more data remains.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.TrainDataAdapter;
import cn.mellerex.weibo.bean.TrainDataType;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 培训资料
 */
public class TrainDataActivity extends BaseSubActivity {

	/**
	 * The msg.what value LoadData uses for a successful category reply.
	 */
	private static final int MSG_WEIBO_LOAD_TRAIN_DATA_TYPE = 7311; // 加载培训资料

	public static final int MSG_NETWORK_ERROR = -1;

	private Button btnLeft;

	/**
	 * The same list is handed to the adapter, and item clicks index into it by position.
	 */
	private List<TrainDataType> trainDataTypeList = new ArrayList<TrainDataType>();

	private TrainDataAdapter adapter;

	private LazyLoadListView lazyLoadListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_data);
	}

	@Override
	public void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lv_traindata);
	}

	@Override
	public void initDatas() {
		lazyLoadListView.setNoDataMsg("还没有培训资料");
		// Every load-more signal sends a request. There is no in-progress flag here as in the
		// other list screens.
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {

			@Override
			public void onLoadMore() {
				loadTrainDataType();
			}
		});

		lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TrainDataActivity.this, TrainDataDetailActivity.class);
				// The cast selects the Serializable overload of putExtra, so the category goes
				// into the intent as a serialized object.
				intent.putExtra("train_data_type", (Serializable)trainDataTypeList.get(position));
				startActivity(intent);
			}
		});

		adapter = new TrainDataAdapter(TrainDataActivity.this, trainDataTypeList);
		lazyLoadListView.setAdapter(adapter);
	}

	// 加载培训资料
	private void loadTrainDataType() {
		// The tip is shown with a duration argument of 2000.
		showTips("正在加载培训材料", 2000);

		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", this.mSharePreferences.getString("token", "")));
		// Comes from the adapter, which advances it only on a successful reply, so a failed
		// request asks for the same page again.
		paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
		paramList.add(new RequestParameter("page_size", "10"));
		LoadData.loadPost(TrainDataActivity.this, handler, MSG_WEIBO_LOAD_TRAIN_DATA_TYPE, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/share/file_type/list");
	}

	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NETWORK_ERROR: // 网络异常
				Toast.makeText(TrainDataActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_WEIBO_LOAD_TRAIN_DATA_TYPE: // 加载培训资料的分类
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						// The page advances on every successful reply, including an empty one.
						adapter.nextPage();
						List<TrainDataType> resultTrainDataTypeList = WeiboUtil.json2TrainDataTypes(resultString);
						// An empty page ends loading. Otherwise the categories are appended to the
						// shared list and the list view is told the load succeeded.
						if (resultTrainDataTypeList.size() == 0) {
							lazyLoadListView.loadEnd();
							showTips("正在加载培训材料", 2000);
						} else {
							trainDataTypeList.addAll(resultTrainDataTypeList);
							adapter.notifyDataSetChanged();
							lazyLoadListView.loadSuccess();
						}
					} else {
						Toast.makeText(TrainDataActivity.this, "获取培训资料失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Back finishes the activity and returns true, marking the key as handled. Every other key
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			finish();
			break;
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
