/*
 * Binds LetterContent entries to item_private_letter rows. Each row shows an icon loaded through
 * the application's shared FinalBitmap, the user name, the date, the letter content and a count
 * label. The list is held by reference: notifyList swaps it and addAll appends to it, and both
 * refresh the view. clearList empties it in place and setConList replaces it, and neither of these
 * refreshes.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.model.LetterContent;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PrivateLetterAdapter extends BaseAdapter 
{
	private Context mContext;
	
	private ArrayList<LetterContent> conList;
	private FinalBitmap finalBitmap;
	
	public ArrayList<LetterContent> getConList() {
		return conList;
	}

	public void setConList(ArrayList<LetterContent> conList) {
		this.conList = conList;
	}

	public PrivateLetterAdapter(ArrayList<LetterContent> list, Context context){
	   conList = list;
	   mContext = context;
	   // Taken once from the AppApplication singleton, so every row of this adapter loads through
	   // the same FinalBitmap.
	   finalBitmap =  AppApplication.getInstance().getFinalBitmap();
	}
	
	@Override
	public int getCount() {
		return conList.size();
	}

	@Override
	public Object getItem(int position) {
		return conList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("position = "+position);
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_private_letter, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.private_teacher_img);
			holder.name = (TextView) convertView.findViewById(R.id.private_teacher_name);
			holder.time = (TextView) convertView.findViewById(R.id.private_time);
			holder.content = (TextView) convertView.findViewById(R.id.private_new_content);
			holder.num = (TextView) convertView.findViewById(R.id.private_teacher_msg_num);
			convertView.setTag(holder);
		}else{
			holder = (PrivateLetterAdapter.Holder) convertView.getTag();
		}
		finalBitmap.display(holder.icon, conList.get(position).getmIconUrl());
		holder.name.setText(conList.get(position).getUserName());
		holder.time.setText(conList.get(position).getDate());
		holder.content.setText(conList.get(position).getmLetterContent());
		
		int prinum = conList.get(position).getPrivateNum();
		String strNum = "("+prinum+")";
		
		// Zero hides the label with GONE so it takes no space; any other value, including a
		// negative one, is shown.
		if(prinum == 0){
			holder.num.setVisibility(View.GONE);
		}else{
			holder.num.setVisibility(View.VISIBLE);
			SpannableStringBuilder ssp = new SpannableStringBuilder(strNum);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			// Example: a count of 12 gives "(12)". The span from 1 to length-1 (1 to 3) colors
			// only "12" red and leaves the parentheses in the view's own color.
			ssp.setSpan(span, 1, strNum.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.num.setText(ssp);
		}
		
		
		return convertView;
	}
	
	
	/**
	 * Empties the caller's own list object, since the adapter holds it by reference.
	 * notifyDataSetChanged is not called here, so the caller has to refresh the view.
	 */
	public void clearList()
	{
		if(conList != null)
		{
		   conList.clear();
		}
	}
	
	public void notifyList(ArrayList<LetterContent> list)
	{
		conList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, so conList must be non-null. A null argument makes
	 * ArrayList.addAll throw NullPointerException.
	 */
	public void addAll(ArrayList<LetterContent> list)
	{
	   conList.addAll(list);
	   notifyDataSetChanged();
	}
	
	
	
	class Holder{
		ImageView icon;
		TextView name;
		TextView time;
		TextView content;
		TextView num;
	}

}
