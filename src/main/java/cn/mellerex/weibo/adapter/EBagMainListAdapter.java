/*
 * Binds a list of Weibo items to item_ebag_main_list rows. Each row shows a portrait, a marker for
 * users whose type is non-zero, the name, a converted time, and content run through WeiboUtil's
 * color and face formatting. The row background shows read state, which is kept as a JSON array of
 * item ids under the preference key "secretray_readed". readed adds an id to that array, and
 * isReaded looks the id up during getView. A page counter starting at 1 is held for callers;
 * nothing else in the class uses it.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class EBagMainListAdapter extends BaseAdapter{
	
	/**
	 * Held by reference and not copied, so changes the caller makes show up on the next redraw.
	 * getCount and getItem index into it directly, so it must be non-null before the list is
	 * shown.
	 */
	private List<Weibo> privateLetterList = null;
	private Context context;
	private int page = 1;
	
	public EBagMainListAdapter(Context context, List<Weibo> privateLetterList) {
		this.context = context;
		this.privateLetterList = privateLetterList;
	}

	@Override
	public int getCount() {
		return privateLetterList.size();
	}

	@Override
	public Weibo getItem(int position) {
		return privateLetterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}
	
	static class ViewHolder {
		RemoteImageView imageView;
		ImageView imageViewV;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates its layout and looks up its views; a recycled row reuses the
		// holder stored in its tag. Every field set below is set on each bind, or a recycled row
		// would keep the previous item's values.
		if(convertView == null){ 
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ebag_main_list, null);
			
			holder = new ViewHolder();
			holder.imageView = (RemoteImageView) convertView.findViewById(R.id.ivItemSecretrayMainListPortrait);
			holder.imageViewV = (ImageView) convertView.findViewById(R.id.ivItemSecretrayMainListV);
			holder.textViewName = (TextView) convertView.findViewById(R.id.tvItemSecretrayMainListName);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.tvItemSecretrayMainListTime);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.tvItemSecretrayMainListContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Weibo privateLetter = getItem(position);
		WeiboUser weiboUser = privateLetter.getUser();
		
		holder.imageView.setDefaultImage(R.drawable.portrait);
		holder.imageView.setImageUrl(weiboUser.getPic());

		// Any non-zero user type shows the marker; 0 hides it with GONE so it takes no space in
		// the row.
		if(weiboUser.getUserType() != 0) {
			holder.imageViewV.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewV.setVisibility(View.GONE);
		}
		holder.textViewName.setText(weiboUser.getName());
		holder.textViewTime.setText(WeiboUtil.convertTime(Utils.timestamp2String(privateLetter.getTime())));
		SpannableStringBuilder ssb = new SpannableStringBuilder(privateLetter.getContent());
		// Content is formatted in two passes, color first and then faces, and each pass returns
		// the builder the next one uses.
		ssb = WeiboUtil.colorContent(context, ssb);
		ssb = WeiboUtil.faceContent(context, ssb);
		holder.textViewContent.setText(ssb);
		// isReaded reads and parses the whole stored id list from preferences on every bind, so
		// this cost grows with the number of ids marked read.
		if(isReaded(privateLetter)) {
			convertView.setBackgroundResource(R.color.gray_bg);
		} else {
			convertView.setBackgroundResource(R.color.green3);
		}
		
		return  convertView;
	}
	
	public List<Weibo> getPrivateLetterList() {
		return privateLetterList;
	}

	public void setPrivateLetterList(List<Weibo> privateLetterList) {
		this.privateLetterList = privateLetterList;
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Increments before returning: from the initial 1 the first call returns 2, the next 3, until
	 * resetPage sets it back to 1.
	 */
	public int nextPage() {
		return ++page;
	}
	
	public void resetPage() {
		page = 1;
	}

	/**
	 * 判断是否已读
	 * @param privateLetter
	 * @return
	 */
	private boolean isReaded(Weibo privateLetter) {
		
		// Any failure while reading or parsing the stored array is printed, and the item is then
		// treated as unread.
		try {
			SharedPreferencesUtil sharedPreferences = new SharedPreferencesUtil(context);
			String tag = "secretray_readed";
			HashSet<Integer> readedHashSet = new HashSet<Integer>();
			// An empty string means nothing has been stored yet, so the set stays empty and every
			// item counts as unread.
			String preferencesString = sharedPreferences.getString(tag, "");
			if(!"".equals(preferencesString)) {
				JSONArray jsonArray = new JSONArray(preferencesString);
				for(int i = 0; i < jsonArray.length(); i++) {
					readedHashSet.add(jsonArray.getInt(i));
				}
			}
			if(readedHashSet.contains(privateLetter.getId())) {
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 标记已读
	 * @param privateLetter
	 */
	public void readed(Weibo privateLetter) {
		// Reads the stored array, adds this id and writes the whole set back. The HashSet drops
		// duplicates, so marking the same letter twice stores its id once. An exception before
		// setString leaves the stored value unchanged.
		try {
			SharedPreferencesUtil sharedPreferences = new SharedPreferencesUtil(context);
			String tag = "secretray_readed";
			HashSet<Integer> readedHashSet = new HashSet<Integer>();
			String preferencesString = sharedPreferences.getString(tag, "");
			if(!"".equals(preferencesString)) {
				JSONArray jsonArray = new JSONArray(preferencesString);
				for(int i = 0; i < jsonArray.length(); i++) {
					readedHashSet.add(jsonArray.getInt(i));
				}
			}
			readedHashSet.add(privateLetter.getId());
			JSONArray jsonArray = new JSONArray();
			Iterator<Integer> iterator = readedHashSet.iterator();
			while(iterator.hasNext()) {
				jsonArray.put(iterator.next());
			}
			// The saved order follows the set's iteration, not the order in which letters were
			// read. notifyDataSetChanged is not called, so the row's background changes only when
			// the list next redraws.
			sharedPreferences.setString(tag, jsonArray.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
