package cn.mellerex.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter showing one View of the list per page.
 */
public class MyPageAdapter extends PagerAdapter {

	private List<View> listViews;

	public MyPageAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	public void setListViews(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews == null ? 0 : listViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// A view still attached (e.g. after the list was rebuilt) is moved here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are rebuilt on notifyDataSetChanged, since the list may hold new views. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
