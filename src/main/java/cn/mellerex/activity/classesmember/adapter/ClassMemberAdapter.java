/*
 * Feeds a class member list to a ListView, drawing letter header rows and member rows with avatar,
 * name, subject and an optional selection checkbox. The constructor builds a sections array and a
 * label-to-position map for a fast-scroll index, and a subject search through the filter rewrites
 * both. mList is what the list shows, while oldInfoList keeps the constructor's list as the source
 * that every filter pass searches. Selected members live in checkeds, keyed by member id, so ticks
 * survive row recycling and are cleared whenever checkboxes are hidden. Taps on an avatar are
 * reported through the Handler passed to setHandler.
 */
package cn.mellerex.activity.classesmember.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 班级成员适配器
 * 
 */
public class ClassMemberAdapter extends BaseAdapter implements Filterable {
	/**
	 * Public so callers can read the selection; checkbox clicks add and remove entries.
	 */
	public HashMap<String, ClassMemberModel> checkeds = new HashMap<String, ClassMemberModel>();// 里面是选中的号码
	private Context mContext;
	private ArrayList<ClassMemberModel> mList;
	 // 快速选择框用到的兩個
	private HashMap<String , Integer> alphaIndexer;
	private String[] sections;
	// 快速选择框完
	private FinalBitmap finalBitmap;
	/**
	 * Read in getView; set it through isShowCB(boolean) so the selection is cleared and the rows
	 * are redrawn.
	 */
	public boolean isShowCB;
	public boolean isShowYiliao;
	private Handler handler;
	/**
	 * The unfiltered source for every filter pass.
	 */
	private ArrayList<ClassMemberModel> oldInfoList;

	public ClassMemberAdapter(Context context, ArrayList<ClassMemberModel> list) {
		mContext = context;
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		mList = list;
		// Both fields start as the same list object, so addList also grows the filter source until
		// a filter pass points mList at a new list.
		oldInfoList = list;
		
		alphaIndexer = new HashMap<String , Integer>(); 
		// One section label per row, in row order.
		this.sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ClassMemberModel cmm = list.get(i);
			// getTopPinyin must have at least one character; the first character is dropped, so a
			// header value such as "-A" becomes "A".
			String firstpinyin = cmm.getTopPinyin().substring(1, cmm.getTopPinyin().length());
			String pinyin = cmm.getAllPinyin();
			// substring never returns null, so the label depends only on getAllPinyin: members
			// that have it get their name, and rows without it, such as header rows, get the
			// trimmed top pinyin.
			this.sections[i]= (firstpinyin == null||pinyin !=null)? cmm.getName():firstpinyin;
		}
		
