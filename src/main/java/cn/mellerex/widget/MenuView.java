package cn.mellerex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Menu popup at the bottom of an activity: a grid with one icon per item. A click on an item
 * goes to onMenuItemClick and closes the menu; every close calls hideMenu.
 */
public class MenuView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}

	private Activity activity;
	private PopupWindow popup;
	private GridView grid;
	private int[] imageRes = new int[0];
	private int textColor;
	private OnMenuItemClickListener listener;

	public MenuView(Activity activity) {
		this.activity = activity;
		grid = new GridView(activity);
		grid.setNumColumns(4);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return imageRes.length;
			}

			@Override
			public Object getItem(int position) {
				return imageRes[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = convertView == null ? new TextView(MenuView.this.activity)
						: (TextView) convertView;
				item.setGravity(Gravity.CENTER);
				item.setTextColor(textColor);
				item.setCompoundDrawablesWithIntrinsicBounds(0, imageRes[position], 0, 0);
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onMenuItemClick(parent, view, position);
				}
				dismiss();
			}
		});
		popup = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets outside touches and the back key close the popup.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.hideMenu();
				}
			}
		});
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setImageRes(int[] imageRes) {
		this.imageRes = imageRes;
	}

	public void setAnimStyle(int style) {
		popup.setAnimationStyle(style);
	}

	public void setBackgroundResource(int resId) {
		grid.setBackgroundResource(resId);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
