package cn.mellerex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LazyLoadListView that takes the full height of its rows (for use inside a scrolling parent)
 * until setHaveScrollbar(true).
 */
public class MyListView extends LazyLoadListView {

	public MyListView(Context context) {
		super(context);
		haveScrollbar = false;
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		haveScrollbar = false;
	}
}
