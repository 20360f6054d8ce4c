/*
 * Shows group members as rows of portrait, name and subject, and caches each row's views in a
 * HolderView kept as the view's tag. Portraits load through the application's shared FinalBitmap.
 * The member list is a caller-owned ArrayList: addList extends it in place, setList replaces it
 * and clearList empties it. None of these methods call notifyDataSetChanged, so callers must
 * refresh the view after a change.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 群成员适配器
 */
public class WeiqunMemberAdaper extends BaseAdapter {

	private ArrayList<ClassMemberModel> mList;
	
	private Context mContext;
	
	private FinalBitmap finalBitmap;
	
	public WeiqunMemberAdaper(Context context, ArrayList<ClassMemberModel> list) {
		this.mContext = context;
		this.mList = list;
		// Uses the single FinalBitmap held by the application instance instead of creating one per
		// adapter.
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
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
		
		HolderView holderView = null;
		
		if(convertView == null){
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_weiqun_member, null);
			holderView.img = (ImageView) convertView.findViewById(R.id.item_weiqun_member_img);
			holderView.name = (TextView) convertView.findViewById(R.id.item_weiqun_member_details_name);
			holderView.subject = (TextView) convertView.findViewById(R.id.item_weiqun_member_details_subject);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		String url = mList.get(position).getIconUrl();
		System.out.println("url = "+url);
		// Called on every bind, recycled rows included, so the image view always gets the current
		// row's URL.
		finalBitmap.display(holderView.img, url);
		System.out.println("mList.size() = "+mList.size());
		holderView.name.setText(mList.get(position).getName());
		holderView.subject.setText(mList.get(position).getSubject());
		
		return convertView;
	}

	class HolderView{
		ImageView img; //头像
		TextView name; //名称
		TextView subject; //学科
	}
	
	/**
	 * Appends in place, so the list given to the constructor or setList grows as well; does
	 * nothing while the list is null.
	 */
	public void addList(ArrayList<ClassMemberModel> list){
		if(mList != null){
			mList.addAll(list);
		}
	}
	
	public void setList(ArrayList<ClassMemberModel> list){
		mList = list;
	}
	
	/**
	 * Unlike addList this has no null check, so it throws if the list was never set.
	 */
	public void clearList(){
		mList.clear();
	}
}
