/*
 * Binds FindFriendModel entries to rows with a remote avatar, a name, optional fan and
 * mutual-friend counts, and a follow button. page selects which counts are visible. Tapping the
 * avatar opens ChildInfoActivity for that user. Tapping the button forwards the row's id, current
 * following state and model to the registered AddAttention, which decides between a follow and an
 * unfollow request. After the callback's owner changes a model and calls notifyDataSetChanged, the
 * rebind updates both the label and the state that is passed along.
 */
package cn.mellerex.activity.findfriend.fragmentAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * @Description :找人
 */
public class SeacherSelectAdapter extends BaseAdapter {
	private ArrayList<FindFriendModel> mList;
	private Context mContext;
	/**
	 * 1 means "may know" mode and 3 hides both counts; any other value changes neither view's
	 * visibility.
	 */
	private int page;
	public void setPage(int page){
		this.page=page;
	}

    public interface AddAttention{
        void attentionInfo(String id,boolean following, FindFriendModel findModel);
    }
    
    private AddAttention mAddAttention;
    
    public void setAddAttendtion(AddAttention addAttention){
        mAddAttention=addAttention;
    }

	/**
	 * The list is not copied, so changes to a model's fields show once the adapter is notified.
	 */
	public SeacherSelectAdapter(Context mContext, ArrayList<FindFriendModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seacher_select, null);
            holderView.icon = (RemoteImageView) convertView.findViewById(R.id.item_seacher_icon);
            holderView.name = (TextView) convertView.findViewById(R.id.item_seacher_txt_name);
            holderView.fans = (TextView) convertView.findViewById(R.id.item_seacher_txt_fance);
            holderView.common = (TextView) convertView.findViewById(R.id.item_seacher_txt_common_friends);
            holderView.addAttention = (Button) convertView.findViewById(R.id.item_seacher_attention_btn);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }


        FindFriendModel user = mList.get(position);
        mList.get(position).getUrl();
        // The default head image is set before the URL, so a placeholder appears until the remote
        // image loads.
        holderView.icon.setDefaultImage(R.drawable.head_default);
        holderView.icon.setImageUrl(mList.get(position).getUrl());
        // The tag carries the bound model, so the click reads the current user even from a
        // recycled view.
        holderView.icon.setTag(user);
        holderView.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindFriendModel user = (FindFriendModel) v.getTag();
                Intent intent = new Intent(mContext, ChildInfoActivity.class);
                intent.putExtra("fromweibo", true);
                // Concatenating with "" turns the id into the string extra.
                intent.putExtra("userid", user.getId() + "");
                mContext.startActivity(intent);
            }
        });
        holderView.name.setText(mList.get(position).getName());

        // 粉丝数和共同好友都不显示
        if(page==3){
            holderView.fans.setVisibility(View.GONE);
            holderView.common.setVisibility(View.GONE);
        }
        // 可能认识的人：显示共同好友数，不显示粉丝数
        if(page==1){
           // A null count hides the field; for example, "3" is shown as "3个共同好友" ("3 mutual
           // friends").
           if(mList.get(position).getCommon()!=null){
               holderView.common.setVisibility(View.VISIBLE); 
               holderView.common.setText(mList.get(position).getCommon()+"个"+"共同好友");
           }
           else{
               holderView.common.setVisibility(View.GONE); 
           }
            holderView.fans.setVisibility(View.GONE);
        }
        // Captured when the row is bound; a later rebind after notifyDataSetChanged captures the
        // toggled isFollowing, so the next tap sends the opposite request.
        final String userId = mList.get(position).getId();
        final boolean isFollowing = mList.get(position).isFollowing();

        final FindFriendModel findModel=(FindFriendModel)getItem(position);
        // Both branches install the same callback; only the button label differs.
        if (isFollowing) {
           holderView.addAttention.setText("取消关注");
            holderView.addAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddAttention.attentionInfo(userId, isFollowing,findModel);
                }
            });
        } else {
            holderView.addAttention.setText("+关注");
            holderView.addAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddAttention.attentionInfo(userId, isFollowing,findModel);
                }
            });
        }
        return convertView;
    }


	class HolderView {
		RemoteImageView icon;
		TextView name;
		TextView fans;
		TextView common;
		Button addAttention;
	}
}
