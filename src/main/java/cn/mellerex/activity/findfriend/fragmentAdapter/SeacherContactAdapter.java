/*
 * Binds FindContactModel entries to rows that show a bitmap avatar, a name, the contact's number
 * and an action button. The button's label and behaviour come from attentionFlag: 0 opens an SMS
 * invite, and any other value forwards to the AddAttention callback. The caller must register that
 * callback through setAddAttendtion before non-invite buttons are tapped. The list is held by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package cn.mellerex.activity.findfriend.fragmentAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SeacherContactAdapter extends BaseAdapter{
	private ArrayList<FindContactModel> mList;
	private Context mContext;
	/**
	 * Created only when a context is given; the invite path reads and writes the download link
	 * through it.
	 */
	private SharedPreferencesUtil mSharePreferences;
	
	/**
	 * Receives the row's id, current following flag and model for every non-invite tap.
	 */
	public interface AddAttention{
		void addAttention(String id,boolean following, FindContactModel findModel);
	}
	
	private AddAttention mAddAttention;
	
	public void setAddAttendtion(AddAttention addAttention){
		mAddAttention=addAttention;
	}
	
	public SeacherContactAdapter(Context mContext, ArrayList<FindContactModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
		if(null!=this.mContext){
			mSharePreferences=new SharedPreferencesUtil(this.mContext);
		}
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
		HolderView holderView=null;
		// Inflates and caches the child views once per row view; recycled views take the cached
		// holder from the tag.
		if(convertView==null){
			holderView=new HolderView();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_seacher_select, null);
			holderView.icon=(RemoteImageView)convertView.findViewById(R.id.item_seacher_icon);
			holderView.name=(TextView)convertView.findViewById(R.id.item_seacher_txt_name);
			holderView.fans=(TextView)convertView.findViewById(R.id.item_seacher_txt_fance);
			holderView.common=(TextView)convertView.findViewById(R.id.item_seacher_txt_common_friends);
			holderView.addAttention=(Button)convertView.findViewById(R.id.item_seacher_attention_btn);
			convertView.setTag(holderView);
		}
		else{
			holderView=(HolderView)convertView.getTag();
		}
		
		Bitmap bm = mList.get(position).getBitmap();
		// The model's bitmap is wrapped in a drawable and set as the avatar's background.
		BitmapDrawable bd = new BitmapDrawable(bm);
		holderView.icon.setBackgroundDrawable(bd);
		holderView.fans.setVisibility(8);
		holderView.name.setText(mList.get(position).getName());
		
		// In this adapter, the common-friends field shows the contact's phone number.
		holderView.common.setText(mList.get(position).getNumber());
		mList.get(position).getFlag();
		// These values are captured as finals when the row is bound, and the listener is replaced
		// on every bind, so a recycled view always acts on its current row.
		final String id=mList.get(position).getId();
		final FindContactModel findModel=(FindContactModel)getItem(position);
		final boolean following=mList.get(position).isFollowing();
		final int attentionFlag=mList.get(position).getAttentionFlag();
		
		// 0: 邀请使用, 1: 取消关注, 2: 关注
		if(attentionFlag==0){
			holderView.addAttention.setText("邀请使用");
		}
		else if(attentionFlag==1){
			holderView.addAttention.setText("取消关注");
		}
		else if(attentionFlag==2){
			holderView.addAttention.setText("关注");			
		}

		holderView.addAttention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (attentionFlag==0) {
					String msg1=mContext.getResources().getString(R.string.app_name);
					
					// A non-empty remote config value for "app_url" is cached in preferences, so
					// the most recently fetched link is kept for later invites.
					String appUrl = MobclickAgent.getConfigParams(mContext,"app_url");
					if(!Utils.isEmpty(appUrl)){
					    System.out.println("appUrl="+appUrl);
					    mSharePreferences.setString("client_download_url", appUrl);
					}
					
					String msg2=mSharePreferences.getString("client_download_url", "");
					// Falls back to a built-in link when neither the remote value nor an earlier
					// cached one exists.
					if(Utils.isEmpty(msg2)){
					    msg2="http://www.umeng.com/uploads/apps/UMENG_APP_ID/weibo1.5.22621135.apk";
					}
					// ACTION_SENDTO with a smsto: URI opens an SMS compose screen addressed to
					// this contact's number, with the body prefilled by the sms_body extra.
					Uri smsToUri = Uri.parse("smsto:"+mList.get(position).getNumber());
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "邀您使用"+msg1+",点击下载:"+msg2);
					mContext.startActivity(mIntent);
				}else {
					// Any flag other than 0 ends up here, not only 1 and 2.
					mAddAttention.addAttention(id, following,findModel);	
				}														
			}
		});
		
		return convertView;
	}

	class HolderView{
		RemoteImageView icon;
		TextView name;
		TextView fans;
		TextView common;
		Button addAttention;
	}
	
}
