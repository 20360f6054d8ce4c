/*
 * Covers the screen with a full-size image overlay as soon as an instance is constructed. The
 * first tap removes the overlay and stores false under the given key through
 * SharedPreferencesUtil.
 */
package cn.mellerex.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;

public class Guidancepage {

	private WindowManager wm;
	private WindowManager.LayoutParams wmParams;
	private Context mContext;
	private ImageView image_guide;

	private SharedPreferencesUtil mSharePreference;
	private int guideImageResource;// 给幻灯片添加的背景资源
	private String preferenceName;// 需要设置的参数名称

	public Guidancepage(Context context, int guideImageResource, String preferenceName) {
		super();
		this.mContext = context;
		this.guideImageResource = guideImageResource;
		this.preferenceName = preferenceName;
		mSharePreference = SharedPreferencesUtil.getInstance(context);
		initGuideView();
	}

	public void initGuideView() {
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = 2;
		wmParams.format = 1;
		// Both sizes are MATCH_PARENT and the image uses FIT_XY, so it is stretched to fill the
		// window whatever its aspect ratio.
		wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		image_guide = new ImageView(mContext);
		image_guide.setScaleType(ImageView.ScaleType.FIT_XY);
		image_guide.setImageResource(guideImageResource);
		wm.addView(image_guide, wmParams);

		image_guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay comes off first, then the flag is written.
				wm.removeView(image_guide);
				setPreference(preferenceName);
			}
		});
	}

	/**
	 * After a dismissal the key reads false.
	 */
	public void setPreference(String preferenceName) {
		mSharePreference.setBoolean(preferenceName, false);
	}
}
