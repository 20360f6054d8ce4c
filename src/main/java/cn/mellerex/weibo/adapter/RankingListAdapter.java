/*
 * Renders RankModel entries as ranking rows. Each row shows a 1-based rank over a badge background
 * that differs for the first three positions, a portrait, a name cut to seven characters plus
 * "..." and a friend count. When type is 3 it also shows a state line. The list goes to
 * ArrayAdapter, but getCount and getItem read only this class's own newsList reference.
 * setNewsList swaps that reference without touching ArrayAdapter's reference. addcollection and
 * clean change the list in place, and none of the three calls notifyDataSetChanged.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.model.RankModel;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class RankingListAdapter extends ArrayAdapter<RankModel> {
	
	private static final int CLICK_NOTICE = 100;
	
	/**
	 * The empty list is replaced by the constructor argument, so a null argument leaves it null
	 * and getCount then throws.
	 */
	private List<RankModel> newsList = new ArrayList<RankModel>();;
	private Context context;
	private LayoutInflater listContainer;
	private ListView mListView;
	private RankModel info;
	/**
	 * Only the value 3 changes how rows render: it turns on the state line in getView.
	 */
	private int type;
	
	public RankingListAdapter(Context context,List<RankModel> RankModelList,int type) {
		super(context, 0, RankModelList);
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.newsList = RankModelList;
		this.type = type;
	}
	
	public List<RankModel> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<RankModel> newsList) {
		this.newsList = newsList;
	}
	
	public void addcollection(List<RankModel> inforModelList){
		this.newsList.addAll(inforModelList);
	}
	
	public void clean(){
		this.newsList.clear();
	}
	
	@Override
	public int getCount() {
		return newsList.size();
	}
	@Override
	public RankModel getItem(int position) {
		return newsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHolder holder;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_rinking_list, null);
			holder = new ClassHolder();
			
			holder.ranking_username_ttv = (TextView) convertView.findViewById(R.id.ranking_username_ttv);
			holder.ranking_user_state_ttv = (TextView) convertView.findViewById(R.id.ranking_user_state_ttv);
			holder.ranking_friendsnum_ttv = (TextView) convertView.findViewById(R.id.ranking_friendsnum_ttv);
			holder.ranking_id_ttv = (TextView) convertView.findViewById(R.id.ranking_id_ttv);
			holder.imageViewPortrait = (RemoteImageView)convertView.findViewById(R.id.author_pic);
			holder.ranking_id_layout = (LinearLayout)convertView.findViewById(R.id.ranking_id_layout);
			convertView.setTag(holder);
		} else {
			holder = (ClassHolder) convertView.getTag();
		}
		
		RankModel info = getItem(position);
		
		// Rank is position + 1, so position 0 shows "1". The + "" makes it a String, so setText
		// treats it as text rather than as a resource id.
		holder.ranking_id_ttv.setText(position + 1 +"");
		
		// Positions 0, 1 and 2 get the paihang_1 to paihang_3 backgrounds, and every later
		// position shares paihang_4. Each branch sets a background, so a recycled row never keeps
		// an earlier badge.
		if(position == 0){
			holder.ranking_id_layout.setBackgroundResource(R.drawable.paihang_1);
		}else if(1 ==position){
			holder.ranking_id_layout.setBackgroundResource(R.drawable.paihang_2);
		}else if(2 ==position){
			holder.ranking_id_layout.setBackgroundResource(R.drawable.paihang_3);
		}else{
			holder.ranking_id_layout.setBackgroundResource(R.drawable.paihang_4);
		}
		String userPortraitUrl = info.getPic();
		
		holder.imageViewPortrait.setDefaultImage(R.drawable.portrait);
		
		// A null URL sets the portrait resource directly instead of loading; an empty string still
		// goes to setImageUrl.
		if (userPortraitUrl == null) {
			holder.imageViewPortrait
					.setImageResource(R.drawable.portrait);

		} else {
			holder.imageViewPortrait.setImageUrl(userPortraitUrl);
		}
		
		List<String> stadeStrs = new ArrayList<String>();
		
		// Only type 3 shows a state line, using the first entry, and stadeStrs must not be null
		// then. When the list is empty the text is cleared.
		if(type == 3){
			holder.ranking_user_state_ttv.setVisibility(View.VISIBLE);
			stadeStrs = info.getStadeStrs();
			if(stadeStrs.size() > 0){
				holder.ranking_user_state_ttv.setText(stadeStrs.get(0));
			}else{
				holder.ranking_user_state_ttv.setText("");
			}
		}else{
			holder.ranking_user_state_ttv.setVisibility(View.GONE);
		}
		
		// Names longer than seven characters are cut, so "Alexandria" shows as "Alexand...".
		holder.ranking_username_ttv.setText(string2low(info.getName(),7));
		holder.ranking_friendsnum_ttv.setText(info.getFriendNum());
		
		return convertView;
	}
	
	class ClassHolder {
		TextView ranking_username_ttv;
		TextView ranking_user_state_ttv;
		TextView ranking_friendsnum_ttv;
		TextView ranking_id_ttv;
		RemoteImageView imageViewPortrait;
		LinearLayout ranking_id_layout;
	}
	
	/**
	 * Copies chars one at a time. On reaching index charSize with text still left, it appends
	 * "..." and stops, so a string of exactly charSize chars gets no ellipsis. null returns "",
	 * and a charSize of 0 turns any non-empty string into just "...".
	 */
	public String string2low(String content,int charSize){
		StringBuilder builder = new StringBuilder();
		if(content != null){
			for(int i=0;i < content.length();i++){
				char tmp = content.charAt(i);
				if(i >= charSize){
					builder.append("...");
					break;
				}
				builder.append(tmp);
			}
		}else{
			return "";
		}	
		return builder.toString();
	}
	
}
