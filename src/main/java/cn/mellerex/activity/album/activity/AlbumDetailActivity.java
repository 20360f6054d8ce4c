/*
 * Shows one album photo with its owner, name, age, like/comment/forward counts and comment list,
 * and lets the user step through a set of photos, like or unlike, forward into one of their own
 * albums, comment, and save the picture. initView wires the views and creates the AlbumData
 * helper, and initDatas then reads the photo or photo set from CacheUtil and requests the photo
 * detail, so initView has to run first. AlbumData reports each result back through handler with
 * one of the message codes declared here. handleMessage adjusts album's counters and views, and
 * refreshUI redraws everything from album and clears the comment list so the lazy list loads
 * comments afresh. Forwarding reads the user's albums from the "myAlbums" cache entry, and when
 * that is empty it shows a create-album dialog whose success reloads and re-caches the list.
 */
package cn.mellerex.activity.album.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.album.AlbumData;
import cn.mellerex.activity.album.adapter.AlbumListAdapter;
import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.ImageActivity;
import cn.mellerex.weibo.adapter.WeiboDetailListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.widget.CustomPopupWindow;
import cn.mellerex.widget.ItemClickListener;
import cn.mellerex.widget.LazyLoadListView;
import cn.mellerex.widget.MyListView;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片详情
 */
