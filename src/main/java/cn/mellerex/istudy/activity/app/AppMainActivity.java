/*
 * Shows the app center's home screen: a paged grid of apps, a popup of categories, a name search
 * and a download-count badge. Each load method posts a request through DataLoad with a success
 * code and a failure code, and the shared handler sorts the reply by that code. The handler
 * updates the grid, category or search state. Paging depends on the shared apps, pageNum,
 * currentType and isLoading fields, which category picks and pull refreshes reset before
 * reloading.
 */
package cn.mellerex.istudy.activity.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.adapter.AppGridAdapter;
import cn.mellerex.istudy.activity.app.adapter.AppTypeGridAdapter;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.AppType;
import cn.mellerex.istudy.utils.DownloadUtil;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.view.PullToRefreshView;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.MyGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 应用中心App首页
 */
public class AppMainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DownloadUtil.BufferCountListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	public final static String TAG = "AppMainActivity";

	private List<App> apps;
	MyGridView vTypeGridview;
	private MyGridView vGridView;
	private List<AppType> types;
	private EditText vEdit;
	private ImageView vEditSearch;
	private ImageView vSearch;
	private AppGridAdapter mAdapter;
	AppTypeGridAdapter mAppTypeAdapter;
	private TextView vTitle;
	private ImageView vBack;
	private PopupWindow vPopupWindow;
	private ImageView vDownloadManage;
	private Button vDownCount;
	private List<App> searchApps;
	/**
	 * An empty id means the recommended list; it also matches the id of the "推荐" entry that the
	 * handler puts first in the categories.
	 */
	private String currentType = "";
	/**
	 * The next page to request. It starts at 1 and goes up only after a page comes back with
	 * items.
	 */
	private int pageNum = 1;

	/**
	 * Set when a list request starts and cleared by every handler message, so pull gestures cannot
	 * stack requests.
	 */
	private boolean isLoading = false;

	PullToRefreshView mPullToRefreshView;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, first clears the progress UI, the loading flag and
			// both pull states. A code the switch does not list, such as -4 from loadAppType, gets
			// only this reset.
			dismissProgressDislog();
			hideTips();
			isLoading = false;
			mPullToRefreshView.onHeaderRefreshComplete(Utils.MID_DATE_FORMATER
					.format(new Date(System.currentTimeMillis())));
			mPullToRefreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case -567: // 网络未连接
				showToast("网络未连接");
				break;
			case -108: // 搜索失败
				showToast("网络异常");
				break;
			case -1: // 应用列表获取失败
				showToast("获取数据异常");
				break;

			case -202: // 登录失效
				showReloginDialog();
				break;
			case 1: // 应用列表
				JSONObject indexObject = (JSONObject) msg.obj;
				List<App> amList = DataHandle.json2AppList(indexObject);
				if (!Utils.listIsNullOrEmpty(amList)) {
					apps.addAll(amList);
					mAdapter.setList(apps);
					// The page is appended to apps rather than replacing it, so footer refreshes
					// grow the grid. If the page comes back empty, pageNum stays where it is.
					pageNum++;
				} else {
					// An empty first page means the category has no apps. An empty later page
					// means the end of the list was reached.
					if (pageNum == 1) {
						showToast("没有相关应用");
					} else {
						showToast("没有更多应用");
					}
				}
				break;
			case 4: // 应用分类
				JSONObject typeObject = (JSONObject) msg.obj;
				types = DataHandle.json2AppTypeList(typeObject);
				AppType inputType = new AppType();
				inputType.setTypeId("");
				inputType.setTypeName("推荐");
				// The synthetic entry goes at index 0, so picking it sets currentType to "" and
				// loadAppList asks for recommended apps.
				types.add(0, inputType);
				mAppTypeAdapter.setList(types);
				break;
			case 108: // 搜索结果
				JSONObject searchObject = (JSONObject) msg.obj;
				searchApps = DataHandle.json2AppList(searchObject);
				if (!Utils.listIsNullOrEmpty(searchApps)) {
					// The results reach the next screen through the cache under this key instead
					// of through the intent.
					CacheUtil.addCache("app_result_list", searchApps);
					startActivity(AppSearchResultActivity.class);
				} else {
					showToast("没找到相关应用");
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_app_main);
		super.onCreate(savedInstanceState);
		initUI();
		initPopupWindow();
	}

	public void initUI() {

		apps = new ArrayList<App>();

		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);

		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("应用中心");
		vTitle.setOnClickListener(this);

		vSearch = (ImageView) findViewById(R.id.iv_search);
		vSearch.setOnClickListener(this);

		vEdit = (EditText) findViewById(R.id.edt_input);

		// vSearch is reassigned here, so the field ends up holding btn_search. The iv_search view
		// still keeps the listener it was given above.
		vSearch = (ImageView) findViewById(R.id.btn_search);
		vSearch.setOnClickListener(this);

		vDownloadManage = (ImageView) findViewById(R.id.iv_download_manage);
		vDownloadManage.setOnClickListener(this);

		vDownCount = (Button) findViewById(R.id.iv_download_count);

		vGridView = (MyGridView) findViewById(R.id.gv_app_main);
		vGridView.setOnItemClickListener(this);
		vGridView.setHaveScrollbar(true);

		mAdapter = new AppGridAdapter(this, handler);
		vGridView.setAdapter(mAdapter);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.app_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge stays hidden until DownloadUtil reports a count through count().
		vDownCount.setVisibility(View.GONE);
		DownloadUtil.getInstance().setOnBufferCountListener(this);

		// Data loads only when the list is empty, so coming back to this screen keeps the loaded
		// pages and sets focus on the grid.
		if (Utils.listIsNullOrEmpty(apps)) {
			loadAppList(currentType);
		} else {
			vGridView.requestFocus();
			vGridView.setFocusable(true);
			vGridView.setFocusableInTouchMode(true);
		}

		if (Utils.listIsNullOrEmpty(types)) {
			loadAppType();
		}
	}

	@Override
	public void onClick(View v) {
		String searchValue = "";
		Bundle bd;
		switch (v.getId()) {
		case R.id.iv_back:
			iStudyMainActivity.getInstance().onBackPressed();
			break;
		case R.id.tv_title:
			// The x offset centers the popup under the title: a 600px popup under a 200px title
			// gives -(400)/2 = -200.
			vPopupWindow.showAsDropDown(vTitle,
					-(vPopupWindow.getWidth() - vTitle.getWidth()) / 2, 10);
			break;
		case R.id.btn_search:
			// The emptiness check ignores spaces, but the raw text, spaces included, is what gets
			// sent as the search term.
			searchValue = vEdit.getText().toString().replaceAll(" ", "").trim();
			if (!Utils.isEmpty(searchValue)) {
				loadApp(vEdit.getText().toString());
			} else {
				showToast("请输入搜索词");
			}
			break;
		case R.id.iv_download_manage:
			startActivity(AppDownManagerActivity.class);
			break;
		case R.id.iv_search:
			bd = new Bundle();
			bd.putInt("type", 1);
			startActivity(SearchActivity.class, bd);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bd = null;
		switch (parent.getId()) {
		case R.id.gv_app_main:

			bd = new Bundle();
			bd.putString("app_name", apps.get(position).getAppName());
			bd.putString("app_version_id", apps.get(position).getAppVersionId());
			bd.putString("app_id", apps.get(position).getAppId());
			startActivity(AppDetailActivity.class, bd);

			break;
		case R.id.gv_app_type:
			AppType appType = types.get(position);
			currentType = appType.getTypeId();
			// Changing category drops every loaded page and restarts at page 1 before the request,
			// so results from different categories never mix.
			apps.clear();

			mAdapter.setList(null);

			pageNum = 1;
			loadAppList(currentType);
			vTitle.setText(appType.getTypeName());
			vPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (isLoading) {
			mPullToRefreshView.onFooterRefreshComplete();
			showToast("正在获取数据,请稍后...");
		} else {
			// Requests page pageNum, which already points past the last page that loaded.
			loadAppList(currentType);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (isLoading) {
			mPullToRefreshView.onHeaderRefreshComplete();
			showToast("正在获取数据,请稍后...");
		} else {
			apps.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadAppList(currentType);
		}
	}

	@Override
	public void onBackPressed() {
		if (iStudyMainActivity.getInstance() != null) {
			iStudyMainActivity.getInstance().onBackPressed();
		}
	}

	@Override
	public void count(int c) {
		// A count of zero hides the badge. Any other value shows the number.
		if (c == 0) {
			vDownCount.setVisibility(View.GONE);
		} else {
			vDownCount.setVisibility(View.VISIBLE);
			vDownCount.setText(c + "");
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void initDatas() {
	}

	public void loadAppList(String type) {
		showTips("请稍后...");
		isLoading = true;
	
		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/app/list_app";
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		// A blank type asks for recommended apps; otherwise the request filters by category id.
		// The two parameters are never sent together.
		if(Utils.isEmpty(type))
		{
			params.put("recommend_flag", "1");
		}
		else
		{
			params.put("info_type_id", type);
		}
		params.put("platform_type", "1");
		params.put("page_num", String.valueOf(pageNum));
		params.put("page_size", String.valueOf(20));

		// On success the handler gets code 1 with the JSON; on failure it gets -1.
		DataLoad.loadData(this, handler, 1,
				-1, params, url);
	}

	public void loadApp(String nameStr) {
		showProgressDialog();
		// Search uses the same endpoint as the list but filters by name, always asks for page 1
		// with 30 items, and reports through codes 108 and -108.
		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/app/list_app";
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("name", nameStr);
		params.put("page_num", String.valueOf(1));
		params.put("page_size", String.valueOf(30));

		// No isLoading flag is set here, so a search can run at the same time as a list load.
		DataLoad.loadData(this, handler, 108,
				-108, params, url);
	}

	public void loadAppType() {
		String url = "http://203.0.113.10/eip-platform-openapi-server/rest/infotype/list";
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("page_num", String.valueOf(1));
		params.put("page_size", String.valueOf(20));

		DataLoad.loadData(this, handler, 4,
				-4, params, url);
	}

	public void initPopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.view_popup_app_type, null);

		vTypeGridview = (MyGridView) contentView.findViewById(R.id.gv_app_type);
		vTypeGridview.setOnItemClickListener(this);
		mAppTypeAdapter = new AppTypeGridAdapter(this, handler);
		vTypeGridview.setAdapter(mAppTypeAdapter);
		// The width is six sevenths of the screen, with integer division done first: 1080 / 7 =
		// 154, then times 6 = 924px.
		vPopupWindow = new PopupWindow(contentView,
				AppApplication.screenWidth / 7 * 6,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		vPopupWindow.setFocusable(true);
		vPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable, so a touch outside the
		// popup closes it.
		vPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
}
