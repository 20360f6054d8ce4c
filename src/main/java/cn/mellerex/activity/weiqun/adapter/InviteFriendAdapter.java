package cn.mellerex.activity.weiqun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邀请好友列表适配器，getIsSelected()按位置记录各好友是否被勾选
 */
public class InviteFriendAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<InviteFriendModel> mList;
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public InviteFriendAdapter(Context context, ArrayList<InviteFriendModel> list) {
		mContext = context;
		mList = list;
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_friend, null);
			holder.icon = (RemoteImageView) convertView.findViewById(R.id.fried_img);
			holder.name = (TextView) convertView.findViewById(R.id.fried_name);
			holder.check = (CheckBox) convertView.findViewById(R.id.fried_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		InviteFriendModel friend = mList.get(position);
		holder.icon.setDefaultImage(R.drawable.head_default);
		holder.icon.setImageUrl(friend.getUrl());
		holder.name.setText(friend.getName());
		holder.check.setChecked(isSelected.get(position));
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(position, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}

	class HolderView {
		RemoteImageView icon;
		TextView name;
		CheckBox check;
	}
}
