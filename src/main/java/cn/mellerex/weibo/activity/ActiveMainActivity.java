/*
 * Shows one event: it takes a WeiboActive from the launching intent, fetches its full details,
 * fills a header view placed above the WeiboFragment's list, and splits the event's pictures and
 * videos into pagers of three-item grids that fetch the next server page when the last pager page
 * is selected. All network results and background work report back through the single Handler,
 * which switches on msg.what. Photo upload runs from onActivityResult to a worker thread that
 * decodes, scales and saves the image, then HANDLE_PHOTO_SUCCESS starts UploadUtils and a progress
 * dialog that polls album.uploadPercent. A finished upload sends the picture pager back to page 1.
 * Video upload skips the decode step and goes straight to uploadVideo.
 */
package cn.mellerex.weibo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.activity.main.ShareActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.UploadUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.weibo.adapter.PictureGridAdapter;
import cn.mellerex.weibo.adapter.WeiboMainGroupListAdapter;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.MyGridView;
import cn.mellerex.widget.MyViewPager;

import com.httpframework.RequestParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 活动圈主页
 * 
 */
public class ActiveMainActivity extends BaseActivity {

	private TextView textViewTitleBar;
	private Button buttonTitleLeft;
	private Button buttonTitleRight;
	/**
	 * Opens the popup built in showPop, anchored below this button.
	 */
	private Button vChoose;// 选择按钮

	/**
	 * Taken from the layout in initView. Its refreshing list receives headerView, and it loads the
	 * event's weibo posts once showHeader has run.
	 */
	private WeiboFragment fragment;

	/**
	 * Inflated once in initView and added as the list header. Every header widget below is looked
	 * up inside it, so initView must run before showHeader.
	 */
	private View headerView;
	/** 活动标题 */
	private TextView textViewTitle;
	/** 活动大图 */
	private ImageView imageViewIcon;
	/** 直播状态 */
	private TextView textViewLiveState;
	/** 视频直播 */
	private TextView textViewVideoLive;
	/** 起始时间 */
	private TextView textViewStartTime;
	/** 结束时间 */
	private TextView textViewEndTime;
	/** 地区 */
	private TextView textViewArea;
	/** 主办方 */
	private TextView textViewSponsor;
	/** 嘉宾列表 */
	private LinearLayout layoutGuest;
	/** 活动简介 */
	private TextView textViewInfo;
	/** 参与 */
	private TextView textViewInfoJoin;
	/** 精彩图片 */
	private MyViewPager activePicPager;
	/** 精彩视频 */
	private ViewPager activeVideoPager;
	/** 发微博 */
	private Button buttonNewWeibo;
	/** 分享此活动 */
	private Button buttonShare;

	/**
	 * Horizontal upload progress dialog, created anew by each showUploadPd call. It is separate
	 * from the dialog opened by showProgressDialog, so most handler cases close both.
	 */
	private ProgressDialog m_pDialog;

	/* 上传照片 */
	private Button vUploadPhoto;
	private Button vUploadVideo;

	/**
	 * MIME filter for the gallery pick in onAlbumClick.
	 */
	public final static String IMAGE_UNSPECIFIED = "image/*";
	// 拍照命令
	public static final int PHOTOHRAPH = 1;
	/**
	 * VIDEO is only used as a grid tag (see addGridView), never as a request code. It shares the
	 * value 2 with PHOTOZOOM, which is the gallery request code. Tags and request codes are
	 * compared in separate places, so they never meet.
	 */
	public static final int VIDEO = 2;
	public static final int PHOTOZOOM = 2;
	/**
	 * Request code whose result extra "data" bitmap is saved to test2.jpg in onActivityResult.
	 */
	public static final int PHOTORESOULT = 3;
	public static final int TAKEVIDEO = 4;
	/**
	 * While true, onCaptureClick returns without starting the camera.
	 */
	private static boolean Camera = false;

	// 网络图片切图的分页长度
	private int pageLength = 3;

	/**
	 * Copied from weiboActive in showHeader. 1 means upcoming, 2 means live, and any other value
	 * means a finished record; both click paths read it.
	 */
	int liveState;
	/**
	 * Set false when a picture response has result_list "null", which stops further fetches from
	 * onPageSelected. It is reset to true when page 1 is reloaded.
	 */
	private boolean loadMorePic = true;
	private boolean loadMoreVideo = true;

	/**
	 * Next server page to request. It starts at 2 because showHeader already pages the pictures
	 * carried in the event detail. Each successful picture response increments it, and setting it
	 * to 1 makes the handler discard the old pages first.
	 */
	private int picturePageNum = 2;
	private int videoPageNum = 2;
	/**
	 * Index of the selected pager page. addGridView multiplies it by pageLength to turn a grid
	 * position into a flat list index.
	 */
	private int currentPicPage = 0;
	private int currentVideoPage = 0;
	private static final String TAG = "AlbumNewsActivity";

	/** 本地视频 */
	public final static int LOCALVIDEO = 5;
	/** 无 */
	public static final int NONE = 0;
	// 照片
	public static final int PICTURE = 1;

	public static final int SHOW_PROGRESS_DIALOG = 684;
	public static final int DISMISS_PROGRESS_DIALOG = 685;

	/** 处理图片成功 */
	public static final int HANDLE_PHOTO_SUCCESS = 91;
	/** 处理图片失败 */
	public static final int HANDLE_PHOTO_FAIL = 92;
	/** 消失dialog */
	public static final int DISMISS_DIALOG = 93;
	/** 上传图片成功 */
	public static final int UPLOAD_ALBUM_SUCCESS = 43;
	/** 上传图片失败 */
	public static final int UPLOAD_ALBUM_FAIL = 44;
	/** 上传视频成功 */
	public static final int UPLOAD_VIDEO_SUCCESS = 45;

	/** 上传视频失败 */
	public static final int UPLOAD_VIDEO_FAIL = 46;

