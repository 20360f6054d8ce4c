/*
 * Shows a tip banner with text and an optional progress spinner, sliding it in and out with loaded
 * animations. showTips sets the text, cancels any pending hide and, unless the duration is
 * SHOW_ALWAYS, starts a Timer thread that counts down the shared duration field. When the
 * countdown ends, the timer posts a message to the handler, which calls hideTips. hideTips zeroes
 * the duration and sets the container GONE when the slide-out animation ends.
 */
package cn.mellerex.edu.weixin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.weibo.R;

public class TipsView extends RelativeLayout {
	Context mContext;
	RelativeLayout vTipsContainer;
	TextView vTipsText;
	ProgressBar progressBar;

	Animation showAnim;
	Animation hideAnim;
	public static final int SHOW_ALWAYS = -1;
	private final int HIDE_TIPS = 101;
	/**
	 * Milliseconds left before auto-hide, written by the caller thread and the Timer thread;
	 * SHOW_ALWAYS means no auto-hide.
	 */
	long duration = 0;
	Timer timerThread;

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_TIPS:
				// Tips shown with SHOW_ALWAYS while a timer ran stay until hideTips is called.
				if (duration != SHOW_ALWAYS) {
					hideTips();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	public TipsView(Context context) {
		super(context);
		this.mContext = context;
		initUI();
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initUI();
	}

	private void initUI() {
		vTipsContainer = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.base_header_tips, null);
		vTipsText = (TextView) vTipsContainer.findViewById(R.id.tips_text);
		progressBar = (ProgressBar) vTipsContainer.findViewById(R.id.footprogress);
		addView(vTipsContainer);

		showAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
	}

	public void showTips(String text, boolean isload, long duration) {
		this.duration = duration;
		vTipsText.setText(text);
		// A hide that is still animating must not end by hiding these tips.
		hideAnim.setAnimationListener(null);
		vTipsContainer.clearAnimation();
		vTipsContainer.setVisibility(View.VISIBLE);
		// While a timer is still running, no other starts; the running timer keeps counting down
		// the duration stored just above.
		if (timerThread == null || !timerThread.isAlive()) {
			// With SHOW_ALWAYS no timer starts, so the tips stay until hideTips is called.
			if (duration != SHOW_ALWAYS) {
				timerThread = new Timer();
				timerThread.start();
			}
		}
		if (isload) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void hideTips() {
		// Zeroing duration ends a running Timer's loop after its current sleep.
		duration = 0;
		vTipsContainer.startAnimation(hideAnim);
		// showTips clears this listener, so only a hide that a new show does not interrupt sets
		// the container GONE.
		hideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				vTipsContainer.setVisibility(View.GONE);
			}
		});
	}

	// Counts the remaining duration down, then asks the handler to hide the tips.
	class Timer extends Thread {
		@Override
		public void run() {
			// Each step is 500 ms, so the duration rounds up: 1200 becomes 700, 200, then -300,
			// and the tips hide after about 1.5 s.
			while (duration > 0) {
				try {
					Thread.sleep(500);
					duration = duration - 500;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The hide goes through the handler so that hideTips runs on the handler's thread, not
			// on this one.
			mHandler.obtainMessage(HIDE_TIPS).sendToTarget();
			super.run();
		}

	}
}
