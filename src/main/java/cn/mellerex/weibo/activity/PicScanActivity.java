/*
 * Shows a list of images full screen in a ViewPager, one HyImageView per URL from the intent, with
 * a dot indicator and a start index. Bitmaps are loaded through BitmapManager as pages are
 * selected. A touch listener on the pager sends single-finger drags and two-finger zooms to hy1. A
 * short, nearly still tap closes the screen. hy1 is shared by the page-change and touch listeners,
 * and the page-change listener keeps it pointed at the selected page's view. On destroy, the
 * cached image for each URL is released.
 */
package cn.mellerex.weibo.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.istudy.view.HyImageView;
import cn.mellerex.edu.weixin.help.BitmapManager;
import cn.mellerex.util.ImageCache;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 图片的显示和放大缩小 
 *
 */
public class PicScanActivity extends BaseActivity{
	public static final String Tag = "WeiboSquarePicScanActivity";
	
	HyImageView hy1;
	private List<View> listViews;
	private ViewPager mPager;
	private LinearLayout indicator;
	HyImageView pic;
	private long lastTime;
	private int index = 0;
	private int currentPosition = -1;
	private MyPageAdapter pageAdapter;
	protected BitmapManager bmpManager;
	private Bitmap defultBitmap;
	/**
	 * mode becomes DRAG when the first finger lands and ZOOM when a second finger lands with
	 * exactly two pointers; ACTION_UP passes it to hy1.up.
	 */
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	int mode = NONE;
	/**
	 * Raw x at touch down, used both to tell swipe direction and to detect a tap on release.
	 */
	float mStartX = 0;
	
	private List<String> picUrlList;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_square_pic_scan);
		super.onCreate(savedInstanceState);
		picUrlList = getIntent().getStringArrayListExtra("url_list");
		index = getIntent().getIntExtra("index", 0);
		// A null or empty list shows a toast and finishes without calling initUI, so the pager and
		// views stay null.
		if(Utils.listIsNullOrEmpty(picUrlList)){
			showToast("图片地址无效");
			finish();
		}else{
			initUI();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// picUrlList may be null here when the intent had no list, hence the guard.
		if (picUrlList != null) {
			for (int i = 0; i < picUrlList.size(); i++) {
				ImageCache.getInstance().recyle(picUrlList.get(i));
			}
		}

		// 清空无用变量
		defultBitmap = null;
		super.onDestroy();
	}
	
	public void initUI(){
		// hy1 starts as a view outside the pager, so the first page change has an object to call
		// setInit on before hy1 is replaced by a pager page.
		hy1 = new HyImageView(this);
		// 初始化图片
		indicator = (LinearLayout) findViewById(R.id.indicator);
		// Dots appear only when there are at least two pictures.
		if (picUrlList.size() > 1) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
		mPager = (ViewPager) findViewById(R.id.pic_pager);
		listViews = new ArrayList<View>();
		int screenWidth = AppApplication.getInstance().screenWidth;
		int screenHeight = AppApplication.getInstance().screenHeight;
		bmpManager = new BitmapManager(this, R.drawable.pic_defult,
				screenWidth, screenHeight);
		Resources res = getResources();
		final Display display = getWindowManager().getDefaultDisplay();
		defultBitmap = BitmapFactory.decodeResource(res, R.drawable.pic_defult);

		hy1.setScreenSize(this, AppApplication.getInstance().screenWidth, AppApplication.getInstance().screenHeight,
				defultBitmap);
		// Page i and dot i are created together, so setIndicator can use the page index as the
		// child index; the 8x8 size and 5 margin are in pixels.
		for (int i = 0; i < picUrlList.size(); i++) {
			pic = new HyImageView(this);
			pic.setScreenSize(this, display.getWidth(), display.getHeight(),
					defultBitmap);
			listViews.add(pic);
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(8, 8);
			ll.setMargins(5, 0, 0, 0);
			iv.setLayoutParams(ll);
			iv.setBackgroundResource(R.drawable.bg_dot);
			indicator.addView(iv);
		}
		mPager.setAdapter(new MyPageAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Resets the view hy1 held, points hy1 at the new page and loads its bitmap. If
				// the old index differs, that page is set back to the default bitmap at screen
				// size, e.g. moving from 2 to 3 resets page 2 and sets index to 3.
				hy1.setInit();
				hy1 = (HyImageView) listViews.get(arg0);
				bmpManager.loadBitmap(picUrlList.get(arg0),
						(HyImageView) listViews.get(arg0));
				if (index != arg0) {
					HyImageView img = (HyImageView) listViews.get(index);
					img.setScreenSize(PicScanActivity.this, display.getWidth(),
							display.getHeight(), defultBitmap);
					index = arg0;
				}
				setIndicator(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					mStartX = event.getRawX();
					hy1.init(event);
					lastTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					if (event.getPointerCount() == 2) {
						mode = ZOOM;
					}
					hy1.getOldDist(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						// cal is start x minus current x, e.g. 300 then 200 gives 100 (finger
						// moved left). When getNext() holds with cal > 0, or getBack() holds with
						// cal < 0, result stays false so the pager takes the move as a page swipe.
						float cal = calculate(mStartX, event.getRawX());
						if ((hy1.getNext() && cal > 0)
								|| (hy1.getBack() && cal < 0)) {
							break;
						}
						hy1.drag(event);
						hy1.setView();
						result = true;
					} else if (mode == ZOOM && event.getPointerCount() == 2) {
						hy1.zoom(event);
						hy1.setView();
						result = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// A release within 100 ms that moved at most 10 px counts as a tap and closes
					// the screen; e.g. 80 ms and 4 px finishes, while 80 ms and 30 px goes on to
					// hy1.up.
					long value = System.currentTimeMillis() - lastTime;// 松开时间不大于100且几乎未移动视为点击，退出
					float del = Math.abs(calculate(mStartX, event.getRawX()));
					if (value <= 100 && del <= 10) {
						finish();
						result = true;
						break;
					}
					hy1.up(mode);
					hy1.setView();
					break;

				default:
					break;
				}
				return result;
			}

		});
		mPager.setCurrentItem(index);
		setIndicator(index);
		bmpManager.loadBitmap(picUrlList.get(index),
				(HyImageView) listViews.get(index));
		// With index 0 the pager was already on item 0, so no page-selected callback ran; this
		// does by hand the switch of hy1 that the listener would do.
		if (index == 0) {
			hy1.setInit();
			hy1 = (HyImageView) listViews.get(index);
			bmpManager.loadBitmap(picUrlList.get(index),
					(HyImageView) listViews.get(index));
		}
	}
	
	/**
	 * Returns x1 minus x2, positive when the second point is left of the first.
	 */
	private float calculate(float x1, float x2) {
		final float pz = x1 - x2;
		return pz;
	}
	
	@Override
	public void initView() {
		
	}

	@Override
	public void initDatas() {
		
	}
	
	/**
	 * Clears every dot, then selects dot cur; cur must be below the child count, since getChildAt
	 * returns null otherwise.
	 */
	public void setIndicator(int cur) {
		int count = indicator.getChildCount();
		for (int i = 0; i < count; i++) {
			indicator.getChildAt(i).setSelected(false);
		}
		indicator.getChildAt(cur).setSelected(true);
	}
	
}
