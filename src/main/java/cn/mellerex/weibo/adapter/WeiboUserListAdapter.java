/*
 * Binds a list of WeiboUser objects to follow-list rows and reuses row views through a ViewHolder
 * stored as each view's tag. Each row's button becomes a follow or unfollow action that hands the
 * user to WeiboUtil along with the hosting activity's handler. The list is held by reference, and
 * nothing here calls notifyDataSetChanged, so callers that change it or swap it through
 * setWeiboUsers must refresh the view themselves. The page counter is bookkeeping for callers that
 * load the list in pages; getView never reads it.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.WeiboUserListActivity;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.List;

public class WeiboUserListAdapter extends BaseAdapter {
	
private Context context;
	
	private List<WeiboUser> weiboUsers;
	
	/**
	 * Starts at 1 and changes only through setPage, nextPage and resetPage.
	 */
	private int page = 1;
	
	public WeiboUserListAdapter(Context context, List<WeiboUser> weiboUsers){
		this.context = context;
		this.weiboUsers = weiboUsers;
	}

	@Override
	public int getCount() {
		return weiboUsers.size();
	}

	@Override
	public WeiboUser getItem(int position) {
		return weiboUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_attention_list, null);
			holder = new ViewHolder();
			holder.imageView = (RemoteImageView) convertView.findViewById(R.id.ivItemWeiboAttentionListPortrait);
			holder.imageViewV = (ImageView) convertView.findViewById(R.id.ivItemWeiboAttentionListV);
			holder.textViewName = (TextView) convertView.findViewById(R.id.tvItemWeiboAttentionListName);
			holder.textViewClass = (TextView) convertView.findViewById(R.id.tvItemWeiboAttentionListClass);
			holder.textViewDescription = (TextView) convertView.findViewById(R.id.tvItemWeiboAttentionListDescription);
			holder.button = (Button) convertView.findViewById(R.id.btnItemWeiboAttentionListAttention);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The portrait, badge, name, description, button label and listener are set on every bind,
		// in both branches, because a recycled row still holds the previous user's values.
		final WeiboUser weiboUser = getItem(position);
		holder.imageView.setDefaultImage(R.drawable.portrait);
		holder.imageView.setImageUrl(weiboUser.getPic());
		// Any nonzero user type shows the badge; zero hides it with GONE so it takes no space.
		if (weiboUser.getUserType() != 0){
			holder.imageViewV.setVisibility(View.VISIBLE);
		}
		else{
			holder.imageViewV.setVisibility(View.GONE);
		}
		holder.textViewName.setText(weiboUser.getName());
		holder.textViewDescription.setText(weiboUser.getSelfIntroduction());
		if (weiboUser.isFollowing()){
			holder.button.setText("取消关注");
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be a WeiboUserListActivity, which is also a BaseActivity,
					// or these casts fail when the button is tapped.
					WeiboUtil.delRel(context, ((BaseActivity)context).mSharePreferences, ((WeiboUserListActivity)context).handler, 7303, -1, weiboUser);
				}
			});
		}
		else{
			holder.button.setText("关注");
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WeiboUtil.addRel(context, ((BaseActivity)context).mSharePreferences, ((WeiboUserListActivity)context).handler, 7302, -1, weiboUser);
				}
			});
		}
		return convertView;
	}
	public List<WeiboUser> getWeiboUsers() {
		return weiboUsers;
	}

	public void setWeiboUsers(List<WeiboUser> weiboUsers) {
		this.weiboUsers = weiboUsers;
	}
	 public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	public int nextPage(){
		// Pre-increments, so starting from page 1 it stores and returns 2.
		return ++page;
	}
	
	public void resetPage(){
		this.page = 1;
	}


	static class ViewHolder{
		RemoteImageView imageView;
		ImageView imageViewV;
		TextView textViewName;
		TextView textViewClass;
		TextView textViewDescription;
		Button button;
	}

}
