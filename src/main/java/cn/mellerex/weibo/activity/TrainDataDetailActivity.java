/*
 * Shows a paged, lazily loaded list of training materials for the material type passed in the
 * launching intent, and marks which of them are already downloaded. Scrolling to the end of the
 * list calls loadTrainData, whose answer comes back to the handler; the handler appends the parsed
 * items to trainDataList, which the adapter shares, and advances the adapter's page counter. The
 * downloaded-file list is read in initDatas and read again whenever MSG_DOWNLOAD_COMPELETED
 * arrives, which onResume always sends.
 */
package cn.mellerex.weibo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.TrainDataDetailAdapter;
import cn.mellerex.weibo.bean.TrainData;
import cn.mellerex.weibo.bean.TrainDataType;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：培训资料详情
 */
public class TrainDataDetailActivity extends BaseSubActivity {
	
	/**
	 * Public so that other classes holding this handler can ask for the downloaded marks to be
	 * refreshed; the three codes must stay distinct because handleMessage switches on them.
	 */
	public static final int MSG_DOWNLOAD_COMPELETED = 7312;
	public static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_WEIBO_LOAD_TRAIN_DATA = 7311;
	private Button btnLeft;
	private LazyLoadListView lazyLoadListView;	
	private TrainDataDetailAdapter adapter;
	/**
	 * The adapter is given this same instance, so items are only ever appended here; replacing the
	 * list would leave the adapter showing the old one.
	 */
	private List<TrainData> trainDataList = new ArrayList<TrainData>();
	private TrainDataType trainDataType;
	private List<String> downloadedFileList;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WEIBO_LOAD_TRAIN_DATA:// 加载培训资料结果
				try {
					String resultString = msg.getData().getString("success");

					if (WeiboUtil.isResultSuccess(resultString)) {
						// The page counter moves forward on every successful response, before the
						// emptiness check, so it advances even when the page turns out empty.
						adapter.nextPage();//更新页码
						// 转为培训资料集合
						List<TrainData> resultTrainDataList = WeiboUtil.json2TrainDatas(resultString);
						// An empty page means there is nothing more to fetch, so the list view is
						// told loading has ended and nothing is added.
						if (resultTrainDataList.size() == 0) {
							lazyLoadListView.loadEnd();
							showTips("正在加载培训材料", 2000);
							break;
						}
						trainDataList.addAll(resultTrainDataList);
						adapter.notifyDataSetChanged();//设置适配器(数据已改变)
						lazyLoadListView.loadSuccess();						
					} else {
						Toast.makeText(TrainDataDetailActivity.this, "获取培训资料失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case MSG_NETWORK_ERROR:
				Toast.makeText(TrainDataDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_DOWNLOAD_COMPELETED:
				// Rereads the downloaded files and gives the fresh list to the adapter so rows
				// show their current download state.
				downloadedFileList = WeiboUtil.getDownloadedFileList(TrainDataDetailActivity.this);
				adapter.setDownloadedFileList(downloadedFileList);
				adapter.notifyDataSetChanged();//设置适配器(数据已改变)
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This extra must be present: loadTrainData calls getId on it and would throw if it were
		// null.
		trainDataType = (TrainDataType) getIntent().getSerializableExtra("train_data_type");
		setContentView(R.layout.activity_train_data_detail);
	}

	@Override
	public void initView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				TrainDataDetailActivity.this.finish();
			}
		});
		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lv_traindata_detail);
	}

	@Override
	public void initDatas() {
		downloadedFileList = WeiboUtil.getDownloadedFileList(this);
		
		lazyLoadListView.setNoDataMsg("还没有培训资料");
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {			
			@Override
			public void onLoadMore() {
				loadTrainData();
			}
		});
		// The handler is passed in as well, so the adapter can post messages such as
		// MSG_DOWNLOAD_COMPELETED back to this screen.
		adapter = new TrainDataDetailAdapter(this, handler, trainDataList, downloadedFileList);
		lazyLoadListView.setAdapter(adapter);
	}
	
	/* (non-Javadoc)
	 * @see cn.mellerex.framework.BaseSubActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			handled = true;
			break;
		}
		default: {
			// Keys other than back are reported as unhandled without calling the superclass.
			handled = false;
			break;
		}
		}

		return handled;
	}

	//获取培训资料
	private void loadTrainData() {
		showTips("正在加载培训材料", 2000);
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("group_id", "19"));//培训资料id
		paramList.add(new RequestParameter("file_type", String.valueOf(trainDataType.getId())));
		// The page number comes from the adapter, which the handler advances after each successful
		// response.
		paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));//页码
		paramList.add(new RequestParameter("page_size", "10"));
		LoadData.loadPost(this, handler, MSG_WEIBO_LOAD_TRAIN_DATA, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/share/list_by_group_id");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent as a message, so the refresh runs after onResume returns.
		handler.sendEmptyMessage(MSG_DOWNLOAD_COMPELETED);
	}
}
