package cn.mellerex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for use inside a list or scroll view: once a drag turns out horizontal, its parents
 * do not take it away.
 */
public class MyViewPager extends ViewPager {

	private float downX, downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
