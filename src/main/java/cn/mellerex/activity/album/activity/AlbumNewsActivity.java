/*
 * Shows a photo feed that can be viewed as a four-column pull-to-refresh grid or as a pull-down
 * list, plus a "my albums" tab for creating, renaming and deleting albums. AlbumData is built with
 * the handler below, and the handler's switch reads the result codes declared here, updating the
 * shared albums and myAlbums lists and their adapters. Newer feed items are requested with
 * sinceId, the first item's id, and older ones with maxId, the last item's id. Camera or gallery
 * photos are decoded on a worker thread, downscaled, turned upright from EXIF data and saved. The
 * saved file name is then posted back so the edit screen can open.
 */
package cn.mellerex.activity.album.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.album.AlbumData;
import cn.mellerex.activity.album.adapter.AlbumListAdapter;
import cn.mellerex.activity.album.adapter.AlbumNewsAdapter;
import cn.mellerex.activity.album.adapter.AlbumSquareAdapter;
import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.activity.album.bean.Group;
import cn.mellerex.activity.album.dao.AlbumDao;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.help.PullToRefreshBase;
import cn.mellerex.help.Rotate3d;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.PullToRefreshGridView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主页，首页和我的
 */

public class AlbumNewsActivity extends BaseActivity implements
		View.OnClickListener, IDataListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String TAG="AlbumNewsActivity";
	private Dialog addAlbumDialog;
	private ImageView vChangeShow;
	private TextView toptitle,tv_msg;
	/**
	 * Feed shared by the list adapter and the grid adapter, newest first; its first id becomes
	 * sinceId and its last id becomes maxId.
	 */
	private ArrayList<Album> albums = new ArrayList<Album>();
	AlbumData albumData;
	private AlbumNewsAdapter albumAdapter;
	AlbumSquareAdapter albumGvAdapter;
	private HashMap<String, ArrayList<Album>> albumsMap = new HashMap<String, ArrayList<Album>>();
	private Button back_btn;
	private String ownGroupId = "0";
	private ArrayList<Group> groups = new ArrayList<Group>();
	private DropdownRefreshListView listView;
	/**
	 * Id of the newest loaded item; stays "0" while the feed is empty, so the first refresh asks
	 * from "0".
	 */
	private String sinceId = "0";
	/**
	 * Id of the oldest loaded item, used as the cursor when paging older items; "0" while the feed
	 * is empty.
	 */
	private String maxId = "0";
	/**
	 * Pivot of the flip animation, taken from whichever feed view is visible in doClockwiseRotate.
	 */
	private float mCenterX;
	private float mCenterY;
	private ListView mListViewPopup;
	private PopupWindow mPopupWindow;
	private LinearLayout list_footer;
	private LinearLayout loading;
	FrameLayout classLayout;
	AlertDialog alertDialog;;
	LinearLayout meLayout;
	ListView vAlbumList;
	Button vAddAlbum;
	AlbumListAdapter myAlbumAdapter;
	Album currentMyAlbum;
	private RelativeLayout tabClass;
	private RelativeLayout tabMe;
	/**Start  主页**/
	private PullToRefreshGridView mPullRefreshListView;
	private GridView vAlbumGv;
	/**End  主页**/
	private AlbumDao albumDao;
	private static byte[] mBitmapBytes;
	private static ByteArrayInputStream mBitmapInputStream;
	private static Bitmap bitmap;
	// 用来标识请求照相功能的activity
	public static final int PHOTOHRAPH = 1;
	// 用来标识请求gallery的activity
	public static final int PHOTOZOOM = 2;
	// 用来标识裁剪
	public static final int PHOTORESOULT = 3;
	
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * onCaptureClick starts the camera only while this is false; choosing "cancel" in either photo
	 * chooser resets it to false.
	 */
	private static boolean Camera = false;

	private static String currentPhotoFilename;

	/** 显示类型 **/
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ME = 1;

	// 读取照片动作
	public static final int NONE = 0;
	
	// 主页获取图片结果
	public static final int NEWS_SUCCESS = 11;
	// 主页获取图片失败
	public static final int NEWS_FAIL = 12;
	// 主页获取图片无数据
	public static final int NEWS_NO_DATA = 13;
	// 主页获取更多图片成功
	public static final int MORE_SUCCESS = 21;
	// 主页获取更多图片失败
	public static final int MORE_FAIL = 22;
	// 主页获取更多图片无数据
	public static final int MORE_NO_DATA = 23;
	// 我的获取图片结果
	public static final int MY_ALBUMS_SUCCESS = 31;
	// 我的获取图片失败
	public static final int MY_ALBUMS_FAIL = 32;
	// 我的获取图片无数据
	public static final int MY_ALBUMS_NO_DATA = 33;
	// 新建相册成功
	public static final int ADD_ALBUM_SUCCESS = 41;
	// 新建相册失败
	public static final int ADD_ALBUM_FAIL = 42;
	// 修改相册名字成功
	public static final int CHANGE_ALBUM_SUCCESS = 51;
	// 修改相册名字失败
	public static final int CHANGE_ALBUM_FAIL = 52;
	// 删除相册成功
	public static final int DEL_ALBUM_SUCCESS = 61;
	// 删除相册失败
	public static final int DEL_ALBUM_FAIL = 62;
	// 处理照片成功
	public static final int HANDLE_PHOTO_SUCCESS = 91;
	// 处理照片失败
	public static final int HANDLE_PHOTO_FAIL = 92;
	//dismiss对话框
	public static final int DISMISS_DIALOG = 93;

	/**
	 * The user's own albums; replaced whole on MY_ALBUMS_SUCCESS. While empty, the take button
	 * opens the create-album dialog instead of the photo chooser.
	 */
	ArrayList<Album> myAlbums = new ArrayList<Album>();
   
	/**
	 * Created during activity construction, so it handles messages on the main thread; worker
	 * threads post here to touch views.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so DISMISS_DIALOG needs no case of its own: falling through
			// to default is enough to close the progress dialog.
			dismissProgressDislog();
			switch (msg.what) {
			case NEWS_SUCCESS:
                ArrayList<Album>newAlbums=(ArrayList<Album>) msg.obj;
				// New items go in front to keep newest first, e.g. 3 new on top of 50 gives 53
				// items whose first id becomes the next sinceId.
				albums.addAll(0, newAlbums);
				albumAdapter.setList(albums);
				albumGvAdapter.setList(albums);
				showTips("更新"+newAlbums.size()+"张相片",2000);
				listView.onRefreshComplete();
				listView.reset();
				mPullRefreshListView.onRefreshComplete();
				break;
			case NEWS_FAIL:
				listView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				showTips("没有新的相片", 2000);
				break;
			case NEWS_NO_DATA:
				listView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				showTips("没有新的相片", 2000);
				break;
			case MORE_SUCCESS:
				newAlbums=(ArrayList<Album>) msg.obj;
				// Older items are appended, so the last element, and with it the next maxId, moves
				// down the feed.
				albums.addAll(newAlbums);
				albumAdapter.setList(albums);
				albumGvAdapter.setList(albums);
                listView.onRefreshComplete();
                listView.loadSuccess();
				mPullRefreshListView.onRefreshComplete();
				showTips("获取了"+newAlbums.size()+"张相片", 2000);
				break;
			case MORE_FAIL:
				listView.onRefreshComplete();
				listView.loadEnd();
				mPullRefreshListView.onRefreshComplete();
				showTips("获取更多相片失败", 2000);
				break;
			case MORE_NO_DATA:
				listView.onRefreshComplete();
				listView.loadEnd();
				mPullRefreshListView.onRefreshComplete();
				showTips("没有更多相片", 2000);
				break;
			case MY_ALBUMS_SUCCESS:
				// Replaces the list instead of merging it; the same list is also cached under
				// "myAlbums" for other screens.
				myAlbums = (ArrayList<Album>) msg.obj;
				myAlbumAdapter.setList(myAlbums);
				CacheUtil.addCache("myAlbums", myAlbums);
				break;
			case MY_ALBUMS_FAIL:
				break;
			case MY_ALBUMS_NO_DATA:
				break;
			case ADD_ALBUM_SUCCESS:
                // After a successful create, rename or delete, the album list is fetched again,
                // but only when online, so the tab reflects the server.
                if (isNetworkAvailable()) {
                	albumData.loadMyAlbums();	
				}
				showTips("新建相册成功", 2000);
				break;
			case ADD_ALBUM_FAIL:
				showTips("新建相册失败", 2000);
				break;
			case CHANGE_ALBUM_SUCCESS:
                if (isNetworkAvailable()) {
                	albumData.loadMyAlbums();	
				}
				showTips("修改相册成功", 2000);
				break;
			case CHANGE_ALBUM_FAIL:
				showTips("修改相册失败", 2000);
				break;
			case DEL_ALBUM_SUCCESS:
                if (isNetworkAvailable()) {
                	albumData.loadMyAlbums();	
				}
				showTips("删除相册成功", 2000);
				break;
			case DEL_ALBUM_FAIL:
				showTips("删除相册失败", 2000);
				break;
			case HANDLE_PHOTO_SUCCESS:
				//获取路径
				String url=(String) msg.obj;
				// The message carries only the file name that saveBmpToSd was given, not a full
				// path.
				skinToEditActivity(url);
				break;
			case HANDLE_PHOTO_FAIL:
				showTips("处理图片失败，请重试", 2000);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * While true, the grid (mPullRefreshListView) is shown and the list hidden; the change_show
	 * button flips it together with the icon.
	 */
	boolean isShowByList = true;

	int sdk = 8;

	/**
	 * Gallery result kept for handleAlbumThread, which reads it after onActivityResult has
	 * returned.
	 */
	Intent data;

	/**
	 * Screen size in pixels; width*height is the target pixel count for downsampling, and the two
	 * values are also the crop ratio and crop size.
	 */
	int width;
	int height;

	private AlertDialog changeNameDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_news);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void initView() {
		// Built first because the refresh and lazy-load listeners wired below call into it.
		albumData = new AlbumData(this, handler);
		classLayout = (FrameLayout) findViewById(R.id.class_layout);
		meLayout = (LinearLayout) findViewById(R.id.me_layout);
		vChangeShow = (ImageView) findViewById(R.id.change_show);
		vChangeShow.setOnClickListener(this);
		
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_gv);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline, the pull animation is ended at once and no request is made.
				if (!isNetworkAvailable()) {
					mPullRefreshListView.onRefreshComplete();
					return;
				} else {
					loadNews();
				}
			}
		});
		vAlbumGv = mPullRefreshListView.getRefreshableView();
		albumGvAdapter = new AlbumSquareAdapter(this, handler, this);
		// The grid shows four thumbnails per row over the same albums list the list view uses.
		vAlbumGv.setNumColumns(4);
		vAlbumGv.setAdapter(albumGvAdapter);
		albumGvAdapter.setGridView(vAlbumGv);
		vAlbumGv.setOnItemClickListener(this);
		
		albumAdapter = new AlbumNewsAdapter(this, handler, this);
		albumAdapter.isNeedDown=false;
		listView = (DropdownRefreshListView) findViewById(R.id.homework_main_list);
		listView.setAdapter(albumAdapter);
		albumAdapter.setListView(listView);
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isNetworkAvailable()) {
					listView.onRefreshComplete();
					return;
				} else {
					loadNews();
				}
			}
		});
		// Scrolling to the end of the list pages older items; offline it marks loading as ended so
		// the footer stops.
		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				if (!isNetworkAvailable()) {
					listView.loadEnd();
					return;
				} else {
					loadMoreNews();
				}
			}
		});
		listView.setOnItemClickListener(this);
		
		tabClass = (RelativeLayout) findViewById(R.id.tab_class);
		tabMe = (RelativeLayout) findViewById(R.id.tab_me);
		tabClass.setOnClickListener(this);
		tabMe.setOnClickListener(this);

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		vTake = (Button) findViewById(R.id.take);
		vTake.setOnClickListener(this);
		vAddAlbum = (Button) findViewById(R.id.add_album);
		vAddAlbum.setOnClickListener(this);
		vAlbumList = (ListView) findViewById(R.id.album_list_lv);
		vAlbumList.setOnItemClickListener(this);
		vAlbumList.setOnItemLongClickListener(this);
		// Long press on an album row opens the rename/delete menu built in onCreateContextMenu;
		// onItemLongClick returns false so the menu still appears.
		registerForContextMenu(vAlbumList);
		myAlbumAdapter = new AlbumListAdapter(this, this, handler);
		myAlbumAdapter.setListView(vAlbumList);
		vAlbumList.setAdapter(myAlbumAdapter);
		
		 // Starting state: grid visible, list hidden, icon offering the list view.
		 vChangeShow.setImageResource(R.drawable.ic_topbar_showbypic);
		 isShowByList=true;
		 mPullRefreshListView.setVisibility(View.VISIBLE);
		 listView.setVisibility(View.GONE);
	}
	
	/**
	 * Asks for items newer than the current first item; with an empty feed sinceId keeps its last
	 * value, "0" at start.
	 */
	private void loadNews(){
		if (!Utils.listIsNullOrEmpty(albums)) {
			sinceId = albums.get(0).id;
		}
		System.out.println("sinceId="+sinceId);
		albumData.loadNews(0, 1,50,sinceId);
	}

	/**
	 * Pages older items after the current last one; results arrive as MORE_SUCCESS, MORE_FAIL or
	 * MORE_NO_DATA.
	 */
	private void loadMoreNews() {
		if (!Utils.listIsNullOrEmpty(albums)) {
			maxId = albums.get(albums.size() - 1).id;
		}
		showTips(getResources().getString(
				R.string.loading_data));
		albumData.loadMoreNews(0, maxId);
	}

	@Override
	public void initDatas() {
		if (isNetworkAvailable()) {
			showProgressDialog();
			if (!Utils.listIsNullOrEmpty(albums)) {
				maxId = albums.get(albums.size() - 1).id;
			}
			showTips(getResources().getString(
							R.string.loading_data));
			albumData.loadMoreNews(0, maxId);
		}
		// Created here, so loadNews(String), which uses albumDao, can run only after this method.
		albumDao = new AlbumDao(this);
		// If the feed already holds items, they are shown at once and the progress dialog is
		// closed without waiting for the network.
		if (!Utils.listIsNullOrEmpty(albums)) {
			dismissProgressDislog();
			albumAdapter.setList(albums);
		}
		// Loaded only when no albums are held yet, and without the network check used elsewhere.
		if (Utils.listIsNullOrEmpty(myAlbums)) {
			albumData.loadMyAlbums();
		}
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.back_btn: {
			finish();
			break;
		}
		case R.id.change_show:
			if (!isShowByList) {
				vChangeShow.setImageResource(R.drawable.ic_topbar_showbypic);
				isShowByList=true;
				mPullRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				vChangeShow.setImageResource(R.drawable.ic_topbar_showbylist);
				mPullRefreshListView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isShowByList=false;
			}
			break;
		case R.id.tab_class:	
			vChangeShow.setVisibility(View.VISIBLE);
			changeScance(TYPE_NEWS);
			// Rebinds the feed to the list adapter when switching back from the "me" tab.
			albumAdapter.setList(albums);
			break;
		case R.id.tab_me:
			vChangeShow.setVisibility(View.INVISIBLE);
			changeScance(TYPE_ME);
			break;
		case R.id.add_album:
			addAlbum();
			break;
		case R.id.take:
			// A photo must go into an album, so a user with no albums is sent to create one first.
			if (Utils.listIsNullOrEmpty(myAlbums)) {
				addAlbum();
			} else {
				// Item indexes 0, 1 and 2 map to camera, gallery and cancel in the switch below;
				// the dialog is closed after any choice.
				new AlertDialog.Builder(this)
						.setTitle("上传照片")
						.setItems(
								new String[] { "拍摄照片", "本地相册", "取消" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											onCaptureClick(null);
											break;
										case 1:
											onAlbumClick(null);
											break;
										case 2:
											// 什么都不做
											Camera = false;
											status = NONE;
											break;
										default:
											break;
										}
										dialog.dismiss();
									}
								}).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 执行拍摄照片
	 * 
	 * @param v
	 */
	public void onCaptureClick(View v) {
		// The camera writes to temp.jpg in the external storage root, the same path handlerPhoto
		// decodes, so the two paths must stay equal.
		if (!Camera) {
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
			 // 调用系统的拍照功能
		}
	}

	/**
	 * Opens any app that can return an image; the result comes back under PHOTOZOOM.
	 */
	public void onAlbumClick(View v) {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, PHOTOZOOM);
	};

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// The progress dialog opens before the result is checked; a cancelled result closes it
		// directly.
		showProgressDialog("正在处理图片");
		if (resultCode == RESULT_OK) {
			if (resultCode == NONE) {
				LogUtil.Log(TAG, "resultCode == NONE");
				dismissProgressDislog();
			} else {
				if (requestCode == PHOTOHRAPH){//开启线程来处理
				    // Started before the data check because the camera photo is read from
				    // temp.jpg, not from the returned intent.
				    new handlePhotoThread().start();
				}
				if (data == null) {
					LogUtil.Log(TAG, "data == null");
					dismissProgressDislog();
				} else {
					if (requestCode == PHOTOZOOM){
						// Stored in a field because handlerAlbum reads it from the worker thread.
						this.data = data;
						new handleAlbumThread().start();
					}
					// Crop results carry the bitmap in the "data" extra (return-data is set in
					// startPhotoZoom); it is saved as test2.jpg and recycled.
					if (requestCode == PHOTORESOULT) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							Bitmap photo = extras.getParcelable("data");
							boolean flag = ImageUtils.saveBmpToSd(photo,"test2.jpg");
							if (photo != null) {
								photo.recycle();
							}
							System.out.println("保存图片" + flag);
						}
					}
				}		
			}
		} else {
			LogUtil.Log(TAG, "result==not ok");
			dismissProgressDislog();
		}
	}
	/**
	 * Keeps decoding and saving the camera photo off the main thread; results come back through
	 * handler messages.
	 */
	private class handlePhotoThread extends Thread{
		
		@Override
		public void run() {
			handlerPhoto();
			super.run();
		}
	}
	
	/**
	 * 对调用相机的图片进行处理
	 */
	private void handlerPhoto() {
		// Two-pass decode: the first pass reads only the bounds, then a sample size is chosen
		// against the screen pixel count, e.g. 720×1280 = 921,600, so a large photo is decoded
		// smaller.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				+ "/temp.jpg", opts);
		opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width
				* height);
		opts.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory()
				+ "/temp.jpg", opts);
		// A null decode means temp.jpg held no usable photo; DISMISS_DIALOG only closes the
		// progress dialog.
		if (photo == null) {
			LogUtil.Log(TAG, "没有拍照");
			handler.sendEmptyMessage(DISMISS_DIALOG);
		} else {
		    // The name is the current millisecond count plus ".jpg"; the message carries it
		    // whether or not the save worked, with what set by the save result.
		    String url=System.currentTimeMillis()+".jpg";
			boolean flag = ImageUtils.saveBmpToSd(photo,url);
			if (photo != null) {
				// Recycled once written, since only the saved file is used afterward.
				photo.recycle();
			}
			// Marks that the last handled photo came from the camera; the cancel choices set it
			// back to NONE.
			status = PHOTOHRAPH;
			Message msg=new Message();
			msg.obj=url;
			if (flag) {
				msg.what=HANDLE_PHOTO_SUCCESS;
			}else {
			    msg.what=HANDLE_PHOTO_FAIL;
			}
			handler.sendMessage(msg);
		}
	}
	private class handleAlbumThread extends Thread{
		
		@Override
		public void run() {
			handlerAlbum();
			super.run();
		}
	}

	/**
	 * 处理从相册中获取的图片
	 */
	private void handlerAlbum() {
		// Turns the picked content Uri into a file path through the MediaStore DATA column; a null
		// cursor or no rows ends with only the dialog closed.
		Uri originalUri = data.getData(); // 获得图片的uri
		String[] proj = { MediaStore.Images.Media.DATA };

		// 好像是andorid多媒体数据库的封装接口，具体的看Android文档
		Cursor cursor = managedQuery(originalUri, proj, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			handler.sendEmptyMessage(DISMISS_DIALOG);
			return;
		}
		// 获得用户选择的图片路径列的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		// A row without a file path cannot be decoded from disk, so the dialog is closed and
		// nothing is saved.
		if (path == null) {
			handler.sendEmptyMessage(DISMISS_DIALOG);
			return;
		}
		// Same bounds-then-sample decode as handlerPhoto, capped by the screen pixel count.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width
				* height);
		opts.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(path, opts);
		int degree=0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// EXIF orientation 6, 3 and 8 map to clockwise turns of 90, 180 and 270 degrees; any
			// other value, including -1 when the tag is missing, leaves the photo as decoded.
			int orc=exifInterface.getAttributeInt("Orientation", -1);
			System.out.println("orc="+orc);
			//旋转90，180，270
			if (orc==6) {
				degree=90;
			}else if (orc==3) {
				degree=180;
			}else if (orc==8) {
				degree=270;
			}
			if (degree!=0) {
				if (photo!=null) {
					Matrix m=new Matrix();
					// Rotating about the center with filtering gives a new bitmap; for 90 or 270
					// its sides swap, e.g. 800×600 becomes 600×800.
					m.setRotate(degree, (float)photo.getWidth()/2, (float)photo.getHeight()/2);
					photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), m,
							true);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (photo == null) {
			LogUtil.Log(TAG, "没有照片");
			handler.sendEmptyMessage(DISMISS_DIALOG);
		} else {
			String url=System.currentTimeMillis()+".jpg";
			boolean flag = ImageUtils.saveBmpToSd(photo,url);
			if (photo != null) {
				photo.recycle();
			}
			//获取路径
			Message msg=new Message();
			msg.obj=url;
			if (flag) {
				msg.what=HANDLE_PHOTO_SUCCESS;
			}else {
			    msg.what=HANDLE_PHOTO_FAIL;
			}
			handler.sendMessage(msg);
		}
	}
	/**
	 * Wraps the saved file name and the user's albums in one Album and passes it as the "newAlbum"
	 * serializable extra to the edit screen.
	 */
	private void skinToEditActivity(String url){
		Album newAlbum = new Album();
		newAlbum.url=url;
	    newAlbum.albums=myAlbums;
	    Intent intent=new Intent(this,AlbumEditActivity.class);
	    Bundle bundle=new Bundle();
	    bundle.putSerializable("newAlbum", newAlbum);
	    intent.putExtras(bundle);
	    startActivity(intent);
	    System.out.println("保存图片图片名="+newAlbum.url);
	}
	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		
		
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		System.out.println("width="+width+"---height="+height);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The three clickable views are told apart by their id; the feed views hand the whole feed
		// to the detail screen through CacheUtil keys instead of intent extras.
		switch (parent.getId()) {
		case R.id.homework_main_list: {
			 Album album = new Album();
			 album.albums=(ArrayList<Album>) albumAdapter.getList();
			 CacheUtil.addCache("album", album);
			 // The cached index for the list is one less than the clicked row position, e.g. row 1
			 // gives index 0; the grid below caches position unchanged.
			 CacheUtil.addCache("currentPosition", position - 1);
			 startActivity(AlbumDetailActivity.class);
			break;
		}
		case R.id.album_list_lv:
			Album album = (Album) parent.getAdapter().getItem(position);
			CacheUtil.addCache("album", album);
			CacheUtil.addCache("currentPosition", position);
			// The album row itself is cached, along with TYPE_ME under "square_type", before
			// opening the square screen.
			CacheUtil.addCache("square_type",AlbumNewsActivity.TYPE_ME);
			startActivity(AlbumSquareActivity.class);
			break;
		case R.id.gridview:
			Album newAlbum = new Album();
			newAlbum.albums = (ArrayList<Album>) albumGvAdapter.getList();
			CacheUtil.addCache("album", newAlbum);
			CacheUtil.addCache("currentPosition", position);
			startActivity(AlbumDetailActivity.class);
			break;
		default:
			break;
		}

	}
	@Override
	public void onDataResponse(String dataKey, int result, Object data) {
		
		
		
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Remembers the pressed album and its index; returning false leaves the event unconsumed
		// so the context menu opens.
		switch (parent.getId()){
		case R.id.album_list_lv:		
			titleIndex=position;
			currentMyAlbum = (Album) parent.getAdapter().getItem(position);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Matches by runtime class, so any view of the same class as vAlbumList would get this
		// menu.
		if (v.getClass() == vAlbumList.getClass()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// currentMyAlbum is set again from the menu info, so rename and delete act on the
			// pressed row.
			currentMyAlbum = (Album) myAlbumAdapter.getItem(info.position);
			menu.setHeaderTitle(currentMyAlbum.name);
			menu.add(0, 0, 0, "重命名");
			menu.add(0, 1, 1, "删除");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids 0 and 1 are the ones added in onCreateContextMenu: rename and delete.
		switch (item.getItemId()) {
		case 0:
			changeName();
			break;
		case 1:
			showAlertDialog();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Only TYPE_ME shows the "me" layout; any other value shows the feed layout and highlights its
	 * tab.
	 */
	private void changeScance(int type) {
		if (type == TYPE_ME) {
			tabMe.setBackgroundResource(R.drawable.classmember_tab);
			tabClass.setBackgroundDrawable(null);
			classLayout.setVisibility(View.GONE);
			meLayout.setVisibility(View.VISIBLE);
		} else {
			tabClass.setBackgroundResource(R.drawable.classmember_tab);
			tabMe.setBackgroundDrawable(null);
			classLayout.setVisibility(View.VISIBLE);
			meLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Confirming sends the delete for currentMyAlbum only when online; the outcome arrives as
	 * DEL_ALBUM_SUCCESS or DEL_ALBUM_FAIL.
	 */
	private void showAlertDialog() {
		alertDialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon).setTitle("提示")
				.setMessage("确定要删除相册吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (isNetworkAvailable()) {
							albumData.delAlbum(currentMyAlbum.id);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
					}
				}).create();// 创建按钮
		alertDialog.show(); // 显示对话框
	}

	// 修改相册名
	private void changeName() {

		// The dialog opens with the current name filled in; an empty name shows a toast and a name
		// over 10 characters leaves the dialog open with no action.
		View vChangeName = getLayoutInflater().inflate(
				R.layout.dialog_change_text, null);
		final EditText vGroupName = (EditText) vChangeName
				.findViewById(R.id.name);
		vGroupName.setHint("修改相册名字");
		vGroupName.setText(currentMyAlbum.name);
		Button vSubmit = (Button) vChangeName.findViewById(R.id.submit);
		Button vCancel = (Button) vChangeName.findViewById(R.id.cancel);

		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newSign = vGroupName.getEditableText().toString();
				if (Utils.isEmpty(newSign)) {
					Toast.makeText(AlbumNewsActivity.this, "请输入相册名字", 0).show();
				} else if (newSign.length() > 10) {
				} else {

					if (isNetworkAvailable()) {
						showTips(
								getResources().getString(
										R.string.loading_data));
						albumData.changeAlbum(currentMyAlbum.id, newSign);
					}
					// Closed even when offline, in which case no rename request is sent.
					changeNameDialog.dismiss();
				}

			}
		});

		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNameDialog.dismiss();
			}
		});

		// Assigned before any button can be pressed, because the click listeners above run only
		// after show().
		changeNameDialog = new AlertDialog.Builder(AlbumNewsActivity.this)
				.setTitle("修改相册名字").setView(vChangeName).create();
		changeNameDialog.show();

	}

	private Button vTake;
	String sAlbumName;

	// 创建相册
	private void addAlbum() {
		View addAlbumLayout = getLayoutInflater().inflate(
				R.layout.dialog_add_album, null);
		final EditText vName = (EditText) addAlbumLayout.findViewById(R.id.name);
		final CheckBox vType = (CheckBox) addAlbumLayout.findViewById(R.id.type_cb);
		TextView vTitle = (TextView) addAlbumLayout.findViewById(R.id.title);
		// The title text changes only when the user has no albums yet.
		if (Utils.listIsNullOrEmpty(myAlbums)) {
			vTitle.setText("请先新建相册");
		}
		Button vSubmit = (Button) addAlbumLayout.findViewById(R.id.submit);
		Button vCancel = (Button) addAlbumLayout.findViewById(R.id.cancel);

		// An unchecked box gives secuType 1 and a checked box gives 0; the name must be 1 to 10
		// characters.
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secuType = 1;
				if (vType.isChecked()) {
					secuType = 0;
				}
				final String sAlbumName = vName.getEditableText().toString();
				if (Utils.isEmpty(sAlbumName)) {
					Toast.makeText(AlbumNewsActivity.this, "请输入相册名字", 0).show();
				} else if (sAlbumName.length() > 10) {
					Toast.makeText(AlbumNewsActivity.this, "名字请不要超过10个字", 0)
							.show();
				} else {
					// The photo chooser is shown right away, while the create request is sent
					// without waiting for the server's answer.
					addAlbumDialog.dismiss();
					new AlertDialog.Builder(AlbumNewsActivity.this)
					.setTitle("为"+sAlbumName+"添加照片")
							.setItems(
									new String[] { "拍摄照片", "本地相册", "取消" },
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												onCaptureClick(null);
												break;
											case 1:
												onAlbumClick(null);
												break;
											case 2:
												// 什么都不做
												Camera = false;
												status = NONE;
												break;
											default:
												break;
											}
											dialog.dismiss();
										}
									}).show();
					if (isNetworkAvailable()) {
						albumData.addAlbum(sAlbumName, secuType);
					}
				}

			}
		});

		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAlbumDialog.dismiss();
			}
		});

		// A plain Dialog with a custom style, so the layout's own buttons close it through
		// addAlbumDialog.
		addAlbumDialog = new Dialog(AlbumNewsActivity.this,
				R.style.AlertDialogCustom);
		addAlbumDialog.setContentView(addAlbumLayout);
		addAlbumDialog.show();
	}

	/**
	 * Appends two fixed groups; each call adds them again.
	 */
	private void loadGroups(String ownUserId) {
		groups.add(new Group("0", "班级相片"));
		groups.add(new Group("4", "我的相册"));

	}

	int titleIndex = 0;

	/**
	 * Clears the feed and fills it with 40 locally built test albums. The counter resumes from j,
	 * so a second call covers 40 to 79. The DAO rows for TYPE_ME are then replaced and both views
	 * refreshed.
	 */
	private void loadNews(String ownGroupId) {
		dismissProgressDislog();
		albums.clear();
		 for (i = j; i < j + 40; i++) {
		 Album album = new Album();
		 album.ownUserName = "测试用户";
		 album.updateTime = -46595072;
		 albums.add(album);
		
		 }
		 j = i;
		 albumDao.deleteOld(AlbumNewsActivity.TYPE_ME);
		 albumDao.addAlbums(albums);
		albumAdapter.setList(albums);
		listView.onRefreshComplete();
		listView.reset();
		albumGvAdapter.setList(albums);

	}

	/**
	 * Set to PHOTOHRAPH after a camera photo is handled, and reset to NONE by the cancel choices.
	 */
	int status = NONE;
	int secuType = 0;
	/**
	 * Loop counters kept between loadNews(String) calls; after each call j equals i.
	 */
	int j = 0;
	int i = 0;

	public static Album jsonToAlbum(JSONObject json) {
		Album album = new Album();
		return album;
	}

	/**
	 * Flips between the feed views in two halves of 1000 ms each: the visible one turns 0 to -90
	 * degrees and the other 90 to 0, about the visible view's center. If both are visible, the
	 * grid's center wins.
	 */
	private void doClockwiseRotate() {

		if (listView.getVisibility() == View.VISIBLE) {
			mCenterX = (float) listView.getWidth() / 2;
			mCenterY = (float) listView.getHeight() / 2;
		}
		if (vAlbumGv.getVisibility() == View.VISIBLE) {
			mCenterX = (float) vAlbumGv.getWidth() / 2;
			mCenterY = (float) vAlbumGv.getHeight() / 2;
		}
		Rotate3d leftAnimation = new Rotate3d(0, -90f, 0, 0, mCenterX, mCenterY);
		Rotate3d rightAnimation = new Rotate3d(90.0f, 0f, 0, 0, mCenterX,
				mCenterY);
		leftAnimation.setFillAfter(true);
		leftAnimation.setDuration(1000);
		rightAnimation.setFillAfter(true);
		rightAnimation.setDuration(1000);
		// Here isShowByList set to false ends with the grid showing, and true ends with the list
		// showing, as applied in onAnimationEnd.
		if (listView.getVisibility() == View.VISIBLE) {
			System.out.println("从左到右旋转");
			listView.startAnimation(leftAnimation);
			vAlbumGv.startAnimation(rightAnimation);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			isShowByList=false;
		} else {
			System.out.println("从右到左旋转");
			isShowByList=true;
			vAlbumGv.startAnimation(leftAnimation);
			listView.startAnimation(rightAnimation);
			listView.setVisibility(View.VISIBLE);
            listView.requestFocus();  
            listView.setFocusable(true);  
            listView.setFocusableInTouchMode(true);  
		}
		leftAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the outgoing half ends, the view being left is hidden; the incoming half's
				// listener does nothing.
				if (!isShowByList) {
					listView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
				} else {
					mPullRefreshListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.requestFocus();  
		            listView.setFocusable(true);  
		            listView.setFocusableInTouchMode(true);  
				}
			}
		});
		rightAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A stored flag requests one reload of the album list on return; it is cleared right after
		// so later restarts skip the reload.
		if (mSharePreferences.getBoolean(
				"is_need_refresh_my_albums", false)) {
			albumData.loadMyAlbums();
			mSharePreferences.setBoolean(
					"is_need_refresh_my_albums", false);
		}
	}
}
