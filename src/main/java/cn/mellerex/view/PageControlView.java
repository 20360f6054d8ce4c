/*
 * Draws a row of ImageView page indicators for a ScrollLayout and redraws it whenever the layout's
 * current screen changes. bindScrollViewGroup records the screen count, draws once for the current
 * screen, then registers a listener that redraws on each change. Pages are shown in windows of
 * six, with one extra view before the window once past page six and one after it when more pages
 * follow.
 */
package cn.mellerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout {

	private Context context;
	private int count;

	/**
	 * The child count is read only here, so screens added after binding are not counted until this
	 * is called again.
	 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		this.count = scrollViewGroup.getChildCount();
		generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	private void generatePageControl(int currentIndex) {
		this.removeAllViews();

		int pageNum = 6;
		int pageNo = currentIndex + 1;
		int pageSum = count;

		// With zero or one screen the row is left empty.
		if (pageSum <= 1) {// 总共1页
		} else {
			if (pageSum > 1) {// 总共2页以上
				// Finds which six-page window holds the 1-based page: page 7 gives 7/6 = 1, then
				// 6, so pages 7 to 12 are shown; page 6 divides evenly and gives 0, so it stays in
				// pages 1 to 6.
				int currentNum = pageNo % pageNum == 0 ? (pageNo / pageNum - 1)
						: (pageNo / pageNum);

				currentNum *= pageNum;
				if (currentNum < 0) {
					currentNum = 0;
				}

				if (pageNo > pageNum) {
					ImageView imageView = new ImageView(context);
					addView(imageView);
				}
				for (int i = 0; i < pageNum
						&& (currentNum + i + 1) <= pageSum; i++) {
					if (pageSum >= 2) {
						ImageView imageView = new ImageView(context);
						addView(imageView);
					}
				}

				// The trailing view is added only when pages exist past the window, e.g. 14 pages
				// with window start 6.
				if (pageSum > currentNum + pageNum) {
					ImageView imageView = new ImageView(context);
					addView(imageView);
				}
			}
		}
	}
}
