/*
 * Supplies the rows of a private-message chat list, one row per LetterContent in the list the
 * caller hands over. getView reads each entry's flag and inflates either a left-hand or a
 * right-hand row layout, then fills in the avatar, text, time and name. The adapter keeps the
 * caller's list object itself, so addtext, addAll and clearList change that same list, and
 * notifyList or setConList swap in another one. Tapping an avatar opens ChildInfoActivity for that
 * entry's user.
 */
package cn.mellerex.activity.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.model.LetterContent;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 私信聊天
 */
public class PrivateLetterContentAdapter extends BaseAdapter {

	private ArrayList<LetterContent> contentList = new ArrayList<LetterContent>();
	/**
	 * Backing list for every count, item and row lookup; the constructor stores the passed
	 * reference directly, so the caller and the adapter share one list object.
	 */
	private ArrayList<LetterContent> conList;

	private FinalBitmap finalBitmap;
	private Context mContext;

	public PrivateLetterContentAdapter(ArrayList<LetterContent> list, Context context) {
		this.conList = list;
		mContext = context;
		// Avatar images are loaded from their URLs through the FinalBitmap instance held by the
		// application object.
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}



	public void setConList(ArrayList<LetterContent> conList) {
		this.conList = conList;
	}

	/**
	 * Empties the shared list in place but does not call notifyDataSetChanged, so the list on
	 * screen stays as it was until something notifies.
	 */
	public void clearList(){
		if(conList != null)
		conList.clear();
	}

	
	/**
	 * Replaces the backing list with the given one and redraws the rows at once.
	 */
	public void notifyList(ArrayList<LetterContent> list){
		conList = list;
		notifyDataSetChanged();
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
		// The position doubles as the id, so an item's id changes whenever items are added or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A flag of 0 selects the left-hand layout and 1 the right-hand one; both branches fill
		// the same four views.
		final int flag = conList.get(position).getLeftOrRight();
		View viewLeft = null;
		View viewRigth = null;
		
		if(flag == 0){
			LetterContent lc = conList.get(position);
			// Each call inflates a new row and ignores convertView.
			viewLeft = LayoutInflater.from(mContext).inflate(R.layout.item_private_letter_content_left, null);
			ImageView icon = (ImageView) viewLeft.findViewById(R.id.private_left_img);
			TextView content = (TextView) viewLeft.findViewById(R.id.private_left_new_content);
			TextView time = (TextView) viewLeft.findViewById(R.id.private_left_time);
			TextView name = (TextView) viewLeft.findViewById(R.id.private_left_name);
			
			finalBitmap.display(icon, lc.getmIconUrl());
			content.setText(lc.getmLetterContent());
			time.setText(lc.getDate());
			name.setText(lc.getUserName());
			
			//点击跳转到ChildInfoActivity
			final String id = lc.getId();
			// The row's id is captured in a final local, so each listener passes the user id of
			// its own row.
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChildInfoActivity.class);
					intent.putExtra("userid", id);
					intent.putExtra("privateletter", true);
					mContext.startActivity(intent);
				}
			});
			
			
		}else if(1 == flag){
			LetterContent lc = conList.get(position);
			viewRigth = LayoutInflater.from(mContext).inflate(R.layout.item_private_letter_content_rigth, null);
			ImageView icon = (ImageView) viewRigth.findViewById(R.id.private_right_img);
			TextView content = (TextView) viewRigth.findViewById(R.id.private_right_new_content);
			TextView time = (TextView) viewRigth.findViewById(R.id.private_right_time);
			TextView name = (TextView) viewRigth.findViewById(R.id.private_right_name);
			
			finalBitmap.display(icon, lc.getmIconUrl());
			content.setText(lc.getmLetterContent());
			time.setText(lc.getDate());
			name.setText(lc.getUserName());
			
			//点击跳转到ChildInfoActivity
			final String id = lc.getId();
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChildInfoActivity.class);
					intent.putExtra("userid", id);
					intent.putExtra("privateletter", true);
					mContext.startActivity(intent);
				}
			});
		}
		// Returns whichever of the two row views was built for this flag.
		View con = flag == 0 ? viewLeft : viewRigth;
		return con;
	}

	/**
	 * Appends one message to the end of the shared list and redraws.
	 */
	public void addtext(LetterContent lc) {
		conList.add(lc);
		notifyDataSetChanged();
	}
	
	public void addAll(ArrayList<LetterContent> list){
		conList.addAll(list);
		notifyDataSetChanged();
	}

}
