/*
 * Full-screen pager that shows a list of image URLs passed in the intent, starting at a given
 * index. initUI creates one HyImageView per URL with a default bitmap, and BitmapManager loads
 * each real image when its page is selected. hy1 tracks the current page's image and receives the
 * pager's touch events for dragging and pinch zoom. index remembers the page shown before, so that
 * page's image can be reset when the user leaves it.
 */
package cn.mellerex.edu.weixin.activity.pop;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.help.BitmapManager;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.istudy.view.HyImageView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博广场图片浏览
 */
public class PicScanActivity extends BaseActivity{

    public static final String Tag = "WeiboSquarePicScanActivity";

    private ViewPager mPager;
    private List<String> picUrlList;
    private List<View> listViews; // 图片组
    private TextView indicatorText;
    private MyPageAdapter pageAdapter;

    protected BitmapManager bmpManager;

    private Bitmap defultBitmap;
    HyImageView pic ;
    /**
     * Page shown before the current selection, at first the start page from the intent;
     * onPageSelected resets that page's image when it differs from the new one.
     */
    private int index = 0;
    private int currentPosition = -1;

    private final int NONE = 0;
    private final int DRAG = 1;
    private final int ZOOM = 2;

    /**
     * Holds the gesture kind set by the last ACTION_MOVE and is passed to hy1.up on ACTION_UP.
     */
    int mode = NONE;
    float mStartX = 0; // 用于计算左右滑动的距离
    /**
     * Image that touch gestures act on; it starts as a standalone view and is switched to the
     * selected page's image.
     */
    HyImageView hy1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏状态栏
        setContentView(R.layout.activity_pic_scan);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        defultBitmap = null;

        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initUI() {

        hy1 = new HyImageView(this);
        indicatorText = (TextView) findViewById(R.id.tv_num);
        mPager = (ViewPager) findViewById(R.id.pic_pager);
        listViews = new ArrayList<View>();
        AppApplication app = AppApplication.getInstance();
        int screenW = AppApplication.screenWidth;
        app = AppApplication.getInstance();
        int screenH = AppApplication.screenHeight;
        bmpManager = new BitmapManager(this, R.drawable.icon,
                screenW, screenH);

        // url_list must be present and non-empty, and index must be within its range, because
        // picUrlList.size() and get(index) below are not guarded.
        picUrlList = getIntent().getStringArrayListExtra("url_list");
        index = getIntent().getIntExtra("index", 0);
        Resources res = getResources();


        Display display = getWindowManager().getDefaultDisplay();

        defultBitmap = BitmapFactory.decodeResource(res, R.drawable.icon);
        hy1.setScreenSize(this, AppApplication.getInstance().screenWidth, AppApplication.getInstance().screenHeight, defultBitmap);
        // Each page gets its own HyImageView that shows the default bitmap until its real image is
        // loaded on selection.
        for (int i = 0; i < picUrlList.size(); i++) {
            pic = new HyImageView(this);
            pic.setScreenSize(this, display.getWidth(), display.getHeight(), defultBitmap);
            listViews.add(pic);
        }
        mPager.setAdapter(new MyPageAdapter(listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) { // 页面选择响应函数

                // setInit is called on the image being left, before hy1 moves to the new page.
                hy1.setInit();// 得到初始的ImageView
                hy1 = (HyImageView) listViews.get(arg0);
                bmpManager.loadBitmap(picUrlList.get(arg0), (HyImageView) listViews.get(arg0));
                // Example: starting at index 2 and swiping to page 3 loads URL 3, resets image 2
                // to the default bitmap and size, sets index to 3 and shows 4/N.
                if (index != arg0) {

                    HyImageView img = (HyImageView) listViews.get(index);
                    img.setScreenSize(PicScanActivity.this, display.getWidth(), display.getHeight(), defultBitmap);// 还原图片初始设置

                    index = arg0;

                }
                setIndicator(arg0 + 1);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) { // 滑动中。。。

            }

            public void onPageScrollStateChanged(int arg0) { // 滑动状态改变

            }

        });

        mPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                int action = event.getAction();

                switch (action) {
                    // A second finger going down passes the event to hy1.getOldDist before any
                    // two-finger move arrives.
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        hy1.getOldDist(event);

                        break;
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getRawX();
                        hy1.init(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        switch (event.getPointerCount()) {
                            case 1:
                                mode = DRAG;
                                break;
                            case 2:
                                mode = ZOOM;
                                break;
                        }

                        if (mode == DRAG) {
                            float cal = calculate(mStartX, event.getRawX());
                            // Example: touching down at x=500 and moving to x=300 gives cal 200;
                            // if hy1.getNext() is true, the event is left unconsumed so the
                            // ViewPager can page forward. getBack works the same way for a
                            // negative cal.
                            if ((hy1.getNext() && cal > 0)|| (hy1.getBack() && cal < 0))break;
                            hy1.drag(event);
                            hy1.setView();
                            // Returning true consumes the event, so the ViewPager does not page
                            // while the image is dragged or zoomed.
                            ret = true;
                        } else if (mode == ZOOM) {
                            LogUtil.Log("PicScanActivity","缩放事件");
                            hy1.zoom(event);
                            hy1.setView();
                            ret = true;
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        hy1.up(mode);
                        hy1.setView();
                        break;

                }

                return ret;

            }
        });

        // Moving to index after the listener is installed lets onPageSelected load and track that
        // page when index is not 0.
        mPager.setCurrentItem(index);

        setIndicator(index + 1);

        bmpManager.loadBitmap(picUrlList.get(index), (HyImageView) listViews.get(index));

        // At index 0 the pager is already on page 0, so no page change is reported. This block
        // does what onPageSelected would: it resets the old hy1 and points it at the first image.
        if (index == 0) {
            hy1.setInit();// 得到初始的ImageView
            hy1 = (HyImageView) listViews.get(index);
            bmpManager.loadBitmap(picUrlList.get(index), (HyImageView) listViews.get(index));
            LogUtil.Log("PicScanActivity",picUrlList.get(index));
        }

    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Returns start minus end, which is positive when the finger moved left: calculate(500, 300)
     * is 200.
     */
    private float calculate(float start, float end) {
        float pz = start - end;

        return pz ;
    }

    /**
     * cur is 1-based: with five URLs, setIndicator(3) shows 3/5.
     */
    public void setIndicator(int cur) {
        indicatorText.setText(cur + "/" + picUrlList.size());
    }

}
