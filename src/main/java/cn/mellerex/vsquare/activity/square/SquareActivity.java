/*
 * Shows a video square: a list whose header carries up to two category tiles and whose body shows
 * pages of videos packed into groups of varying size. onResume fetches categories when none are
 * held. The category reply fills the tiles through setType, which then requests the first page of
 * videos. Every network reply comes back through the shared handler, which clears isLoading and
 * ends both pull-to-refresh animations before acting on msg.what. Video pages are appended to
 * videos, and a copy of the whole list is regrouped by rebuildList into a position-to-group map
 * for the adapter.
 */
package cn.mellerex.vsquare.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.vsquare.activity.square.adapter.SquareVideoAdapter;
import cn.mellerex.vsquare.data.DataHandle;
import cn.mellerex.vsquare.data.DataLoad;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.vsquare.view.PullToRefreshView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SquareActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	public static final String TAG = "SquareActivity";
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	
	PullToRefreshView mPullToRefreshView;
	private ListView vListView;
	private SquareVideoAdapter mAdapter;
	private LayoutInflater inflater;
	private FinalBitmap fb;
	private List<Video> videos;
	/**
	 * Next page to request; starts at 1, and the handler bumps it after every video reply, empty
	 * or not.
	 */
	private int pageNum = 1;
	/**
	 * Guards video requests: set by loadVideoList and cleared by any handler message, including
	 * the category reply.
	 */
	private boolean isLoading;
	
	private ImageView vType1,vType2;
	private Button btnFlag1,btnFlag2;
	private List<Tag> tags;
	/**
	 * Maps a group index to the videos in that group; rebuilt from scratch on each rebuildList and
	 * handed to the adapter.
	 */
	Map<Integer, List<Video>> maps;
	private SharedPreferencesUtil spu;
	private AppApplication application;
	private int currentType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_video_square);
		spu = SharedPreferencesUtil.getInstance(this);
		application = (AppApplication) getApplication();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Receives replies from DataLoad, which is passed 1/-1 for video requests and 23/-23 for
	 * category requests; -202 and -567 are handled as well.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These steps run for every message code, so a finished request of either kind always
			// unlocks further loads and stops the refresh spinners.
			dismissProgressDislog();
			isLoading = false;
			mPullToRefreshView.onHeaderRefreshComplete(Utils.MID_DATE_FORMATER.format(new Date(System.currentTimeMillis())));
			mPullToRefreshView.onFooterRefreshComplete();
			switch (msg.what) {
			case -202:
				showReloginDialog();
				break;
			case -567:
				showToast("网络未连接");
				break;
			case 1:
				JSONObject object = (JSONObject)msg.obj;
				List<Video> datas = DataHandle.json2VideoList(object);
				// Incremented before the empty check. After an empty first reply pageNum is 2 and
				// the no-related text shows; an empty later page leaves it above 2 and shows the
				// no-more text.
				pageNum++;
				if(!Utils.listIsNullOrEmpty(datas)){
					videos.addAll(datas);
					// rebuildList removes items from its argument, so a copy is passed to keep the
					// accumulated videos intact.
					rebuildList(new ArrayList<Video>(videos),true);//数据加载成功后，再更新一下列表
				}else{
					if(pageNum > 2)
						showToast("没有更多视频");
					else
						showToast("没有相关视频");
				}
				break;
			case 23:
				// tags is assigned even when the reply is empty, so onResume keeps retrying the
				// category request until a non-empty list arrives.
				tags = DataHandle.json2SquareType((JSONObject)msg.obj);
				if(!Utils.listIsNullOrEmpty(tags)){
					setType(tags);
					application.setTag(tags);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void initView() {
		fb = AppApplication.getInstance().getFinalBitmap();
		inflater = getLayoutInflater();
		videos = new ArrayList<Video>();
		//下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// Inflated without a parent and added with addHeaderView, so the category tiles scroll
		// together with the video rows.
		View header = inflater.inflate(R.layout.view_square_video_header, null);
		vType1 = (ImageView) header.findViewById(R.id.iv_type1);
		vType1.setOnClickListener(this);
		vType2 = (ImageView) header.findViewById(R.id.iv_type2);
		vType2.setOnClickListener(this);
		btnFlag1 = (Button)header.findViewById(R.id.btn_flag1);
		btnFlag2 = (Button)header.findViewById(R.id.btn_flag2);
		vListView = (ListView)findViewById(R.id.lv_video);
		vListView.addHeaderView(header);
		mAdapter = new SquareVideoAdapter(this,handler);
		vListView.setAdapter(mAdapter);
	}
	
	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Categories are fetched only while none are held; the video list is requested only after
		// they arrive, from setType.
		if(Utils.listIsNullOrEmpty(tags)){
			loadType();
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackPressed() {
		// Back is forwarded to VideoSquareMainActivity when its instance exists; otherwise the
		// press is ignored.
		if(VideoSquareMainActivity.getInstance() != null){
			VideoSquareMainActivity.getInstance().onBackPressed();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// While a request runs, the footer animation is ended at once instead of starting a second
		// load.
		if(isLoading){
			mPullToRefreshView.onFooterRefreshComplete();
			showToast("正在获取数据,请稍后...");
		}else{
			loadVideoList(null);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(isLoading){
			mPullToRefreshView.onHeaderRefreshComplete();
			showToast("正在获取数据,请稍后...");
		}else{
			// Pull-down restarts from page one with a fresh list and clears the adapter before the
			// request goes out.
			videos = new ArrayList<Video>();
			mAdapter.setList(null);
			pageNum = 1;
			// No tag is passed, so the request carries no info_type_id filter.
			loadVideoList(null);
		}
	}
	
	/**
	 * 加载精品类型
	 */
	public void loadType(){
		// Unlike loadVideoList, this does not set isLoading, yet its reply still clears it in the
		// handler.
		showProgressDialog("请稍后...");
		AjaxParams params = new AjaxParams();
		params.put("token",spu.getString("token", ""));
		// The handler parses the reply under case 23 and then calls setType.
		DataLoad.loadData(this,handler,23,-23,params,"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_classify");
	}
	
	/**
	 * 设置类型
	 */
	public void setType(List<Tag> tags){
		// Only indices 0 and 1 have a tile, so further tags are ignored. A code other than 204,
		// 205 or 206 leaves that button's text unchanged.
		for(int i = 0;i < tags.size(); i++){
			switch (i) {
			case 0:
				fb.display(vType1, tags.get(i).icon,
						AppApplication.bmSquareVideo,
						AppApplication.bmSquareVideo);
				btnFlag1.setVisibility(View.VISIBLE);
				if("204".equals(tags.get(i).code)){
					btnFlag1.setText("家长会");
				}else if("205".equals(tags.get(i).code)){
					btnFlag1.setText("同步课堂");
				}else if("206".equals(tags.get(i).code)){
					btnFlag1.setText("其他");
				}
				// The code is stored as the view tag and read back on click. This listener
				// replaces the activity-wide one set in initView.
				vType1.setTag(tags.get(i).code);
				vType1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String code = (String)v.getTag();
						Intent i = new Intent(SquareActivity.this, VideoListActivity.class);
						i.putExtra("code", code);
						startActivity(i);
					}
				});
				break;
			case 1:
				fb.display(vType2, tags.get(i).icon,
						AppApplication.bmSquareVideo,
						AppApplication.bmSquareVideo);
				btnFlag2.setVisibility(View.VISIBLE);
				if("204".equals(tags.get(i).code)){
					btnFlag2.setText("家长会");
				}else if("205".equals(tags.get(i).code)){
					btnFlag2.setText("同步课堂");
				}else if("206".equals(tags.get(i).code)){
					btnFlag2.setText("其他");
				}
				vType2.setTag(tags.get(i).code);
				vType2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String code = (String)v.getTag();
						Intent i = new Intent(SquareActivity.this, VideoListActivity.class);
						i.putExtra("code", code);
						startActivity(i);
					}
				});
				break;
			}
		}
		// Called once after the loop, even when only one tile was filled; the request goes out
		// unfiltered.
		loadVideoList(null);//设置精品类型成功后可以开始加载数据
	}
	
	/**
	 * 加载精品视频列表
	 */
	public void loadVideoList(Tag tag){
		if(isLoading){
			showToast("正在获取数据,请稍后...");
		}else{
			isLoading = true;
			showProgressDialog("请稍后...");
			AjaxParams params = new AjaxParams();
			params.put("token", spu.getString("token", ""));
			if(tag != null)
				params.put("info_type_id", tag.id);
			params.put("page_num", String.valueOf(pageNum));
			// Fixed page size of 20; pageNum selects which page.
			params.put("page_size", "20");
			DataLoad.loadData(this,handler,1,-1,params,"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_square_video");
		}
	}
	
	/**
	 * Working state for rebuildList: the next group index, the loop flag, and which of the fixed
	 * first sizes comes next.
	 */
	private int position = 0;
	private boolean flag = true;
	private int frist = 1;
	/**
	 * 将视频集合重新装配
	 * @param videos
	 */
	public void rebuildList(List<Video> videos,boolean flag){
		maps = new HashMap<Integer, List<Video>>();
		this.flag = flag;
		frist = 1;//前两组分别固定取1个和2个，之后随机
		position = 0;//第几个List
		// Group sizes are 1, then 2, then a random 1 to 3. When the drawn size is not below the
		// remaining count, or fewer than 3 remain, the rest becomes the last group and the loop
		// stops. Example with 7 videos: 1 (6 left), 2 (4 left), a draw of 3 takes 3 (1 left), then
		// the leftover forms group 3. The loop reads the parameter, so passing false leaves the
		// map empty.
		while(flag){
			int r;
			if(frist == 1){
				r = 1;
				frist = 2;
			}else if(frist == 2){
				r = 2;
				frist = 3;
			}else{
				r = getRandom();
			}
			if(r < videos.size() && videos.size() >= 3){
				List<Video> v = new ArrayList<Video>();
				for(int i = 0;i < r;i++){
					v.add(videos.get(i));
				}
				// Items are taken from the front so that the next group starts at index 0; this
				// changes the caller's list.
				for(int i = 0;i < r;i++){//移除已经取出的数据
					videos.remove(0);
				}
				maps.put(position, v);
				position++;
			}else{
				List<Video> v = new ArrayList<Video>();
				for(int i = 0;i < videos.size();i++){
					v.add(videos.get(i));
				}
				for(int i = 0;i < videos.size();i++){//移除已经取出的数据
					videos.remove(0);
				}
				maps.put(position, v);
				// Only the local parameter is cleared, which ends the loop; the field keeps the
				// value passed in.
				flag = false;
			}
		}
		mAdapter.setList(maps);
	}
	
	/**
	 * 获取1到3之间的随机数，用来决定每组显示的视频个数
	 * @return
	 */
	public int getRandom(){
		Random r = new Random();
		// nextInt(4) returns 0 to 3, and a 0 is redrawn by recursion, so the result is 1, 2 or 3.
		int i = r.nextInt(4);
		if(i<=0 || i>=4){
			i = getRandom();
		}
		return i;
	}
}
