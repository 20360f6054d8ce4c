/*
 * A popup menu showing a list of icon-and-title rows, placed relative to the parent view given at
 * construction. The constructor builds the list and window settings once. Callers fill rows with
 * add, register an ItemClickListener, then call one of the show methods. Each show method swaps
 * the background drawable before positioning the window. PopAdapter reads the shared mData list
 * whenever it binds a row, and list clicks are passed on to whichever listener is set at click
 * time.
 */
package cn.mellerex.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupWindow extends PopupWindow
{
	private Context mContext;
	private View parentView = null;
	private ListView mListView;
	private int width, height;

	private ItemClickListener listener;
	/**
	 * Rows in insertion order; add is the only writer, and PopAdapter reads it by position.
	 */
	private List<PopupWinItem> mData = new ArrayList<CustomPopupWindow.PopupWinItem>();

	public CustomPopupWindow(Context context, View parent, int w, int h)
	{
		super(context);
		mContext = context;
		parentView = parent;
		width = w;
		height = h;
		initView();
	}

	private void initView()
	{
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.menu_dialog, null);

		mListView = (ListView) view.findViewById(R.id.list_container);
		mListView.setAdapter(new PopAdapter());
		// The listener field is read when the click happens, so setOnItemClickListener may be
		// called after construction; with no listener the click is ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (listener != null)
				{
					listener.itemClick(parent, view, position, id);
				}
			}
		});
		// 导入布局
		this.setContentView(view);
		// 设置宽度
		this.setWidth(width);
		// 设置高度
		this.setHeight(height);

		// Focusable plus outside-touchable, together with a non-null background, lets touches
		// outside the popup dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.dialogWindowAnim);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 显示
	 */
	public void show(int x, int y)
	{
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.popup_right_down);
		this.setBackgroundDrawable(drawable);
		showAtLocation(parentView, Gravity.RIGHT | Gravity.BOTTOM, x, y + parentView.getHeight() + 10);
	}

	/**
	 * Drops the popup below parentView, shifted by x and by y minus 10, so y 0 overlaps the
	 * parent's bottom edge by 10 px; showRightTop differs only in its background drawable.
	 */
	public void showLeftTop(int x, int y)
	{
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.popup_left_up);
		this.setBackgroundDrawable(drawable);
		this.setAnimationStyle(R.style.Animation_PopDown_Center);
		showAsDropDown(parentView, x, y - 10);
	}

	public void showRightTop(int x, int y)
	{
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.popup_right_up);
		this.setBackgroundDrawable(drawable);
		this.setAnimationStyle(R.style.Animation_PopDown_Center);
		showAsDropDown(parentView, x, y - 10);
	}

	/**
	 * 添加一条条目
	 */
	public void add(int img, String string)
	{
		PopupWinItem item = new PopupWinItem();
		item.resource = img;
		item.title = string;
		mData.add(item);
	}

	private final class PopAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder in their tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.popup_win_list_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);

				holder.mTextView = (TextView) convertView.findViewById(R.id.popup_item);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Passing 0 for top, right and bottom clears any drawables left on those sides by a
			// recycled row.
			holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(mData.get(position).resource, 0, 0, 0);
			holder.mTextView.setText(mData.get(position).title);
			return convertView;
		}

		private final class ViewHolder
		{
			TextView mTextView;
		}
	}

	/**
	 * Plain record for one row: a drawable resource id and its title text.
	 */
	static class PopupWinItem
	{
		int resource;
		String title;
	}
}
