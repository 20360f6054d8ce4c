/*
 * Shows Tag items as tappable names, one row each. setList supplies the list, and getView colours
 * each row from its Tag's isSelected flag. A click selects the tapped Tag after clearing the
 * others, or just deselects it, then posts message 74 with that Tag to the constructor's handler.
 */
package cn.mellerex.istudy.activity.pay.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

public class PayModeAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private Tag tag;
	private List<Tag> tags;
	private Handler handler;

	public PayModeAdapter(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setList(ArrayList<Tag> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 until setList gives a non-empty list, so getView is not reached before then.
		return Utils.listIsNullOrEmpty(tags) ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The field is overwritten on every bind, so the click listener reads the Tag stored on
		// the view instead.
		tag = tags.get(position);
		if (convertView == null) {
			inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.istudy_item_pay_mode, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep their old state, so both branches must set selection and colour.
		if (tag.isSelected) {
			holder.name.setSelected(true);
			holder.name.setTextColor(context.getResources().getColor(
					R.color.green_text_dark));
		} else {
			holder.name.setSelected(false);
			holder.name.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		LogUtil.LogI(tag.name, "是否已选=" + tag.isSelected);
		holder.name.setText(tag.getName());
		holder.name.setTag(tag);
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tag tag = (Tag) v.getTag();
				// Tapping the selected Tag skips the clear, leaving nothing selected.
				if (!tag.isSelected) {
					clearAllSelect();
				}
				// The view is set from the old flag negated before the flag flips, so both end up
				// matching.
				v.setSelected(!tag.isSelected);
				tag.isSelected = tag.isSelected ? false : true;
				Message msg = new Message();
				msg.what = 74;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public void clearAllSelect() {
		// A null or empty list is left alone with no redraw.
		if (!Utils.listIsNullOrEmpty(tags)) {
			for (int i = 0; i < tags.size(); i++) {
				tags.get(i).isSelected = false;
			}
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		public TextView name;
	}

	View.OnClickListener onClick;
}
