/*
 * Shows a grid of photos in one of two modes chosen by the "square_type" cache entry. TYPE_NEWS
 * shows a school's hot photos in four columns. Any other value shows one cached album's photos in
 * three columns with a delete context menu. initDatas either reuses photos already held by the
 * cached album or asks AlbumData to load them. The results arrive on the handler, which stores
 * them in album.albums and passes them to the adapter. Tapping a photo caches the album and
 * position and opens AlbumDetailActivity. Long-press and context-menu callbacks record which photo
 * a delete applies to. A pick dialog can also start the camera or gallery, and returned images are
 * decoded with subsampling and EXIF rotation.
 */
package cn.mellerex.activity.album.activity;

import android.app.AlertDialog;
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.mellerex.activity.album.AlbumData;
import cn.mellerex.activity.album.adapter.AlbumSquareAdapter;
import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.activity.album.dao.AlbumDao;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.httpframework.AsyncHttpGet;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestException;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSquareActivity extends BaseActivity implements
		View.OnClickListener, IDataListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private static final String TAG = "AlbumSquareActivity";
	/**
	 * MIME filter for the gallery pick intent, so any image type can be chosen.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ME = 1;
	/**
	 * Selects both the data source in initDatas and the column count and context menu in initView.
	 */
	int type = TYPE_NEWS;
	GridView vAlbum;
	Button vBack, vTake;
	AlbumSquareAdapter albumAdapter;
	AlbumData albumData;
	AlbumDao albumDao;
	ArrayList<Album> albums = new ArrayList<Album>();
	Album album = new Album();
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final int NO_DATA = 2;

	/**
	 * PHOTOHRAPH and PHOTOZOOM double as request codes for startActivityForResult and are matched
	 * again in onActivityResult.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;// 结果

	private static Bitmap bitmap;
	/**
	 * While true, onCaptureClick does nothing; choosing the dialog's third item resets it to
	 * false.
	 */
	private static boolean Camera = false;
	private static String currentPhotoFilename;
	private static ByteArrayInputStream mBitmapInputStream;
	private static byte[] mBitmapBytes;
	
	/**
	 * Screen pixel size from onCreate; their product is the pixel limit used when subsampling
	 * picked photos.
	 */
	int width, height;
	int sdk = 8;
	int status = NONE;
	
	/**
	 * 相册列表 get
	 */
	private static final int ALBUM_PHOTOS_SUCCESS = 71;
	private static final int ALBUM_PHOTOS_FAIL = 72;
	private static final int ALBUM_PHOTOS_NODATA = 73;

	/**
	 * 学校热门相片 list
	 */
	private static final int SCHOOL_PHOTOS_SUCCESS = 81;
	private static final int SCHOOL_PHOTOS_FAIL = 82;
	private static final int SCHOOL_PHOTOS_NODATA = 83;
	private static final int HANDLE_PHOTO_SUCCESS = 11;
	private static final int HANDLE_ALBUM_SUCCESS = 12;
	/**
	 * Both list-success cases replace album.albums with msg.obj, which must be an
	 * ArrayList<Album>.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case SUCCESS:
				// Appends 60 new entries with a fixed owner name and update time each time SUCCESS
				// arrives, so repeated messages keep growing the list.
				for (int i = 0; i < 60; i++) {
					Album album = new Album();
					album.ownUserName = "王小明";
					album.updateTime = -46595072L;
					albums.add(album);
				}
				album.albums = albums;
				albumAdapter.setList(albums);
				break;
			case ALBUM_PHOTOS_SUCCESS:
				album.albums = (ArrayList<Album>) msg.obj;
				albumAdapter.setList(album.albums);
				break;
			case ALBUM_PHOTOS_FAIL:
				showTips("获取相片失败", 2000);
				break;
			case ALBUM_PHOTOS_NODATA:
				showTips("该相册还没有相片", 2000);
				break;
			case SCHOOL_PHOTOS_SUCCESS:
				album.albums = (ArrayList<Album>) msg.obj;
				albumAdapter.setList(album.albums);
				break;
			case SCHOOL_PHOTOS_FAIL:
				showTips("获取热门相片失败", 2000);
				break;
			case SCHOOL_PHOTOS_NODATA:
				showTips("没有热门相片", 2000);
				break;
			// Case 63 removes the entry at currentPos. On the three-column grid, that index comes
			// from the long press that opened the context menu.
			case 63:
				showTips("删除相片成功", 2000);
				album.albums.remove(currentPos);
				albumAdapter.setList(album.albums);
				mSharePreferences.setBoolean("is_need_refresh_my_albums", true);
				break;
			case 64:
				showTips("删除相片失败", 2000);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_square);
		width = getResources().getDisplayMetrics().widthPixels;
		height = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void initView() {
		// Without a non-null cached "square_type", the screen stays in TYPE_NEWS mode.
		if (CacheUtil.containAndNotNull("square_type")) {
			type = (Integer) CacheUtil.getCache("square_type");
		}
		System.out.println("AlbumSquareActivity,square_type=" + type);
		vAlbum = (GridView) findViewById(R.id.album_gv);
		albumAdapter = new AlbumSquareAdapter(this, handler, this);
		albumAdapter.changeSquareType(type);
		if (type == TYPE_NEWS) {
			vAlbum.setNumColumns(4);
		} else {
			vAlbum.setNumColumns(3);
			// Only the album mode registers the grid for a context menu, so delete is offered only
			// there.
			registerForContextMenu(vAlbum); // 注册上下文菜单系统
		}
		vAlbum.setAdapter(albumAdapter);
		albumAdapter.setGridView(vAlbum);
		vAlbum.setOnItemClickListener(this);
		vAlbum.setOnItemLongClickListener(this);
		vBack = (Button) findViewById(R.id.back_btn);
		vBack.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		albumDao = new AlbumDao(this);
		albumData = new AlbumData(this, handler);
		if (type == TYPE_NEWS) {
			if (isNetworkAvailable()) {
				showProgressDialog();
				// The two loadNews calls differ in their first argument and id: 2 with the stored
				// school id (default "0") here, and 1 with album.id below. The other two arguments
				// are the same in both.
				albumData.loadNews(2, 1, 100,
						mSharePreferences.getString("school_id", "0"));
			}
		} else {
			album = (Album) CacheUtil.getCache("album");
			// Photos already carried by the cached album are shown directly, and no request is
			// made in that case.
			if (!Utils.listIsNullOrEmpty(album.albums)) {
				albums = album.albums;
				albumAdapter.setList(album.albums);
			} else if (isNetworkAvailable()) {
				showProgressDialog();
				albumData.loadNews(1, 1, 100,
						album.id);
			}
		}
	}

	/**
	 * Builds a GET with token, child_id, page 1 and size 60, and runs it on the shared thread
	 * pool. The request is also added to requestList. A failure sends FAIL to the handler, while
	 * success only parses and logs the result_list length.
	 */
	private void loadSquareAlbum() {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token",
				mSharePreferences.getString("token", null)));
		parameterList
				.add(new RequestParameter(
						"child_id",
						mSharePreferences.getString(
								"current_child_id",
								null)));
		parameterList.add(new RequestParameter(
				"page_num", "1"));
		parameterList.add(new RequestParameter(
				"page_size", "60"));
		AsyncHttpGet httpGet = new AsyncHttpGet(null, "", parameterList,
				new RequestResultCallback() {

					@Override
					public void onFail(Exception e) {
						Log.i("HttpPostExample",
								"HttpPostExample  request   onFail :"
										+ ((RequestException) e).getMessage());
						Message msg = new Message();
						msg.what = FAIL;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(Object o) {
						JSONArray list;
						try {
							JSONObject json = new JSONObject(o.toString());
							list = json.getJSONArray("result_list");
							System.out
									.println("AlbumSquareActivitylist.length() = "
											+ list.length());
							for (int i = 0; i < list.length(); i++) {
								list.getJSONObject(i);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.take:
			new AlertDialog.Builder(this)
					.setTitle("上传照片")
					.setItems(
							new String[] { "拍摄照片", "本地相册", "取消" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the index into the item array: 0 takes a photo, 1
									// opens the gallery, 2 clears the camera flag and status.
									switch (which) {
									case 0:
										// 拍照
										onCaptureClick(null);
										break;
									case 1:
										// 本地相册
										onAlbumClick(null);
										break;
									case 2:
										Camera = false;
										status = NONE;
										break;
									}
									dialog.dismiss();
								}
							}).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Caches the screen's album, with its photo list in album.albums, rather than the tapped
		// item, plus the tapped position.
		CacheUtil.addCache("album", album);
		CacheUtil.addCache("currentPosition", position);
		startActivity(AlbumDetailActivity.class);
	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	public void onCaptureClick(View view) {
		if (!Camera) {
			// 从照相机获取
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to temp.jpg on external storage, and handlePhoto
			// reads it back from the same path.
			File path = new File(Environment.getExternalStorageDirectory(),
					"temp.jpg");
			intentFromCapture
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
			startActivityForResult(intentFromCapture, PHOTOHRAPH);
		}

	}

	public void onAlbumClick(View view) {
		// 从相册中获取
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType(IMAGE_UNSPECIFIED); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, PHOTOZOOM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && resultCode != RESULT_CANCELED) {
			if (requestCode == PHOTOHRAPH) {
				// The camera result is handled before the data null check because its image comes
				// from temp.jpg, not from the returned intent.
				handlePhoto();
			}
			if (data == null) {
				return;
			}
			if (requestCode == PHOTOZOOM) {
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// 查询多媒体数据库
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				if (cursor == null) {
					return;
				}
				// 获得图片路径所在列的索引
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				// 二次采样
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Two-pass decode: the first pass reads only the bounds, then the sample size is
				// computed against width * height pixels (e.g. 1080 × 1920 gives 2,073,600), and
				// the second pass decodes the reduced bitmap.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1,
						width * height);
				opts.inJustDecodeBounds = false;
				Bitmap photo = BitmapFactory.decodeFile(path, opts);
				try {
					ExifInterface exifInterface = new ExifInterface(path);
					// Orientation defaults to -1 when the tag is absent, which leaves degree at 0
					// and skips the rotation.
					int orc = exifInterface.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, -1);
					int degree = 0;
					System.out.println("orc=" + orc);
					if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
						degree = 90;
					} else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
						degree = 180;
					} else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
						degree = 270;
					}
					if (degree != 0) {
						// 旋转图片
						if (photo != null) {
							Matrix m = new Matrix();
							// Rotates about the bitmap's centre, and createBitmap applies the
							// matrix with filtering enabled.
							m.setRotate(degree, (float) photo.getWidth() / 2,
									(float) photo.getHeight() / 2);
							photo = Bitmap.createBitmap(photo, 0, 0,
									photo.getWidth(), photo.getHeight(), m,
									true);
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handlePhoto() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
				+ "/temp.jpg", opts);
		opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1,
				width * height);
		opts.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + "/temp.jpg", opts);
		if (photo != null) {
			// status becomes PHOTOHRAPH only when temp.jpg decoded to a bitmap.
			status = PHOTOHRAPH;
		}
	}

	/**
	 * Runs handlePhoto off the main thread, then posts HANDLE_PHOTO_SUCCESS. The handler has no
	 * case for that code, so it only dismisses the progress dialog.
	 */
	private class handlePhotoThread extends Thread {

		@Override
		public void run() {
			handlePhoto();
			handler.sendEmptyMessage(HANDLE_PHOTO_SUCCESS);
			super.run();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent.getId() == R.id.album_gv) {
			currentPos = position;
			currentAlbum = (Album) parent.getAdapter().getItem(position);
		}
		// Returning false leaves the long press unconsumed, so the registered context menu can
		// still open.
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getClass() == vAlbum.getClass()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			currentAlbum = (Album) albumAdapter.getItem(info.position); // 获得所选的相片
			menu.setHeaderTitle(currentAlbum.name);
			// Item id 1 is the id matched by case 1 in onContextItemSelected.
			menu.add(0, 1, 1, "删除"); // 添加Menu 的项

		}
	}

	Album currentAlbum;
	int currentPos = 0;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: // 获得项 ID
			if (isNetworkAvailable()) {
				showProgressDialog();
				// The delete is sent only when the network is available, and it targets the photo
				// recorded when the menu opened.
				albumData.delPhoto(currentAlbum.id);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
}
