/*
 * Lets the user name, describe and set a visibility level for a photo passed in the intent, pick
 * the album it goes into, and upload it. initDatas reads the photo from the "newAlbum" extra,
 * shows its cached file size and preselects the first album in its list. A commit click validates
 * the input, writes the form values into that same object and hands it to UploadUtils with this
 * activity's handler. A background thread polls the object's uploadPercent into a horizontal
 * progress dialog. The handler closes the screen on success, or re-enables commit on failure.
 */
package cn.mellerex.activity.album.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.album.AlbumData;
import cn.mellerex.activity.album.adapter.AlbumListAdapter;
import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.UploadUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.MyListView;
import cn.mellerex.widget.RemoteImageView;

import java.io.File;
import java.util.List;

public class AlbumEditActivity extends BaseActivity implements View.OnClickListener,
		IDataListener, AdapterView.OnItemClickListener {

	private static final String TAG = "AlbumEditActivity";
	Button vBack, vCommit, vChange;
	EditText vName, vDesc;
	Spinner vSecuType;
	RemoteImageView vAlbum;
	UploadUtils uploadUtils;
	Album album;
	AlbumData albumData;
	String sName, sDesc, ownAlbumId;
	TextView vAlbumName, vSize;
	/**
	 * Message codes for the handler; only UPLOAD_ALBUM_SUCCESS and UPLOAD_ALBUM_FAIL have cases
	 * there, and any other code only dismisses the progress dialog.
	 */
	public static final int REFRESH_UPLOAD_PROGRESS = 7471;
	public static final int UPLOAD_ALBUM_SUCCESS = 43;
	public static final int UPLOAD_ALBUM_FAIL = 44;
	public static final int UPLOAD_VIDEO_SUCCESS = 45;
	public static final int UPLOAD_VIDEO_FAIL = 46;
	ProgressDialog m_pDialog;

	/**
	 * Position of the selected spinner item, copied as-is into album.secuType on upload.
	 */
	int secuType = 0;
	/**
	 * Byte length of the locally cached image file; it is shown in whole kilobytes by integer
	 * division, e.g. 5000 bytes becomes "4k".
	 */
	long size = 0l;

	private Dialog albumsDialog;
	private ListView areaCheckListView;
	private boolean[] areaState;
	private String[] groupString;
	private String tagGroupId;
	List<Album> albums;
	AlbumListAdapter albumAdapter;
	MyListView albumtLv;
	Album selectedAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_edit);
	}

	@Override
	public void initView() {

		// Upload results come back as messages to this activity's handler, so the UI updates in
		// handleMessage run on the main thread.
		uploadUtils = new UploadUtils(this, handler);
		vBack = (Button) findViewById(R.id.back_btn);
		vBack.setOnClickListener(this);
		vCommit = (Button) findViewById(R.id.commit);
		vCommit.setOnClickListener(this);
		vAlbum = (RemoteImageView) findViewById(R.id.album);
		vAlbum.funtionType = 4;
		vAlbum.isNeedRoundConer = false;
		vChange = (Button) findViewById(R.id.change);
		vChange.setOnClickListener(this);
		vName = (EditText) findViewById(R.id.name);
		vDesc = (EditText) findViewById(R.id.desc);
		vSecuType = (Spinner) findViewById(R.id.security_type);
		vAlbumName = (TextView) findViewById(R.id.album_name);
		vSize = (TextView) findViewById(R.id.size);
	}

	@Override
	public void initDatas() {
		albumData = new AlbumData(this, handler);
		// The same Album object is both edited by uploadPhoto and read by the progress-polling
		// thread through uploadPercent.
		album = (Album) getIntent().getExtras().getSerializable("newAlbum");
		if (album != null) {
			albums = album.albums;
			if (!Utils.isEmpty(album.url)) {
				// The local cache path is derived from the URL; if no file exists there,
				// File.length() returns 0 and the size shows as "0k".
				String fileName = ImageUtils.convertUrlToFileName(album.url);
				String dir = ImageUtils.getDirectory(fileName);
				String pathFileName = dir + "/" + fileName;
				File f = new File(pathFileName);
				if (f != null) {
					size = f.length();
					vSize.setText(size / 1024 + "k");
				}
				vAlbum.setImageUrl(album.url);
			}
		} else {
			System.out.println("album == null");
		}
		// Preselecting the first album means ownAlbumId is set on upload even if the user never
		// opens the album picker.
		if (!Utils.listIsNullOrEmpty(albums)) {
			selectedAlbum = albums.get(0);
			vAlbumName.setText(selectedAlbum.name);
		}
	}

	/**
	 * Every message first dismisses the general progress dialog, whatever its code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case UPLOAD_ALBUM_SUCCESS:
				// finish() only marks the activity to close, so the toast and the preference flag
				// below still run.
				finish();
				Toast.makeText(AlbumEditActivity.this, "上传相片成功",
						Toast.LENGTH_LONG).show();
				mSharePreferences.setBoolean("is_need_refresh_my_albums", true);
				break;
			case UPLOAD_ALBUM_FAIL:
				// Dismissing the upload dialog makes the polling loop's isShowing() check false,
				// so the polling thread stops.
				if (m_pDialog != null && m_pDialog.isShowing()) {
					m_pDialog.dismiss();
				}
				dismissProgressDislog();
				vCommit.setClickable(true);
				showTips("上传相片失败请重试", 2000);
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.commit) {
			// Commit is disabled before the upload starts so a second tap cannot start another
			// one; every failure path sets it clickable again.
			vCommit.setClickable(false);
			showProgressDialog("正在上传相片,请稍候");
			progressDialog.setCancelable(false);
			uploadPhoto();

		} else if (v.getId() == R.id.change) {
			// 显示相册目录
			showAblumsDialog();
		}
	}

	private void showAblumsDialog() {
		// The dialog is built once and reused, and the adapter gets the albums list only at that
		// first build.
		if (albumsDialog == null) {
			View mayMeetDialogLayout = getLayoutInflater().inflate(
					R.layout.dialog_albums, null);
			albumtLv = (MyListView) mayMeetDialogLayout
					.findViewById(R.id.album_lv);
			albumtLv.setOnItemClickListener(this);
			albumtLv.setHaveScrollbar(true);
			albumAdapter = new AlbumListAdapter(this, this, handler);
			albumtLv.setAdapter(albumAdapter);
			albumAdapter.setListView(albumtLv);
			albumAdapter.setList(albums);
			albumsDialog = new Dialog(this, R.style.AlertDialogCustom);
			albumsDialog.setContentView(mayMeetDialogLayout);
		}
		albumsDialog.show();
	}

	private void uploadPhoto() {
		sName = vName.getText().toString();
		sDesc = vDesc.getText().toString();
		secuType = vSecuType.getSelectedItemPosition();
		// The form values are written into album before the name check, so a rejected attempt
		// still leaves the typed values on the object.
		album.name = sName;
		album.description = sDesc;
		album.secuType = secuType;
		if (selectedAlbum != null) {
			album.ownAlbumId = selectedAlbum.id;
			System.out.println("selectedAlbum id=" + selectedAlbum.id);
		}
		if (Utils.isEmpty(sName)) {
			showTips("请输入照片名字", 2000);
			vCommit.setClickable(true);
			dismissProgressDislog();
		} else if (!isNetworkAvailable()) {
			vCommit.setClickable(true);
			dismissProgressDislog();
		} else {
			uploadUtils.uploadPhotoByProgress(album, handler,
					"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/photo/add_photo");
			// The progress dialog is shown right after the upload call starts, and its thread
			// reads progress from album.uploadPercent.
			showUploadPd();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.album_lv) {
			// position indexes albums, the same list that was given to the dialog's adapter.
			selectedAlbum = albums.get(position);
			vAlbumName.setText(selectedAlbum.name);
			albumsDialog.dismiss();
		}
	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cached bitmap for this photo's URL when the screen is destroyed.
		if (!Utils.isEmpty(album.url)) {
			AppApplication.getInstance().getImageCache().recyle(album.url);
		}
	}

	private void showUploadPd() {
		// A new ProgressDialog is built on each upload and replaces the reference in m_pDialog.
		m_pDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为长形，有刻度的
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 标题
		m_pDialog.setTitle("上传中，请稍候");
		m_pDialog.setProgress(100);
		// 设置ProgressDialog 的进度条是否不明确
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.setCanceledOnTouchOutside(false);
		// 注册一个取消事件
		m_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				ShowYesOrNoDialog("确定要取消上传吗？");
			}
		});
		// 让ProgressDialog显示
		m_pDialog.show();
		// Progress values are pushed into the dialog from this background thread, not from the
		// main thread.
		new Thread() {
			public void run() {
				try {
					// Polls every 100 ms until the whole photo is sent or the dialog is closed (a failed
					// upload dismisses it). Dismissing does not call the cancel listener's question.
					while (album.uploadPercent < 100 && m_pDialog.isShowing()) {
						// 将上传进度付给ProgressDialog
						m_pDialog.setProgress(album.uploadPercent);
						Thread.sleep(100);
					}
					m_pDialog.dismiss();
				} catch (InterruptedException e) {
					// cancel(), unlike dismiss(), fires the cancel listener, so an interrupted
					// poll shows the yes/no question.
					m_pDialog.cancel();
				}
			}
		}.start();
	}
}
