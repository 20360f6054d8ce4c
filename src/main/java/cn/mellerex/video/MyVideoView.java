package cn.mellerex.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that reports playback starting, pausing and stopping to a PlayPauseListener. A
 * start() before the video is ready is reported when VideoView starts it after preparing.
 */
public class MyVideoView extends VideoView {

	public interface PlayPauseListener {
		void onPlay();

		void onPause();

		void onStop();
	}

	private PlayPauseListener listener;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayPauseListener(PlayPauseListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		super.start();
		if (listener != null && isPlaying()) {
			listener.onPlay();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		if (listener != null) {
			listener.onStop();
		}
	}
}
