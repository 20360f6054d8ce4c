/*
 * Plays a video from a URL in a full-screen MyVideoView with a MediaController. It reads url, name
 * and intro from intent extras. An empty URL shows a toast and finishes. Otherwise it shows the
 * name without its extension and the intro, starts playback, and hides the loading and info
 * overlays once playback starts. Errors and completion each show a toast and finish. The
 * activity's own onCompletion and onError, which implement the listener interfaces, do the same
 * with their own messages.
 */
package cn.mellerex.weibo.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.util.Utils;
import cn.mellerex.video.MyVideoView;
import cn.mellerex.weibo.R;

public class PlayerActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	private MyVideoView mVideoView = null;
	private MediaController mController = null;

	RelativeLayout vLoading;
	LinearLayout vVideoInfor;
	TextView vVideoName;
	TextView vVideoIntro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and full-screen flags are set before setContentView, which
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);

		// The intent must carry extras: getExtras() is called without a null check.
		String videourl = getIntent().getExtras().getString("url");
		String videoName = getIntent().getExtras().getString("name");
		String videoIntro = getIntent().getExtras().getString("intro");

		if (!Utils.isEmpty(videourl)) {

			vLoading = (RelativeLayout) findViewById(R.id.loading);
			vVideoInfor = (LinearLayout) findViewById(R.id.video_info_layout);
			vVideoName = (TextView) findViewById(R.id.video_name);
			vVideoIntro = (TextView) findViewById(R.id.video_intro);

			if (!Utils.isEmpty(videoName)) {
				// 去掉文件名后缀
				int point = videoName.lastIndexOf('.');
				if (point > 0) {
					vVideoName.setText(videoName.substring(0, point));
				} else {
					vVideoName.setText(videoName);
				}

			}

			if (!Utils.isEmpty(videoIntro)) {
				// Four leading spaces act as a first-line indent for the intro.
				vVideoIntro.setText("    " + videoIntro);
			}

			mVideoView = (MyVideoView) findViewById(R.id.VideoView01);
			mController = new MediaController(this);
			System.out.println("播放地址=" + videourl);

			mVideoView.setVideoURI(Uri.parse(videourl));
			mVideoView.setMediaController(mController);
			mVideoView.requestFocus();
			mVideoView.start();
			// onPlay hides the overlays; onPause and onStop both call recordRecently, which has an
			// empty body.
			mVideoView.setPlayPauseListener(new MyVideoView.PlayPauseListener() {

				@Override
				public void onPlay() {
					vLoading.setVisibility(View.GONE);
					vVideoInfor.setVisibility(View.GONE);
				}

				@Override
				public void onPause() {
					System.out.println("video is onPause");
					recordRecently();

				}

				@Override
				public void onStop() {
					recordRecently();

				}

			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(PlayerActivity.this, "该视频无法播放",
							Toast.LENGTH_LONG).show();
					finish();
					return true;
				}
			});

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Toast.makeText(PlayerActivity.this, "视频播放完毕，自动退出播放",
							Toast.LENGTH_LONG).show();

					finish();
				}
			});

		} else {
			Toast.makeText(PlayerActivity.this, "播放地址无效，无法播放", Toast.LENGTH_LONG)
					.show();
			finish();
		}

	}

	private void recordRecently() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the field reference is dropped here; the view itself is not stopped in this method.
		if (mVideoView != null) {
			mVideoView = null;
		}
	}

	/**
	 * 播放完毕后触发事件
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {

		
		Toast.makeText(PlayerActivity.this, "视频播放完毕，自动退出播放",
				Toast.LENGTH_LONG).show();

		finish();
		System.out.println("播放完毕");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 缓冲失败
		System.out.println("缓冲失败");

		Toast.makeText(PlayerActivity.this, "网络异常缓冲失败，请稍候再试",
				Toast.LENGTH_LONG).show();

		finish();
		return true;
	}

}
