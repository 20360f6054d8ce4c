package cn.mellerex.edu.weixin.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Hold-to-talk button: pressing it starts recording an AMR file, releasing it stops and hands
 * the file and its length in seconds to the OnFinishedRecordListener. Recordings under one
 * second and cancelled touches are deleted.
 */
public class RecordButton extends Button {

	public interface OnStartRecordListener {
		public void onStartRecord();
	}

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath, int time);
	}

	private OnStartRecordListener startListener;
	private OnFinishedRecordListener finishedListener;
	private MediaRecorder recorder;
	private File file;
	private long startTime;
	private CharSequence idleText;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnStartRecordListener(OnStartRecordListener listener) {
		startListener = listener;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			stopRecord(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecord(true);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void startRecord() {
		if (startListener != null) {
			startListener.onStartRecord();
		}
		file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		startTime = System.currentTimeMillis();
		idleText = getText();
		setText("松开 结束");
	}

	private void stopRecord(boolean cancel) {
		if (recorder == null) {
			return;
		}
		setText(idleText);
		int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded yet.
			cancel = true;
		}
		recorder.release();
		recorder = null;
		if (!cancel && time < 1) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			cancel = true;
		}
		if (cancel) {
			file.delete();
		} else if (finishedListener != null) {
			finishedListener.onFinishedRecord(file.getAbsolutePath(), time);
		}
	}
}