	/**
	 * Holds at least the event id from the intent, then is replaced by the full detail in
	 * MSG_LOAD_ACTIVE. Its URL lists are the flat sources that grid clicks index into.
	 */
	private WeiboActive weiboActive;
	/**
	 * One grid view per pager page. The adapter holds this same list, so appending views and then
	 * calling notifyDataSetChanged shows the new pages.
	 */
	List<View> mListPicViews;

	/** 精彩视频列表 */
	List<View> mListVideoViews;

	/**
	 * Recreated whenever a page-1 reload replaces the view lists, so they must stay paired with
	 * mListPicViews and mListVideoViews.
	 */
	MyPageAdapter picAdapter;
	MyPageAdapter videoAdapter;

	List<String> pictureURLList;

	/**
	 * Shared failure code passed to every LoadData request and WeiboUtil follow call.
	 */
	private final static int MSG_NETWORK_ERROR = -1;
	private final static int MSG_LOAD_ACTIVE = 7210;

	private final static int MSG_WEIBO_ATTENTION_ADD_REL = 7302;
	private final static int MSG_WEIBO_ATTENTION_DEL_REL = 7303;
	private final static int MSG_WEIBO_ACTIVE_PICTURE = 7400;
	private final static int MSG_WEIBO_ACTIVE_ATTACHMENT = 7401;

	public final static int MSG_REFRESH_UPLOAD_LIST = 500;
	/**
	 * The upload in progress. showUploadPd's poller reads its uploadPercent, so it must be
	 * assigned before showUploadPd is called.
	 */
	Album album;
	private final static int MSG_SEARCGH = 501;
	private final static int RE_UPLOAD = 502;
	/** 音乐播放 */

	private final static int PLAY_MUSIC = 503;

