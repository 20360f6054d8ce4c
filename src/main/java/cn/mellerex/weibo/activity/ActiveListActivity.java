/*
 * Shows a paged list of activities for one of two sources, plus a three-image ad carousel that
 * rotates by itself; local database rows come first, then network results. The direct_exit intent
 * extra picks the source (1 or 2), the ad channel code and the title, and it decides whether
 * leaving also finishes HomeActivity. Network calls go through LoadData.loadPost, and their
 * results come back as messages to handler, which updates the adapter and rewrites the local
 * cache; ad requests run on GuangGaoThread. A background thread posts page indexes to viewHandler
 * every three seconds, and onDestroy stops it through carouselStopped. initView must run before
 * initDatas, which uses the views, DAOs and carousel that initView builds.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ActiveAdDao;
import cn.mellerex.dao.ActiveDao;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboActiveAdapter;
import cn.mellerex.weibo.bean.ActiveAd;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.widget.RemoteImageView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 类说明 ：名师 乐活动 活动列表
 */
public class ActiveListActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitleMiddle;
	private LazyLoadListView lazyLoadListView;
	private ActiveDao activeDao;
	private WeiboActiveAdapter adapter;
	Button btnRefresh;

	/**
	 * Source type ids: directExit picks 1, otherwise 2. The same value filters DAO queries, is
	 * sent as type_id and is passed to the JSON parsers.
	 */
	private static final int ACTIVE_SOURCE_MINGSHI = 1;	//	活动来源 名师
	private static final int ACTIVE_SOURCE_LEHUODONG = 2;	//	活动来源 乐活动
	
	/**
	 * Values for page and flag: LOAD_PAGE_ONE restarts the list from page 1, while
	 * LOAD_PAGE_NORMAL asks for the adapter's current page.
	 */
	private static final int LOAD_PAGE_NORMAL = 0;	// 普通加载
	private static final int LOAD_PAGE_ONE = 1;		//加载第一面

	/**
	 * Message codes handed to LoadData.loadPost and matched in handler's switch; each request
	 * pairs one success code with one failure code.
	 */
	private static final int MSG_LOAD_ACTIVE_LIST = 7400;					//活动列表请求成功
	private static final int MSG_NETWORK_ERROR = -1;						//网络异常
	private static final int MSG_ACTIVE_LIST_NETWORK_ERROR = -2;			//活动列表请求网络异常

	private static final int LOAD_GUANGGAO_SUCCESS = 9999;					//广告请求请求成功
	private static final int LOAD_GUANGGAO_FAIL = 9998;					//广告请求请求失败
	//轮播
	private ImageView[] imageViews = null;
	private ImageView imageView = null;
	private ViewPager advPager = null;
	/**
	 * Cleared while the user presses or drags the pager, so the carousel thread skips advancing;
	 * it is set again on release.
	 */
	private boolean isContinue = true;
	/**
	 * Volatile because the carousel thread reads it while onDestroy writes it on another thread.
	 */
	private volatile boolean carouselStopped = false;	//轮播线程是否停止
	/**
	 * Time of the last accepted refresh click, used by onClick to ignore refreshes within 4000 ms.
	 */
	private long refreshTime = 0;

	private boolean directExit;	//如果为true	直接退出

	private List<WeiboActive> weiboActives = new ArrayList<WeiboActive>();
	/**
	 * Number of ad-load retries made after failures; handler retries while it is below 3, so at
	 * most four ad requests follow one failure chain.
	 */
	private int count = 0;	//如果广告加载失败,最多加载3次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		directExit = getIntent().getBooleanExtra("direct_exit", false);
		setContentView(R.layout.activity_active_list);
	}

	@Override
	public void initView() {
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		activeAdDao = new ActiveAdDao(this);
		activeDao = new ActiveDao(this);
		tvTitleMiddle = (TextView) findViewById(R.id.tvActivityActiveListTitleMiddle);
		// The title depends on the source; onNewIntent repeats this check because the flag can
		// change when the activity is reused.
		if(directExit){
			tvTitleMiddle.setText("名师大讲堂");
		}else{
			tvTitleMiddle.setText("乐活动");
		}

		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboActiveListView);
		btnRefresh = (Button) findViewById(R.id.btn_right);	// 刷新
		btnRefresh.setOnClickListener(this);

		initBottomBar();
		initViewPager();	//初始化轮播广告
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent may switch the source, so the flag, the title and all data are reloaded;
		// initDatas also starts a fresh ad thread and a first-page request.
		directExit = intent.getBooleanExtra("direct_exit", false);
		if(directExit){
			tvTitleMiddle.setText("名师大讲堂");
		}else{
			tvTitleMiddle.setText("乐活动");
		}
		initDatas();
	}
	@Override
	public void initDatas() {
		//先查本地数据库
		List<ActiveAd> resultWeiboActivesAd = null;
		// Cached ads of the current source are shown at once, before any network reply.
		if(directExit){
			resultWeiboActivesAd = activeAdDao.querryActiveAdbyType(ACTIVE_SOURCE_MINGSHI);
		}else{
			resultWeiboActivesAd = activeAdDao.querryActiveAdbyType(ACTIVE_SOURCE_LEHUODONG);
		}
		//不为null
		if(resultWeiboActivesAd != null && resultWeiboActivesAd.size() > 0){
			//	广告不少于3个，设置广告
			if(resultWeiboActivesAd.size() > 2){
				loadActiveAdData(resultWeiboActivesAd);
			}else{
				//	小于3个，补上广告
				resultWeiboActivesAd.add(resultWeiboActivesAd.get(0));
				resultWeiboActivesAd.add(resultWeiboActivesAd.get(0));
				System.out.println("今日推荐不足3个");
				loadActiveAdData(resultWeiboActivesAd);
			}
		}
		
		//加载网络广告
		new GuangGaoThread().start();

		// Further pages are requested only when no list request is in flight; handler clears
		// isLoading on success or on a list network error.
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				if(!isLoading){
					loadAllActive(LOAD_PAGE_NORMAL);
					flag = LOAD_PAGE_NORMAL;
				}
			}
		});
		lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WeiboActive weiboActive = adapter.getItem(position);
				Intent intent = new Intent(ActiveListActivity.this,
						ActiveMainActivity.class);
				intent.putExtra("weiboactive", weiboActive);
				startActivity(intent);
			}
		});
		// The local variable below shadows the field, so cached rows go to the adapter without
		// entering the field list that network pages append to.
		adapter = new WeiboActiveAdapter(this, weiboActives);
		lazyLoadListView.setAdapter(adapter);
		//显示先本地
		List<WeiboActive> weiboActives = null;
		if(directExit){
			weiboActives = activeDao.querryActivebyType(ACTIVE_SOURCE_MINGSHI);
		}else{
			weiboActives = activeDao.querryActivebyType(ACTIVE_SOURCE_LEHUODONG);
		}
		if(weiboActives != null){
			adapter.setWeiboActives(weiboActives);
			adapter.notifyDataSetChanged();
		}else{
			showTips("正在加载活动列表");
		}
		// The first network page is requested even when cached rows are shown, so the cache is
		// refreshed on every load.
		if(!isLoading){
			loadAllActive(LOAD_PAGE_ONE);	//加载第一页
			flag = LOAD_PAGE_ONE;
		}
	}

	/**
	 * 加载活动列表
	 */
	private void loadAllActive(int page) {
		// Builds POST parameters from the stored token, the source type and the paging values,
		// then sends them; the reply arrives in handler as MSG_LOAD_ACTIVE_LIST or
		// MSG_ACTIVE_LIST_NETWORK_ERROR.
		showTips("正在加载活动列表");
		isLoading = true;
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		if(directExit){
			paramList.add(new RequestParameter("type_id", ACTIVE_SOURCE_MINGSHI+""));
		}else{
			paramList.add(new RequestParameter("type_id", ACTIVE_SOURCE_LEHUODONG+""));
		}
		// Page 1 discards the accumulated field list and resets the adapter's page counter; other
		// requests send the adapter's page, which handler advances after each successful reply.
		if(page == 1){
			paramList.add(new RequestParameter("page_num", "1"));
			weiboActives = new ArrayList<WeiboActive>();
			adapter.resetPage();//重置页码
		}else{
			paramList.add(new RequestParameter("page_num", adapter.getPage() + ""));
		}
		paramList.add(new RequestParameter("page_size", "20"));
		System.out.println("-url-http://203.0.113.10/eip-platform-openapi-server/rest/active/list_active"
				+ "?type_id=1&page_num=1&page_size=10");
		LoadData.loadPost(this, handler, MSG_LOAD_ACTIVE_LIST,
				MSG_ACTIVE_LIST_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/active/list_active");
	}

	/**
	 * Requests up to three ads (page_size 3) for the channel that matches the source.
	 * GuangGaoThread calls it, and the reply comes back as LOAD_GUANGGAO_SUCCESS or
	 * LOAD_GUANGGAO_FAIL.
	 */
	private void loadActiveAd() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		if(directExit){
			paramList.add(new RequestParameter("channel_code", "YXT_WEIBO_EVENT_CL_2"));
		}else{
			paramList.add(new RequestParameter("channel_code", "YXT_WEIBO_EVENT_CL_1"));
		}
		paramList.add(new RequestParameter("news_hide","1"));
		paramList.add(new RequestParameter("page_num", "1"));
		paramList.add(new RequestParameter("page_size", "3"));
		LogUtil.Log("loadActiveAd=", "TOKEN=******");
		LoadData.loadPost(this, handler, LOAD_GUANGGAO_SUCCESS,
				LOAD_GUANGGAO_FAIL, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/active/list_adnews");
	}

	/**
	 * Applies every network result; list results also clear isLoading so that lazy loading and
	 * refresh can start new requests.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_LOAD_ACTIVE_LIST:
				hideTips();
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						// Advanced before parsing, so the next lazy load asks for the following
						// page even if the parsing below throws.
						adapter.nextPage();	//下一页
						List<WeiboActive> resultWeiboActives = null;
						if(directExit){
							resultWeiboActives = WeiboUtil.json2WeiboActive2(resultString, ACTIVE_SOURCE_MINGSHI);
						}else{
							resultWeiboActives = WeiboUtil.json2WeiboActive2(resultString, ACTIVE_SOURCE_LEHUODONG);
						}
						//数据为0
						if(resultWeiboActives.size() == 0){
							// An empty first page leaves the freshly reset list empty, shows it
							// and clears the stored activities of this source; an empty later page
							// only reports that nothing more exists.
							if(flag == LOAD_PAGE_ONE){
								showTips("暂时没有活动", 2000);
								weiboActives.addAll(resultWeiboActives);
								adapter.setWeiboActives(weiboActives);
								adapter.notifyDataSetChanged();
								//删除本地活动
								if(directExit){
									activeDao.deleteActivebySource(ACTIVE_SOURCE_MINGSHI);
								}else{
									activeDao.deleteActivebySource(ACTIVE_SOURCE_LEHUODONG);
								}
								//存数据库
								activeDao.addActives(weiboActives);
							}else{
								showTips("没有更多活动", 2000);
							}
							
							lazyLoadListView.loadEnd();
						}else{
							weiboActives.addAll(resultWeiboActives);
							adapter.setWeiboActives(weiboActives);
							adapter.notifyDataSetChanged();
							lazyLoadListView.loadSuccess();
							
							//删除本地同一活动资源的活动
							if(directExit){
								activeDao.deleteActivebySource(ACTIVE_SOURCE_MINGSHI);
							}else{
								activeDao.deleteActivebySource(ACTIVE_SOURCE_LEHUODONG);
							}
							//存数据库
							activeDao.addActives(weiboActives);
						}
					} else {
						showToast("暂时没有活动信息");
						System.out.println("WeiQunIndexActivity:加载活动列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared even when parsing throws, because the exception is caught above, so a
				// bad reply does not block later loads.
				isLoading = false;
				break;
			case MSG_NETWORK_ERROR:
				hideTips();
				showToast("网络异常");
				break;
			case MSG_ACTIVE_LIST_NETWORK_ERROR:
				hideTips();
				isLoading = false;
				showToast("网络异常");
				break;
			// Code for an invalid token: the user is prompted to log in again.
			case -202:	// TOKEN无效
				hideTips();
				LogUtil.Log("ActiveListActivity", "TOKEN无效");
				Toast.makeText(ActiveListActivity.this, "TOKEN无效", 0).show();
				showReloginDialog();
				break;
			//轮播广告
			case LOAD_GUANGGAO_SUCCESS:
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						List<ActiveAd> resultWeiboActivesAd = null;
						if(directExit){
							resultWeiboActivesAd = WeiboUtil.json2WeiboActiveAd(resultString, ACTIVE_SOURCE_MINGSHI);
						}else{
							resultWeiboActivesAd = WeiboUtil.json2WeiboActiveAd(resultString, ACTIVE_SOURCE_LEHUODONG);
						}
						if(resultWeiboActivesAd != null){
							if(resultWeiboActivesAd.size() > 2){
								loadActiveAdData(resultWeiboActivesAd);
							}else{
								// Same padding as the cached path. An empty parsed list makes
								// get(0) throw, and the catch below absorbs it, leaving both the
								// shown and the stored ads unchanged.
								resultWeiboActivesAd.add(resultWeiboActivesAd.get(0));
								resultWeiboActivesAd.add(resultWeiboActivesAd.get(0));
								System.out.println("今日推荐不足3个");
								loadActiveAdData(resultWeiboActivesAd);
							}
							// Stored ads of the source are replaced by the padded list, so the
							// next load shows these from the cache.
							if(directExit){
								activeAdDao.deleteActiveAdbySource(ACTIVE_SOURCE_MINGSHI);
							}else{
								activeAdDao.deleteActiveAdbySource(ACTIVE_SOURCE_LEHUODONG);
							}
							activeAdDao.addActiveAds(resultWeiboActivesAd);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_GUANGGAO_FAIL:
				// Retries when count is 0, 1 and 2, so three retries follow the first failure;
				// after that only the tip is hidden.
				if(count < 3){
					count ++;
					showTips("正在加载活动列表");
					new GuangGaoThread().start();
				}else{
					hideTips();
				}
				break;
			}
		}
	};

	/**
	 * Kind of the last list request; handler reads it to tell an empty first page from an empty
	 * later page.
	 */
	private int flag = LOAD_PAGE_ONE;	//第一面


	private ActiveAdDao activeAdDao;

	/**
	 * 初始化底部工具条
	 */
	private void initBottomBar() {

		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomLeft.setVisibility(View.VISIBLE);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In direct-exit mode the left button also finishes HomeActivity, so closing this
				// screen does not return to it.
				if (directExit) {
					HomeActivity.getInstance().finish();
				}
				finish();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initViewPager() {
		// Screen size is stored globally and used as the width of the carousel images.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		AppApplication.screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		AppApplication.screenHeight = metric.heightPixels; // 屏幕高度（像素）
		advPager = (ViewPager) findViewById(R.id.adv_pager);

		advPics = new ArrayList<View>();
		// The ids 11, 12 and 13 are how onClick tells the three carousel images apart; their tags
		// hold the ActiveAd set by loadActiveAdData.
		img1 = new RemoteImageView(this);
		img1.setId(11);
		img1.setHeightAndWidth(200, AppApplication.screenWidth);
		img1.setBackgroundResource(R.drawable.album_default);
		img1.setOnClickListener(this);
		img1.setScaleType(ImageView.ScaleType.FIT_XY);
		advPics.add(img1);

		img2 = new RemoteImageView(this);
		img2.setId(12);
		img2.setHeightAndWidth(200, AppApplication.screenWidth);
		img2.setScaleType(ImageView.ScaleType.FIT_XY);
		img2.setBackgroundResource(R.drawable.album_default);
		img2.setOnClickListener(this);
		advPics.add(img2);

		img3 = new RemoteImageView(this);
		img3.setId(13);
		img3.setHeightAndWidth(200, AppApplication.screenWidth);
		img3.setScaleType(ImageView.ScaleType.FIT_XY);
		img3.setBackgroundResource(R.drawable.album_default);
		img3.setOnClickListener(this);
		advPics.add(img3);

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		// One indicator dot per image; the first starts highlighted to match page 0.
		imageViews = new ImageView[advPics.size()];
		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
			}

			group.addView(imageViews[i]);
		}

		advPager.setAdapter(new MyPageAdapter(advPics));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Returning false lets the pager still handle the touch; only isContinue is toggled.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});

		// Carousel thread: every three seconds it posts the next page index, wrapping after the
		// third image (0, 1, 2, 0). viewHandler applies the index, because Android views must be
		// changed on the thread that owns them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!carouselStopped) {
					if (isContinue) {
						if (currentPage == 2) {
							viewHandler.sendEmptyMessage(0);
						} else {
							viewHandler.sendEmptyMessage(currentPage + 1);
						}
						whatOption();
					}
				}
			}
		}).start();
	}

	List<View> advPics;
	private FinalBitmap finalBitmap;
	RemoteImageView img1;
	RemoteImageView img2;
	RemoteImageView img3;

	private void whatOption() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Moves the pager to the index carried in msg.what unless onDestroy has stopped the carousel.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!carouselStopped) {
				advPager.setCurrentItem(msg.what);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Last selected page, written by onPageSelected and read by the carousel thread to pick the
	 * next index.
	 */
	int currentPage = 0;

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the dot of the selected page and dims all the others.
			currentPage = arg0;
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.banner_dian_focus);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Carousel taps open the ad's activity; before any ad is loaded the tag is null, and
		// goDetailActivity then does nothing.
		switch (v.getId()) {
		case 11:
			ActiveAd ad1 = (ActiveAd) v.getTag();
			goDetailActivity(ad1);
			break;
		case 12:
			ActiveAd ad2 = (ActiveAd) v.getTag();
			goDetailActivity(ad2);
			break;
		case 13:
			ActiveAd ad3 = (ActiveAd) v.getTag();
			goDetailActivity(ad3);
			break;
		case R.id.btn_right:
			// Refresh is ignored within 4000 ms of the last accepted one; an accepted refresh
			// reloads both the ads and the first page.
			if(System.currentTimeMillis() - refreshTime > 4000){
				showTips("正在加载活动列表");
				new GuangGaoThread().start();
				loadAllActive(LOAD_PAGE_ONE);
				flag = LOAD_PAGE_ONE;
				refreshTime = System.currentTimeMillis();
			}else{
				showToast("正在加载,请稍后再刷新");
			}
			break;
		default:
			break;
		}

	}

	private void goDetailActivity(ActiveAd ad) {
		// Only the id is copied from the ad, so the detail screen receives a WeiboActive that
		// carries just that id.
		if (ad != null) {
			WeiboActive weiboActive = new WeiboActive();
			weiboActive.setId(ad.getActiveId());
			Intent intent = new Intent(ActiveListActivity.this,ActiveMainActivity.class);
			intent.putExtra("weiboactive", weiboActive);
			startActivity(intent);
		}
	}

	private boolean isLoading = false;	//活动列表是否正在加载

	/**
	 * 广告
	 */
	private class GuangGaoThread extends Thread {
		@Override
		public void run() {
			// Sends the ad request from this background thread; the result is delivered through
			// handler.
			loadActiveAd();
			super.run();
		}
	}

	/**
	 * 显示广告列表
	 * @param resultWeiboActivesAd
	 */
	private void loadActiveAdData(List<ActiveAd> resultWeiboActivesAd){
		// Once the list is non-empty, three entries are read; both callers pad shorter lists to
		// three or more first.
		if(resultWeiboActivesAd.size() == 0){
			return;
		}
		for (int i = 0; i < 3; i++) {
			RemoteImageView view = (RemoteImageView) advPics.get(i);
			view.setTag(resultWeiboActivesAd.get(i));
			view.setHeightAndWidth(200, 480);
			// An ad without a picture URL gets a transparent image, so the previous picture does
			// not stay.
			if (!Utils.isEmpty(resultWeiboActivesAd.get(i).getPicUrl())) {
				finalBitmap.display(view, resultWeiboActivesAd.get(i).getPicUrl(),AppApplication.screenWidth, 200);
			} else {
				view.setImageResource(R.color.transparent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Ends the carousel loop and drops queued page changes, so the pager is not moved after
		// destruction.
		carouselStopped = true;
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	long exitTime = 0;

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("directExit: " + directExit);
			// Back behaves like the left button: direct-exit mode also finishes HomeActivity.
			if (directExit) {
				if (directExit) {
					HomeActivity.getInstance().finish();
				}
				finish();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
