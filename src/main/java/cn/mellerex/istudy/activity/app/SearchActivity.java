/*
 * Lets the user search either apps or courses, chosen by the int "type" intent extra (1 for apps,
 * 2 for courses), and lists earlier searches of that type stored through RecordDao. A search
 * starts from the search button or from tapping a saved record. Either path shows a progress
 * dialog and posts a request through DataLoad with the shared handler. On success the handler
 * parses the JSON for the current type, puts the non-empty result list in CacheUtil and opens the
 * matching result screen. The records list is shared state: reloaded in onResume, prepended by
 * addRecord, and shrunk by the adapter's DELETE_RECORD_ITEM messages or by the footer's clear
 * action.
 */
package cn.mellerex.istudy.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.adapter.AppRecordListAdapter;
import cn.mellerex.istudy.activity.video.VideoSearchResultActivity;
import cn.mellerex.istudy.dao.RecordDao;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.Record;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 功能描述：搜索应用or视频
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener, TextWatcher {
	public static final String TAG = "SearchActivity";
	private ImageView vBack;
	private EditText vEdit;
	private ImageView vClearInput;
	private ImageButton vSearch;
	private ListView vRecordListView;
	private TextView vTitle;

	private RecordDao recordDao;// 记录的数据库操作对象
	private AppRecordListAdapter mAdapter;
	/**
	 * Backs the record adapter; onResume and the clear footer replace it, while addRecord and the
	 * delete message change it in place, each then handing it to the adapter again.
	 */
	private List<Record> records;// 搜索的记录

	private List<App> apps;// app
	private List<Course> courses;// 视频
	/**
	 * Values other than 1 or 2 leave the title unset and send no request, though a button search
	 * still saves a record.
	 */
	private int type;// 类型 1.应用 2.视频

	// 响应消息
	public static final int DELETE_RECORD_ITEM = 100;// 删除记录

	/**
	 * Handles both network results and delete requests from the adapter rows, all on the main
	 * thread. Every message first dismisses the progress dialog, whatever its kind.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case -202:
				showToast("TOKEN_VERIFY_FAIL");
				break;
			case -1:
			case -567:
				showToast("网络异常");
				break;
			case 1:// 加载信息成功,显示界面
				// The success message carries the parsed response object in obj, read here
				// according to the current type.
				JSONObject jResponse = (JSONObject) msg.obj;
				if (type == 1) {
					apps = DataHandle.json2AppList(jResponse);
					if (!Utils.listIsNullOrEmpty(apps)) {
						// 跳转至应用列表
						CacheUtil.addCache("app_result_list", apps);
						startActivity(AppSearchResultActivity.class);
					} else {
						showToast("没找到相关应用");
					}
				} else if (type == 2) {
					courses = DataHandle.json2CourseList(jResponse);
					if (!Utils.listIsNullOrEmpty(courses)) {
						// 跳转至课程列表
						CacheUtil.addCache("course_result_list",
								courses);
						startActivity(VideoSearchResultActivity.class);
					} else {
						showToast("没找到相关课程");
					}
				}

				break;
			case DELETE_RECORD_ITEM:
				// The record is removed from the list only after the database delete succeeds, so
				// the shown list never drops a row that is still stored.
				Record r = (Record) msg.obj;
				boolean suc = recordDao.deleteRecord(r);
				if (suc) {
					records.remove(r);
					mAdapter.setList(records);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_app_search);
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; getInt returns 0 when "type" is absent. This
		// must run before initUI, which uses type for the title and the footer's clear action.
		type = getIntent().getExtras().getInt("type");
		initUI();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initDatas() {
	}

	public void initUI() {
		recordDao = new RecordDao(this);
		records = new ArrayList<Record>();

		vTitle = (TextView) findViewById(R.id.tv_title);
		if (type == 1) {
			vTitle.setText("搜索-应用");
		} else if (type == 2) {
			vTitle.setText("搜索-课程");
		}
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);

		vEdit = (EditText) findViewById(R.id.edt_input);
		vEdit.addTextChangedListener(this);

		vClearInput = (ImageView) findViewById(R.id.iv_clear_input);
		vClearInput.setOnClickListener(this);

		vSearch = (ImageButton) findViewById(R.id.btn_search);
		vSearch.setOnClickListener(this);

		vRecordListView = (ListView) findViewById(R.id.lv_search_record);
		vRecordListView.setOnItemClickListener(this);
		// The footer sits below the last record, so the record positions 0..size-1 map directly
		// onto records in onItemClick.
		View bottom = this.getLayoutInflater().inflate(
				R.layout.view_record_bottom, null);
		vRecordListView.addFooterView(bottom);

		// The adapter gets the handler so its rows can post DELETE_RECORD_ITEM messages handled
		// above.
		mAdapter = new AppRecordListAdapter(this, handler);
		vRecordListView.setAdapter(mAdapter);
		
		// 清空搜索记录
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears all stored records of the current type; the shown list is swapped for a
				// new empty one only when the delete reports success.
				boolean b = recordDao.deleteRecordList(type);
				if (b) {
					records = new ArrayList<Record>();
					mAdapter.setList(records);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so records saved on other screens appear. The adapter is only
		// given a non-empty result, so an empty query leaves the earlier rows on screen.
		records = recordDao.queryByType(type);
		if (!Utils.listIsNullOrEmpty(records)) {
			mAdapter.setList(records);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Fills the box with the tapped record's text, then searches it; no new record is added,
		// because addRecord only runs from the button.
		vEdit.setText(records.get(position).getName());
		if (type == 1) {
			loadApp(records.get(position).getName());
		} else if (type == 2) {
			loadVideo(records.get(position).getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 点击返回按钮
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_search:
			if (Utils.isEmpty(vEdit.getText().toString())) {
				showToast("请输入关键字");
			} else {
				// Hides the keyboard before the progress dialog and request start.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (type == 1) {
					loadApp(vEdit.getText().toString());
				} else if (type == 2) {
					loadVideo(vEdit.getText().toString());
				}
				// The record is saved right after the request is sent, whether or not the search
				// later finds anything.
				addRecord(vEdit.getText().toString(), type);
			}
			break;
		case R.id.iv_clear_input:
			vEdit.setText("");
			vClearInput.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear-input icon is visible only while the box holds text.
		String key = vEdit.getText().toString();
		if (!Utils.isEmpty(key)) {
			vClearInput.setVisibility(View.VISIBLE);
		} else {
			vClearInput.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 应用接口
	 * 
	 * @param name
	 */
	public void loadApp(String name) {
		showProgressDialog("请稍后...");
		AjaxParams ajaxParams = new AjaxParams();
		// The token is read under the key "token", with an empty string when none is stored.
		ajaxParams.put("token", spu.getString("token", ""));
		ajaxParams.put("name", (String) name);
		// Only the first page of up to 30 apps is requested.
		ajaxParams.put("page_num", "1");
		ajaxParams.put("page_size", "30");
		// Results return through the shared handler, whose success branch reads type to decide how
		// to parse them.
		DataLoad.loadData(this, handler, 1,
				-1,
				ajaxParams, "http://203.0.113.10/eip-platform-openapi-server/rest/app/list_app");
	}

	/**
	 * 课程接口
	 * 
	 * @param name
	 */
	public void loadVideo(String name) {
		showProgressDialog("请稍后...");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", spu.getString("token", ""));
		ajaxParams.put("key_word", (String) name);
		ajaxParams.put("info_type_code", "");
		ajaxParams.put("tag_id", "");
		ajaxParams.put("file_type", "1");
		ajaxParams.put("search_type", "3");
		ajaxParams.put("page_num", "1");
		// Only the first page of up to 20 courses is requested.
		ajaxParams.put("page_size", "20");
		DataLoad.loadData(this, handler, 1,
				-1,
				ajaxParams, "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course");
	}

	/**
	 * 插入记录表
	 * 
	 */
	public void addRecord(String name, int type) {
		// An existing record with the same type and name stops the insert, so repeating a search
		// neither duplicates it nor moves it to the top.
		if (recordDao.queryRecord(type, name)) {
			return;
		}
		Record r = new Record();
		// Id and search time share one source, the wall-clock time in milliseconds.
		long now = System.currentTimeMillis();
		r.setId(now);
		r.setType(type);
		r.setName(name);
		r.setSearchTime(now);
		boolean suc = recordDao.addRecord(r);
		if (suc) {
			// The new record goes to index 0, so the newest search shows first; the list changes
			// only if the database insert succeeded.
			records.add(0, r);
			mAdapter.setList(records);
		}
	}
}