	/**
	 * Created on the main thread, so every message, including those from the photo worker threads,
	 * is handled on the UI thread. Network results arrive as a Bundle string under "success".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			/** 消失dialog */
			case DISMISS_DIALOG:
				dismissProgressDislog();
				break;
			case SHOW_PROGRESS_DIALOG:
				// Closes any upload dialog first so only one dialog shows while the server
				// processes.
				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				showProgressDialog("服务器正在处理，请稍候");
				break;
			/** 处理图片失败 */
			case HANDLE_PHOTO_FAIL:
				dismissProgressDislog();
				showTips("处理图片失败，请重试", 2000);
				break;
			/** 处理图片成功 */
			case HANDLE_PHOTO_SUCCESS:
				dismissProgressDislog();
				// msg.obj is the file name the worker thread passed to ImageUtils.saveBmpToSd.
				String url = (String) msg.obj;
				showTips("开始上传图片", 2000);
				// A fresh Album for each upload, tagged with the event id, so the progress poller
				// reads this upload's percent.
				album = new Album();
				album.url = url;
				album.activeId = weiboActive.getId();
				UploadUtils uploadUtils = new UploadUtils(ActiveMainActivity.this, handler);
				uploadUtils.uploadPhotoByProgress(album, handler,
						"http://203.0.113.1/eip-platform-openapi-server/rest/active/upload_picture");
				showUploadPd();
				break;
			/** 上传图片成功 */
			case UPLOAD_ALBUM_SUCCESS:
				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				Toast.makeText(ActiveMainActivity.this, "上传相片成功", Toast.LENGTH_LONG).show();
				// Page 1 makes the picture response case rebuild the pager from scratch and clear
				// the stored URL lists, so the new photo appears.
				picturePageNum = 1;
				loadActivePicture();
				break;
			/** 上传图片失败 */
			case UPLOAD_ALBUM_FAIL:
				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				dismissProgressDislog();
				Toast.makeText(ActiveMainActivity.this, "上传相片失败请重试", Toast.LENGTH_LONG).show();
				break;
			/** 上传视频成功 */
			case UPLOAD_VIDEO_SUCCESS:
				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				dismissProgressDislog();
				Toast.makeText(ActiveMainActivity.this, "上传视频成功，服务器需要对视频转码，稍后才能观看", Toast.LENGTH_LONG).show();
				break;
			/** 上传视频失败 */
			case UPLOAD_VIDEO_FAIL:

				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				dismissProgressDislog();
				Toast.makeText(ActiveMainActivity.this, "上传视频失败请重试", Toast.LENGTH_LONG).show();
				break;
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				Toast.makeText(ActiveMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOAD_ACTIVE:
				try {
					// The literal string "null" for active_data means the server found no such
					// event, and the activity is closed.
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						JSONObject object = new JSONObject(result);
						if ("null".equals(object.optString("active_data"))) {
							Toast.makeText(ActiveMainActivity.this, "该活动不存在", Toast.LENGTH_SHORT).show();
							ActiveMainActivity.this.finish();
						} else {
							weiboActive = WeiboUtil.json2WeiboActive(object.optString("active_data"));
						}
					} else {
						Toast.makeText(ActiveMainActivity.this, "加载活动详情失败", Toast.LENGTH_SHORT).show();
						// This break inside the try leaves the switch, so showHeader is skipped
						// when the load fails.
						break;
					}
					// Also reached after refresh(), which has already cleared the guest rows that
					// showHeader appends again.
					showHeader();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIBO_ATTENTION_ADD_REL:
				try {
					dismissProgressDislog();
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						Toast.makeText(ActiveMainActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						// Reloads the event so the guest's button switches to the new follow
						// state.
						refresh();
					} else {
						Toast.makeText(ActiveMainActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIBO_ATTENTION_DEL_REL:
				try {
					dismissProgressDislog();
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						Toast.makeText(ActiveMainActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
						refresh();
					} else {
						Toast.makeText(ActiveMainActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIBO_ACTIVE_PICTURE:
				dismissProgressDislog();
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						JSONObject object = new JSONObject(result);
						// A "null" result_list means the server has no more pictures; no pager
						// pages are added in that case.
						if ("null".equals(object.optString("result_list"))) {
							Toast.makeText(ActiveMainActivity.this, "没有更多图片", Toast.LENGTH_SHORT).show();
							loadMorePic = false;
						} else {
							// On a reload from page 1, the views, adapter and flat URL lists are
							// all replaced instead of appended to.
							if (picturePageNum == 1) {
								LogUtil.Log(TAG, "清空旧list");
								mListPicViews = new ArrayList<View>();
								picAdapter = new MyPageAdapter(mListPicViews);
								activePicPager.setAdapter(picAdapter);

								weiboActive.getActiveSmallPictureURLList().clear();
								weiboActive.getActiveLargePictureURLList().clear();
								loadMorePic = true;
							}

							// Only this response's pictures are parsed. They are appended to the
							// flat lists in order, so later clicks can index into the whole set.
							WeiboActive mActive = WeiboUtil.json2WeiboActivePicture(result);

							List<String> pictureSmallURLList = mActive.getActiveSmallPictureURLList();
							List<String> pictureLargeURLList = mActive.getActiveLargePictureURLList();

							weiboActive.getActiveSmallPictureURLList().addAll(pictureSmallURLList);
							weiboActive.getActiveLargePictureURLList().addAll(pictureLargeURLList);
							// Adds pages for this batch only. Six pictures, for example, add two
							// full three-item pages after the existing ones.
							rebuildPager(mListPicViews, pictureSmallURLList, PICTURE);
							picturePageNum++;
							Toast.makeText(ActiveMainActivity.this, "获取" + pictureSmallURLList.size() + "张图片",
									Toast.LENGTH_SHORT).show();
							LogUtil.Log(TAG, "mListPicViews.size=" + mListPicViews.size()
									+ "pictureSmallURLList.size()=" + pictureSmallURLList.size());
							picAdapter.notifyDataSetChanged();

						}
					} else {
						Toast.makeText(ActiveMainActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_WEIBO_ACTIVE_ATTACHMENT:
				dismissProgressDislog();
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						JSONObject object = new JSONObject(result);
						// Mirrors the picture case, but keeps four parallel lists per video: cover
						// picture, URL, name and intro.
						if ("null".equals(object.optString("result_list"))) {
							Toast.makeText(ActiveMainActivity.this, "没有更多视频", Toast.LENGTH_SHORT).show();
							loadMoreVideo = false;
						} else {
							if (picturePageNum == 1) {
								LogUtil.Log(TAG, "清空旧list");
								mListVideoViews = new ArrayList<View>();
								videoAdapter = new MyPageAdapter(mListVideoViews);
								activeVideoPager.setAdapter(videoAdapter);

								weiboActive.getActiveVideoPictureURLList().clear();
								weiboActive.getActiveVideoURLList().clear();
								weiboActive.getActiveVideoNameList().clear();
								weiboActive.getActiveVideoIntroList().clear();
								loadMoreVideo = true;
							}

							WeiboActive mActive = WeiboUtil.json2WeiboActiveVideo(result);

							List<String> videoPictureURLList = mActive.getActiveVideoPictureURLList();
							List<String> videoURLList = mActive.getActiveVideoURLList();
							List<String> videoNameList = mActive.getActiveVideoNameList();
							List<String> videoIntroList = mActive.getActiveVideoIntroList();
							// The four lists are appended together so one index selects the
							// matching URL, name and intro when a video is clicked.
							weiboActive.getActiveVideoPictureURLList().addAll(videoPictureURLList);
							weiboActive.getActiveVideoURLList().addAll(videoURLList);
							weiboActive.getActiveVideoNameList().addAll(videoNameList);
							weiboActive.getActiveVideoIntroList().addAll(videoIntroList);
							rebuildPager(mListVideoViews, videoPictureURLList, VIDEO);
							// Advances so the next fetch requests the following page.
							videoPageNum++;
							Toast.makeText(ActiveMainActivity.this, "获取" + videoPictureURLList.size() + "个视频",
									Toast.LENGTH_SHORT).show();
							videoAdapter.notifyDataSetChanged();

						}
					} else {
						Toast.makeText(ActiveMainActivity.this, "获取视频失败", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};
	private ListView chooseListView;
	/**
	 * Filled on the first showPop call only, because the popup is built once.
	 */
	private List<WeiboGroup> chooses = new ArrayList<WeiboGroup>();
	private WeiboMainGroupListAdapter chooseListViewAdapter;
	private FinalBitmap finalBitmap;
	PopupWindow dialog;
	/**
	 * Label of the first popup entry. showHeader sets it from liveState, but the popup reads it
	 * only when it is first built.
	 */
	String state = "微博直播";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Screen size is stored here for the sampled decodes in the photo worker threads.
		super.onCreate(savedInstanceState);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
		weiboActive = (WeiboActive) getIntent().getSerializableExtra("weiboactive");
		// Without the intent extra there is no event id to load, so the activity closes before
		// setting a content view.
		if (weiboActive == null) {
			Toast.makeText(ActiveMainActivity.this, "该活动不存在", Toast.LENGTH_SHORT).show();
			ActiveMainActivity.this.finish();
		} else
			setContentView(R.layout.activity_active_main);

	}

	@Override
	public void initView() {
		textViewTitleBar = (TextView) findViewById(R.id.tvActivityActiveMainTitleMiddle);
		buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleRight = (Button) findViewById(R.id.btn_right);

		vChoose = (Button) findViewById(R.id.choose);
		vChoose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPop(v);
			}
		});

		// Resolved from the layout set in onCreate, so setContentView must already have run.
		fragment = (WeiboFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentActivityActiveMain);

		headerView = getLayoutInflater().inflate(R.layout.item_active_main_header, null);
		DropdownRefreshListView dropdownRefreshListView = fragment.getDropdownRefreshListView();
		dropdownRefreshListView.addHeaderView(headerView);
		textViewTitle = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderTitle);
		imageViewIcon = (ImageView) headerView.findViewById(R.id.ivItemActiveMainHeaderIcon);
		textViewLiveState = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderLiveState);
		textViewVideoLive = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderVideoLive);
		textViewStartTime = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderStartTime);
		textViewEndTime = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderEndTime);
		textViewArea = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderArea);
		textViewSponsor = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderSponsor);
		layoutGuest = (LinearLayout) headerView.findViewById(R.id.layoutItemActiveMainHeaderGuest);
		textViewInfo = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderInfo);
		textViewInfoJoin = (TextView) headerView.findViewById(R.id.tvItemActiveMainHeaderInfoJoin);
		activePicPager = (MyViewPager) headerView.findViewById(R.id.pagerItemActiveMainHeaderPicture);
		activeVideoPager = (ViewPager) headerView.findViewById(R.id.pagerItemActiveMainHeaderVideo);

		buttonNewWeibo = (Button) findViewById(R.id.btnActivityActiveMainNewWeibo);
		buttonShare = (Button) findViewById(R.id.btnActivityActiveMainShare);

		vUploadPhoto = (Button) findViewById(R.id.upload_photo);
		vUploadPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}

		});

		vUploadVideo = (Button) findViewById(R.id.upload_video);
		vUploadVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showVideoDialog();
			}
		});
		// 仅身份标识为9的用户显示上传按钮
		if (mSharePreferences.getInt("identifier", 0) != 9) {
			LogUtil.Log("SPConfig.IDENTIFIER=", mSharePreferences.getInt("identifier", 0) + "");
			// The upload buttons stay visible only when the stored identifier equals 9. A missing
			// key reads as 0 and hides them.
			vUploadPhoto.setVisibility(View.GONE);
			vUploadVideo.setVisibility(View.GONE);
		} else {
			LogUtil.Log("SPConfig.IDENTIFIER=", mSharePreferences.getInt("identifier", 0) + "");
		}
	}

	/**
	 * Choice 0 captures a photo with the camera and choice 1 picks from the gallery; the list
	 * dialog is dismissed after either.
	 */
	private void showPhotoDialog() {
		// 上传照片
		new AlertDialog.Builder(ActiveMainActivity.this).setTitle("上传照片")

		.setItems(new String[] { "拍摄照片", "本地相册", },

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

				case 0:
					onCaptureClick(null);
					break;

				case 1:
					onAlbumClick(null);
					break;

				default:
					break;

				}

				dialog.dismiss();

			}

		}).show();

	}

	/**
	 * Choice 0 records a new video and choice 1 picks an existing video file; both end in
	 * onActivityResult and then uploadVideo.
	 */
	private void showVideoDialog() {
		new AlertDialog.Builder(ActiveMainActivity.this).setTitle("上传视频")

		.setItems(new String[] { "拍摄视频", "本地视频", },

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

				case 0:
					onTakeVideoClick(null);
					break;

				case 1:
					onLocalVideoClick(null);
					break;

				default:
					break;

				}

				dialog.dismiss();

			}

		}).show();
	}

	@Override
	public void initDatas() {
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActiveMainActivity.this.finish();
			}
		});

		// Must be assigned before loadActive, because showHeader uses it once the MSG_LOAD_ACTIVE
		// reply arrives.
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		loadActive();
	}

	private void loadActive() {
		// This dialog stays up until showHeader or a failure message closes it.
		showProgressDialog();
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		// Sends an empty token when none is stored. The reply goes to MSG_LOAD_ACTIVE and failures
		// to MSG_NETWORK_ERROR.
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("active_id", weiboActive.getId()));

		LoadData.loadPost(this, handler, MSG_LOAD_ACTIVE, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.1/eip-platform-openapi-server/rest/active/get_active");
	}

	/**
	 * Fills the header from the full event detail, builds both pagers and their listeners, then
	 * closes the loading dialog and asks the fragment to load the event's weibos. It runs after
	 * every load, so guest rows accumulate unless they are cleared first.
	 */
	private void showHeader() {
		textViewTitle.setText(weiboActive.getActiveName());
		finalBitmap.display(imageViewIcon, weiboActive.getPictureUrl());
		textViewStartTime.setText("开始时间：" + Utils.timestamp2String(weiboActive.getStartTime()));
		textViewEndTime.setText("结束时间：" + Utils.timestamp2String(weiboActive.getEndTime()));
		textViewArea.setText("活动地点:" + weiboActive.getActiveArea());
		textViewSponsor.setText("主办方:" + weiboActive.getActiveSponsor());
		liveState = weiboActive.getLiveState();
		// liveState 1 shows "starting soon", 2 offers the live stream, and any other value labels
		// it as a record.
		if (liveState == 1) {
			textViewLiveState.setText("即将开始...");
			textViewLiveState.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (liveState == 2) {
			state = "微博直播";
			textViewLiveState.setText("进入微博直播");
			textViewLiveState.setBackgroundColor(getResources().getColor(R.color.live_state_orange));
		} else {
			state = "直播记录";
			textViewLiveState.setText("直播记录");
			textViewLiveState.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		// The video-live label gets a click listener only when the flag is 1. Otherwise tapping it
		// does nothing.
		if (weiboActive.getVideoLiveFlag() == 1) {
			textViewVideoLive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = WeiboUtil.jump2VideoPlayer(ActiveMainActivity.this,
							weiboActive.getVideoLiveClientUrl());
					startActivity(intent);
				}
			});
		}

		List<WeiboUser> guestList = weiboActive.getActiveGuestList();
		// A null guest list adds no rows. Each guest gets an inflated row with a portrait, a
		// badge, a name, an intro and a follow button.
		if (guestList != null) {
			for (int i = 0; i < guestList.size(); i++) {
				View view = getLayoutInflater().inflate(R.layout.item_active_guest, null);
				ImageView imageViewPortrait = (ImageView) view.findViewById(R.id.ivItemActiveGuestPortrait);
				ImageView imageViewV = (ImageView) view.findViewById(R.id.ivItemActiveGuestV);
				TextView textViewName = (TextView) view.findViewById(R.id.tvItemActiveGuestName);
				TextView textViewSelfIntroduction = (TextView) view.findViewById(R.id.tvItemActiveGuestSelfIntroduction);
				Button buttonAttention = (Button) view.findViewById(R.id.btnItemActiveGuestAttention);
				final WeiboUser weiboUser = guestList.get(i);
				finalBitmap.display(imageViewPortrait, weiboUser.getPic());
				imageViewPortrait.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActiveMainActivity.this, ChildInfoActivity.class);
						intent.putExtra("fromweibo", true);
						intent.putExtra("userid", weiboUser.getId() + "");
						startActivity(intent);
					}
				});
				// Any non-zero user type shows the badge image; a type of 0 leaves it at its
				// layout visibility.
				if (weiboUser.getUserType() != 0) {
					imageViewV.setVisibility(View.VISIBLE);
				}
				textViewName.setText(weiboUser.getName());
				textViewSelfIntroduction.setText(weiboUser.getSelfIntroduction());
				// The button acts on the current follow state. The result comes back to the
				// handler, which reloads the event to flip the label.
				if (weiboUser.isFollowing()) {
					buttonAttention.setText("取消关注");
					buttonAttention.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WeiboUtil.delRel(ActiveMainActivity.this, mSharePreferences, handler,
									MSG_WEIBO_ATTENTION_DEL_REL, MSG_NETWORK_ERROR, weiboUser);
						}
					});
				} else {
					buttonAttention.setText("关注");
					buttonAttention.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WeiboUtil.addRel(ActiveMainActivity.this, mSharePreferences, handler,
									MSG_WEIBO_ATTENTION_ADD_REL, MSG_NETWORK_ERROR, weiboUser);
						}
					});
				}
				layoutGuest.addView(view);
			}
		}
		pictureURLList = weiboActive.getActiveSmallPictureURLList();
		mListPicViews = new ArrayList<View>();
		// A null list hides the pager, but an adapter over the empty view list is still attached
		// below.
		if (pictureURLList != null) {
			rebuildPager(mListPicViews, pictureURLList, PICTURE);
		} else {
			activePicPager.setVisibility(View.GONE);
		}
		picAdapter = new MyPageAdapter(mListPicViews);
		picAdapter.setListViews(mListPicViews);
		activePicPager.setAdapter(picAdapter);
		activePicPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				activePicPager.setCurrentItem(arg0);
				currentPicPage = arg0;
				// Fetches more when the last page is selected. For example, 6 pictures make 2
				// pages, and selecting index 1 (size 2 equals 1 + 1) requests page_num 2 if
				// loadMorePic is still true.
				if (mListPicViews.size() == arg0 + 1 && loadMorePic) {
					showProgressDialog("获取更多图片...");
					loadActivePicture();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		List<String> videoPictureURLList = weiboActive.getActiveVideoPictureURLList();
		List<String> videoURLList = weiboActive.getActiveVideoURLList();
		mListVideoViews = new ArrayList<View>();

		// Both lists must be non-null to build the pages; otherwise the video pager is hidden.
		if (videoPictureURLList != null && videoURLList != null) {
			rebuildPager(mListVideoViews, videoPictureURLList, VIDEO);
		} else {
			activeVideoPager.setVisibility(View.GONE);
		}
		videoAdapter = new MyPageAdapter(mListVideoViews);
		videoAdapter.setListViews(mListVideoViews);
		activeVideoPager.setAdapter(videoAdapter);
		activeVideoPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				activeVideoPager.setCurrentItem(arg0);
				currentVideoPage = arg0;
				if (mListVideoViews.size() == arg0 + 1 && loadMoreVideo) {
					showProgressDialog("获取更多视频...");
					loadActiveVideo();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The introduction is treated as HTML and rendered with its markup.
		textViewInfo.setText(Html.fromHtml(weiboActive.getActiveIntroduction()));

		buttonNewWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the event so the new weibo is attached to it.
				Intent intent = new Intent(ActiveMainActivity.this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("weiboactive", weiboActive);
				intent.putExtra("sortType", "3");
				startActivity(intent);
			}
		});

		textViewLiveState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the popup's first entry. Upcoming events show a toast, and live or
				// recorded events open ActiveLiveActivity.
				if (liveState == 1) {
					showToast("活动直播即将开始,敬请期待...");
				} else if (liveState == 2) {
					Intent intent = new Intent(ActiveMainActivity.this, ActiveLiveActivity.class);
					intent.putExtra("weiboactive", weiboActive);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ActiveMainActivity.this, ActiveLiveActivity.class);
					intent.putExtra("weiboactive", weiboActive);
					startActivity(intent);
				}
			}
		});

		buttonShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActiveMainActivity.this, ShareActivity.class);
				intent.putExtra("SHARE_CONTENT", "我参与了 " + weiboActive.getActiveName() + " 活动");
				intent.putExtra("weiboactive", weiboActive);
				startActivity(intent);
			}
		});

		buttonTitleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the fragment's weibo list for this event without reloading the header.
				showTips("正在加载微博");
				fragment.refereshActiveWeibo(weiboActive);
			}
		});

		// 隐藏网络请求dialog
		dismissProgressDislog();

		// 默认情况下，加载活动微博
		fragment.loadActiveWeibo(weiboActive);
	}

	private void refresh() {
		// Removes guest rows first, because showHeader appends a row per guest on every load.
		layoutGuest.removeAllViews();
		loadActive();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 加载精彩视频
	public void loadActiveVideo() {
		// Requests the next video page (six items) with LoadData.load; the reply goes to
		// MSG_WEIBO_ACTIVE_ATTACHMENT.
		List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
		paramLists.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
		paramLists.add(new RequestParameter("page_num", String.valueOf(videoPageNum)));
		paramLists.add(new RequestParameter("page_size", "6"));
		LoadData.load(this, handler, MSG_WEIBO_ACTIVE_ATTACHMENT, MSG_NETWORK_ERROR, paramLists,
				"http://203.0.113.1/eip-platform-openapi-server/rest/active/list_attachment");
	}

	// 加载精彩图片
	public void loadActivePicture() {
		// Requests the next picture page (six items); the reply goes to MSG_WEIBO_ACTIVE_PICTURE.
		List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
		paramLists.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
		paramLists.add(new RequestParameter("page_num", String.valueOf(picturePageNum)));
		paramLists.add(new RequestParameter("page_size", "6"));
		LoadData.load(this, handler, MSG_WEIBO_ACTIVE_PICTURE, MSG_NETWORK_ERROR, paramLists,
				"http://203.0.113.1/eip-platform-openapi-server/rest/active/list_picture");
	}

	private void showPop(View buttonBottomRight) {
		// The popup and its list are built on the first call and reused afterwards, so the entry
		// label keeps the state value from that moment.
		if (dialog == null) {

			View popupView = getLayoutInflater().inflate(R.layout.popup_weibo_main_group, null);
			dialog = new PopupWindow(popupView, MyMethods.dp2px(ActiveMainActivity.this, 150), LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set because PopupWindow needs one to close on outside
			// touches and the back key on older platform versions.
			dialog.setBackgroundDrawable(new BitmapDrawable());
			chooseListView = (ListView) popupView.findViewById(R.id.lvPopupWeiboMainGroup);

			WeiboGroup weiboGroup_2 = new WeiboGroup();
			weiboGroup_2.setType(1);
			weiboGroup_2.setName(state);

			WeiboGroup weiboGroup_3 = new WeiboGroup();
			weiboGroup_3.setType(1);
			weiboGroup_3.setName("视频直播");

			// Only the first group is added, so position 0 is the only entry the click handler
			// sees.
			chooses.add(weiboGroup_2);
			chooseListViewAdapter = new WeiboMainGroupListAdapter(this, chooses, false);
			chooseListView.setAdapter(chooseListViewAdapter);

			chooseListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					switch (position) {

					case 0:
						if (liveState == 1) {
							showToast("活动直播即将开始,敬请期待...");
						} else if (liveState == 2) {
							Intent intent = new Intent(ActiveMainActivity.this, ActiveLiveActivity.class);
							intent.putExtra("weiboactive", weiboActive);
							startActivity(intent);
						} else {
							Intent intent = new Intent(ActiveMainActivity.this, ActiveLiveActivity.class);
							intent.putExtra("weiboactive", weiboActive);
							startActivity(intent);
						}
						break;
					}

				}
			});
		}
		dialog.showAsDropDown(buttonBottomRight);

	}

	private static String currentPhotoFilename;
	private static Bitmap bitmap;
	private static ByteArrayInputStream mBitmapInputStream;
	private static byte[] mBitmapBytes;
	int sdk = 8;

	int status = 0;

	/* 调用摄像机拍摄照片 */
	public void onCaptureClick(View view) {

		// Leaves without starting the camera while the Camera flag is set.
		if (Camera) {

			return;

		}

		// 创建拍照Intent

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 指定存储路径

		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));

		// The camera writes its full-size image to temp.jpg on external storage, and handlerPhoto
		// later decodes that same path.
		startActivityForResult(intent, PHOTOHRAPH);

	}

	/** 调用本地相册 */
	public void onAlbumClick(View view) {

		Intent intent = new Intent();

		intent.setType(IMAGE_UNSPECIFIED);

		intent.setAction(Intent.ACTION_GET_CONTENT);

		// The gallery result comes back under PHOTOZOOM and is handled in handleAlbumThread.
		startActivityForResult(intent, PHOTOZOOM);

	}

	public void onTakeVideoClick(View view) {
		Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The recorded video's content Uri returns with TAKEVIDEO and is resolved to a file path
		// before upload.
		startActivityForResult(i, TAKEVIDEO);
	}

	/* 获取本地视频 */
	public void onLocalVideoClick(View view) {

		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);

		String type = "video/*";

		innerIntent.setType(type);

		// Wraps the pick in a system chooser, and the result returns under LOCALVIDEO.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		startActivityForResult(wrapperIntent, LOCALVIDEO);

	}

	/**
	 * Holds the gallery result for handlerAlbum, which reads it later on a worker thread. Each
	 * pick overwrites it.
	 */
	Intent data;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {//
			// resultCode= -1
			if (resultCode == Activity.RESULT_CANCELED) {//
				// resultCode=0;
				LogUtil.Log(TAG, "resultCode == NONE");

				dismissProgressDislog();

			} else {
				// The camera case is handled before the null check, because with EXTRA_OUTPUT the
				// camera may return no intent; the photo is read from temp.jpg instead.
				if (requestCode == 1) {// 拍照回来了调用
					showProgressDialog("正在处理图片");
					new handlePhotoThread().start();
				}
				if (data == null) {
					LogUtil.Log(TAG, "data == null");
					dismissProgressDislog();
				} else {

					if (requestCode == PHOTOZOOM) {// 从相册选择图片之后
						// Stored before the thread starts, so handlerAlbum sees this pick.
						this.data = data;
						showProgressDialog("正在处理图片");
						new handleAlbumThread().start();
					}

					if (requestCode == TAKEVIDEO) {// 点击拍摄视频回来了之后
						Uri uri = data.getData();
						if (uri == null) {
							return;
						}
						// Resolves the content Uri to a file path through the media DATA column.
						// An empty cursor means no upload starts.
						Cursor c = this.getContentResolver().query(uri,

						new String[] { MediaStore.Video.Media.DATA }, null, null, null);
						if (c != null && c.moveToFirst()) {
							String filPath = c.getString(0);
							Log.d("test", filPath);
							System.out.println("视频地址filPath=" + filPath);
							Toast.makeText(ActiveMainActivity.this, "视频已保存在:" + filPath,
									Toast.LENGTH_LONG).show();
							uploadVideo(filPath);

						}
					}
					if (requestCode == LOCALVIDEO) {// 点击本地视频文件之后
						Uri uri = data.getData();

						if (uri == null) {
							return;

						}

						Cursor c = this.getContentResolver().query(uri,

						new String[] { MediaStore.Video.Media.DATA }, null, null, null);

						if (c != null && c.moveToFirst()) {
							String filPath = c.getString(0);

							// 取得文件后缀名
							int lastIndex = filPath.lastIndexOf('.');
							// The extension is the text after the last dot. "clip.MP4" gives
							// "MP4", which is accepted regardless of case. A path with no dot
							// gives lastIndex -1, so the whole path is treated as the extension
							// and is rejected.
							int fileNameLength = filPath.length();
							String extension = filPath.substring(lastIndex + 1, fileNameLength);
							System.out.println("文件后缀名为：" + extension);
							if (!"avi".equalsIgnoreCase(extension) && !"mp4".equalsIgnoreCase(extension) && !"flv".equalsIgnoreCase(extension)
									&& !"3gp".equalsIgnoreCase(extension)) {
								Toast.makeText(ActiveMainActivity.this, "不支持此格式视频!", Toast.LENGTH_LONG).show();
								return;
							}

							Log.d("test", filPath);
							System.out.println("获取到本地视频地址为=" + filPath);

							uploadVideo(filPath);

						}

					}
					// 保存图片到本地
					if (requestCode == PHOTORESOULT) {

						// Saves the extras "data" bitmap to test2.jpg and recycles it; no upload
						// follows in this case.
						Bundle extras = data.getExtras();

						if (extras != null) {

							Bitmap photo = extras.getParcelable("data");

							boolean flag = ImageUtils.saveBmpToSd(photo, "test2.jpg");

							if (photo != null) {

								photo.recycle();

							}

							System.out.println("保存图片" + flag);

						}

					}

				}

			}
		} else {

			LogUtil.Log(TAG, "result" + "==not ok");

			dismissProgressDislog();

		}

	}

	/**
	 * Uploads straight from the chosen file path with no decoding step. The outcome arrives as
	 * UPLOAD_VIDEO_SUCCESS or UPLOAD_VIDEO_FAIL.
	 */
	private void uploadVideo(String filPath) {
		showTips("开始上传视频", 2000);
		album = new Album();
		album.url = filPath;
		album.activeId = weiboActive.getId();
		UploadUtils uploadUtils = new UploadUtils(this,handler);

		uploadUtils.uploadVideo(album, handler, "http://203.0.113.1/eip-platform-openapi-server/rest/active/upload_video");
		showUploadPd();

	}

	/**
	 * Screen pixels set in onCreate. Their product is the maximum pixel count given to
	 * computeSampleSize; a 1080 by 1920 screen, for example, gives 2,073,600.
	 */
	int width;
	int height;

	/**
	 * Runs on handlePhotoThread. It decodes temp.jpg in two passes so the full-size camera image
	 * is never loaded, saves a scaled copy, and reports to the handler.
	 */
	private void handlerPhoto() {
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// This first pass only fills the size fields of opts and returns no bitmap.
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg", opts);

		opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width * height);

		opts.inJustDecodeBounds = false;

		Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg", opts);

		// A null bitmap means there is no readable temp.jpg, for example when no photo was taken,
		// so only the dialog is closed.
		if (photo == null) {
			LogUtil.Log(TAG, "没有拍照");
			handler.sendEmptyMessage(DISMISS_DIALOG);
			return;
		} else {
			// Naming by the current millisecond gives each save a new file name, which travels to
			// the upload as msg.obj.
			String url = System.currentTimeMillis() + ".jpg";
			boolean flag = ImageUtils.saveBmpToSd(photo, url);
			if (photo != null) {
				photo.recycle();
			}

			status = 1;
			Message msg = new Message();
			msg.obj = url;
			if (flag) {
				msg.what = HANDLE_PHOTO_SUCCESS;
			} else {
				msg.what = HANDLE_PHOTO_FAIL;
			}
			handler.sendMessage(msg);

		}
	}

	/**
	 * Same flow as handlerPhoto, but the source path comes from the gallery Uri and the image is
	 * rotated to match its EXIF orientation before saving.
	 */
	private void handlerAlbum() {
		{

			Uri originalUri = data.getData(); // 得到图片的原始uri

			String[] proj = { MediaStore.Images.Media.DATA };

			Cursor cursor = this.managedQuery(originalUri, proj, null, null, null);
			// An empty or missing cursor closes the dialog and ends without an upload.
			if (cursor == null || !cursor.moveToFirst()) {
				handler.sendEmptyMessage(DISMISS_DIALOG);
				return;
			}

			// 获得图片路径所在列的索引

			int column_index = cursor

			.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			// 将光标移至开头 ，这个很重要，不小心很容易引起越界

			cursor.moveToFirst();

			// 最后根据索引值获取图片路径

			String path = cursor.getString(column_index);
			// 内存控制：按屏幕尺寸计算采样率
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass, so the sample size can be chosen before the full decode.
			BitmapFactory.decodeFile(path, opts);

			opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width * height);

			opts.inJustDecodeBounds = false;

			Bitmap photo;
			photo = BitmapFactory.decodeFile(path, opts);

			// 根据Exif方向旋转图片
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orc = exifInterface
						.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				int degree = 0;
				System.out.println("orc=" + orc);
				// Only the three rotation tags change degree. A missing tag (-1), normal
				// orientation or a flip tag leaves the image unrotated.
				if (orc == ExifInterface.ORIENTATION_NORMAL) {
					degree = 0;
				} else if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
					degree = 90;
				} else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
					degree = 180;
				} else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
					degree = 270;
				}
				if (degree != 0) {
					if (photo != null) {
						Matrix m = new Matrix();
						// Rotating around the center and creating a new bitmap with the matrix
						// swaps width and height for 90 and 270 degrees.
						m.setRotate(degree, photo.getWidth() / 2.0f, photo.getHeight() / 2.0f);
						photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m, true);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Also covers a decode failure when the EXIF read succeeded, because rotation is
			// skipped for a null photo.
			if (photo == null) {
				LogUtil.Log(TAG, "没有照片");
				handler.sendEmptyMessage(DISMISS_DIALOG);
				return;
			}

			String url = System.currentTimeMillis() + ".jpg";
			boolean flag = ImageUtils.saveBmpToSd(photo, url);
			if (photo != null) {
				photo.recycle();
			}
			Message msg = new Message();
			msg.obj = url;
			if (flag) {
				msg.what = HANDLE_PHOTO_SUCCESS;
			} else {
				msg.what = HANDLE_PHOTO_FAIL;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Moves gallery decoding off the UI thread. super.run() does nothing because the thread was
	 * given no Runnable.
	 */
	private class handleAlbumThread extends Thread {
		@Override
		public void run() {
			handlerAlbum();
			super.run();
		}
	}

	/**
	 * Moves camera decoding off the UI thread; results come back through the handler.
	 */
	private class handlePhotoThread extends Thread {
		@Override
		public void run() {
			handlerPhoto();
			super.run();
		}
	}

	/**
	 * Shows a cancelable horizontal dialog, then starts a poller that copies album.uploadPercent
	 * into the bar every 100 ms until it reaches 100 or the dialog is closed.
	 */
	private void showUploadPd() {
		m_pDialog = new ProgressDialog(ActiveMainActivity.this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
		m_pDialog.setTitle("上传中，请稍候");
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		m_pDialog.show();

		new Thread() {
			@Override
			public void run() {

				try {
					// Example: at 37 percent the bar shows 37. At 100 the loop ends and cancel
					// closes the dialog; the handler's upload cases also dismiss it if it is still
					// showing.
					while (album.uploadPercent < 100 && m_pDialog.isShowing()) {

						m_pDialog.setProgress(album.uploadPercent);

						Thread.sleep(100);
					}
					m_pDialog.cancel();
				} catch (InterruptedException e) {
					m_pDialog.cancel();
				}
			}
		}.start();

	}

	/**
	 * 每页放3个图片，不足3个的单独一页
	 * 
	 * @param mListViews
	 * @param urlList
	 * @param TAG
	 *            图片还是视频
	 */
	public void rebuildPager(List<View> mListViews, List<String> urlList, int TAG) {
		// Splits urlList into pages of pageLength and appends them without clearing mListViews.
		// Seven URLs, for example, give integer 2 and remainder 1, so pages hold items 0–2, 3–5
		// and 6. An empty list adds nothing.
		int total = urlList.size();
		int integer = total / pageLength;
		int remainder = total % pageLength;
		// 默认一页放3个，不够的独占一页

		if (integer == 0) {
			// Fewer than three URLs fill a single partial page.
			if (remainder != 0) {
				PictureGridAdapter gridAdapter = new PictureGridAdapter(this, handler);
				gridAdapter.setList(urlList);
				mListViews.add(addGridView(gridAdapter, TAG));
			}
		} else {
			// Full pages first, then one partial page for the leftover items, starting at index
			// integer × pageLength.
			if (remainder != 0) {
				for (int i = 0; i < integer; i++) {
					PictureGridAdapter gridAdapter = new PictureGridAdapter(this, handler);
					List<String> urlPart = new ArrayList<String>();
					for (int j = i * pageLength + 0; j <= i * pageLength + (pageLength - 1); j++) {
						urlPart.add(urlList.get(j));
					}
					gridAdapter.setList(urlPart);
					mListViews.add(addGridView(gridAdapter, TAG));
				}
				PictureGridAdapter gridAdapter = new PictureGridAdapter(this, handler);
				List<String> urlPart = new ArrayList<String>();
				for (int i = 0; i < remainder; i++) {
					urlPart.add(urlList.get(integer * pageLength + i));
				}
				gridAdapter.setList(urlPart);
				mListViews.add(addGridView(gridAdapter, TAG));

			} else {
				// An exact multiple of three needs only full pages.
				for (int i = 0; i < integer; i++) {
					PictureGridAdapter gridAdapter = new PictureGridAdapter(this, handler);
					List<String> urlPart = new ArrayList<String>();
					for (int j = i * pageLength + 0; j <= i * pageLength + (pageLength - 1); j++) {
						urlPart.add(urlList.get(j));
					}
					gridAdapter.setList(urlPart);
					mListViews.add(addGridView(gridAdapter, TAG));
				}
			}
		}
	}

	/**
	 * Three columns match pageLength, so grid position plus page × pageLength gives the flat
	 * index. The tag tells the click handler whether the grid holds PICTURE or VIDEO items.
	 */
	public MyGridView addGridView(PictureGridAdapter gridAdapter, int tag) {
		MyGridView picGrid = new MyGridView(ActiveMainActivity.this);
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		picGrid.setNumColumns(3);
		picGrid.setHorizontalSpacing(2);
		picGrid.setVerticalSpacing(1);
		picGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		picGrid.setAdapter(gridAdapter);
		picGrid.setTag(tag);
		picGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opens the large-picture list at the flat index; page 2, position 1 gives index 2
				// × 3 + 1 = 7.
				if ((Integer) arg0.getTag() == PICTURE) {

					Intent intent = new Intent(ActiveMainActivity.this, PicScanActivity.class);
					intent.putExtra("url_list", (ArrayList<String>) weiboActive.getActiveLargePictureURLList());
					intent.putExtra("index", currentPicPage * pageLength + arg2);
					startActivity(intent);
					System.out.println("--点击第" + currentPicPage + "页" + "position:--" + arg2 + ";"
							+ weiboActive.getActiveSmallPictureURLList().size() + "张图的第"
							+ (currentPicPage * pageLength + arg2) + "张");

				} else if ((Integer) arg0.getTag() == VIDEO) {
					// The same flat index selects the URL, name and intro from the three parallel
					// video lists.
					Intent intent = new Intent(ActiveMainActivity.this, PlayerActivity.class);
					intent.putExtra("url", weiboActive.getActiveVideoURLList().get(currentVideoPage * pageLength + arg2));
					intent.putExtra("name", weiboActive.getActiveVideoNameList().get(currentVideoPage * pageLength + arg2));
					intent.putExtra("intro", weiboActive.getActiveVideoIntroList().get(currentVideoPage * pageLength + arg2));
					startActivity(intent);
					System.out.println("--点击第" + currentVideoPage + "页" + "position:--" + arg2 + ";"
							+ weiboActive.getActiveVideoURLList().size() + "个视频的第"
							+ (currentVideoPage * pageLength + arg2) + "个");
				}
			}
		});
		return picGrid;
	}

}
