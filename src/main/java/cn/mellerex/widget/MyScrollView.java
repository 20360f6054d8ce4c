package cn.mellerex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mainly horizontal drags to its children (horizontal lists, pagers).
 */
public class MyScrollView extends ScrollView {

	private float downX, downY;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