public class AlbumDetailActivity extends BaseActivity implements
		View.OnClickListener, IDataListener, AdapterView.OnItemClickListener, RemoteImageView.onSaveImgListener {
	private static final String TAG = "AlbumDetailActivity";
	// 单独一张
	private static final int SINGLE_ALBUM = 0;
	// 多张
	private static final int MANY_ALBUM = 1;
	
	Button vBack;
	// 上一张
	Button vPre;
	// 下一张
	Button vNext;
	/**
	 * Anchor for the popup menu that offers like/unlike and forward.
	 */
	Button vFunction;
	/**
	 * normalLayout and commentLayout are alternate bottom bars; the comment button, a successful
	 * comment and the back key switch which one is visible.
	 */
	View normalLayout;
	View commentLayout;
	Button vDown;
	/**
	 * Photo currently shown; prev/next and GET_PHOTO_SUCCESS replace it, and every action and
	 * counter update reads it.
	 */
	Album album;
	/**
	 * Object read from the "album" cache entry; when its albums list is non-empty it acts as a
	 * container and album is one of its elements.
	 */
	Album currentAlbum;
	TextView vFavCnt;
	TextView vCommentCnt;
	TextView vForwardCnt;
	/** 用户头像 */
	RemoteImageView vUserIcon;
	/** 用户名 */
	TextView vUserName;
	/** 更新时间 */
	TextView vUpdateTime;
	/** 图片 */
	RemoteImageView vAlbumPic;
	/** 相册名 */
	TextView vAlbumName;
	private LazyLoadListView lazyLoadListView;
	private WeiboDetailListAdapter adapter;

	// 评论按钮
	Button vComment;
	// 评论输入框
	EditText vCommentInput;
	// 评论提交按钮
	Button vCommentSubmit;
	
	/**
	 * Index into albums, kept within 0..size-1 by the prev/next checks.
	 */
	int currentPosition = 0;

	TextView vDesc;
	int type = SINGLE_ALBUM;// 1-多张相册，0-单张相册
	List<Album> albums;
	AlbumData albumData;
	/**
	 * Each code is the what of a message AlbumData posts to handler, and it selects a branch in
	 * handleMessage.
	 */
	public static final int IS_FAVED_SUCCESS = 11;
	public static final int IS_FAVED_FAIL = 12;

	public static final int MY_ALBUMS_SUCCESS = 31;
	public static final int MY_ALBUMS_FAIL = 32;
	public static final int MY_ALBUMS_NO_DATA = 33;

	public static final int ADD_ALBUM_SUCCESS = 41;
	public static final int ADD_ALBUM_FAIL = 42;

	public static final int ADD_FAV_SUCCESS = 91;
	public static final int ADD_FAV_FAIL = 92;

	public static final int DEL_FAV_SUCCESS = 93;
	public static final int DEL_FAV_FAIL = 94;

	public static final int FORWARD_SUCCESS = 95;
	public static final int FORWARD_FAIL = 96;

	public static final int ADD_COMMENT_SUCCESS = 97;
	public static final int ADD_COMMENT_FAIL = 98;

	public static final int LOAD_COMMENT_SUCCESS = 99;
	public static final int LOAD_COMMENT_FAIL = 100;

	public static final int DEL_PHOTO_SUCCESS = 63;
	public static final int DEL_PHOTO_FAIL = 64;

	public static final int GET_PHOTO_SUCCESS = 101;
	public static final int GET_PHOTO_FAIL = 102;

	/**
	 * Copied from album.isFaved in refreshUI and flipped by the fav success messages; it chooses
	 * the menu label and whether addOrDelFav adds or removes.
	 */
	boolean isFaved = false;
	/**
	 * List given to the adapter; refreshUI clears it, and LOAD_COMMENT_SUCCESS replaces the
	 * reference with the received list.
	 */
	private List<Weibo> comments = new ArrayList<Weibo>();
	boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_detail);
	}

	/**
	 * A no-argument Handler binds to the looper of the thread creating the activity, so replies
	 * update views on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			System.out.println("AlbumDetailActivity" + "handleMessage="
					+ msg.what);
			// Runs before the switch, so any reply closes the progress dialog that the request
			// opened, whatever its code.
			dismissProgressDislog();
			switch (msg.what) {
			case ADD_ALBUM_SUCCESS:
				// 新建成功
				if (isNetworkAvailable()) {
					// Reloads the user's album list so the new album is offered next time; the
					// reply arrives as MY_ALBUMS_SUCCESS.
					albumData.loadMyAlbums();
				}
				showTips("新建相册成功", 2000);
				break;
			case ADD_ALBUM_FAIL:
				// 新建失败
				showTips("新建相册失败", 2000);
				break;

			case MY_ALBUMS_SUCCESS:
				// Cached under "myAlbums", where the forward item in showFunctionDialog reads it.
				myAlbums = (ArrayList<Album>) msg.obj;
				CacheUtil.addCache("myAlbums", myAlbums);
				break;

			case ADD_FAV_SUCCESS:
				// 新增收藏成功
				isFaved = true;
				showTips("添加赞成功", 2000);
				// Counters change locally by one instead of being refetched, e.g. favCnt 5 becomes
				// 6 and shows "6赞".
				album.favCnt = album.favCnt + 1;
				vFavCnt.setText(album.favCnt + "赞");
				break;
			case ADD_FAV_FAIL:
				// 新增收藏失败
				showTips("添加赞失败", 2000);
				break;
			case DEL_FAV_SUCCESS:
				isFaved = false;
				// 删除收藏成功
				showTips("取消赞成功", 2000);
				album.favCnt = album.favCnt - 1;
				vFavCnt.setText(album.favCnt + "赞");
				break;
			case DEL_FAV_FAIL:
				// 删除收藏失败
				showTips("取消赞失败", 2000);
				break;

			case FORWARD_SUCCESS:
				// 转载成功
				showTips("转载成功", 2000);
				album.forwardCnt = album.forwardCnt + 1;
				vForwardCnt.setText(album.forwardCnt + "转载");
				break;
			case FORWARD_FAIL:
				// 转载失败
				showTips("转载失败", 2000);
				break;

			case ADD_COMMENT_SUCCESS:
				// 评论成功
				showTips("评论成功", 2000);
				album.commentCnt = album.commentCnt + 1;
				vCommentCnt.setText(album.commentCnt + "评论");
				// A successful comment hides the input bar, empties it and reloads comment page
				// "0" so the new comment appears.
				normalLayout.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.GONE);
				vCommentInput.setText("");
				// 更新评论
				albumData.loadComments(album.id, "0");
				break;
			case ADD_COMMENT_FAIL:
				// 评论失败
				showTips("评论失败", 2000);
				break;

			case LOAD_COMMENT_SUCCESS:
				comments = (ArrayList<Weibo>) msg.obj;
				// An empty reply only ends loading, so the adapter keeps whatever it already held.
				if (comments.size() == 0) {
					lazyLoadListView.loadEnd();
					System.out.println("没有评论");
				} else {
					adapter.setWeibos(comments);
					adapter.notifyDataSetChanged();
					lazyLoadListView.loadEnd();
				}
				break;
			case LOAD_COMMENT_FAIL:
				// 加载评论失败

				System.out.println("加载评论失败");
				lazyLoadListView.loadEnd();
				break;
			case GET_PHOTO_SUCCESS:
				// 图片详情
				album = (Album) msg.obj;
				refreshUI();
				break;
			case GET_PHOTO_FAIL:
				// 图片详情失败
				break;

			}

		}
	};

	/**
	 * Static handle set in initView; getInstence returns null before then.
	 */
	public static AlbumDetailActivity self;
	/**
	 * Set by the create-album dialog: 0 when the checkbox is checked, 1 otherwise.
	 */
	int secuType = 0;

	public static AlbumDetailActivity getInstence() {
		return self;
	}

	@Override
	public void initView() {
		self = this;
		// Handing over handler is what routes every AlbumData result into handleMessage.
		albumData = new AlbumData(this, handler);
		normalLayout = findViewById(R.id.normal_layout);
		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboDetail);
		lazyLoadListView.setHaveScrollbar(false);
		lazyLoadListView.setNoDataMsg("没有评论");

		commentLayout = findViewById(R.id.comment_layout);

		vCommentInput = (EditText) findViewById(R.id.review_release_edit);
		vCommentSubmit = (Button) findViewById(R.id.review_release_btn);
		vCommentSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = vCommentInput.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is sent.
				if ("".equals(comment)) {
					Toast.makeText(AlbumDetailActivity.this, "内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// When offline nothing is sent and no tip is shown.
					if (isNetworkAvailable()) {
						// 调用评论接口
						showProgressDialog();
						albumData.addComment(album.id,
								comment);
					}
				}
			}
		});

		vFavCnt = (TextView) findViewById(R.id.fav_cnt);
		vFavCnt.setOnClickListener(this);
		vCommentCnt = (TextView) findViewById(R.id.comment_cnt);
		vForwardCnt = (TextView) findViewById(R.id.forward_cnt);
		vForwardCnt.setOnClickListener(this);
		vBack = (Button) findViewById(R.id.back_btn);
		vBack.setOnClickListener(this);
		vComment = (Button) findViewById(R.id.comment);
		vComment.setOnClickListener(this);
		vPre = (Button) findViewById(R.id.album_prev);
		vPre.setOnClickListener(this);
		vNext = (Button) findViewById(R.id.album_next);
		vNext.setOnClickListener(this);
		vPre.setVisibility(View.VISIBLE);
		vNext.setVisibility(View.VISIBLE);

		vDown = (Button) findViewById(R.id.down);
		vDown.setOnClickListener(this);

		vUserIcon = (RemoteImageView) findViewById(R.id.user_icon);
		vUserName = (TextView) findViewById(R.id.user_name);
		vUpdateTime = (TextView) findViewById(R.id.updateTime);
		vAlbumPic = (RemoteImageView) findViewById(R.id.album_pic);
		vAlbumPic.funtionType = 4;
		vAlbumPic.isNeedRoundConer = false;
		vAlbumName = (TextView) findViewById(R.id.name);

		// Opens ImageActivity with the photo URL under "IMAGE_URL"; it does nothing while album is
		// null or has no URL.
		vAlbumPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((album != null) && !Utils.isEmpty(album.url)) {
					Intent intent = new Intent(AlbumDetailActivity.this,
							ImageActivity.class);
					intent.putExtra("IMAGE_URL", album.url);
					startActivity(intent);
				}
			}
		});
		vFunction = (Button) findViewById(R.id.function);
		vFunction.setOnClickListener(this);
		vDesc = (TextView) findViewById(R.id.desc_tv);
	}

	@Override
	public void initDatas() {
		// With no "album" entry the block is skipped, leaving album and adapter null.
		currentAlbum = (Album) CacheUtil.getCache("album");
		if (currentAlbum != null) {
			if (!Utils.listIsNullOrEmpty(currentAlbum.albums)) {
				albums = currentAlbum.albums;
				type = MANY_ALBUM;
				// The cached index is used as is, so it must lie within 0..albums.size()-1;
				// without it the first photo is shown.
				if (CacheUtil.containAndNotNull("currentPosition")) {
					currentPosition = (Integer) CacheUtil
							.getCache("currentPosition");
				}
				album = albums.get(currentPosition);
				System.out.println("currentPosition=" + currentPosition
						+ "album.name=" + album.name);

			} else {
				type = SINGLE_ALBUM;
				album = currentAlbum;
			}
			// Asynchronous request; its reply arrives as GET_PHOTO_SUCCESS or GET_PHOTO_FAIL.
			albumData.getPhotoDetail(album.id);

			lazyLoadListView
					.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {

						@Override
						public void onLoadMore() {
							// Every load-more requests page "0" for the current album.id, so it
							// follows the photo after navigation.
							albumData.loadComments(album.id, "0");
						}
					});
			// The adapter is created here, and refreshUI relies on it, so refreshUI cannot run
			// before this point.
			adapter = new WeiboDetailListAdapter(this, comments, null);
			lazyLoadListView.setAdapter(adapter);
			refreshUI();
		}
	}

	/**
	 * 更新界面
	 */
	private void refreshUI() {
		// The default head is set first so the previous photo's icon is not shown while the new
		// URL loads.
		if(!Utils.isEmpty(album.ownUserIcon)){
			vUserIcon.setImageResource(R.drawable.head_default);
			vUserIcon.setImageUrl(album.ownUserIcon);
		}else {
			vUserIcon.setImageResource(R.drawable.head_default);
		}
		if(!Utils.isEmpty(album.ownUserName)){
			vUserName.setText(album.ownUserName);
		}else{
			vUserName.setText(getResources().getString(R.string.default_name));
		}
		if(!Utils.isEmpty(album.name)){
			vAlbumName.setText(album.name);
		}else {
			vAlbumName.setText("相片名字");
		}
		
		// A positive timestamp becomes elapsed text from diffBetweenTwoTime2 followed by "前"; zero
		// or less gets a fixed placeholder.
		if(album.updateTime>0){
			String data = Utils.diffBetweenTwoTime2(album.updateTime,System.currentTimeMillis());
			vUpdateTime.setText(data+"前");
		}else {
			vUpdateTime.setText("32分前");
		}
		
		if (!Utils.isEmpty(album.url)) {
			vAlbumPic.setImageResource(R.drawable.album_default);
			System.out.println("vAlbumPic=" + album.url);
			vAlbumPic.setImageUrl(album.url);
		} else {
			vAlbumPic.setImageResource(R.drawable.album_default);
		}
		// The liked state is taken from each photo, so it changes when navigating.
		isFaved = album.isFaved;
		System.out.println("是否已经赞过=" + isFaved);
		vFavCnt.setText(album.favCnt + "赞");
		vCommentCnt.setText(album.commentCnt + "评论");
		vForwardCnt.setText(album.forwardCnt + "转载");
		// photoType 0 is labelled original; any other value is labelled forwarded.
		if (album.photoType == 0) {
			vDesc.setText("原创");
		} else {
			vDesc.setText("转载");
		}
		
		// Clearing the list and resetting the lazy list lets comments for the new photo load from
		// scratch.
		comments.clear();
		adapter.setWeibos(comments);
		adapter.notifyDataSetChanged();
		lazyLoadListView.reset();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.function) {
			showFunctionDialog();
		} else if (v.getId() == R.id.comment) {
			normalLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.album_prev) {
			// Also blocks single-photo mode, where albums is null; e.g. at index 0 of 3 photos the
			// tip is shown.
			if ((Utils.listIsNullOrEmpty(albums)) || (currentPosition <= 0)) {
				showTips("没有上一张了", 2000);
			} else {
				currentPosition--;
				album = albums.get(currentPosition);
				refreshUI();
				// Clears the picture's save flag, which the download branch sets when a copy is
				// still pending.
				vAlbumPic.isSave = false;
			}
		} else if (v.getId() == R.id.album_next) {
			// With 3 photos, index 2 satisfies 2 >= 3-1, so the tip is shown instead of moving.
			if ((Utils.listIsNullOrEmpty(albums))
					|| (currentPosition >= albums.size() - 1)) {
				showTips("没有下一张了", 2000);
			} else {
				currentPosition++;
				album = albums.get(currentPosition);
				refreshUI();
				vAlbumPic.isSave = false;
			}
		} else if (v.getId() == R.id.down) {
			// Starts at 1, so a photo without a URL falls into the "downloading" branch;
			// copyPhoto's 0 means copied and -1 means failed.
			int flag = 1;
			if (!Utils.isEmpty(album.url)) {
				flag = ImageUtils.copyPhoto(album.url);
			}
			if (flag == 0) {
				showTips("下载图片完成,保存在sdcard/家校微博", 2000);
			} else if (flag == -1) {
				showTips("下载图片失败", 2000);
			} else if (flag == 1) {
				showTips("图片正在下载", 2000);
				// Marks the picture so a later save callback can repeat this step through saveImg.
				vAlbumPic.isSave = true;
			}

		}
	}

	@Override
	public void saveImg() {
		// Re-enters the download branch of onClick, retrying the copy for the current photo.
		onClick(vDown);
	}

	private Dialog albumsDialog;
	MyListView albumtLv;
	AlbumListAdapter albumAdapter;
	ArrayList<Album> myAlbums = new ArrayList<Album>();
	private Dialog addAlbumDialog;

	/**
	 * Left empty; results arrive through handler instead.
	 */
	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the album list in the forward dialog is handled; e.g. tapping position 2 targets
		// myAlbums.get(2) as toAlbumId for the current photo.
		if (parent.getId() == R.id.album_lv) {
			selectedAlbum = myAlbums.get(position);
			showProgressDialog();
			album.toAlbumId = selectedAlbum.id;
			albumData.forward(album);
			albumsDialog.dismiss();
		}
	}

	Album selectedAlbum;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		boolean isExist;
		// The first back press while the comment bar is open closes it and consumes the key
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // repeatCount
													// 是开始按键按下次数

			if (commentLayout.getVisibility() == View.GONE) {
				isExist = super.onKeyDown(keyCode, event);

			} else {
				commentLayout.setVisibility(View.GONE);
				normalLayout.setVisibility(View.VISIBLE);
				isExist = true;
			}
		} else {
			isExist = super.onKeyDown(keyCode, event);
		}
		return isExist;
	}

	/**
	 * Builds the popup menu: item 0 is like or unlike, labelled by isFaved, and item 1 is forward,
	 * matching the switch indices below.
	 */
	private void showFunctionDialog() {
		final CustomPopupWindow dialog = new CustomPopupWindow(this, vFunction,
				Utils.dip2px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setAnimationStyle(R.style.Animation_PopUp_Center);
		if (!isFaved) {
			dialog.add(R.color.transparent, "赞一下");
		} else {
			dialog.add(R.color.transparent, "取消赞");
		}

		dialog.add(R.color.transparent, "转载");

		dialog.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void itemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialog.dismiss();
				switch (arg2) {
				case 0:
					// 点击赞一下
					if (isNetworkAvailable()) {
						showProgressDialog();
						// 调用收藏/取消收藏接口
						albumData.addOrDelFav(album.id,
								(!isFaved));
					}
					break;
				case 1:
					// 转载
					if (isNetworkAvailable()) {
						// Reads the cached album list each time; if the list is missing or empty,
						// the create-album dialog is offered instead.
						myAlbums = (ArrayList<Album>) CacheUtil
								.getCache("myAlbums");
						if (!Utils.listIsNullOrEmpty(myAlbums)) {
							showAblumsDialog();
						} else {
							addAlbum();
						}
					}
					break;
				default:
					break;
				}
			}
		});
		dialog.show(0, MyMethods.dp2px(this, 10));
	}

	private void showAblumsDialog() {
		// The dialog is built once and reused, and its list is refreshed on every show.
		if (albumsDialog == null) {
			View mayMeetDialogLayout = this.getLayoutInflater().inflate(
					R.layout.dialog_albums, null);
			albumtLv = (MyListView) mayMeetDialogLayout
					.findViewById(R.id.album_lv);
			albumtLv.setOnItemClickListener(this);
			albumtLv.setHaveScrollbar(true);
			albumAdapter = new AlbumListAdapter(this, this, handler);
			albumtLv.setAdapter(albumAdapter);
			albumAdapter.setListView(albumtLv);
			albumAdapter.setList(myAlbums);
			albumsDialog = new Dialog(this, R.style.AlertDialogCustom);
			albumsDialog.setContentView(mayMeetDialogLayout);
		}
		albumAdapter.setList(myAlbums);
		albumsDialog.show();
	}

	private void addAlbum() {
		View addAlbumLayout = this.getLayoutInflater().inflate(
				R.layout.dialog_add_album, null);
		final EditText vName = (EditText) addAlbumLayout
				.findViewById(R.id.name);
		final CheckBox vType = (CheckBox) addAlbumLayout
				.findViewById(R.id.type_cb);
		TextView vTitle = (TextView) addAlbumLayout.findViewById(R.id.title);
		// The title is changed only when the user has no albums; otherwise the layout's own title
		// stays.
		if (Utils.listIsNullOrEmpty(myAlbums)) {
			vTitle.setText("还没有相册，请先新建相册");
		}
		Button vSubmit = (Button) addAlbumLayout.findViewById(R.id.submit);
		Button vCancel = (Button) addAlbumLayout.findViewById(R.id.cancel);
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box maps to 0 and an unchecked one to 1.
				secuType = vType.isChecked() ? 0 : 1;
				String sAlbumName = vName.getEditableText().toString();
				if (Utils.isEmpty(sAlbumName)) {
					Toast.makeText(AlbumDetailActivity.this, "请输入相册名字",
							Toast.LENGTH_SHORT).show();
				} else if (sAlbumName.length() > 10) {
					Toast.makeText(AlbumDetailActivity.this, "名字请不要超过10个字",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes before the network check, so an offline submit just closes
					// it without sending.
					addAlbumDialog.dismiss();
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

		// A new dialog is built on every call, and the field points to the latest one, which the
		// submit and cancel listeners dismiss.
		addAlbumDialog = new Dialog(this, R.style.AlertDialogCustom);
		addAlbumDialog.setContentView(addAlbumLayout);
		addAlbumDialog.show();
	}
}
