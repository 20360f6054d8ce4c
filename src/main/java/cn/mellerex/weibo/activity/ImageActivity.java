/*
 * Shows the image from the IMAGE_URL extra, loaded through the application's shared FinalBitmap,
 * and closes on a touch or a pause.
 */
package cn.mellerex.weibo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.weibo.R;

import net.tsz.afinal.FinalBitmap;

public class ImageActivity extends Activity {
	ImageView image;
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image);
		image = (ImageView) findViewById(R.id.big_imageView);

		url = getIntent().getStringExtra("IMAGE_URL");
		// An empty URL skips loading and leaves the view blank.
		if (!"".equals(url)) {
			FinalBitmap finalBitmap = AppApplication.getInstance().getFinalBitmap();
			finalBitmap.display(image, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the viewer never stays open once it is left.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
