package cn.mellerex.edu.weixin.adapter;

import cn.mellerex.base.BaseListAdapter;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 群聊成员网格适配器：每格显示成员头像和名字
 */
public class MemberAdapter extends BaseListAdapter<UserDto>
{
	private Handler handler;
	private FinalBitmap fb;

	public MemberAdapter(Activity context, Handler handler)
	{
		super(context);
		this.handler = handler;
		fb = AppApplication.getInstance().getFinalBitmap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		UserDto user = mList.get(position);
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.weixin_item_member, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.icon.setImageResource(R.drawable.icon_man_default);
		if (!Utils.isEmpty(user.icon))
		{
			fb.display(holder.icon, user.icon);
		}
		holder.name.setText(user.getName());
		return convertView;
	}

	private class Holder
	{
		ImageView icon;
		TextView name;
	}
}
