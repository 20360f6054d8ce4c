/*
 * Shows a grid of videos for one category code received from the launching intent, with a toggled
 * panel of three tabs that switch between codes 204, 205 and 206. Each resume, tab switch or
 * pull-down clears the list and requests page one for the current code, and pull-up appends the
 * next page. The upload button opens EditVideoActivity with the selected tab index. When no
 * categories are held yet, it first fetches them and uses load to finish the launch when the reply
 * arrives. All replies pass through one handler, which clears isLoading and ends both refresh
 * animations before switching on msg.what.
 */
package cn.mellerex.vsquare.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.activity.personal.EditVideoActivity;
import cn.mellerex.vsquare.activity.square.adapter.VideoGridAdapter;
import cn.mellerex.vsquare.data.DataHandle;
import cn.mellerex.vsquare.data.DataLoad;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.vsquare.view.PullToRefreshView;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.util.WeiboUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {

	public static final String TAG = "VideoListActivity";
	
	PullToRefreshView mPullToRefreshView;
	private GridView vGrid;
	private VideoGridAdapter mAdapter;
	private TextView vTitle;
	private ImageView vBack,vUpload,vTab1,vTab2,vTab3;
	private LinearLayout vLayoutFunc;
	private List<Video> videos;
	/**
	 * Next page to request; reset to 1 before every reload and bumped by each video reply.
	 */
	private int pageNum = 1;
	private boolean isLoading;
	
	/**
	 * Current category code, sent as info_type_code; set from the intent or by a tab.
	 */
	private String code;
	private AppApplication application;
	private List<Tag> tags;
	private SharedPreferencesUtil spu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video_list);
		spu = SharedPreferencesUtil.getInstance(this);
		application = (AppApplication) getApplication();
		super.onCreate(savedInstanceState);
		// A missing or unknown code leaves the title and tabs untouched and position at 0.
		code = getIntent().getStringExtra("code");
		// Runs after super.onCreate because changeStatus uses vTitle and the tabs, which are only
		// assigned in initView.
		if("204".equals(code)){//不同code显示不同的标题,家长会
			changeStatus(0);
		}else if("205".equals(code)){//同步课堂
			changeStatus(1);
		}else if("206".equals(code)){//其他
			changeStatus(2);
		}
	}
	
	/**
	 * Every reply, success or failure, first unlocks loading and stops both refresh spinners.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			isLoading = false;
			mPullToRefreshView.onHeaderRefreshComplete(Utils.MID_DATE_FORMATER.format(new Date(System.currentTimeMillis())));
			mPullToRefreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case -1:
				showToast("网络异常");
				break;
			case 23:
				tags = DataHandle.json2SquareType((JSONObject)msg.obj);
				if(!Utils.listIsNullOrEmpty(tags)){
					application.setTag(tags);
					// load is true only while an upload tap waits for categories, so a background
					// category reply does not open the editor.
					if(load){
						dismissProgressDislog();
						load = false;
						Intent in = new Intent(VideoListActivity.this,EditVideoActivity.class);
						in.putExtra("position", position);
						startActivity(in);
					}
				}
				break;
			case 1:
				JSONObject object = (JSONObject)msg.obj;
				List<Video> datas = DataHandle.json2VideoList(object);
				// Bumped before the empty check: an empty first page gives 2 and the no-related
				// text, while an empty later page gives the no-more text.
				pageNum++;
				if(!Utils.listIsNullOrEmpty(datas)){
					videos.addAll(datas);
					mAdapter.setList(videos);
				}else{
					if(pageNum > 2)
						showToast("没有更多视频");
					else
						showToast("没有相关视频");
				}
				break;
			// A failed category request is reported only when an upload tap is waiting on it;
			// background failures stay silent.
			case -23:
				if(load){
					load = false;
					dismissProgressDislog();
					showToast("网络异常");
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void initView() {
		videos = new ArrayList<Video>();
		vTitle = (TextView)findViewById(R.id.tv_title);
		vTitle.setOnClickListener(this);
		vBack = (ImageView)findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vUpload = (ImageView)findViewById(R.id.iv_func);
		vUpload.setOnClickListener(this);
		vLayoutFunc = (LinearLayout)findViewById(R.id.layout_function);
		vTab1 = (ImageView)findViewById(R.id.iv_jz);
		vTab1.setOnClickListener(this);
		vTab2 = (ImageView)findViewById(R.id.iv_class);
		vTab2.setOnClickListener(this);
		vTab3 = (ImageView)findViewById(R.id.iv_other);
		vTab3.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		vGrid = (GridView)findViewById(R.id.gv_video);
		vGrid.setOnItemClickListener(this);
		mAdapter = new VideoGridAdapter(this,handler);
		vGrid.setAdapter(mAdapter);
	}

	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads from page one, unless a request is running or no code is set.
		if(!Utils.isEmpty(code) && !isLoading){
			videos.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadVideoList(code);
		}
		// Categories are fetched in the background so that the upload button can open the editor
		// directly.
		if(Utils.listIsNullOrEmpty(tags)){
			loadType();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_title:
			// The title toggles the tab panel.
			if(vLayoutFunc.isShown()){
				vLayoutFunc.setVisibility(View.GONE);
			}else{
				vLayoutFunc.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_func:
			// With no categories yet, the request is sent and load is set; handler case 23 then
			// opens the editor when they arrive.
			if(Utils.listIsNullOrEmpty(tags)){
				loadType();
				load = true;
				showProgressDialog("正在获取创建此类型视频所需信息..");
			}else{
				Intent in = new Intent(this,EditVideoActivity.class);
				// position is the tab index from changeStatus, 0 to 2.
				in.putExtra("position", position);
				startActivity(in);
			}
			break;
		case R.id.iv_jz:
			// Each tab sets its code and index, clears the grid, reloads page one and closes the
			// panel.
			code = "204";
			changeStatus(0);
			videos.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadVideoList(code);
			vLayoutFunc.setVisibility(View.GONE);
			break;
		case R.id.iv_class:
			code = "205";
			changeStatus(1);
			videos.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadVideoList(code);
			vLayoutFunc.setVisibility(View.GONE);
			break;
		case R.id.iv_other:
			code = "206";
			changeStatus(2);
			videos.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadVideoList(code);
			vLayoutFunc.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// pos indexes videos directly, since the grid has no header rows; an item without a url
		// only shows a toast.
		Video v = videos.get(pos);
		if(!Utils.isEmpty(v.url)){
			Intent intent = WeiboUtil.jump2VideoPlayer(this, v.url);
			startActivity(intent);
		}else{
			showToast("没有播放地址");
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(isLoading){
			mPullToRefreshView.onFooterRefreshComplete();
			showToast("正在获取数据,请稍后...");
		}else{
			// Appends the next page for the same code.
			loadVideoList(code);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(isLoading){
			mPullToRefreshView.onHeaderRefreshComplete();
			showToast("正在获取数据,请稍后...");
		}else{
			videos.clear();
			mAdapter.setList(null);
			pageNum = 1;
			loadVideoList(code);
		}
	}
	
	/**
	 * 加载精品视频列表
	 */
	public void loadVideoList(String code){
		if(isLoading){
			showToast("正在获取数据,请稍后...");
		}else{
			isLoading = true;
			showProgressDialog("请稍后...");
			AjaxParams params = new AjaxParams();
			params.put("token", spu.getString("token", ""));
			// Unlike the square screen, the filter here is the category code, not a tag id.
			params.put("info_type_code", code);
			params.put("page_num", String.valueOf(pageNum));
			params.put("page_size", "20");
			DataLoad.loadData(this,handler,1,-1,params,"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_square_video");
		}
	}
	
	/**
	 * Selected tab index, 0 to 2, passed to EditVideoActivity.
	 */
	private int position = 0;
	/**
	 * 不同code显示不同的标题
	 */
	public void changeStatus(int position){
		switch (position) {
		case 0:
			vTitle.setText("家长会");
			this.position = 0;
			vTab1.setSelected(true);
			vTab2.setSelected(false);
			vTab3.setSelected(false);
			break;
		case 1:
			vTitle.setText("同步课堂");
			this.position = 1;
			vTab1.setSelected(false);
			vTab2.setSelected(true);
			vTab3.setSelected(false);
			break;
		case 2:
			vTitle.setText("其他");
			this.position = 2;
			vTab1.setSelected(false);
			vTab2.setSelected(false);
			vTab3.setSelected(true);
			break;
		}
	}
	
	/**
	 * True while an upload tap waits for categories; cleared by a category reply of 23 or -23.
	 */
	private boolean load = false;
	/**
	 * 加载视频类型
	 */
	public void loadType(){
		AjaxParams params = new AjaxParams();
		params.put("token",spu.getString("token", ""));
		DataLoad.loadData(this,handler,23,-23,params,"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_classify");
	}
}
