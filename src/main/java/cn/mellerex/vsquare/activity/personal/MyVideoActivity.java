/*
 * Shows the signed-in user's video catalogs and, once one is picked, the videos in it, using two
 * pull-to-refresh lists that take turns being visible. Catalog pages are fetched through
 * LoadNetData and come back in obData. Video pages come from MyVideoData and arrive as messages on
 * handler, and so do the results of delete requests. page_num and page_num1 page the video and
 * catalog lists separately, and isRefresh tells obData whether a catalog page replaces the list or
 * is added to it. Both adapters call popupWindows to open an edit/delete menu, and a confirmed
 * delete reloads the matching list.
 */
package cn.mellerex.vsquare.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.vsquare.activity.personal.adapter.CatalogAdapter;
import cn.mellerex.vsquare.activity.personal.adapter.VideoListAdapter;
import cn.mellerex.vsquare.activity.personal.inface.GetNetData;
import cn.mellerex.vsquare.activity.personal.inface.PopupWindowDialog;
import cn.mellerex.vsquare.activity.personal.inface.impl.GetCatalog;
import cn.mellerex.vsquare.data.MyVideoData;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.edu.weixin.view.XListView;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.util.WeiboUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, LoadNetData.ObtianData, PopupWindowDialog {
	XListView mListView;
	MyVideoData vData;
	ArrayList<Video> videos = new ArrayList<Video>();
	VideoListAdapter mAdapter;
	/**
	 * page_num is the next video page to request and page_num1 the catalog page last requested;
	 * both restart at 1 on refresh, and page_num moves forward only after a successful video page.
	 */
	int page_num = 1, page_num1 = 1;
	private CatalogAdapter adapter;
	private LoadNetData<Catalog> loadData;
	private GetNetData<Catalog> mGetCatalog;
	private ArrayList<Catalog> mList = new ArrayList<Catalog>();
	/**
	 * True means the next catalog result replaces the adapter contents; false means it is
	 * appended.
	 */
	private boolean isRefresh = true;
	private XListView vCatalog;
	/**
	 * Set only when a catalog row is tapped, so it is null until then.
	 */
	private String mCatalogId;
	private boolean isCurrCatalog = true;
	/**
	 * Despite its name, addFootView is added as a header of the catalog list; tapping it opens
	 * TypeActivity.
	 */
	private LinearLayout addFootView;
	private LinearLayout addHeadView;
	private AppApplication application;

	/** 删除目录成功 */
	private final static int DELL_CATALOG_SUCCESS = 1000001;
	/** 删除目录失败 */
	private final static int DELL_CATALOG_FAIL = 1000002;
	/** 删除视频成功 */
	private final static int DELL_VIDEO_SUCCESS = 1000003;
	/** 删除视频失败 */
	private final static int DELL_VIDEO_FAIL = 1000004;
	
	public final static String TAG = "MyVideoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_video);
		super.onCreate(savedInstanceState);

		// obData stores each loaded catalog page in the application object.
		application = (AppApplication) getApplication();
	}

	@Override
	public void initView() {
		addFootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_catalog_view, null);
		addHeadView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.head_back_view, null);
		
		spu = SharedPreferencesUtil.getInstance(this);
		// GetCatalog is the fetch strategy, and this activity receives the results through obData.
		loadData = new LoadNetData<Catalog>();
		mGetCatalog = new GetCatalog();
		loadData.setGetNetData(mGetCatalog);
		loadData.setObtainData(this);
		// MyVideoData and VideoListAdapter both get handler, so video results and delete results
		// end in the same switch.
		vData = new MyVideoData(this, handler);
		mAdapter = new VideoListAdapter(this,handler);
		mAdapter.setPopupWindowDialog(this);
		adapter = new CatalogAdapter(mList, this);
		adapter.setPopupWindowDialog(this);
		
		mListView = (XListView) findViewById(R.id.xListView);
		vCatalog = (XListView) findViewById(R.id.catalog_list_view);
		
		// Pull-to-load stays off until a first page with more than 10 videos arrives (see case
		// 31).
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(this);
		// Rows are read with position - 2, which skips two leading rows, one of which is this
		// header; tapping it returns to the catalog list.
		mListView.addHeaderView(addHeadView);
		mListView.setAdapter(mAdapter);
		
		vCatalog.addHeaderView(addFootView);
		vCatalog.setAdapter(adapter);
		vCatalog.setPullLoadEnable(false);
		
		addHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.setVisibility(View.GONE);
				vCatalog.setVisibility(View.VISIBLE);
			}
		});
		
		addFootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVideoActivity.this, TypeActivity.class);
				startActivity(intent);
			}
		});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page_num = 1;
				loadData(mCatalogId);
			}

			@Override
			public void onLoadMore() {
				// Keeps a load-more from asking for page 1 again while page-1 rows are shown;
				// after a normal successful load, page_num is already past 1.
				if (page_num == 1
						&& !Utils.listIsNullOrEmpty(videos)) {
					page_num = 2;
				}
				loadData(mCatalogId);
			}
		});
		
		vCatalog.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page_num1 = 1;
				isRefresh = true;
				loadCatalog();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request and isRefresh is cleared, so obData
				// appends the new page.
				page_num1++;
				isRefresh = false;
				loadCatalog();
			}
		});
		
		vCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Starts the chosen catalog from page 1 on an empty list. The catalog list is
				// hidden here, and handler shows the video list once the result arrives.
				videos.clear();
				isCurrCatalog = false;
				Catalog c = (Catalog) adapter.getItem(position - 2);
				page_num = 1;
				mCatalogId = c.getCatalogId();
				loadData(mCatalogId);
				vCatalog.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whichever list is visible from page 1, so edits made in TypeActivity or
		// EditVideoActivity show up on return.
		if (mListView.getVisibility() == View.VISIBLE) {
			videos.clear();
			page_num = 1;
			loadData(mCatalogId);
		}
		
		if (vCatalog.getVisibility() == View.VISIBLE) {
			isRefresh = true;
			page_num1 = 1;
			loadCatalog();
		}
	}

	/**
	 * Lets only one video request run at a time; handler clears it on every message it receives.
	 */
	boolean isLoadingData = false;

	/**
	 * Requests page page_num of the catalog in mCatalogId, or does nothing while a request is
	 * still running.
	 */
	private void loadData(String catalogId) {
		if (!isLoadingData) {
			showProgressDialog("正在获取视频");
			isLoadingData = true;
			vData.loadMyVideoList(page_num, mCatalogId);
		}
	}

	private void initData() {
		for (int i = 0; i < 10; i++) {
			Video n = new Video();
			videos.add(n);
		}
		mAdapter.setList(videos);
	}

	/**
	 * Ends the pull indicators on the video list; onLoad1 does the same for the catalog list.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onBackPressed() {
		// Back presses reach here only when onKeyDown does not consume them; with no
		// VideoSquareMainActivity instance, nothing happens.
		if (VideoSquareMainActivity.getInstance() != null) {
			VideoSquareMainActivity.getInstance().onBackPressed();
		}
	}
	
	private void onLoad1() {
		vCatalog.stopRefresh();
		vCatalog.stopLoadMore();
		vCatalog.setRefreshTime("刚刚");
	}

	/**
	 * Every message, whatever its code, first clears isLoadingData, closes the progress dialog,
	 * stops the pull indicators and shows the video list; DELL_CATALOG_SUCCESS hides that list
	 * again afterwards.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isLoadingData = false;
			dismissProgressDislog();
			onLoad();
			mListView.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case -567:// 网络异常
				showTips(getResources().getString(R.string.no_network), 2000);
				break;
			case -202:// 需要重新登录
				showReloginDialog();
				hideTips();
				break;
			case 31:
				LogUtil.Log(TAG, "LOAD_MY_VIDEOS_SUCCESS");
				// Page 1 replaces the list. For example, 11 or more rows turn pull-to-load on,
				// while 10 or fewer leave it off.
				if (page_num == 1) {
					videos = (ArrayList<Video>) msg.obj;
					if(videos.size() > 10){
						mListView.setPullLoadEnable(true);
					}
				} else {
					ArrayList<Video> morTests = (ArrayList<Video>) msg.obj;
					videos.addAll(morTests);
				}
				mAdapter.setList(videos);
				// After page 1 loads, page_num becomes 2, so the next onLoadMore asks for page 2.
				page_num++;
				break;
			case 32:
				LogUtil.Log(TAG, "LOAD_MY_VIDEOS_FAIL");
				showTips("加载视频失败", 2000);
				break;
			case 33:
				LogUtil.Log(TAG, "LOAD_MY_VIDEOS_NULL");
				// An empty result on page 1 clears the list; on later pages the rows already shown
				// stay.
				if (page_num == 1) {
					videos = new ArrayList<Video>();
					mAdapter.setList(videos);
					showTips("没有视频", 2000);
				} else {
					showTips("没有更多视频", 2000);
				}
				break;
			case DELL_CATALOG_SUCCESS:
				showToast("删除目录成功");
				// Hides the videos of the deleted catalog and reloads catalogs from page 1.
				mListView.setVisibility(View.GONE);
				page_num1 = 1;
				isRefresh = true;
				loadCatalog();
				break;
			case DELL_CATALOG_FAIL:
				showToast("删除目录失败");
				break;
			case DELL_VIDEO_SUCCESS:
				showToast("删除视频成功");
				// Reloads page 1 of the current catalog, which replaces the list in case 31.
				page_num = 1;
				loadData(mCatalogId);
				break;
			case DELL_VIDEO_FAIL:
				showToast("删除视频失败");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// convert_state 1 opens the player on v.url; 0, 2 and -1 show the matching status toast;
		// any other value does nothing.
		Video v = videos.get(position - 2);
		if (v.convert_state == 0) {
			showToast("转码中");
		} else if (v.convert_state == 1) {
			Intent intent = WeiboUtil.jump2VideoPlayer(this, v.url);
			startActivity(intent);
		} else if (v.convert_state == 2) {
			showToast("转码失败");
		} else if (v.convert_state == -1) {
			showToast("待转码");
		}

	}

	@Override
	public void initDatas() {

	}

	@Override
	public void obData(int flag, Object obj) {
		// Called by LoadNetData with one of its result flags; the pull indicators and progress
		// dialog are closed whatever the flag is.
		onLoad1();
		dismissProgressDislog();
		switch (flag) {
		case -567:
			showToast("网络异常");
			break;
		case LoadNetData.LIST_SUCCESS:// 获取目录成功
			// The application object gets only the page just loaded, not the combined list.
			mList = (ArrayList<Catalog>) obj;
			application.setCatalogList(mList);
			if (isRefresh) {
				isRefresh = true;
				adapter.setList(mList);
			} else {
				adapter.addList(mList);
			}
			break;
		case LoadNetData.NO_DATA:// 没有目录
			// An empty result clears the list only on refresh; on load-more, the catalogs already
			// shown stay.
			if (isRefresh) {
				mList = new ArrayList<Catalog>();
				application.setCatalogList(mList);
				adapter.setList(mList);
			}
			break;
		case LoadNetData.LIST_FAIL:// 没有更多目录
			showToast("没有更多数据");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back while the video list is showing returns to a freshly loaded catalog list and
		// consumes the key; otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mListView.getVisibility() == View.VISIBLE) {
			videos.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			page_num1 = 1;
			isRefresh = true;
			loadCatalog();
			vCatalog.setVisibility(View.VISIBLE);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	/**
	 * Requests page page_num1 with 10 catalogs per page, using the stored token; obData closes the
	 * progress dialog this opens.
	 */
	private void loadCatalog() {
		showProgressDialog("正在获取视频目录");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", null));
		params.put("page_num", page_num1 + "");
		params.put("page_size", 10 + "");
		loadData.loadNetDataList(params, "http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_personal_catalog", TAG);
	}
	
	/**
	 * flag 1 means a catalog (count, when non-zero, is shown in the message) and flag 2 means a
	 * video; only the confirm button sends a delete request.
	 */
	private void showDellDialog(final int flag, final String id, final int count) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		if (flag == 1) {
			if (0 == count) {
				builder.setMessage("您确定要删除该目录吗?");
			} else {
				builder.setMessage("改目录下有" + count + "个视频.\r\n" + "您确定要删除该目录吗?");
			}
		}
		
		if (flag == 2) {
			builder.setMessage("您确定要删除该视频吗?");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (flag == 1) {
					dellCatalog(id);
				}
				
				if (flag == 2) {
					dellVideo(id);
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Sends catalog_id with the token. A ret_code of "0" posts success and "1" posts failure; any
	 * other code posts no message, so handler never runs for it. Unparsable JSON counts as
	 * failure, and network errors post -567.
	 */
	private void dellCatalog(String catalogId) {
		showProgressDialog("正在删除目录");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("catalog_id", catalogId);
		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.10/eip-platform-openapi-server/rest/video" +
				"_square/del_catalog", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				System.out.println(TAG + "网络异常----->" + strMsg);
				handler.sendEmptyMessage(-567);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(TAG + "删除目录成功----->" + t.toString());
				try {
					String retCode = new JSONObject(t.toString())
							.optString("ret_code");
					if ("0".equals(retCode)) {
						handler.sendEmptyMessage(DELL_CATALOG_SUCCESS);
					} else if ("1".equals(retCode)) {
						handler.sendEmptyMessage(DELL_CATALOG_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DELL_CATALOG_FAIL);
				}
			}
		});
	}
	
	/**
	 * Works like dellCatalog but sends file_id. On success it posts DELL_VIDEO_SUCCESS, which
	 * reloads the video list.
	 */
	private void dellVideo(String fileId) {
		showProgressDialog("正在删除视频");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("file_id", fileId);
		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.10/eip-platform-openapi-server/rest/video" +
				"_square/del_video", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				System.out.println(TAG + "网络异常----->" + strMsg);
				handler.sendEmptyMessage(-567);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(TAG + "删除视频成功----->" + t.toString());
				try {
					String retCode = new JSONObject(t.toString())
							.optString("ret_code");
					if ("0".equals(retCode)) {
						isLoadingData = false;
						handler.sendEmptyMessage(DELL_VIDEO_SUCCESS);
					} else if ("1".equals(retCode)) {
						handler.sendEmptyMessage(DELL_VIDEO_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DELL_VIDEO_FAIL);
				}
			}
		});
	}
	
	/**
	 * flag 1 builds the catalog menu and flag 2 the video menu. Item 0 opens the delete
	 * confirmation. Item 1 opens TypeActivity with the Catalog, or EditVideoActivity with the
	 * Video, as an extra. Unlike the list clicks, position is passed to getItem unchanged.
	 */
	private void showOptionDialog(final int position, final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		String[] arr = null;
		if (flag == 1) {
			arr = new String[] { "删除目录", "修改目录" };
		}
		if (flag == 2) {
			arr = new String[] { "删除视频", "修改视频" };
		}
		builder.setItems(arr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("which = "+which);
				switch (which) {
				case 0:// 删除
					if (flag == 1) {
						Catalog c = (Catalog) adapter.getItem(position);
						showDellDialog(1, c.getCatalogId(), c.getCount());
					}
					if (flag == 2) {
						Video video = (Video) mAdapter.getItem(position);
						showDellDialog(2, video.id, 0);
					}
					dialog.dismiss();
					break;
				case 1:// 修改
					if (flag == 1) {
						Catalog c = (Catalog) adapter.getItem(position);
						Intent cataIntent = new Intent(MyVideoActivity.this, TypeActivity.class);
						cataIntent.putExtra("catalog", c);
						startActivity(cataIntent);
					}
					if (flag == 2) {
						Video video = (Video) mAdapter.getItem(position);
						Intent videoIntent = new Intent(MyVideoActivity.this, EditVideoActivity.class);
						videoIntent.putExtra("video", video);
						startActivity(videoIntent);
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void popupWindows(int position, int flag) {
		showOptionDialog(position, flag);
	}
}