		// When two rows share a label, the later row overwrites the earlier one, so the last
		// position wins.
		for (int i = 0; i < sections.length; i++) {
			alphaIndexer.put(sections[i], i);
		}
	}
	
	/**
	 * These getters return the live array and map, which the filter overwrites in place.
	 */
	public String[] getSections(){
		return sections;
	}
	public void setSections(String[] sections){
		this.sections = sections;
	}
	
	public HashMap<String, Integer> getAlphaIndexer(){
		return alphaIndexer;
	}
	
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer){
		this.alphaIndexer = alphaIndexer;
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

	/**
	 * 是否显示CheckBox
	 * 
	 * @param isShowCB
	 */
	public void isShowCB(boolean isShowCB) {
		this.isShowCB = isShowCB;
		if (!isShowCB)
			checkeds.clear();// 取消之前进来先清空已选的CheckBox
		// Redraw so the visible rows pick up the new checkbox visibility.
		notifyDataSetChanged();
	}

	/**
	 * Must be set before any avatar is tapped, because the click listener posts to this handler
	 * without a null check.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassMemberModel model = mList.get(position);
		HolderView holderView;
		// Child views are looked up once and then reused through the view's tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_member_details, null);
			holderView.img = (ImageView) convertView.findViewById(R.id.item_class_member_img);
			holderView.indexView = (TextView) convertView.findViewById(R.id.list_item_class_member_index);
			holderView.name = (TextView) convertView.findViewById(R.id.item_class_member_details_name);
			holderView.subject = (TextView) convertView.findViewById(R.id.item_class_member_details_subject);
			holderView.ll = (RelativeLayout) convertView.findViewById(R.id.list_item_class_member_ll);
			holderView.cb = (CheckBox) convertView.findViewById(R.id.check);
			holderView.yiliao = (Button) convertView.findViewById(R.id.yiliao);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		String pinyin = model.getTopPinyin();
		String firstPinyin = model.getAllPinyin();
		// A header row has a top pinyin starting with "-" and no full pinyin; it shows the text
		// after the dash and hides the member layout.
		if (pinyin.startsWith("-") && firstPinyin == null) {
			//快速索引对应的效果
			holderView.indexView.setVisibility(View.VISIBLE);
			holderView.indexView.setText(pinyin.subSequence(1, pinyin.length()));
			holderView.ll.setVisibility(View.GONE);
		} else {
			holderView.indexView.setVisibility(View.GONE);
			holderView.ll.setVisibility(View.VISIBLE);

			String url = model.getIconUrl();
			finalBitmap.display(holderView.img, url);
			// The listener reads the member back from the tag, so a recycled view always reports
			// the member it was last bound to.
			holderView.img.setTag(model);
			holderView.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassMemberModel model = (ClassMemberModel) v.getTag();
					Message msg = handler.obtainMessage();
					msg.obj = model;
					// Message code 1004 carries the tapped member to the handler.
					msg.what = 1004;
					handler.sendMessage(msg);
				}
			});
			holderView.name.setText(model.getName());
			holderView.subject.setText(model.getSubject());

			// 设置班级成员互动控件（）
			holderView.yiliao.setVisibility(View.GONE);
			// The checkbox appears only in selection mode, and only for members with a phone
			// number.
			if (isShowCB && !Utils.isEmpty(model.getPhone())) {
				holderView.cb.setVisibility(View.VISIBLE);
				holderView.cb.setTag(model);
				holderView.cb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ClassMemberModel model = (ClassMemberModel) v.getTag();
						CheckBox cb = (CheckBox) v;
						// Toggles the member by id and then forces the box to match the map, so
						// the map decides the state, not the widget.
						if (checkeds.containsKey(model.getId())) {
							checkeds.remove(model.getId());
							cb.setChecked(false);
						} else {
							checkeds.put(model.getId(), model);
							cb.setChecked(true);
						}
						LogUtil.Log("ClassMemberAdapter", "已选=" + checkeds.size());
					}
				});
				// Recycled rows carry the previous row's checkbox state, so it is reset from
				// checkeds on every bind.
				if (checkeds.containsKey(model.getId())) {
					holderView.cb.setChecked(true);
				} else {
					holderView.cb.setChecked(false);
				}
			} else {
				holderView.cb.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is made on each call; Android runs performFiltering off the UI thread and
		// publishResults on it.
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<ClassMemberModel> result = new ArrayList<ClassMemberModel>();
				// 遍历原始数据集合，根据字符串规则获取符合条件的数据
				if (oldInfoList != null && oldInfoList.size()!=0) {
					for (int i = 0; i < oldInfoList.size(); i++) {
						ClassMemberModel cmm = oldInfoList.get(i);
						// constraint must not be null. "全部" returns the whole source; any other
						// text keeps, in order, the members whose subject contains it. An empty
						// source gives an empty result either way.
						if(constraint.equals("全部")){
							// Returns the source object itself, so mList and oldInfoList become
							// the same list again.
							result = oldInfoList;
							break;
						}
						if(cmm!=null){
							if (cmm.getSubject() != null && cmm.getSubject().contains(constraint)) {
								result.add(oldInfoList.get(i));
							}
						}
					}
				}
				
				// Only a real search rebuilds the list and the index; "全部" leaves sections and
				// alphaIndexer as they were.
				if(!constraint.equals("全部")){
					if(result.size()>0){
						// The loop below walks the list returned here, not the raw matches.
						result = MyMethods.rebuildMemberList(result);

					}else{
						Toast.makeText(mContext, "搜索不到数据", Toast.LENGTH_SHORT).show();
					}
					
					for (int i = 0; i < result.size(); i++) {
						ClassMemberModel cmm = result.get(i);
						if(cmm!=null){
							// Each row's label becomes its top pinyin minus the first character;
							// the array keeps its constructor length, so slots past the result
							// size keep their older labels.
							String firstpinyin = cmm.getTopPinyin().substring(1, cmm.getTopPinyin().length());
							String pinyin = cmm.getAllPinyin();
							sections[i]= firstpinyin;
						}
					}
					
					// alphaIndexer is added to and never cleared, so each label maps to the last
					// slot that holds it.
					for (int i = 0; i < sections.length; i++) {
						alphaIndexer.put(sections[i], i);
					}
				}
				
				results.values = result;
				results.count = result.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// An empty result invalidates the list instead of only refreshing it.
				mList = (ArrayList<ClassMemberModel>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

		};
		return filter;
	}

	/**
	 * Appends in place to the shown list without calling notifyDataSetChanged; nothing happens
	 * when mList is null.
	 */
	public void addList(ArrayList<ClassMemberModel> list) {
		if (mList != null) {
			mList.addAll(list);
		}
	}

	class HolderView {
		CheckBox cb;
		ImageView img;
		TextView indexView;
		TextView name;
		TextView subject;
		RelativeLayout ll;
		Button yiliao;
	}
}
