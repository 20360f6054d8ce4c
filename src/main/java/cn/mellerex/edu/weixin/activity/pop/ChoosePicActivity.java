package cn.mellerex.edu.weixin.activity.pop;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.weibo.R;

import java.io.File;

/**
 * 选择图片：拍照或从系统相册选取，通过setResult返回图片路径（extra "pic_path"）
 */
public class ChoosePicActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	/** 拍照时照片的保存路径 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_pic);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("pic_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pic_path", picPath);
	}

	@Override
	public void initUI() {
		findViewById(R.id.exitBtn0).setOnClickListener(this);
		findViewById(R.id.exitBtn1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitBtn0: // 拍照
			File dir = new File(WeixinUtil.getDownloadPath(this));
			dir.mkdirs();
			picPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.exitBtn1: // 相册
			Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(album, REQUEST_ALBUM);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA) {
			path = picPath;
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
		}
		Intent result = new Intent();
		result.putExtra("pic_path", path);
		setResult(RESULT_OK, result);
		finish();
	}
}
